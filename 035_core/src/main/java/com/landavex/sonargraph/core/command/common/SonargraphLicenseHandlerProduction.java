/*
 * Final subclass of SonargraphLicenseHandler that adds no behaviour. Its constructor passes the
 * product, the available languages and the handler straight to the superclass.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;

import java.util.Set;

public final class SonargraphLicenseHandlerProduction extends SonargraphLicenseHandler
{
    public SonargraphLicenseHandlerProduction(final SonargraphProduct product, final Set<Language> availableLanguages, final ILicenseLostEventHandler handler)
    {
        super(product, availableLanguages, handler);
    }

}
