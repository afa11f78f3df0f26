/*
 * Base class for graph nodes over C++ files. Each node holds its incoming and outgoing links plus
 * the component it was placed in, which stays null until setComponent is called.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

abstract class Node
{
    private final List<Link> m_incoming = new ArrayList<>();
    private final List<Link> m_outgoing = new ArrayList<>();
    /**
     * Null means unassigned; buildComponent uses this together with component.contains to decide
     * whether to visit a node.
     */
    private Component m_component;

    final void setComponent(Component component)
    {
        m_component = component;
    }

    abstract CppSource getSource();

    abstract Module getModule();

    abstract void buildComponent(Component component);

    /**
     * Both link getters return the live lists rather than copies.
     */
    final List<Link> getIncoming()
    {
        return m_incoming;
    }

    final List<Link> getOutgoing()
    {
        return m_outgoing;
    }

    final Component getComponent()
    {
        return m_component;
    }

    final void addOutgoingLink(Link link)
    {
        m_outgoing.add(link);
    }

    final void addIncomingLink(Link link)
    {
        m_incoming.add(link);
    }

    final String getName()
    {
        return FileUtility.getFileNameWithoutExtension(getSource().getFile());
    }

    /**
     * Parent directory of the file, normalized and absolute, so the same folder compares the same
     * however the path was written.
     */
    final TFile getDirectoryFile()
    {
        return getSource().getFile().getParentFile().getNormalizedAbsoluteFile();
    }
}
