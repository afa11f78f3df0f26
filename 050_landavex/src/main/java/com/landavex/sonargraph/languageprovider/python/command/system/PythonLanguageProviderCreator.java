/*
 * Static factory that returns a new PythonLanguageProvider, typed as ILanguageProvider, on each
 * call. The private constructor prevents instances.
 */
package com.landavex.sonargraph.languageprovider.python.command.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.python.controller.system.PythonLanguageProvider;

public final class PythonLanguageProviderCreator
{
    private PythonLanguageProviderCreator()
    {

    }

    public static ILanguageProvider create()
    {
        return new PythonLanguageProvider();
    }
}
