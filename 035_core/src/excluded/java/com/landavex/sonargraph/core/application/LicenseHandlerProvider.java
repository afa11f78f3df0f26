/*
 * Declares one factory method that builds a SonargraphLicenseHandler for a product and its
 * applicable languages, also taking a LicenseLostHandler listener.
 */
package com.landavex.sonargraph.core.application;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;

import java.util.Set;

public interface LicenseHandlerProvider
{
    SonargraphLicenseHandler createLicenseHandler(SonargraphProduct product, Set<Language> applicableLanguages,
            SonargraphLicenseHandler.LicenseLostHandler licenseLostListener);
}
