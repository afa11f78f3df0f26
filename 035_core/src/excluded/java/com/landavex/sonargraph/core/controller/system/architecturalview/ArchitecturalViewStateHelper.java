/*
 * Captures and restores which nodes and dependencies of an architectural view representation are
 * expanded and selected. createState walks the node tree with a visitor that hands each visible
 * node to a fresh state object. applyState resets the representation and collapses it, optionally
 * re-applies presentation mode and focus, then restores nodes, refreshes them, restores
 * dependencies, optionally reveals one node and finishes the update. Stored nodes that are no
 * longer valid are looked up again by their stored string in the current representation, so a
 * state can be applied to a rebuilt representation.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentationState;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.common.PresentationMode;

import java.util.Collections;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static methods are used and the constructor is private, so the class is never instantiated.
 */
public final class ArchitecturalViewStateHelper implements ArchitecturalViewFocusOperations
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewStateHelper.class);

    /**
     * Walks the node tree and passes every visible node it reaches to the state; it descends only
     * into recursive or expanded nodes, so children of a collapsed, non-recursive node are never
     * visited.
     */
    private static final class StateCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        private final ArchitecturalViewRepresentationState state;

        StateCollector(ArchitecturalViewRepresentationState state)
        {
            assert state != null : "Parameter 'state' of method 'StateCollector' must not be null";
            this.state = state;
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            // Only feeds the debug message below for nodes that were neither processed nor
            // descended into.
            boolean processedOrVisitedChildrenOf = false;

            if (element.isVisible())
            {
                logger.debug("Process state of: " + element.getElementInfo());
                state.process(element);
                processedOrVisitedChildrenOf = true;
            }

            // This check is independent of visibility: a node can be processed and descended into,
            // and an invisible node that is expanded still has its children visited.
            if (element.isRecursive() || element.isExpanded())
            {
                logger.debug("Visit children of: " + element.getElementInfo());
                visitChildrenOf(element);
                processedOrVisitedChildrenOf = true;
            }

            if (!processedOrVisitedChildrenOf)
            {
                logger.debug("Neither processed nor children visited: " + element.getElementInfo());
            }
        }
    }

    private ArchitecturalViewStateHelper()
    {
    }

    public static ArchitecturalViewRepresentationState createState(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        logger.debug("Create state");
        final ArchitecturalViewRepresentationState state = new ArchitecturalViewRepresentationState();
        // The visitor only collects, so this traversal only writes to the new state object.
        representation.accept(new StateCollector(state));

        logger.debug("Create state - done");

        return state;
    }

    /**
     * Map keys are nodes from when the state was taken, and values are the strings used to find a
     * replacement when a key is no longer valid. Expansions are applied before selections.
     */
    static void applyNodesState(ArchitecturalViewRepresentationState state, ArchitecturalViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyNodesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyNodesState' must not be null";

        logger.debug("Apply nodes state");

        for (final Entry<ArchitecturalViewNode, String> nextEntry : state.getExpanded().entrySet())
        {
            ArchitecturalViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                logger.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                // If no node is found, this yields null and the entry is skipped by the check
                // below.
                nextNode = NodeFinder.findNode(nextEntry.getValue(), ArchitecturalViewNode.class, representation, false);
            }

            // A stored expansion is dropped when the node is now hidden or cannot be expanded.
            if (nextNode != null && nextNode.isVisible() && nextNode.isExpandable())
            {
                logger.debug("Expanding node: " + nextNode.getRelativePath());
                nextNode.setExpanded(true);
            }
        }

        for (final Entry<ArchitecturalViewNode, String> nextEntry : state.getSelected().entrySet())
        {
            ArchitecturalViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                logger.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                nextNode = NodeFinder.findNode(nextEntry.getValue(), ArchitecturalViewNode.class, representation, false);
            }

            // Suppressed nodes and nodes failing the VISIBLE predicate are not selected; for the
            // rest the parent chain is expanded before the node is marked selected.
            if (nextNode != null && !nextNode.isSuppressed() && ArchitecturalViewNode.VISIBLE.test(nextNode))
            {
                ViewNodeActions.expandParentChainOf(Collections.singletonList(nextNode), representation);
                logger.debug("Selecting node: " + nextNode.getRelativePath());
                nextNode.setSelected(true);
            }
        }

        logger.debug("Apply nodes state - done");
    }

    /**
     * Each entry pairs a from and to node with a descriptor holding the strings used to re-resolve
     * either endpoint. A dependency is selected only when both endpoints resolve and the from node
     * has an outgoing dependency to the to node; otherwise the entry is silently skipped.
     */
    static void applyDependenciesState(ArchitecturalViewRepresentationState state, ArchitecturalViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyDependenciesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyDependenciesState' must not be null";

        logger.debug("Apply dependencies state");

        for (final Entry<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> nextEntry : state.getSelectedDependencies()
                .entrySet())
        {
            ArchitecturalViewNode nextFrom = nextEntry.getKey().getFirst();
            ArchitecturalViewNode nextTo = nextEntry.getKey().getSecond();
            final ArchitecturalViewDependencyDescriptor nextDescriptor = nextEntry.getValue();

            if (!nextFrom.isValid())
            {
                logger.debug("From node is not valid trying to resolve: " + nextDescriptor.getFrom());
                nextFrom = NodeFinder.findNode(nextDescriptor.getFrom(), ArchitecturalViewNode.class, representation, false);
            }

            if (!nextTo.isValid())
            {
                logger.debug("To node is not valid trying to resolve: " + nextDescriptor.getTo());
                nextTo = NodeFinder.findNode(nextDescriptor.getTo(), ArchitecturalViewNode.class, representation, false);
            }

            if (nextFrom != null && nextTo != null)
            {
                final ArchitecturalViewNode.ArchitecturalViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);
                if (nextDependency != null)
                {
                    nextDependency.setSelected(true);
                }
            }

        }
        logger.debug("Apply dependencies state - done");
    }

    /**
     *
     * @param revealNodeWithRelativePath - to be revealed after state has been applied
     * @return resolved node if 'revealNodeWithRelativePath' has been resolved or null otherwise
     */
    public static ArchitecturalViewNode applyState(ArchitecturalViewRepresentationState state, PresentationMode presentationMode,
            ArchitecturalViewFocus focus, String revealNodeWithRelativePath, ArchitecturalViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyState' must not be null";
        // Callers must pass a valid representation that is not currently in modification, checked
        // next.
        assert representation.isValid() : "Not valid: " + representation;

        logger.debug("Apply state");

        assert !representation.inModification() : "Unexpected representation in modification";

        // Clearing selection, resetting and collapsing everything first means only the expansions
        // and selections from the state remain afterwards.
        ArchitecturalViewNodeUpdater.resetSelection(false, representation);
        ArchitecturalViewNodeUpdater.resetRepresentation(false, representation);
        representation.collapseAll(true);

        if (presentationMode != null)
        {
            // The focus returned here is kept so it can be restored after the mode change if no
            // focus was passed in.
            final ArchitecturalViewFocus currentlyAppliedFocus = ArchitecturalViewFocusUtility.startOperation(representation);

            PresentationModeHandler.setPresentationMode(presentationMode, representation);

            //Priority is: 1) focus passed to this method, 2) currently applied focus 3) no focus
            ArchitecturalViewFocusUtility.finishOperation(focus != null ? focus : currentlyAppliedFocus, representation);
        }
        else if (focus != null)
        {
            ArchitecturalViewFocusUtility.createFocusBasedOn(focus, representation);
        }

        // Dependencies are restored only after the nodes have been expanded, selected and updated,
        // so the dependency lookup runs on the updated nodes.
        applyNodesState(state, representation);
        ArchitecturalViewNodeUpdater.updateNodes(false, representation);
        applyDependenciesState(state, representation);

        ArchitecturalViewNode result = null;
        // A null path means nothing is revealed and null is returned; an empty path violates the
        // assertion below.
        if (revealNodeWithRelativePath != null)
        {
            assert revealNodeWithRelativePath.length() > 0 : "Parameter 'revealNodeWithRelativePath' of method 'applyState' must not be empty";

            result = NodeFinder.findNode(revealNodeWithRelativePath, ArchitecturalViewNode.class, representation, true);

            if (result != null)
            {
                logger.debug("Node to reveal resolved '" + revealNodeWithRelativePath + "'");
                // The resolved node is returned even when it was already visible; expanding the
                // parent chain is only needed when it is hidden.
                if (!result.isVisible())
                {
                    ViewNodeActions.expandParentChainOf(Collections.singletonList(result), representation);
                }
            }
            else
            {
                logger.debug("Node to reveal not resolved '" + revealNodeWithRelativePath + "'");
            }
        }

        // Runs whether or not a node was revealed, so every call ends the update it started with
        // the resets above.
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);
        logger.debug("Apply state - done");
        return result;
    }
}
