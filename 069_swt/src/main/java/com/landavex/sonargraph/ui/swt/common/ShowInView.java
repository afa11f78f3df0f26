/*
 * Holds the root nodes of a show-in-view tree; callers read them only through a read-only view of
 * the list.
 */
package com.landavex.sonargraph.ui.swt.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShowInView
{
    private final List<ShowInViewNode> m_rootNodes = new ArrayList<>(2);

    public ShowInView()
    {
    }

    public ShowInView(ShowInViewNode rootNode)
    {
        assert rootNode != null : "Parameter 'rootNode' of method 'ShowInView' must not be null";

        m_rootNodes.add(rootNode);
    }

    public List<ShowInViewNode> getRootNodes()
    {
        return Collections.unmodifiableList(m_rootNodes);
    }

    public void addRootNode(ShowInViewNode rootNode)
    {
        assert rootNode != null : "Parameter 'rootNode' of method 'addRootNode' must not be null";
        // Root nodes must be distinct; a duplicate is caught only when assertions are enabled.
        assert !m_rootNodes.contains(rootNode) : "Already added: " + rootNode;

        m_rootNodes.add(rootNode);
    }
}
