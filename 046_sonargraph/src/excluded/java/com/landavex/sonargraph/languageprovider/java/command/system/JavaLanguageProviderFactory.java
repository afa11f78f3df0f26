package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.controller.system.JavaSystemExtensionProvider;

public final class JavaLanguageProviderFactory
{
    private JavaLanguageProviderFactory()
    {
        //no instantiation
    }

    /**
     * Creates an instance of the public language provider interface.
     *
     * @return instance, never {@code null}.
     */
    public static ILanguageProvider createLanguageProvider()
    {
        // Returns a new provider on each call, never a shared instance; callers that need one
        // provider must keep the returned object.
        return new JavaSystemExtensionProvider();
    }
}
