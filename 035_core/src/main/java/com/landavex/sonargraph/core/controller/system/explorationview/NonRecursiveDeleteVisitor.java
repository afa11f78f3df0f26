/*
 * Marks non-recursive nodes and programming element nodes as deleted and then goes on to their
 * children through visitChildrenOf. Recursive nodes are visited but left unchanged, and nothing is
 * done with their children here.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;

final class NonRecursiveDeleteVisitor extends ArchitecturalViewVisitor
        implements
            RecursiveNode.IVisitor,
            NonRecursiveNode.IVisitor,
            ProgrammingElementNode.IVisitor
{

    /**
     * All four flags are set before the children are visited, so a node is already deselected,
     * collapsed and deleted when its subtree is processed. Clearing the recycled flag keeps a node
     * marked here from also counting as recycled.
     */
    private void delete(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'delete' must not be null";

        node.setSelected(false);
        node.setExpanded(false);
        node.setDeleted(true);
        node.setDeletedRecycled(false);

        visitChildrenOf(node);
    }

    @Override
    public void visitNonRecursiveNode(NonRecursiveNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveNode' must not be null";

        delete(element);
    }

    @Override
    public void visitProgrammingElementNode(ProgrammingElementNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElementNode' must not be null";

        delete(element);
    }

    @Override
    public void visitRecursiveNode(RecursiveNode element)
    {
        // The body is empty, so neither a recursive node nor anything below it is marked when
        // reached through this visitor.
        assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
    }
}
