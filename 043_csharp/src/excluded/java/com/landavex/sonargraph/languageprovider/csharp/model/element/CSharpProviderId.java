/*
 * Identifies the C# language provider as a metric provider through one shared instance. Its
 * presentation name and language come from CSharpLanguage.INSTANCE, so a change there shows up
 * here, while the standard name is a fixed string of its own.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IMetricProviderId;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpProviderId implements IMetricProviderId
{
    public static final CSharpProviderId INSTANCE = new CSharpProviderId();

    private CSharpProviderId()
    {
        //Only instance
    }

    @Override
    public String getStandardName()
    {
        return "CSharpLanguageProvider";
    }

    @Override
    public String getPresentationName()
    {
        return CSharpLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public boolean isDynamic()
    {
        // Marked as not dynamic, with the same answer in every case.
        return false;
    }
}
