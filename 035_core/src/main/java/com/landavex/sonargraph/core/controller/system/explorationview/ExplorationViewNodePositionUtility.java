/*
 * Decides where one node lies relative to another in a node tree. getPosition first lifts the
 * deeper node until both are at the same depth. If that reaches the other node, one is an ancestor
 * of the other and the lifted side decides the answer. Otherwise both are climbed in step until
 * they share a parent, and their relative indices there are compared. RelativeDepth records which
 * side was lifted, and Position is the result.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

final class ExplorationViewNodePositionUtility
{
    enum RelativeDepth
    {
        FIRST_IS_DEEPER,
        SECOND_IS_DEEPER,
        SAME_DEPTH;
    }

    enum Position
    {
        ABOVE, UNDER, NONE;
    }

    private ExplorationViewNodePositionUtility()
    {
    }

    static Position getPosition(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
    {
        assert n1 != null : "Parameter 'n1' of method 'getPosition' must not be null";
        assert n2 != null : "Parameter 'n2' of method 'getPosition' must not be null";

        // NONE comes only from passing the same node twice.
        if (n1 == n2)
        {
            return Position.NONE;
        }

        RelativeDepth relativeDepth = RelativeDepth.SAME_DEPTH;
        ArchitecturalViewNode currentN1 = n1;
        ArchitecturalViewNode currentN2 = n2;

        // The do-while is entered only when n1 is strictly deeper, so at least one step up is
        // valid.
        if (currentN1.getDepth() > currentN2.getDepth())
        {
            relativeDepth = RelativeDepth.FIRST_IS_DEEPER;
            do
            {
                currentN1 = currentN1.getNodeParent();
            }
            while (currentN1.getDepth() > currentN2.getDepth());
        }
        else if (currentN2.getDepth() > currentN1.getDepth())
        {
            relativeDepth = RelativeDepth.SECOND_IS_DEEPER;
            do
            {
                currentN2 = currentN2.getNodeParent();
            }
            while (currentN2.getDepth() > currentN1.getDepth());
        }

        assert currentN1.getDepth() == currentN2.getDepth() : "Depth is different";
        // Lifting reached the other node, so it is an ancestor. For example, n1 at depth 3 under
        // n2 at depth 2 gives UNDER, and the reverse gives ABOVE. Distinct nodes of equal depth
        // cannot be equal here, so SAME_DEPTH cannot reach this branch.
        if (currentN1 == currentN2)
        {
            assert relativeDepth != RelativeDepth.SAME_DEPTH : "Unexpected relative depth";
            return relativeDepth == RelativeDepth.FIRST_IS_DEEPER ? Position.UNDER : Position.ABOVE;
        }

        // Climbs both nodes together until they are siblings under one parent.
        while (currentN1.getNodeParent() != currentN2.getNodeParent())
        {
            currentN1 = currentN1.getNodeParent();
            currentN2 = currentN2.getNodeParent();
        }

        assert currentN1.getRelativeIndex() != currentN2.getRelativeIndex() : "Relative index not different:\n" + n1.getElementInfo() + "\n" + n2.getElementInfo();

        // A higher relative index means later among the siblings. For example, ancestors with
        // indices 2 and 0 make n1 UNDER n2.
        return currentN1.getRelativeIndex() > currentN2.getRelativeIndex() ? Position.UNDER : Position.ABOVE;
    }
}
