/*
 * Workspace settings container with the fixed short name "Root Settings". Implementing
 * IWorkspaceSettingsElement is its only other addition.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.workspace.IWorkspaceSettingsElement;

public final class RootDirectorySettings extends NamedElementContainer implements IWorkspaceSettingsElement
{
    public RootDirectorySettings(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Root Settings";
    }
}
