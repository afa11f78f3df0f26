/*
 * A final license handler for one product, passing the product and its supported languages
 * unchanged to its base class.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

import java.util.Set;

public final class ProductLicenseHandler extends AbstractLicenseHandler
{
    public ProductLicenseHandler(final SonargraphProduct product, final Set<Language> supportedLanguages)
    {
        super(product, supportedLanguages);
    }
}
