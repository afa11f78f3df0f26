/*
 * Marks assignable and programming-element nodes as deleted, together with everything below them.
 * Both visit methods route to one helper that resets the node's view flags and then descends into
 * its children through the inherited visitor traversal.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;

final class ArchitecturalViewDeleter extends AbstractNodeVisitor implements AssignableNode.IVisitor, ProgrammingElementNode.IVisitor
{
    private void delete(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'delete' must not be null";
        // A deleted node keeps no selection or expansion state, and its recycled flag is reset to
        // false while the deleted flag is set.
        node.setSelected(false);
        node.setExpanded(false);
        node.setDeleted(true);
        node.setDeletedRecycled(false);

        // Recursing into the children after flagging the node extends the deletion to the whole
        // subtree below it.
        visitChildrenOf(node);
    }

    @Override
    public void visitAssignableNode(AssignableNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";
        delete(element);
    }

    @Override
    public void visitProgrammingElementNode(ProgrammingElementNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElementNode' must not be null";
        delete(element);
    }
}
