/*
 * Orders rows of a duplicate-code diff view for a JFace viewer, which calls compare for each pair
 * of elements it shows. The column held in m_sort picks which attribute of duplicate-block issue
 * diffs or occurrence diffs is compared, and most columns fall back to presentation names on a
 * tie. setSort changes that shared state between refreshes, and compare reads the direction flag
 * only as its last step. Pairs whose types a column does not handle compare as equal.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

final class DuplicatesDiffBasedViewerComparator extends ViewerComparator
{
    /**
     * One constant per sortable column; compare switches on the selected one, so a new constant
     * also needs its own case there.
     */
    enum Sort
    {
        NAME, OCCURRENCES, CHANGE, DETAILS, RANGE, BLOCK_LENGTH, TOLERANCE, RESOLUTION
    };

    /**
     * Column used before setSort is first called.
     */
    private Sort m_sort = Sort.BLOCK_LENGTH;
    /**
     * When true, compare negates its raw result, so with the default a longer block (raw result 1)
     * is placed before a shorter one.
     */
    private boolean m_ascending = true;

    /**
     * Selecting the same column again flips the direction, while selecting another column keeps
     * the current direction unchanged.
     */
    public void setSort(final Sort sort)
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

    /**
     * Both arguments must be NamedElement instances, and the assertions check this only when
     * assertions are enabled. The result starts at 0, so any column and type pair not matched
     * below leaves the two rows equal.
     */
    @SuppressWarnings("nls")
    @Override
    public int compare(final Viewer viewer, final Object o1, final Object o2)
    {
        assert viewer != null : "Parameter 'viewer' of method 'compare' must not be null";
        assert o1 != null && o1 instanceof NamedElement : "Unexpected class in method 'compare': " + o1;
        assert o2 != null && o2 instanceof NamedElement : "Unexpected class in method 'compare': " + o2;
        assert o1 != o2 : "Same elements";

        final NamedElement namedElement1 = (NamedElement) o1;
        final NamedElement namedElement2 = (NamedElement) o2;

        int result = 0;

        switch (m_sort)
        {
            case NAME:
                //different sorting for name if comparing occurrences
                if (namedElement1 instanceof DuplicateCodeBlockOccurrenceDiff && namedElement2 instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    DuplicateCodeBlockOccurrenceDiff occ1 = (DuplicateCodeBlockOccurrenceDiff) namedElement1;
                    DuplicateCodeBlockOccurrenceDiff occ2 = (DuplicateCodeBlockOccurrenceDiff) namedElement2;
                    // Occurrences are ordered by identifying path, and within one path by block
                    // start, instead of by presentation name.
                    result = occ1.getIdentifyingPath().compareTo(occ2.getIdentifyingPath());
                    if (result == 0)
                    {
                        result = Integer.compare(occ1.getBlockStart(), occ2.getBlockStart());
                    }
                }
                else
                {
                    result = compareName(namedElement1, namedElement2);
                }
                break;
            // Only two issue diffs are compared here; any other pair keeps the result 0.
            case OCCURRENCES:
                if (namedElement1 instanceof DuplicateCodeBlockIssueDiff && namedElement2 instanceof DuplicateCodeBlockIssueDiff)
                {
                    final DuplicateCodeBlockIssueDiff duplicate1 = (DuplicateCodeBlockIssueDiff) namedElement1;
                    final DuplicateCodeBlockIssueDiff duplicate2 = (DuplicateCodeBlockIssueDiff) namedElement2;
                    result = Integer.compare(duplicate1.getNumberOfOccurrences(), duplicate2.getNumberOfOccurrences());

                    if (result == 0)
                    {
                        result = compareName(duplicate1, duplicate2);
                    }
                    break;
                }
                break;
            case CHANGE:
                if (namedElement1 instanceof DuplicateCodeBlockIssueDiff && namedElement2 instanceof DuplicateCodeBlockIssueDiff)
                {
                    final DuplicateCodeBlockIssueDiff duplicate1 = (DuplicateCodeBlockIssueDiff) namedElement1;
                    final DuplicateCodeBlockIssueDiff duplicate2 = (DuplicateCodeBlockIssueDiff) namedElement2;

                    // Changes are ranked by the ordinal of the change enum, so the order follows
                    // the declaration order of its constants rather than their names.
                    result = Integer.compare(duplicate1.getChange().ordinal(), duplicate2.getChange().ordinal());

                    if (result == 0)
                    {
                        result = compareName(duplicate1, duplicate2);
                    }
                    break;
                }

                // Reached only when the issue branch above did not match; a mixed pair of an issue
                // and an occurrence falls through with 0.
                if (namedElement1 instanceof DuplicateCodeBlockOccurrenceDiff && namedElement2 instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    final DuplicateCodeBlockOccurrenceDiff occ1 = (DuplicateCodeBlockOccurrenceDiff) namedElement1;
                    final DuplicateCodeBlockOccurrenceDiff occ2 = (DuplicateCodeBlockOccurrenceDiff) namedElement2;

                    result = Integer.compare(occ1.getChange().ordinal(), occ2.getChange().ordinal());

                    if (result == 0)
                    {
                        result = compareName(occ1, occ2);
                    }
                }
                break;
            case DETAILS:
                // Unlike the other columns, this one casts without a type check, so both elements
                // must implement IDiffElement. Their change descriptions are compared as strings.
                final IDiffElement diff1 = (IDiffElement) namedElement1;
                final IDiffElement diff2 = (IDiffElement) namedElement2;
                result = diff1.getChangeDescription().compareTo(diff2.getChangeDescription());
                break;

            case RANGE:
                if (namedElement1 instanceof DuplicateCodeBlockOccurrenceDiff && namedElement2 instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    final DuplicateCodeBlockOccurrenceDiff occ1 = (DuplicateCodeBlockOccurrenceDiff) namedElement1;
                    final DuplicateCodeBlockOccurrenceDiff occ2 = (DuplicateCodeBlockOccurrenceDiff) namedElement2;
                    // Only start positions are compared, with no name tie-break, so occurrences
                    // with equal starts stay equal.
                    result = Integer.compare(occ1.getBlockStart(), occ2.getBlockStart());
                }
                break;

            case BLOCK_LENGTH:
                // The block size of issues and the block size of occurrences are compared in
                // separate branches. For example, sizes 10 and 20 give a raw result of -1, which
                // the final step turns into 1 when m_ascending is true.
                if (namedElement1 instanceof DuplicateCodeBlockIssueDiff && namedElement2 instanceof DuplicateCodeBlockIssueDiff)
                {
                    final DuplicateCodeBlockIssueDiff duplicate1 = (DuplicateCodeBlockIssueDiff) namedElement1;
                    final DuplicateCodeBlockIssueDiff duplicate2 = (DuplicateCodeBlockIssueDiff) namedElement2;
                    result = Integer.compare(duplicate1.getBlockSize(), duplicate2.getBlockSize());

                    if (result == 0)
                    {
                        result = compareName(duplicate1, duplicate2);
                    }
                    break;
                }

                if (namedElement1 instanceof DuplicateCodeBlockOccurrenceDiff && namedElement2 instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    final DuplicateCodeBlockOccurrenceDiff occ1 = (DuplicateCodeBlockOccurrenceDiff) namedElement1;
                    final DuplicateCodeBlockOccurrenceDiff occ2 = (DuplicateCodeBlockOccurrenceDiff) namedElement2;
                    result = Integer.compare(occ1.getBlockSize(), occ2.getBlockSize());

                    if (result == 0)
                    {
                        result = compareName(occ1, occ2);
                    }
                }
                break;

            case TOLERANCE:
                if (namedElement1 instanceof DuplicateCodeBlockOccurrenceDiff && namedElement2 instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    final DuplicateCodeBlockOccurrenceDiff occ1 = (DuplicateCodeBlockOccurrenceDiff) namedElement1;
                    final DuplicateCodeBlockOccurrenceDiff occ2 = (DuplicateCodeBlockOccurrenceDiff) namedElement2;
                    // Tolerance applies only to occurrences; any pair involving an issue compares
                    // as 0.
                    result = Integer.compare(occ1.getTolerance(), occ2.getTolerance());

                    if (result == 0)
                    {
                        result = compareName(occ1, occ2);
                    }
                }
                break;

            case RESOLUTION:
                if (namedElement1 instanceof DuplicateCodeBlockIssueDiff && namedElement2 instanceof DuplicateCodeBlockIssueDiff)
                {
                    final DuplicateCodeBlockIssueDiff duplicate1 = (DuplicateCodeBlockIssueDiff) namedElement1;
                    final DuplicateCodeBlockIssueDiff duplicate2 = (DuplicateCodeBlockIssueDiff) namedElement2;

                    // Either issue may have no current resolution. That case is handled explicitly
                    // below, before any call on the resolution object.
                    ResolutionKind resolutionKind1 = duplicate1.getCurrentResolutionKind();
                    ResolutionKind resolutionKind2 = duplicate2.getCurrentResolutionKind();

                    // With both resolutions present, issues are ordered by the text of their
                    // presentation names.
                    if (resolutionKind1 != null && resolutionKind2 != null)
                    {
                        final String resolution1 = resolutionKind1.getPresentationName();
                        final String resolution2 = resolutionKind2.getPresentationName();
                        result = resolution1.compareTo(resolution2);
                    }
                    else if (resolutionKind1 == null && resolutionKind2 == null)
                    {
                        // Issues without any resolution can only be told apart by their own names.
                        result = compareName(duplicate1, duplicate2);
                    }
                    else if (resolutionKind1 == null)
                    {
                        // An issue without a resolution gets a raw result placing it before a
                        // resolved one. When m_ascending is true, the negation at the end places
                        // it after instead.
                        result = -1;
                    }
                    else if (resolutionKind2 == null)
                    {
                        result = 1;
                    }
                }
                break;
            default:
                // Every constant has its own case, so this line is reached only if the enum gains
                // a value. With assertions disabled, the result stays 0.
                assert false : "Unandled sort: " + m_sort;
        }

        // Direction is applied once here, after all tie-breaks, so the secondary name order is
        // reversed together with the primary key.
        return m_ascending ? result * -1 : result;
    }

    /**
     * Tie-breaker shared by most columns. It compares the presentation names obtained with the
     * argument false, using case-sensitive String.compareTo.
     */
    private int compareName(final NamedElement element1, final NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'compareResults' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'compareResults' must not be null";
        return element1.getPresentationName(false).compareTo(element2.getPresentationName(false));
    }
}
