/*
 * Tree node that wraps a Java module for the workspace view. Its name and icon are read from the
 * module on every call, so they always follow the module's current state.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class JavaModuleNode extends UiTreeNode
{
    private final JavaModule m_module;

    JavaModuleNode(final JavaModule module)
    {
        // The module must be non-null and stays fixed for the node's lifetime.
        assert module != null : "Parameter 'module' of method 'ModuleNode' must not be null";
        m_module = module;
    }

    public JavaModule getModule()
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
        // The icon is resolved by the resource manager from the module itself.
        return UiResourceManager.getInstance().getImage(m_module);
    }
}
