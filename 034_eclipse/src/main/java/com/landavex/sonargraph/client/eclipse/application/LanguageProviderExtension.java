/*
 * Abstract contract for a subclass to supply one language provider together with a list of command
 * providers.
 */
package com.landavex.sonargraph.client.eclipse.application;

import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;

import java.util.List;

public abstract class LanguageProviderExtension
{
    public abstract ILanguageProvider getLanguageProvider();

    public abstract List<ICommandProvider> getCommandProviders();
}
