/*
 * Orders assignment infos by their element's index among the parent's children of a configured
 * type. When either element lacks a parent it falls back to name order, and ties are broken by
 * position.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Comparator;

public final class AssignmentInfoComparator implements Comparator<AssignmentInfo<? extends NamedElement>>
{
    /**
     * Passed as the type argument to the parent's getIndexOf, so the index is taken among children
     * of this type.
     */
    private final Class<?> m_clazz;

    public AssignmentInfoComparator(Class<?> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'AssignmentInfoComparator' must not be null";

        m_clazz = clazz;
    }

    @Override
    public int compare(AssignmentInfo<? extends NamedElement> i1, AssignmentInfo<? extends NamedElement> i2)
    {
        assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
        assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

        final NamedElement n1 = i1.getNamedElement();
        final NamedElement n2 = i2.getNamedElement();

        int compared = 0;

        if (n1 != n2)
        {
            // Elements under different parents are still compared by their respective indices, so
            // equal indices under two parents tie and fall through to the position check.
            if (n1.getParent() != null && n2.getParent() != null)
            {
                //order by index among the parent's children of the given type
                compared = n1.getParent().getIndexOf(m_clazz, n1) - n2.getParent().getIndexOf(m_clazz, n2);
            }
            else
            {
                //without parents, fall back to name order
                compared = n1.getName().compareTo(n2.getName());
            }
        }
        // Tie-break by position: equal indices with positions 3 and 1 give 2, so the second info
        // sorts first; the same element instance always lands here.
        if (compared == 0)
        {
            final int pos1 = i1.getPos();
            final int pos2 = i2.getPos();
            compared = pos1 - pos2;
        }
        return compared;
    }
}
