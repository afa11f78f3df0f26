/*
 * Clears the effects of an applied focus from a representation. reset fetches the focus and, when
 * it is non-empty, optionally calls representation.resetFocus. It then walks every node, clearing
 * the removed-by-focus, partial elements and partial dependencies flags on the children before
 * recomputing each node's expandability, and collapses nodes that can no longer expand. An empty
 * focus skips the walk entirely.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class FocusResetVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FocusResetVisitor.class);

    private final ExplorationViewRepresentation m_representation;

    private FocusResetVisitor(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'FocusResetVisitor' must not be null";
        m_representation = representation;
    }

    @Override
    public void visitArchitecturalViewNode(final ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        //unset all focus related flags, including hasPartialDependencies
        element.setRemovedByFocus(false);
        element.setHasPartialElements(false);
        element.setHasPartialDependencies(false);

        // Children are cleared first, so updateExpandableState sees them without their focus
        // flags.
        visitChildrenOf(element);

        NodeHandler.updateExpandableState(element, m_representation);

        if (!element.isExpandable())
        {
            element.setExpanded(false);
        }
    }

    /**
     * Returns the focus object fetched before any resetFocus call, whether or not the walk ran.
     */
    static ExplorationViewFocus reset(final boolean resetExistingFocus, final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";

        final ExplorationViewFocus focus = representation.getFocus();

        if (!focus.isEmpty())
        {
            LOGGER.debug("Reset focus" + (resetExistingFocus ? " [resetting existing]" : " [not resetting existing]"));

            if (resetExistingFocus)
            {
                representation.resetFocus();
            }

            final FocusResetVisitor resetVisitor = new FocusResetVisitor(representation);
            representation.accept(resetVisitor);

            LOGGER.debug("Reset focus" + (resetExistingFocus ? " [resetting existing]" : " [not resetting existing]") + " - done");
        }
        else
        {
            LOGGER.debug("No need to reset empty focus");
        }
        return focus;
    }
}
