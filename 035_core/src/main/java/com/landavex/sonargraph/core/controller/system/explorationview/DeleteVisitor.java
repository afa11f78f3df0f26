/*
 * Marks assignable and programming-element nodes as deleted. Both visit methods route to one
 * helper that clears the node's view state, flags it deleted but not recycled, then passes its
 * children to the visitor.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;

final class DeleteVisitor extends ArchitecturalViewVisitor implements AssignableNode.IVisitor, ProgrammingElementNode.IVisitor
{
    @SuppressWarnings("synthetic-access")
    private void delete(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'delete' must not be null";

        node.setSelected(false);
        node.setExpanded(false);

        node.setDeleted(true);
        // Resetting the recycled flag means a node deleted again ends up deleted but not recycled,
        // whatever its earlier state.
        node.setDeletedRecycled(false);

        // Children are visited after the node's own flags are set, so matching descendants receive
        // the same treatment.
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
