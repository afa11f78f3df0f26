/*
 * Static factory that returns a new CPlusPlusLanguageProvider typed as ILanguageProvider, and its
 * private constructor prevents instantiation.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.CPlusPlusLanguageProvider;

public final class CPlusPlusLanguageProviderCreator
{
    private CPlusPlusLanguageProviderCreator()
    {
    }

    public static ILanguageProvider create()
    {
        return new CPlusPlusLanguageProvider();
    }
}
