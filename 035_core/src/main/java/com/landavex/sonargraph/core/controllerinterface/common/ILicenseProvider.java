/*
 * Declares what license-dependent code can ask of a license source: which features and languages
 * are usable, how large a language is licensed for, user and product details, and extra
 * explanatory info that can be attached and cleared.
 */
package com.landavex.sonargraph.core.controllerinterface.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.EnumSet;
import java.util.List;

public interface ILicenseProvider
{
    /**
     * Reserved int values: zero stands for unlimited and minus one for not licensed. A caller
     * comparing an int size such as the one from getLicensedSize must therefore handle them before
     * treating it as a real limit.
     */
    int LANGUAGE_UNLIMITED = 0;
    int LANGUAGE_NOT_LICENSED = -1;

    void addAdditionalLicenseInfo(OperationResult.IMessageCause cause, String info);

    void resetAdditionalLicenseInfo();

    /**
     * The default returns an empty string, so implementations that don't override it report no
     * license type instead of null.
     */
    default public String getLicenseType()
    {
        return "";
    }

    public EnumSet<SonargraphFeature> getAvailableFeatures();

    public EnumSet<SonargraphFeature> getUnavailableFeatures();

    public boolean isFeatureAvailable(SonargraphFeature feature);

    public boolean isLanguageAvailable(Language language);

    public int getLicensedSize(Language language);

    public List<String> getUserInfo();

    public SonargraphProduct getProduct();

    public Version getProductVersion();
}
