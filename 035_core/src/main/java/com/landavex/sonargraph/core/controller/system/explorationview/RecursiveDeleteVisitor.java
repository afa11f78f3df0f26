/*
 * Marks each assignable node and programming element node it reaches as deleted and then continues
 * to its children through visitChildrenOf. Unlike NonRecursiveDeleteVisitor, it has no visit
 * method that stops the descent.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;

final class RecursiveDeleteVisitor extends ArchitecturalViewVisitor
        implements
            AssignableNode.IVisitor,
            ProgrammingElementNode.IVisitor
{

    private void delete(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'delete' must not be null";

        // The flags are set before the children are visited, so a node is already deselected,
        // collapsed and deleted when its children are processed. Clearing the recycled flag keeps
        // it from also counting as recycled.
        node.setSelected(false);
        node.setExpanded(false);
        node.setDeleted(true);
        node.setDeletedRecycled(false);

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
