/*
 * Decides whether graph view dependencies and nodes are drawn highlighted from their selection
 * state, detects two-node cycles where each node depends on the other, and picks the presentation
 * name of a node. A dependency is highlighted if it is selected, if either end is selected, or if
 * both ends sit in the same selected cycle group. A node is highlighted if it is selected or if
 * any incoming or outgoing dependency is highlighted under the first two of those rules. No state
 * is kept; every answer is read from the nodes at call time.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode.GraphViewDependency;

import java.util.Iterator;

/**
 * Helper methods for highlighting, cycle detection and presentation names of graph view nodes.
 */
final class GraphViewUtilities
{
    private GraphViewUtilities()
    {
    }

    /**
     * Checks in order: the dependency's own selection, then an optional shared cycle group, then
     * the two endpoints. With considerParent false, a dependency inside a selected cycle group
     * between two unselected nodes is not highlighted.
     */
    private static boolean highlight(GraphViewDependency dependency, boolean considerParent)
    {
        assert dependency != null : "Parameter 'dependency' of method 'highlight' must not be null"; //$NON-NLS-1$

        if (dependency.isSelected())
        {
            return true;
        }

        final GraphViewNode fromNode = dependency.getFrom();
        final GraphViewNode toNode = dependency.getTo();

        if (considerParent)
        {
            GraphViewCycleGroupNode cycleGroupNodeFrom = fromNode.getParent(GraphViewCycleGroupNode.class, ParentMode.ONLY_DIRECT_PARENT);
            GraphViewCycleGroupNode cycleGroupNodeTo = toNode.getParent(GraphViewCycleGroupNode.class, ParentMode.ONLY_DIRECT_PARENT);
            // Only a shared direct parent counts; two ends in different cycle groups, or with no
            // cycle group parent (null), fall through to the endpoint check.
            if (cycleGroupNodeFrom != null && cycleGroupNodeFrom == cycleGroupNodeTo)
            {
                if (cycleGroupNodeFrom.isSelected())
                {
                    return true;
                }
            }
        }

        if (!fromNode.isSelected() && !toNode.isSelected())
        {
            return false;
        }
        return true;
    }

    static boolean highlight(GraphViewDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'highlight' must not be null"; //$NON-NLS-1$

        return highlight(dependency, true);
    }

    static boolean highlight(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'highlight' must not be null"; //$NON-NLS-1$

        if (node.isSelected())
        {
            return true;
        }

        // Neighbour checks skip the cycle group rule, so a node is lit by a selected neighbour but
        // not by a selected group. Example: for A -> B with B selected, highlight(A) returns true
        // through A's outgoing dependency.
        for (GraphViewDependency in : node.getIncomingDependencies())
        {
            if (highlight(in, false))
            {
                return true;
            }
        }
        for (GraphViewDependency out : node.getOutgoingDependencies())
        {
            if (highlight(out, false))
            {
                return true;
            }
        }

        return false;
    }

    static boolean formCycleOfTwo(GraphViewNode node1, GraphViewNode node2)
    {
        assert node1 != null : "Parameter 'node1' of method 'formCycleOfTwo' must not be null"; //$NON-NLS-1$
        assert node2 != null : "Parameter 'node2' of method 'formCycleOfTwo' must not be null"; //$NON-NLS-1$

        // A node with a dependency to itself is not treated as a cycle of two.
        if (node1 == node2)
        {
            return false;
        }

        if (node1.hasDependencyTo(node2) && node2.hasDependencyTo(node1))
        {
            return true;
        }
        return false;
    }

    /**
     * Looks only at neighbours that are selected in either direction. Returns true on the first
     * one that also depends back on this node, for example A -> B and B -> A with B selected.
     */
    public static boolean formAtLeastOneCycleOfTwoWithAnotherSelectedNode(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'formAtLeastOneCycleOfTwoWithAnotherSelectedNode' must not be null";//$NON-NLS-1$

        for (GraphViewDependency in : node.getIncomingDependencies())
        {
            if (in.getFrom().isSelected())
            {
                if (formCycleOfTwo(node, in.getFrom()))
                {
                    return true;
                }
            }
        }
        for (GraphViewDependency out : node.getOutgoingDependencies())
        {
            if (out.getTo().isSelected())
            {
                if (formCycleOfTwo(node, out.getTo()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean formCycleOfTwo(GraphViewDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'formCycleOfTwo' must not be null"; //$NON-NLS-1$

        return formCycleOfTwo(dependency.getFrom(), dependency.getTo());
    }

    public static String getPresentationName(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getPresentationName' must not be null"; //$NON-NLS-1$

        // Passes false when the node's underlying object is an IRecursiveElement and true for any
        // other object.
        final boolean useShortName = !(node.getUnderlyingObject() instanceof IRecursiveElement);
        return node.getPresentationName(useShortName);
    }
}
