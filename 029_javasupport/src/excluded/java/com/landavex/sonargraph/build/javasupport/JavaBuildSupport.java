/*
 * Supplies Java support to the Eclipse client's language layer: one language provider, built on
 * first request and then reused, plus a list holding a single Java system command provider.
 */
package com.landavex.sonargraph.build.javasupport;

import com.landavex.sonargraph.client.eclipse.LanguageSupport;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaSystemCommandProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaLanguageProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class JavaBuildSupport extends LanguageSupport
{
    private ILanguageProvider languageProvider = null;

    @Override
    public ILanguageProvider getLanguageProvider()
    {
        // The factory runs only on the first call; later calls return the cached instance.
        if (languageProvider == null)
        {
            languageProvider = JavaLanguageProviderFactory.create();
        }
        return languageProvider;
    }

    @Override
    public List<CommandProvider> getCommandProviders()
    {
        // Each call builds a new list and a new provider, so callers never share one.
        final List<CommandProvider> providers = new ArrayList<CommandProvider>(1);

        providers.add(new JavaSystemCommandProvider());

        return providers;
    }
}
