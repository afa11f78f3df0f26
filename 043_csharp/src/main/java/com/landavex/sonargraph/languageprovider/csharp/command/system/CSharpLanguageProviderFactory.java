/*
 * Static factory that returns a new C# language provider on every call; the private constructor
 * keeps the class from being instantiated.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpLanguageProvider;

public final class CSharpLanguageProviderFactory
{
    private CSharpLanguageProviderFactory()
    {
    }
    public static ILanguageProvider createLanguageProvider()
    {
        return new CSharpLanguageProvider();
    }
}
