/*
 * Tree node that wraps one workspace module and shows it in a tree. Its name and image are taken
 * from the module itself, and the wrapped module is returned as it was given.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class ModuleNode extends UiTreeNode
{
    private final com.landavex.sonargraph.core.model.workspace.Module m_module;

    public ModuleNode(final com.landavex.sonargraph.core.model.workspace.Module module)
    {
        // Null is rejected, so `getName` and `getImage` can always reach the module.
        assert module != null : "Parameter 'module' of method 'ModuleNode' must not be null";
        m_module = module;
    }

    public com.landavex.sonargraph.core.model.workspace.Module getModule()
    {
        return m_module;
    }

    @Override
    public String getName()
    {
        return m_module.getName();
    }

    @Override
    public Image getImage()
    {
        // The image is looked up by the module object, not by its name.
        return UiResourceManager.getInstance().getImage(m_module);
    }
}
