/*
 * Static factory that always returns a new JavaLanguageProvider as the ILanguageProvider.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.controller.system.JavaLanguageProvider;

public final class LanguageProviderFactory
{
    /**
     * The private constructor stops instances from being created, leaving only the static method.
     */
    private LanguageProviderFactory()
    {
    }

    public static ILanguageProvider createLanguageProvider()
    {
        return new JavaLanguageProvider();
    }
}
