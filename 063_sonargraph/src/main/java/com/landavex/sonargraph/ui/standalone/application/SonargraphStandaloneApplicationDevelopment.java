/*
 * Development variant of the standalone application that swaps in a development license handler in
 * place of the one the base class would build.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandlerDevelopment;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;

import java.util.Collections;
import java.util.Set;

public final class SonargraphStandaloneApplicationDevelopment extends SonargraphStandaloneApplication
{

    @Override
    protected SonargraphLicenseHandler getLicenseHandler(
            final SonargraphProduct client,
            final Set<Language> availableLanguages,
            final SonargraphLicenseHandler.ILicenseLostEventHandler handler)
    {
        // The client argument is ignored and the product is always SONARGRAPH, with an empty set
        // as the third argument; the languages and the handler pass through unchanged.
        final SonargraphLicenseHandler licenseHandler =
            new SonargraphLicenseHandlerDevelopment(SonargraphProduct.SONARGRAPH, availableLanguages, Collections.emptySet(), handler);

        return licenseHandler;
    }

}
