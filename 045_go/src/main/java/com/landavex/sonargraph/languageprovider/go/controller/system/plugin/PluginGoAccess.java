/*
 * Gives plugins access to a software system for Go. It reuses the shared language-based access,
 * installs a Go factory visitor for the installation and system, and reports Go's presentation
 * name as its language identifier.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginLanguageBasedAccess;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.go.controller.system.api.GoFactoryVisitor;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.plugin.go.IPluginGoAccess;

public final class PluginGoAccess extends PluginLanguageBasedAccess implements IPluginGoAccess
{
    public PluginGoAccess(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, true);
        // Assigned only after the superclass constructor returns, so the Go factory is not yet in
        // place while super runs.
        m_factory = new GoFactoryVisitor(installation, softwareSystem);
    }

    @Override
    public String getLanguageIdentifier()
    {
        return GoLanguage.INSTANCE.getPresentationName();
    }
}
