/*
 * Collects the selected, expanded and leaf nodes of an architectural view into three separate
 * lists, in the order they are added. The adders are package-private and reject null or deleted
 * nodes by assertion; duplicates are not filtered. The getters return read-only views of the live
 * lists, so later additions show through them while callers cannot change them.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArchitecturalViewNodeInfo
{
    private final List<ArchitecturalViewNode> m_selectedNodes;
    private final List<ArchitecturalViewNode> m_expandedNodes;
    private final List<ArchitecturalViewNode> m_leafNodes;

    ArchitecturalViewNodeInfo()
    {
        m_selectedNodes = new ArrayList<>();
        m_expandedNodes = new ArrayList<>();
        m_leafNodes = new ArrayList<>();
    }

    void addSelected(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addSelected' must not be null";
        // Only nodes that are not deleted may be recorded; the same check guards all three lists.
        assert !node.isDeleted() : "'node' is deleted: " + node.getElementInfo();
        m_selectedNodes.add(node);
    }

    void addExpanded(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addExpanded' must not be null";
        assert !node.isDeleted() : "'node' is deleted: " + node.getElementInfo();
        m_expandedNodes.add(node);
    }

    void addLeafNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addLeafNode' must not be null";
        assert !node.isDeleted() : "'node' is deleted: " + node.getElementInfo();

        m_leafNodes.add(node);
    }

    List<ArchitecturalViewNode> getExpandedNodes()
    {
        // A new read-only wrapper is made on each call, and it reflects any later additions to the
        // list.
        return Collections.unmodifiableList(m_expandedNodes);
    }

    List<ArchitecturalViewNode> getSelectedNodes()
    {
        return Collections.unmodifiableList(m_selectedNodes);
    }

    List<ArchitecturalViewNode> getLeafNodes()
    {
        return Collections.unmodifiableList(m_leafNodes);
    }
}
