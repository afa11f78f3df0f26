/*
 * Singleton that identifies the C# language provider, with a fixed standard name, a presentation
 * name taken from the C# language, and a flag marking it as not dynamic. The private constructor
 * keeps INSTANCE as the only object.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpProviderId implements IProviderId
{
    public static final CSharpProviderId INSTANCE = new CSharpProviderId();

    private CSharpProviderId()
    {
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
    public boolean isDynamic()
    {
        return false;
    }
}
