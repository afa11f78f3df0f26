/*
 * Static factory for Python language providers; the private constructor stops instantiation, and
 * each create call returns a new PythonSystemLanguageProvider.
 */
package com.landavex.sonargraph.languageprovider.python.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.python.controller.system.PythonSystemLanguageProvider;

/**
 * Factory to create a new Python language provider instance
 */
public final class PythonLanguageProviderFactory
{
    private PythonLanguageProviderFactory()
    {
    }

    public static ILanguageProvider create()
    {
        return new PythonSystemLanguageProvider();
    }
}
