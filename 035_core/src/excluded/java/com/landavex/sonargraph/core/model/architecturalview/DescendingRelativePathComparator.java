/*
 * Orders nodes by relative path length, longest first.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class DescendingRelativePathComparator extends ArchitecturalViewNodeComparator
{
    @Override
    public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
    {
        assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
        assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

        // For path lengths 10 and 4 this gives 4 - 10 = -6, so n1 with the longer path sorts
        // first.
        int compare = n2.getRelativePath().length() - n1.getRelativePath().length();

        if (compare == 0)
        {
            // Distinct nodes with equal path length return 1 instead of 0, so a sorted set keeps
            // both.
            if (n1.equals(n2))
            {
                return 0;
            }

            compare = 1;
        }
        return compare;
    }
}
