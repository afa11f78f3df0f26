/*
 * Switches an architectural view representation between flat, mixed and hierarchical presentation
 * modes while keeping which nodes are expanded and selected. A visitor walks the tree, records
 * expanded and selected nodes, removes the programming elements of recursive nodes and sets the
 * new mode on each visited element. A second visitor then updates the programming elements of
 * recursive elements for that mode. changePresentationMode wraps these passes in node-updater
 * begin and end calls and a focus start and finish. It then expands and reselects the recorded
 * nodes that are still expandable or selectable, expanding each one's parent chain first. The
 * target mode must differ from the current one.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.common.PresentationMode;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only; the private constructor prevents instances.
 */
public final class PresentationModeHandler implements ArchitecturalViewFocusOperations
{
    @SuppressWarnings("hiding")
    private static Logger logger = LoggerFactory.getLogger(PresentationModeHandler.class);

    private PresentationModeHandler()
    {
    }

    /**
     * Collects state from the whole tree in one pass while applying the new mode. The linked sets
     * keep nodes in visit order and drop duplicates, so the later restore follows tree order.
     */
    static final class ChangePresentationModeVisitor extends ArchitecturalViewBaseVisitor
    {
        private final Set<ArchitecturalViewNode> selectedNodes = new LinkedHashSet<>();
        private final Set<ArchitecturalViewNode> expandedNodes = new LinkedHashSet<>();
        private final PresentationMode presentationMode;
        /**
         * When true, each visited recursive node drops its programming elements before its mode is
         * set; both callers in this class pass true.
         */
        private final boolean removeProgrammingElements;

        ChangePresentationModeVisitor(final PresentationMode presentationMode, final boolean removeProgrammingElements)
        {
            assert presentationMode != null : "Parameter 'presentationMode' of method 'ChangePresentationModeVisitor' must not be null";

            this.presentationMode = presentationMode;
            this.removeProgrammingElements = removeProgrammingElements;
        }

        /**
         * Selection and expansion are read before removeProgrammingElements and
         * setPresentationMode change the node, so the recorded state is the state from the old
         * mode.
         */
        @Override
        public void visitRecursiveNode(final RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            if (element.isSelected())
            {
                this.selectedNodes.add(element);
            }
            if (element.isExpanded())
            {
                this.expandedNodes.add(element);
            }
            if (this.removeProgrammingElements)
            {
                element.removeProgrammingElements();
            }
            element.setPresentationMode(this.presentationMode);
            super.visitRecursiveNode(element);
        }

        /**
         * Plain elements only get the new mode; their selection and expansion are not recorded.
         */
        @Override
        public void visitArchitecturalViewElement(final ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            element.setPresentationMode(this.presentationMode);
            super.visitArchitecturalViewElement(element);
        }

        /**
         * Records the old selection and expansion before the mode is set, in the same way as
         * recursive nodes.
         */
        @Override
        public void visitArchitecturalViewNode(final ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            if (element.isSelected())
            {
                this.selectedNodes.add(element);
            }
            if (element.isExpanded())
            {
                this.expandedNodes.add(element);
            }

            element.setPresentationMode(this.presentationMode);

            super.visitArchitecturalViewNode(element);
        }

        /**
         * Read-only views of the live sets; read them only after the visitor has run.
         */
        Set<ArchitecturalViewNode> getSelectedNodes()
        {
            return Collections.unmodifiableSet(this.selectedNodes);
        }

        Set<ArchitecturalViewNode> getExpandedNodes()
        {
            return Collections.unmodifiableSet(this.expandedNodes);
        }
    }

    /**
     * One constant for each ordered pair of distinct modes, six in all, since a change to the same
     * mode is rejected.
     */
    enum Transition
    {
        FLAT_TO_MIXED, FLAT_TO_HIERARCHICAL, MIXED_TO_FLAT, MIXED_TO_HIERARCHICAL, HIERARCHICAL_TO_FLAT, HIERARCHICAL_TO_MIXED;
    }

    /**
     * Maps the pair of modes to its constant; for example, from MIXED to HIERARCHICAL gives
     * MIXED_TO_HIERARCHICAL. The checks assume exactly the three modes FLAT, MIXED and
     * HIERARCHICAL, and other values fail the assertions.
     */
    private static Transition getTransition(final PresentationMode from, final PresentationMode to)
    {
        assert from != null : "Parameter 'from' of method 'getTransition' must not be null";
        assert to != null : "Parameter 'to' of method 'getTransition' must not be null";
        assert !from.equals(to) : "Presentation mode not changed";

        if (PresentationMode.FLAT.equals(from))
        {
            if (PresentationMode.MIXED.equals(to))
            {
                return Transition.FLAT_TO_MIXED;
            }
            else
            {
                assert PresentationMode.HIERARCHICAL.equals(to) : "Unexpected: " + to;
                return Transition.FLAT_TO_HIERARCHICAL;
            }
        }
        else if (PresentationMode.MIXED.equals(from))
        {
            if (PresentationMode.FLAT.equals(to))
            {
                return Transition.MIXED_TO_FLAT;
            }
            else
            {
                assert PresentationMode.HIERARCHICAL.equals(to) : "Unexpected: " + to;
                return Transition.MIXED_TO_HIERARCHICAL;
            }
        }
        assert PresentationMode.HIERARCHICAL.equals(from) : "Unexpected: " + from;
        if (PresentationMode.FLAT.equals(to))
        {
            return Transition.HIERARCHICAL_TO_FLAT;
        }
        assert PresentationMode.MIXED.equals(to) : "Unexpected: " + to;
        return Transition.HIERARCHICAL_TO_MIXED;
    }

