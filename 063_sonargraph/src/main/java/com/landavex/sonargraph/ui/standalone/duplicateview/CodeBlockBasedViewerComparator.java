/*
 * Orders rows of the duplicate code tree by whichever column is the tree's sort column, treating
 * the two row kinds separately: duplicate code blocks and their occurrences. The index of the sort
 * column picks the key, and the result's sign is flipped when the tree's sort direction is
 * SWT.DOWN. With no sort column, blocks default to largest block size first and occurrences to
 * ascending block begin. Any pair mixing the two kinds, or holding other objects, compares as
 * equal.
 */
package com.landavex.sonargraph.ui.standalone.duplicateview;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.ui.swt.base.view.SingleIssueProviderComparator;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

final class CodeBlockBasedViewerComparator extends ViewerComparator
{
    @Override
    public int compare(Viewer viewer, Object o1, Object o2)
    {
        assert viewer != null : "Parameter 'viewer' of method 'compare' must not be null";
        assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
        assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

        // Stays 0 for any column index the switch does not handle, so such a column treats all
        // rows as equal.
        int result = 0;

        // The cast requires the viewer to be a TreeViewer; any other viewer fails here with a
        // ClassCastException.
        final Tree tree = ((TreeViewer) viewer).getTree();
        final TreeColumn currentSortIndicator = tree.getSortColumn();

        if (o1 instanceof DuplicateCodeBlock && o2 instanceof DuplicateCodeBlock)
        {
            final DuplicateCodeBlock block1 = (DuplicateCodeBlock) o1;
            final DuplicateCodeBlock block2 = (DuplicateCodeBlock) o2;

            if (currentSortIndicator != null)
            {
                final int columnIndex = tree.indexOf(currentSortIndicator);
                // Column 0 sorts by total occurrences, 2 by block size and 3 by resolution
                // priority; e.g. blocks with 3 and 5 occurrences give -1 under column 0, which
                // becomes 1 when the direction is SWT.DOWN.
                switch (columnIndex)
                {
                case 0:
                    result = Integer.compare(block1.getTotalNumberOfOccurrences(), block2.getTotalNumberOfOccurrences());
                    break;
                case 2:
                    result = Integer.compare(block1.getBlockSize(), block2.getBlockSize());
                    break;
                case 3:
                    result = SingleIssueProviderComparator.compareByResolutionPriority(block1, block2);
                    break;
                default:
                    assert columnIndex != 0 || columnIndex != 2 : "Unexpected column index: " + columnIndex;
                    break;
                }

                if (tree.getSortDirection() == SWT.DOWN)
                {
                    return -result;
                }
                return result;
            }
            // Arguments are swapped to get descending order: block1 of size 20 against block2 of
            // size 12 gives Integer.compare(12, 20) = -1, so the larger block comes first.
            return Integer.compare(block2.getBlockSize(), block1.getBlockSize());
        }

        if (o1 instanceof DuplicateCodeBlockOccurrence && o2 instanceof DuplicateCodeBlockOccurrence)
        {
            final DuplicateCodeBlockOccurrence occurrence1 = (DuplicateCodeBlockOccurrence) o1;
            final DuplicateCodeBlockOccurrence occurrence2 = (DuplicateCodeBlockOccurrence) o2;

            if (currentSortIndicator != null)
            {
                final int columnIndex = tree.indexOf(currentSortIndicator);
                // Only column 1 has a key for occurrences: the difference of block begins, e.g. 15
                // - 40 = -25 puts the occurrence beginning at 15 first.
                switch (columnIndex)
                {
                case 1:
                    result = occurrence1.getBlockBegin() - occurrence2.getBlockBegin();
                    break;
                default:
                    assert columnIndex != 1 : "Unexpected column index: " + columnIndex;
                    break;
                }

                if (tree.getSortDirection() == SWT.DOWN)
                {
                    return -result;
                }
                return result;
            }
            // The default for occurrences is the same key as column 1, in ascending order.
            return occurrence1.getBlockBegin() - occurrence2.getBlockBegin();

        }
        // Reached for a block paired with an occurrence or any other object pair.
        return 0;
    }
}
