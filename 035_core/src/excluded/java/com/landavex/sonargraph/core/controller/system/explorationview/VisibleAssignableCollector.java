/*
 * Gathers assignable-to-artifact nodes reached by the visitor, skipping those the focus has
 * removed, and hands them out in batches: after takeCollected, the next batch holds only nodes
 * visited since that call.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;

import java.util.ArrayList;
import java.util.List;

final class VisibleAssignableCollector extends AbstractNodeVisitor implements AssignableToArtifactNode.IVisitor
{
    private List<AssignableToArtifactNode> collectedNodes = new ArrayList<>();

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

        // Nodes hidden by the current focus do not count as visible, so they are left out.
        if (!element.isRemovedByFocus())
        {
            collectedNodes.add(element);
        }
    }

    boolean isEmpty()
    {
        return collectedNodes.isEmpty();
    }

    List<AssignableToArtifactNode> takeCollected()
    {
        final List<AssignableToArtifactNode> collected = collectedNodes;
        // Swapping in a new list, rather than clearing the old one, leaves the caller sole use of
        // the returned list; isEmpty then reports true until more nodes are visited.
        collectedNodes = new ArrayList<>();
        return collected;
    }
}
