/*
 * Declares the one hook that builds a license handler for a product from the languages available
 * to it, passing along a handler for license-lost events.
 */
package com.landavex.sonargraph.core.application;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;

import java.util.Set;

public interface ILicenseHandlerProvider
{
    SonargraphLicenseHandler initializeLicenseHandler(SonargraphProduct product, Set<Language> availableLanguages,
            SonargraphLicenseHandler.ILicenseLostEventHandler licenseLostEventHandler);
}
