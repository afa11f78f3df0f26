/*
 * Gives TypeScript plugins access to a software system. It reuses the language-based plugin access
 * base and puts a TypeScript factory visitor in the inherited factory field. It reports the
 * language by its presentation name and finds the tsconfig file through the workspace provider
 * extension of the element from getElement().
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginLanguageBasedAccess;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.api.TypeScriptFactoryVisitor;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.system.ITypescriptWorkspaceProvider;
import com.landavex.sonargraph.plugin.typescript.IPluginTypescriptAccess;

import de.schlichtherle.truezip.file.TFile;

public final class PluginTypescriptAccess extends PluginLanguageBasedAccess implements IPluginTypescriptAccess
{

    public PluginTypescriptAccess(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, true);
        // The inherited factory field is set right after the base constructor, so the TypeScript
        // visitor is in place before any method of this object is called.
        m_factory = new TypeScriptFactoryVisitor(installation, softwareSystem);
    }

    @Override
    public String getLanguageIdentifier()
    {
        return TypescriptLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public TFile getTsConfigFile()
    {
        // Relies on the element carrying an ITypescriptWorkspaceProvider extension; the file comes
        // from that provider and is not cached here.
        return getElement().getExtension(ITypescriptWorkspaceProvider.class).getTsConfigFile();
    }

}
