/*
 * Singleton that identifies the C/C++ language provider, and is returned as the provider of every
 * CPlusPlusIssue. Its presentation name and language come from the CPlusPlusLanguage singleton,
 * while its standard name is a fixed string.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IMetricProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CPlusPlusProviderId implements IMetricProviderId
{
    public static final CPlusPlusProviderId INSTANCE = new CPlusPlusProviderId();

    private CPlusPlusProviderId()
    {
        //only a singleton
    }

    @Override
    public String getStandardName()
    {
        // Fixed string, independent of the language's presentation name.
        return "CPlusPlusLanguageProvider"; //$NON-NLS-1$
    }

    @Override
    public String getPresentationName()
    {
        return CPlusPlusLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * Always false for this provider.
     */
    @Override
    public boolean isDynamic()
    {
        return false;
    }
}
