/*
 * Orders the rows of a JFace viewer that lists cycle group diffs by one of five keys, with a
 * direction flag that setSort toggles. The viewer calls compare for each pair of elements; compare
 * branches on the current key and falls back to the presentation name when the key values tie.
 * Keys other than NAME only rank pairs where both elements are CycleGroupIssueDiff instances, and
 * any other pair compares as equal.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

final class CycleDiffBasedViewerComparator extends ViewerComparator
{
    /**
     * Keys the comparator can sort by; the viewer's column that maps to each key is chosen outside
     * this class.
     */
    enum Sort
    {
        NAME, CHANGE, SIZE, SCOPE, RESOLUTION
    }

    /**
     * Starts sorted by cycle size, with m_ascending true.
     */
    private Sort m_sort = Sort.SIZE;
    private boolean m_ascending = true;

    /**
     * Choosing the key already in use toggles the direction, while choosing a new key keeps the
     * current direction rather than resetting it.
     */
    public void setSort(Sort sort)
    {
        assert sort != null : "Parameter 'sort' of method 'setSort' must not be null";

        if (m_sort.equals(sort))
        {
            m_ascending = !m_ascending;
        }
        else
        {
            m_sort = sort;
        }
    }

    @Override
    public int compare(Viewer viewer, Object o1, Object o2)
    {
        assert viewer != null : "Parameter 'viewer' of method 'compare' must not be null";
        assert o1 != null && o1 instanceof NamedElement : "Unexpected class in method 'compare': " + o1;
        assert o2 != null && o2 instanceof NamedElement : "Unexpected class in method 'compare': " + o2;

        final NamedElement namedElement1 = (NamedElement) o1;
        final NamedElement namedElement2 = (NamedElement) o2;
        assert namedElement1 != namedElement2 : "Same elements";

        // Stays 0 for pairs the chosen key cannot rank, so the viewer treats them as equal.
        int result = 0;
        switch (m_sort)
        {
        case CHANGE:
            if (namedElement1 instanceof CycleGroupIssueDiff && namedElement2 instanceof CycleGroupIssueDiff)
            {
                final CycleGroupIssueDiff group1 = (CycleGroupIssueDiff) namedElement1;
                final CycleGroupIssueDiff group2 = (CycleGroupIssueDiff) namedElement2;
                // Ranks by the declaration order of the change constant, not by its name.
                result = Integer.compare(group1.getChange().ordinal(), group2.getChange().ordinal());
                if (result == 0)
                {
                    result = compareName(group1, group2);
                }
                break;
            }
            break;

        case NAME:
            result = compareName(namedElement1, namedElement2);
            break;

        case RESOLUTION:
            if (namedElement1 instanceof CycleGroupIssueDiff && namedElement2 instanceof CycleGroupIssueDiff)
            {
                final CycleGroupIssueDiff group1 = (CycleGroupIssueDiff) namedElement1;
                final CycleGroupIssueDiff group2 = (CycleGroupIssueDiff) namedElement2;

                ResolutionKind resolutionKind1 = group1.getCurrentResolutionKind();
                ResolutionKind resolutionKind2 = group2.getCurrentResolutionKind();

                // When both kinds are present, equal presentation names give 0 with no fallback to
                // the element name, unlike the other keys.
                if (resolutionKind1 != null && resolutionKind2 != null)
                {
                    String resolution1 = resolutionKind1.getPresentationName();
                    String resolution2 = resolutionKind2.getPresentationName();
                    result = resolution1.compareTo(resolution2);
                }
                else if (resolutionKind1 == null && resolutionKind2 == null)
                {
                    result = compareName(group1, group2);
                }
                else if (resolutionKind1 == null)
                {
                    result = -1;
                }
                else if (resolutionKind2 == null)
                {
                    result = 1;
                }
            }
            break;

        case SIZE:
            if (namedElement1 instanceof CycleGroupIssueDiff && namedElement2 instanceof CycleGroupIssueDiff)
            {
                final CycleGroupIssueDiff group1 = (CycleGroupIssueDiff) namedElement1;
                final CycleGroupIssueDiff group2 = (CycleGroupIssueDiff) namedElement2;
                // Example: groups of 3 and 5 cyclic elements give -1 here, which becomes 1 below
                // while m_ascending is true, so the 5-element group is listed first.
                result = Integer.compare(group1.getNumberOfCyclicElements(), group2.getNumberOfCyclicElements());
                if (result == 0)
                {
                    result = compareName(group1, group2);
                }
            }
            break;
        case SCOPE:
            if (namedElement1 instanceof CycleGroupIssueDiff && namedElement2 instanceof CycleGroupIssueDiff)
            {
                final CycleGroupIssueDiff group1 = (CycleGroupIssueDiff) namedElement1;
                final CycleGroupIssueDiff group2 = (CycleGroupIssueDiff) namedElement2;
                final String scope1 = group1.getScope();
                final String scope2 = group2.getScope();

                if (scope1 != null && scope2 != null)
                {
                    result = scope1.compareTo(scope2);
                }
                else if (scope1 == null && scope2 == null)
                {
                    result = compareName(group1, group2);
                }
                else
                {
                    // As with resolution, a null scope ranks first before the direction is
                    // applied.
                    result = scope1 == null ? -1 : 1;
                }
            }
            break;
        default:
            assert false : "Unandled sort: " + m_sort;
            break;
        }
        // The sign is flipped when m_ascending is true, so each branch's raw result is reversed in
        // that state.
        return m_ascending ? result * -1 : result;
    }

    /**
     * Compares the presentation names with String.compareTo, which is case-sensitive and orders by
     * UTF-16 char values.
     */
    private int compareName(NamedElement element1, NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'compareResults' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'compareResults' must not be null";

        return element1.getPresentationName(false).compareTo(element2.getPresentationName(false));
    }
}
