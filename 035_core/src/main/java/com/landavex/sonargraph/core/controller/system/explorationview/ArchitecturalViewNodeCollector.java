/*
 * Accumulates architectural view nodes in three separate lists (selected, expanded and leaf) in
 * insertion order, without removing duplicates. Each add method rejects deleted nodes when
 * assertions are enabled, and the getters return read-only views that reflect later additions.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to store selected, expanded and leaf nodes.
 */
public final class ArchitecturalViewNodeCollector
{
    private final List<ArchitecturalViewNode> selectedNodes = new ArrayList<>();
    private final List<ArchitecturalViewNode> expandedNodes = new ArrayList<>();
    private final List<ArchitecturalViewNode> leafNodes = new ArrayList<>();

    /**
     * Package-private, so only code in this package creates collectors.
     */
    ArchitecturalViewNodeCollector()
    {
        //nothing to do
    }

    /**
     * Both the flat and the full deleted state are checked, so a node deleted in either sense is
     * refused under assertions.
     */
    void addSelectedNode(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addSelected' must not be null";
        assert !node.isDeletedFlat() && !node.isDeleted() : "'node' is deleted: " + node.getElementInfo();
        selectedNodes.add(node);
    }

    void addExpandedNode(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addExpanded' must not be null";
        assert !node.isDeletedFlat() && !node.isDeleted() : "'node' is deleted: " + node.getElementInfo();
        expandedNodes.add(node);
    }

    void addLeafNode(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addLeafNode' must not be null";
        assert !node.isDeletedFlat() && !node.isDeleted() : "'node' is deleted: " + node.getElementInfo();
        leafNodes.add(node);
    }

    List<ArchitecturalViewNode> getExpandedNodes()
    {
        // An unmodifiable view, not a copy: callers see nodes added afterwards but cannot change
        // the list.
        return Collections.unmodifiableList(expandedNodes);
    }

    List<ArchitecturalViewNode> getSelectedNodes()
    {
        return Collections.unmodifiableList(selectedNodes);
    }

    List<ArchitecturalViewNode> getLeafNodes()
    {
        return Collections.unmodifiableList(leafNodes);
    }
}
