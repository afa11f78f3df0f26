package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

/**
 * This visitor is used during state calculation.
 * It traverses the children of a recursive node to find out whether the node
 * has only recursive children or not.
 * As side effect the depth of nodes will be set and also the initial state of the computed
 * attributes will be set.
 */
class ArchitecturalViewStateVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor, RecursiveNode.IVisitor
{
    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
        // The depth is set before descending, so children can compute theirs from an up-to-date
        // parent.
        element.setDepth();

        super.visitArchitecturalViewElement(element);
    }

    /**
     * Returns the full child list, deleted children included, as soon as one child is not deleted.
     * It returns null when there are no children or all of them are deleted. Callers therefore
     * also see deleted children in the returned list.
     */
    private List<NamedElement> getLiveChildren(RecursiveNode element)
    {
        assert element != null : "Parameter 'element' of method 'isEmpty' must not be null";

        List<NamedElement> children = element.getChildrenList();
        if (children.isEmpty())
        {
            return null;
        }
        for (NamedElement nextChild : children)
        {
            assert nextChild instanceof ArchitecturalViewNode : "Unexpected class in method 'isEmpty': " + nextChild;
            ArchitecturalViewNode architecturalViewNode = (ArchitecturalViewNode)nextChild;
            if (!architecturalViewNode.isDeleted())
            {
                return children;
            }
        }
        return null;
    }

    @Override
    public void visitRecursiveNode(RecursiveNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

        List<NamedElement> children = getLiveChildren(element);
        if (children != null)
        {
            //Traverse through children to find out whether current node is a part or not.
            boolean containsAtLeastOneNonRecursiveNodeChild = false;
            for (NamedElement nextChild : children)
            {
                if (!(nextChild instanceof RecursiveNode))
                {
                    containsAtLeastOneNonRecursiveNodeChild = true;
                    break;
                }
            }

            if (containsAtLeastOneNonRecursiveNodeChild)
            {
                element.setIsPart(false);
                element.setIsMixable(false);
            }
            else
            {
                element.setIsPart(true);
                // Mixable only with exactly one child that is itself recursive. One recursive
                // child gives mixable, while two recursive children give a part that is not
                // mixable.
                final boolean isMixable = children.size() == 1 && children.get(0) instanceof RecursiveNode;
                element.setIsMixable(isMixable);
            }
        }
        else
        {
            //There is no live child -> is part if it has not been created explicitly
            element.setIsPart(!element.isCreated());
            element.setIsMixable(false);
            element.setExpanded(false);
        }

        boolean skip;
        // FLAT hides parts, MIXED hides mixable nodes, and HIERARCHICAL never hides anything.
        switch (element.getPresentationMode())
        {
            case FLAT:
                skip = element.isPart();
                break;
            case HIERARCHICAL:
                skip = false;
                break;
            case MIXED:
                skip = element.isMixable();
                break;
            default:
                assert false : "Unhandled presentation mode: " + element.getPresentationMode();
                skip = false;
        }

        element.setSkip(skip);
        if (skip)
        {
            //Skipped nodes are not selected; their expansion follows the parent, so the children shown in their place keep their state
            element.setExpanded(element.getNodeParent().isExpanded());
            element.setSelected(false);
        }
        else
        {
            // A shown node under a collapsed parent is collapsed and deselected too. Every
            // recursive node is expected to have a node parent.
            ArchitecturalViewNode parent = element.getNodeParent();
            assert parent != null : "'parent' of method 'visitRecursiveNode' must not be null for: " + element.getElementInfo();
            if (!parent.isExpanded())
            {
                element.setExpanded(false);
                element.setSelected(false);
            }
        }

        //the depth is always recomputed
        element.setDepth();

        // Children are visited after this node's state is final, so their parent check above reads
        // the value set here.
        visitChildrenOf(element);
    }
}
