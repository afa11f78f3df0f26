/*
 * Orders nodes from deepest to shallowest.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class DescendingDepthComparator extends ArchitecturalViewNodeComparator
{
    @Override
    public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
    {
        assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
        assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

        // For depths 3 and 1 this gives 1 - 3 = -2, so the deeper node n1 sorts first.
        int compare = n2.getDepth() - n1.getDepth();

        if (compare == 0)
        {
            // Distinct nodes of equal depth return 1 instead of 0, so a sorted set keeps both.
            if (n1.equals(n2))
            {
                return 0;
            }
            compare = 1;
        }
        return compare;
    }
}
