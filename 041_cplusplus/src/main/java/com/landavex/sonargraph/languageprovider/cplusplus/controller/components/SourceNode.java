/*
 * A source file node. A component grown from it takes the source, then recursively every header
 * that includes it from the same module or from no module. Links only start at headers, so a visit
 * never goes outward from a source.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;

final class SourceNode extends Node
{
    private final CppSourceFile m_source;
    private final IDirectoryPath m_dir;

    /**
     * Requires a valid source with an IDirectoryPath ancestor; that directory is resolved once
     * here and kept.
     */
    SourceNode(CppSourceFile source)
    {
        assert source != null : "Parameter 'source' of method 'SourceNode' must not be null";
        assert source.isValid() : " Source " + source.getAbsolutePath() + " is not valid";

        m_dir = source.getParent(IDirectoryPath.class, new Class[] {});
        assert m_dir != null : "Source " + source.getAbsolutePath() + " has no proper directory parent.";
        m_source = source;
    }

    IDirectoryPath getDirectory()
    {
        return m_dir;
    }

    @Override
    protected void buildComponent(Component component)
    {
        component.addSource(this);

        final Module myModule = getModule();
        //Pull in including headers of the same module or of no module
        for (Link link : getIncoming())
        {
            Node source = link.getFrom();
            // With this source in module A, an including header in A or with no module is pulled
            // in, while one in module B is left out.
            if (source.getModule() == myModule || source.getModule() == null)
            {
                if (component.contains(source) == false && source.getComponent() == null)
                {
                    source.buildComponent(component);
                }
            }
        }
    }

    @Override
    CppSourceFile getSource()
    {
        return m_source;
    }

    @Override
    Module getModule()
    {
        // The module is looked up from the parents on every call, unlike the cached directory.
        return m_source.getParent(Module.class, new Class[] {});
    }

    @Override
    public String toString()
    {
        return m_source.getName();
    }
}