    // Restores the expansion and selection state of nodes that survived the mode change
    private static void processTransition(final Transition transition, final Set<ArchitecturalViewNode> previouslyExpanded,
            final Set<ArchitecturalViewNode> previouslySelected, final ArchitecturalViewRepresentation representation)
    {
        assert transition != null : "Parameter 'transition' of method 'processTransition' must not be null";
        assert previouslySelected != null : "Parameter 'previouslySelected' of method 'processTransition' must not be null";
        assert previouslyExpanded != null : "Parameter 'previouslyExpanded' of method 'processTransition' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processTransition' must not be null";
        // Callers check this condition first, as changePresentationMode does.
        assert !previouslySelected.isEmpty() || !previouslyExpanded.isEmpty() : "Nothing to process";

        // All six transitions share one branch, so the restore is the same whatever the direction.
        switch (transition)
        {
            case FLAT_TO_MIXED:
            case FLAT_TO_HIERARCHICAL:
            case MIXED_TO_FLAT:
            case MIXED_TO_HIERARCHICAL:
            case HIERARCHICAL_TO_FLAT:
            case HIERARCHICAL_TO_MIXED:
                // Expansion is restored before selection. Nodes that are no longer expandable in
                // the new mode are skipped, and the parent chain is expanded so the node is
                // visible again.
                for (final ArchitecturalViewNode next : previouslyExpanded)
                {
                    if (next.isExpandable())
                    {
                        ViewNodeActions.expandParentChainOf(Collections.singletonList(next), representation);
                        next.setExpanded(true);
                    }
                }

                // Nodes that can no longer be selected in the new mode are skipped; the parent
                // chain of each reselected node is expanded so it can be seen.
                for (final ArchitecturalViewNode next : previouslySelected)
                {
                    if (next.isSelectable())
                    {
                        ViewNodeActions.expandParentChainOf(Collections.singletonList(next), representation);
                        next.setSelected(true);
                    }
                }
                break;
            default:
                assert false : "Unhandled transition: " + transition;
                break;
        }
    }

    /**
     * Runs the same two visitor passes as changePresentationMode. It has no updater brackets, no
     * focus handling and no restoring of expansion or selection, so the recorded expanded and
     * selected nodes are dropped.
     */
    static void setPresentationMode(final PresentationMode toPresentationMode, final ArchitecturalViewRepresentation representation)
    {
        assert toPresentationMode != null : "Parameter 'toPresentationMode' of method 'setPresentationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'setPresentationMode' must not be null";

        final PresentationMode fromPresentationMode = representation.getPresentationMode();
        assert !fromPresentationMode.equals(toPresentationMode) : "Presentation mode already set to: " + toPresentationMode;

        final ChangePresentationModeVisitor presentationModeVisitor = new ChangePresentationModeVisitor(toPresentationMode, true);
        representation.accept(presentationModeVisitor);
        representation.accept(new UpdateProgrammingElementsOfRecursiveElementsVisitor(toPresentationMode));
    }

    /**
     * Full mode change. The old mode is read before the visitors set the new mode on the visited
     * elements, so the transition reflects the real change. Updates are opened in the order
     * update, node update, focus start, and closed in reverse order after the restore.
     */
    public static void changePresentationMode(final PresentationMode toPresentationMode, final ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'changePresentationMode' must not be null";
        assert toPresentationMode != null : "Parameter 'presentationMode' of method 'changePresentationMode' must not be null";

        final PresentationMode fromPresentationMode = representation.getPresentationMode();
        assert !fromPresentationMode.equals(toPresentationMode) : "Presentation mode already set to: " + toPresentationMode;

        final Transition transition = getTransition(fromPresentationMode, toPresentationMode);
        logger.debug("Change presentation mode '" + transition + "'");

        ArchitecturalViewNodeUpdater.beginUpdate(false, representation);

        ArchitecturalViewNodeUpdater.beginNodeUpdate(false, representation);

        // The focus is captured before the tree changes and finished only after both visitors have
        // run.
        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.startOperation(representation);

        final ChangePresentationModeVisitor presentationModeVisitor = new ChangePresentationModeVisitor(toPresentationMode, true);
        representation.accept(presentationModeVisitor);
        representation.accept(new UpdateProgrammingElementsOfRecursiveElementsVisitor(toPresentationMode));

        ArchitecturalViewFocusUtility.finishOperation(focus, representation);

        // These sets hold the expansion and selection from before the visitors changed the nodes.
        final Set<ArchitecturalViewNode> expendedNodes = presentationModeVisitor.getExpandedNodes();
        final Set<ArchitecturalViewNode> selectedNodes = presentationModeVisitor.getSelectedNodes();

        // processTransition asserts that at least one set is non-empty, so it is skipped when
        // nothing was expanded or selected.
        if (!selectedNodes.isEmpty() || !expendedNodes.isEmpty())
        {
            processTransition(transition, expendedNodes, selectedNodes, representation);
        }

        // Closed in the reverse order of the begin calls.
        ArchitecturalViewNodeUpdater.endNodeUpdate(false, representation);
        ArchitecturalViewNodeUpdater.endUpdate(false, representation);
        logger.debug("Change presentation mode '" + transition + "' - done");
    }
}
