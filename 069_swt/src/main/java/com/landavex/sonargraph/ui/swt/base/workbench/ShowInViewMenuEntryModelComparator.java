/*
 * Orders show-in-view nodes. When both nodes carry a GraphMode option, they are ordered by the
 * declaration order of GraphMode; otherwise they are ordered by their sort names.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.graph.GraphMode;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;

import java.util.Comparator;

final class ShowInViewMenuEntryModelComparator implements Comparator<ShowInViewNode>
{
    /**
     * Returns the first GraphMode among the node's options, or null if there is none; any later
     * GraphMode options are ignored.
     */
    private IStandardEnumeration getGraphMode(ShowInViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getGraphMode' must not be null";

        for (final IStandardEnumeration option : node.getOptions())
        {
            if (option instanceof GraphMode)
            {
                return option;
            }
        }
        return null;
    }

    @Override
    public int compare(ShowInViewNode o1, ShowInViewNode o2)
    {
        assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
        assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

        final IStandardEnumeration o1GraphMode = getGraphMode(o1);
        final IStandardEnumeration o2GraphMode = getGraphMode(o2);

        // If only one node has a graph mode, the pair still falls back to sort names, so a node
        // with a mode is not forced ahead of or behind one without.
        if (o1GraphMode == null || o2GraphMode == null)
        {
            return o1.getSortName().compareTo(o2.getSortName());
        }
        assert o1GraphMode instanceof GraphMode : "Unexpected class in method 'compare': " + o1GraphMode;
        assert o2GraphMode instanceof GraphMode : "Unexpected class in method 'compare': " + o2GraphMode;
        // Enum compareTo follows the declaration order of the GraphMode constants.
        return ((GraphMode) o1GraphMode).compareTo((GraphMode) o2GraphMode);
    }
}
