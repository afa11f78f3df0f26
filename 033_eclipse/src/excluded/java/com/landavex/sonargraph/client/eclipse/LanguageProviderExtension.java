/*
 * Contract a language plug-in implements to supply its language provider and command providers,
 * both read during AbstractSonargraphApplication.initialize.
 */
package com.landavex.sonargraph.client.eclipse;

import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;

import java.util.List;

public abstract class LanguageProviderExtension
{
    public abstract ILanguageProvider getLanguageProvider();

    public abstract List<CommandProvider> getCommandProviders();
}
