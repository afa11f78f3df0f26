/*
 * Applies an exploration view focus to a representation by marking nodes whose programming
 * elements lie outside the focus as removed by focus. apply brackets the walk with
 * focus.aboutToApply and focus.applyFinished, and skips the walk for an empty focus. A node is
 * removed when none of its relevant programming elements is in the focus and none of their parser
 * dependencies that the representation includes is in the focus. Its ancestors are then marked as
 * having partial elements, and the removal is pushed down the subtree by RemoveFromFocusVisitor.
 * applyFocus makes the same decision for newly created programming element nodes without a
 * traversal, and hasPartialDependencies marks a node and its ancestors.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class FocusApplyVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FocusApplyVisitor.class);

    /**
     * Marks a whole subtree as removed by focus and clears expansion and selection on each node.
     * Each assignable-to-artifact node is reported to the focus before it gets the same handling
     * as any other node.
     */
    private static final class RemoveFromFocusVisitor extends ArchitecturalViewVisitor
            implements AssignableToArtifactNode.IVisitor, ArchitecturalViewNode.IVisitor
    {
        private final ExplorationViewFocus m_focus;

        RemoveFromFocusVisitor(final ExplorationViewFocus focus)
        {
            assert focus != null : "Parameter 'focus' of method 'RemoveFromFocusVisitor' must not be null";
            m_focus = focus;
        }

        @Override
        public final void visitArchitecturalViewNode(final ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";

            element.setRemovedByFocus(true);
            element.setExpanded(false);
            element.setSelected(false);
            visitChildrenOf(element);
        }

        @Override
        public void visitAssignableToArtifactNode(final AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

            m_focus.nodeRemovedByFocus(element);
            visitArchitecturalViewNode(element);
        }
    }

    private final RemoveFromFocusVisitor m_removeFromFocusVisitor;
    private final ExplorationViewFocus m_focus;
    private final ExplorationViewRepresentation m_representation;

    /**
     * Requires a non-empty list of nodes that are neither deleted nor removed by focus. A kept
     * node gets hasPartialElements when one of its relevant programming elements is neither
     * underlying nor in the focus. Example: relevant {A, B}, underlying {A} and a focus holding
     * only A: the node is kept because A is in the focus, and it is partial because B is in
     * neither set.
     */
    static void applyFocus(final ExplorationViewFocus focus, final List<ProgrammingElementNode> created,
            final ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert created != null && !created.isEmpty() : "Parameter 'created' of method 'applyFocus' must not be empty";

        for (final ProgrammingElementNode next : created)
        {
            assert !next.isDeleted() : "Already deleted: " + next.getElementInfo();
            assert !next.isRemovedByFocus() : "Already removed by focus: " + next.getElementInfo();

            final Collection<ProgrammingElement> relevantProgrammingElements = next.getRelevantProgrammingElements();
            assert relevantProgrammingElements != null && !relevantProgrammingElements.isEmpty() : "'relevantProgrammingElements' of method 'applyFocus' must not be empty";

            //handle removal first
            final boolean removed = nodeRemovedByFocus(relevantProgrammingElements, focus, representation);

            // A removed node is hidden by its flags alone and gets no partiality check.
            if (removed)
            {
                next.setRemovedByFocus(true);
                next.setExpanded(false);
                next.setSelected(false);
            }
            else
            {
                //handle partiality of elements
                final List<? extends ProgrammingElement> underlyingProgrammingElements = next.getUnderlyingProgrammingElements();

                for (final ProgrammingElement nextProgrammingElement : relevantProgrammingElements)
                {
                    //in relevantProgrammingElements, but neither in focus, nor underlying--> must be partial
                    if (!underlyingProgrammingElements.contains(nextProgrammingElement)
                            && !focus.includesProgrammingElement(nextProgrammingElement))
                    {
                        next.setHasPartialElements(true);
                        // One missing element is enough, so the loop stops at the first one.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stopping at an ancestor that is already marked keeps repeated calls cheap. Example: after
     * one sibling has marked the path to the root, a second sibling sets only itself and stops at
     * the shared parent. A node that is already marked changes nothing.
     */
    static void hasPartialDependencies(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'hasPartialDependencies' must not be null";
        /*
         * First mark node as having partial dependencies
         * then hierarchically upwards mark all parent nodes
         * as having partial dependencies. Stop as soon as a parent node already had partial dependencies set
         */

        if (!node.hasPartialDependencies())
        {
            node.setHasPartialDependencies(true);

            ArchitecturalViewNode currentParent = node.getNodeParent();
            while (currentParent != null && !currentParent.hasPartialDependencies())
            {
                currentParent.setHasPartialDependencies(true);
                currentParent = currentParent.getNodeParent();
            }
        }
    }

    /**
     * Returns false as soon as one element is in the focus. Otherwise it walks every parser
     * dependency of every element and returns false at the first one that the representation
     * includes and the focus includes for the resolved end points. A node is reported as removed
     * only when nothing matches.
     */
    private static boolean nodeRemovedByFocus(final Collection<ProgrammingElement> programmingElements, final ExplorationViewFocus focus,
            final ExplorationViewRepresentation representation)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'removedByFocus' must not be empty";
        assert focus != null : "Parameter 'focus' of method 'removedByFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removedByFocus' must not be null";

        for (final ProgrammingElement next : programmingElements)
        {
            if (focus.includesProgrammingElement(next))
            {
                return false;
            }
        }

        //check ProgrammingElements' dependencies
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        for (final ProgrammingElement currentElement : programmingElements)
        {
            final Iterator<ParserDependency> depIter = currentElement.getDependencyIterator();
            while (depIter.hasNext())
            {
                final ParserDependency nextParserDependency = depIter.next();

                if (representation.includeParserDependency(nextParserDependency, endPoints))
                {
                    if (focus.includesParserDependency(nextParserDependency, endPoints.getFrom(), endPoints.getTo()))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private FocusApplyVisitor(final ExplorationViewFocus focus, final ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'FocusApplyVisitor' must not be null";
        assert representation != null : "Parameter 'representation' of method 'FocusApplyVisitor' must not be null";

        m_removeFromFocusVisitor = new RemoveFromFocusVisitor(focus);
        m_focus = focus;
        m_representation = representation;
    }

    @Override
    public void visitArchitecturalViewNode(final ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        // Children are skipped only when the whole subtree has already been handed to the remove
        // visitor.
        boolean visitChildren = true;

        if (!element.isDeleted() && !element.isRemovedByFocus())
        {
            final Collection<ProgrammingElement> relevantProgrammingElements = element.getRelevantProgrammingElements();

            // Nodes that are already deleted or removed are not tested again, and a node with no
            // relevant programming elements is never removed itself; in both cases the children
            // are still visited.
            if (!relevantProgrammingElements.isEmpty() && nodeRemovedByFocus(relevantProgrammingElements, m_focus, m_representation))
            {
                //mark all intermediate nodes hierarchically upwards as having partial programming elements
                ArchitecturalViewNode currentParent = element.getNodeParent();
                // Stops at the first ancestor that is already partial, the same shortcut
                // hasPartialDependencies uses.
                while (currentParent != null && !currentParent.hasPartialElements())
                {
                    currentParent.setHasPartialElements(true);
                    currentParent = currentParent.getNodeParent();
                }

                //check potentially recursively existing node
                final RecursiveNode recursiveNode = NodeHandler.recursively(element, element.getPresentationMode());

                // In this branch the recursive counterpart is hidden and its non-recursive
                // children are removed, while this element's own children are still visited
                // normally below.
                if (recursiveNode != null)
                {
                    //removed all recursive elements
                    recursiveNode.setRemovedByFocus(true);
                    recursiveNode.setExpanded(false);
                    recursiveNode.setSelected(false);

                    for (final NonRecursiveNode nextNonRecursiveNode : recursiveNode.getChildren(NonRecursiveNode.class))
                    {
                        nextNonRecursiveNode.accept(m_removeFromFocusVisitor);
                    }
                }
                else
                {
                    /*
                     * If the node is not split into recursive and non recursive we do not
                     * have to continue traversing.
                     */
                    element.accept(m_removeFromFocusVisitor);
                    visitChildren = false;
                }
            }
        }

        if (visitChildren)
        {
            visitChildrenOf(element);
        }

        // Expandability is recomputed after the children, since their flags may have changed. A
        // node that can no longer expand is collapsed.
        NodeHandler.updateExpandableState(element, m_representation);

        if (!element.isExpandable())
        {
            element.setExpanded(false);
        }
    }

    /**
     * aboutToApply and applyFinished are called even for an empty focus, so the focus sees both
     * calls every time.
     */
    static void apply(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'apply' must not be null";

        final ExplorationViewFocus focus = representation.getFocus();
        focus.aboutToApply();

        if (!focus.isEmpty())
        {
            LOGGER.debug("Apply focus: " + focus);
            final FocusApplyVisitor focusVisitor = new FocusApplyVisitor(focus, representation);
            representation.accept(focusVisitor);
            LOGGER.debug("Apply focus - done");
        }
        else
        {
            LOGGER.debug("Not applied empty focus");
        }

        focus.applyFinished();
    }
}
