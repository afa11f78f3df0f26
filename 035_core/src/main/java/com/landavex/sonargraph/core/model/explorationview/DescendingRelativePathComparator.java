package com.landavex.sonargraph.core.model.explorationview;

import java.util.Comparator;

/**
 * Sorts nodes so longer relative paths come first.
 */
public final class DescendingRelativePathComparator implements Comparator<ArchitecturalViewNode>
{
    @Override
    public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
    {
        assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
        assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

        int compare = n2.getRelativePath().length() - n1.getRelativePath().length();
        if (compare == 0)
        {
            if (n1.equals(n2))
            {
                return 0;
            }
            else
            {
                // Distinct nodes whose paths have equal length never compare as 0. A sorted set or
                // map therefore keeps both instead of dropping one as a duplicate.
                return 1; //XXX to avoid that different nodes with relative paths of equal length are considered the same element
            }
        }
        return compare;
    }
}
