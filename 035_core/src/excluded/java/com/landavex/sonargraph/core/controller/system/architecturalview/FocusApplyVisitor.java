/*
 * Removes nodes from the architectural view according to the focus, walking the tree through this
 * visitor. A node that is neither deleted nor skipped is removed unless one of its programming
 * elements has a parser dependency whose other end resolves to a node of the representation, or
 * one of them is in the focus. A removed node is flagged, together with descendants reached by the
 * nested visitor, and its ancestors are marked partial by focus. A kept, deleted or skipped node
 * has all its children visited in turn; a removed node is descended into only in flat mode, and
 * then only through its recursive children.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This visitor uses the focus to remove nodes.
 * If the current node has an incoming or outgoing dependency that is still shown,
 * or contains at least one programming element that is part of the focus,
 * the node will not be removed.
 */
final class FocusApplyVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private static final Logger logger = LoggerFactory.getLogger(FocusApplyVisitor.class);

    private final ArchitecturalViewRepresentation representation;
    /**
     * Handed to every from-node and to-node lookup of the representation, so it lives as long as
     * this visitor instance; this class never clears it.
     */
    private final Map<ArchitecturalViewNode, ArchitecturalViewNode> parentCache = new HashMap<>();

    FocusApplyVisitor(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'ApplyFocusVisitor' must not be null";
        this.representation = representation;
    }

    /**
     * Marks every ancestor partial by focus, stopping at the first one already marked, because
     * that ancestor's own ancestors were marked when it was. For example, removing two siblings
     * under P walks P and its ancestors the first time, but stops at P the second time.
     */
    private void processParents(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'processParents' must not be null";
        ArchitecturalViewNode elementParent = element.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
        if (elementParent != null)
        {
            ArchitecturalViewNode currentParent = elementParent;
            while (currentParent != null)
            {
                if (!currentParent.isPartialByFocus())
                {
                    //Mark each parent as partial by focus
                    currentParent.setPartialByFocus(true);
                    currentParent = currentParent.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
                }
                else
                {
                    //Break the loop as parent has already been processed
                    currentParent = null;
                }
            }
            // Only the direct parent is collapsed, and only if removing this child left it
            // expanded but no longer expandable.
            if (elementParent.isExpanded() && !elementParent.isExpandable())
            {
                elementParent.setExpanded(false);
            }
        }
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        // The node starts as a removal candidate; deleted or skipped nodes are never removed here,
        // yet their children are still visited through the else branch below.
        boolean removedElementByFocus = !element.isDeleted() && !element.isSkipped();

        List<? extends NamedElement> children = Collections.emptyList();
        if (removedElementByFocus)
        {
            List<ProgrammingElement> programmingElements = element.getProgrammingElements();
            // The labeled break leaves both the element loop and the dependency loop as soon as
            // one dependency keeps the node.
            dependencyLoop: for (ProgrammingElement next : programmingElements)
            {
                Iterator<ParserDependency> depIter = next.getDependencyIterator();
                while (depIter.hasNext())
                {
                    ParserDependency nextParserDependency = depIter.next();
                    // A non-null node means the other end of this dependency resolves to a node of
                    // the representation, so this node must stay.
                    ArchitecturalViewNode fromNode = representation.getFromNodeOfIncomingDependency(element, next, nextParserDependency,
                            parentCache);
                    if (fromNode != null)
                    {
                        //Incoming dependency exists
                        removedElementByFocus = false;
                        break dependencyLoop;
                    }
                    ArchitecturalViewNode toNode = representation.getToNodeOfOutgoingDependency(element, next, nextParserDependency,
                            parentCache);
                    if (toNode != null)
                    {
                        //Outgoing dependency exists
                        removedElementByFocus = false;
                        break dependencyLoop;
                    }
                }
            }

            if (removedElementByFocus)
            {
                // The focus test runs only when no dependency kept the node, since it can only
                // turn removal off.
                if (representation.getFocus().containsAtLeastOneProgrammingElement(programmingElements))
                {
                    /*if the node contains at least one programming element, which is in the focus,
                    the node may not be removed.*/
                    removedElementByFocus = false;
                }
            }
        }

        if (removedElementByFocus)
        {
            RemoveFromFocusVisitor removeFromFocusVisitor = new RemoveFromFocusVisitor();

            final boolean inFlatMode = representation.getPresentationMode() == PresentationMode.FLAT;
            // In flat mode a recursive node's non-recursive children are not visited on their own,
            // so they are marked here instead; recursive children are left to the outer traversal
            // below.
            if (inFlatMode && element instanceof RecursiveNode)
            {
                //If we are in flat mode, we only traverse the shown nodes, so in this case, we must
                //visit the child nodes, in order to be consistent.
                //We only traverse non-recursive children
                RemoveFromFocusVisitor.markRemovedByFocus(element);
                for (NamedElement nextChild : element.getChildren())
                {
                    if (!(nextChild instanceof RecursiveNode))
                    {
                        nextChild.accept(removeFromFocusVisitor);
                    }
                }
            }
            else
            {
                // The nested visitor marks this node and, through visitChildrenOf, its whole
                // subtree.
                element.accept(removeFromFocusVisitor);
            }

            processParents(element);

            // Only recursive children are queued for this visitor, so each of them is judged by
            // its own dependencies; otherwise children stays empty and the already marked subtree
            // is not walked again.
            if (inFlatMode && !element.isSkipped() && (element instanceof RecursiveNode))
            {
                //for deep children traversal (in flat mode we only traverse the non hidden nodes)
                children = element.getChildren(RecursiveNode.class);
            }
        }
        else
        {
            children = element.getChildren();
        }

        if (logger.isDebugEnabled())
        {
            logger.debug((removedElementByFocus ? "Removed in focus apply: " : "Not removed in focus apply: ")
                    + element.getElementInfo(true, false));
        }
        // Visits nothing when children is still the empty list, which happens for most removed
        // nodes.
        visitChildren(children);
    }

    private static class RemoveFromFocusVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        RemoveFromFocusVisitor()
        {
        }

        /**
         * Clears selection, expansion and the partial flag, because a node removed by focus is
         * neither partly shown nor interactive.
         */
        static void markRemovedByFocus(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'removedByFocus' must not be null";

            element.setSelected(false);
            element.setExpanded(false);
            element.setRemovedByFocus(true);
            element.setPartialByFocus(false);
        }

        @Override
        public final void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";

            // The node is marked before recursing, and recursion covers every child regardless of
            // type, recursive or not.
            markRemovedByFocus(element);
            visitChildrenOf(element);
        }
    }
}
