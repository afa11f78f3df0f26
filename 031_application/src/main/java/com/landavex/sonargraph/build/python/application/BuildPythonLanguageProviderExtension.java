/*
 * Supplies the Python language provider and command provider to the application's language
 * provider extension, creating the language provider lazily and reusing it.
 */
package com.landavex.sonargraph.build.python.application;

import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.python.command.system.PythonCommandProvider;
import com.landavex.sonargraph.languageprovider.python.command.system.PythonLanguageProviderCreator;

import java.util.ArrayList;
import java.util.List;

public class BuildPythonLanguageProviderExtension extends LanguageProviderExtension
{
    private ILanguageProvider languageProvider;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // Only the first call creates the provider; later calls return the cached instance.
        if (languageProvider == null)
        {
            languageProvider = PythonLanguageProviderCreator.create();
        }
        return languageProvider;
    }

    @Override
    public List<ICommandProvider> getCommandProviders()
    {
        // A new one-element list is built on each call, so callers may modify it without affecting
        // later calls.
        final List<ICommandProvider> providers = new ArrayList<ICommandProvider>(1);
        providers.add(new PythonCommandProvider());
        return providers;
    }
}
