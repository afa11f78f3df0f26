/*
 * Orders nodes by descending depth. Distinct nodes of equal depth never compare as 0, so sorted
 * collections keep both of them.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class DescendingDepthComparator extends ArchitecturalViewNodeComparator
{
    public DescendingDepthComparator()
    {
        // Nothing to do
    }

    @Override
    public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
    {
        assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
        assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";
        // For example, depths 3 and 1 give 1 - 3 = -2, so the deeper n1 sorts first.
        int compare = n2.getDepth() - n1.getDepth();
        if (compare == 0)
        {
            if (n1.equals(n2))
            {
                return 0;
            }

            // Equal depth but unequal nodes always yield 1, whatever order the arguments come in.
            compare = 1;
        }
        return compare;
    }
}
