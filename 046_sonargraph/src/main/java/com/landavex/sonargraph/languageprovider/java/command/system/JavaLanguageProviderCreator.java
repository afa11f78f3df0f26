/*
 * Static factory with a private constructor that returns a new JavaLanguageProvider, typed as
 * ILanguageProvider, on each call.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.controller.system.JavaLanguageProvider;

public final class JavaLanguageProviderCreator
{
    private JavaLanguageProviderCreator()
    {
    }

    public static ILanguageProvider create()
    {
        return new JavaLanguageProvider();
    }
}
