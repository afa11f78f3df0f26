/*
 * Creates C++ language providers through a single static method; the private constructor keeps the
 * class from being instantiated.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.CPlusPlusLanguageProvider;

public final class CPlusPlusLanguageProviderFactory
{
    private CPlusPlusLanguageProviderFactory()
    {
    }

    public static ILanguageProvider createLanguageProvider()
    {
        return new CPlusPlusLanguageProvider();
    }
}
