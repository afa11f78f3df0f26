/*
 * Builds the tab that shows duplicate code block diffs as a tree with eight columns. It passes the
 * tab title, an id string, the issue diff class, the preferences, a preference key prefix and a
 * view option label to the base class. The constructor then wires one content provider and one
 * comparator into the inherited tree viewer and adds the columns in a fixed order. Each column
 * gets a label provider that holds its position. Each header click tells the shared comparator
 * which key to sort by and then refreshes the viewer so the rows are sorted again.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DuplicateDiffTab extends AbstractTreeViewerBasedDiffTabWithViewOptions
{
    DuplicateDiffTab(final CTabFolder parent, final IEclipsePreferences preferences)
    {
        super(parent, "Duplicate Code Blocks", "DuplicateCodeBlock",
                DuplicateCodeBlockIssueDiff.class, preferences, "duplicatesDiffTab.", "Hide Unmodified Occurrences");

        final TreeViewer treeViewer = getTreeViewer();
        treeViewer.setContentProvider(new DuplicatesDiffContentProvider());
        // The comparator is kept in a local variable so that every header listener below changes
        // the same instance. The viewer sorts with whatever key and direction that instance holds
        // when it refreshes.
        final DuplicatesDiffBasedViewerComparator comparator = new DuplicatesDiffBasedViewerComparator();
        treeViewer.setComparator(comparator);

        // columnIndex is incremented once per column, so the label providers receive 0 through 7
        // in creation order. These values must match the case numbers in
        // DuplicatesDiffColumLabelProvider.getText and getImage, so inserting or reordering a
        // column means shifting those cases as well.
        int columnIndex = 0;
        TreeViewerColumn duplicateColumn = createTreeViewerColumn(treeViewer, "Duplicate Code Block", 325,
                SWT.LEFT, new DuplicatesDiffColumLabelProvider(columnIndex++));
        duplicateColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Clicking the same header twice flips the sort direction inside setSort. The
                // refresh is what makes the viewer apply the new order; changing the comparator's
                // state alone does not re-sort the rows.
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.NAME);
                treeViewer.refresh();
            }
        });
        TreeViewerColumn changeColumn = createTreeViewerColumn(treeViewer, "Change", 90, SWT.LEFT,
                new DuplicatesDiffColumLabelProvider(columnIndex++));
        changeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.CHANGE);
                treeViewer.refresh();
            }
        });
        TreeViewerColumn detailsColumn = createTreeViewerColumn(treeViewer, "Details", 150, SWT.LEFT,
                new DuplicatesDiffColumLabelProvider(columnIndex++));
        detailsColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.DETAILS);
                treeViewer.refresh();
            }
        });
        // Occurrences gets index 3, which the label provider fills only for issue rows. Numeric
        // columns such as this one, Line Range, Block Length and Tolerance are right aligned,
        // while the text columns are left aligned.
        TreeViewerColumn occurrencesColumn = createTreeViewerColumn(treeViewer, "Occurrences", 80, SWT.RIGHT,
                new DuplicatesDiffColumLabelProvider(columnIndex++));
        occurrencesColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.OCCURRENCES);
                treeViewer.refresh();
            }
        });
        TreeViewerColumn rangeColumn = createTreeViewerColumn(treeViewer, "Line Range", 75, SWT.RIGHT,
                new DuplicatesDiffColumLabelProvider(columnIndex++));
        rangeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.RANGE);
                treeViewer.refresh();
            }
        });
        TreeViewerColumn blockLengthColumn = createTreeViewerColumn(treeViewer, "Block Length", 85, SWT.RIGHT,
                new DuplicatesDiffColumLabelProvider(columnIndex++));
        blockLengthColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.BLOCK_LENGTH);
                treeViewer.refresh();
            }
        });
        TreeViewerColumn toleranceColumn = createTreeViewerColumn(treeViewer, "Tolerance", 75,
                SWT.RIGHT, new DuplicatesDiffColumLabelProvider(columnIndex++));
        toleranceColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.TOLERANCE);
                treeViewer.refresh();
            }
        });
        // Resolution is the last column, index 7, which is the case where the label provider shows
        // the resolution kind's name and image.
        TreeViewerColumn resolutionColumn = createTreeViewerColumn(treeViewer, "Resolution", 80, SWT.LEFT,
                new DuplicatesDiffColumLabelProvider(columnIndex++));
        resolutionColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(DuplicatesDiffBasedViewerComparator.Sort.RESOLUTION);
                treeViewer.refresh();
            }
        });
    }
}
