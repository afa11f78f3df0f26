/*
 * Builds the "Cycle Groups" diff tab. The constructor hands its title, element name,
 * CycleGroupIssueDiff class, preferences, the key prefix "cyclesDiffTab." and an option label to
 * the base class. It then installs the comparator and content provider and creates six columns,
 * each with its own label provider. Indices come from a running counter, so the creation order
 * must match the provider's column cases. Clicking a sortable header sets the key on the shared
 * comparator and refreshes the viewer.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CycleDiffTab extends AbstractTreeViewerBasedDiffTabWithViewOptions
{
    public CycleDiffTab(CTabFolder parent, IEclipsePreferences preferences)
    {
        super(parent, "Cycle Groups", "CycleGroup", CycleGroupIssueDiff.class, preferences, "cyclesDiffTab.",
                "Hide Unmodified Cyclic Elements");

        final TreeViewer treeViewer = getTreeViewer();
        // One comparator is shared by every header listener, so the sort key and direction persist
        // across clicks on different columns.
        final CycleDiffBasedViewerComparator comparator = new CycleDiffBasedViewerComparator();
        treeViewer.setComparator(comparator);
        treeViewer.setContentProvider(new CycleDiffContentProvider());

        // Incremented after each use, yielding 0 to 5 in creation order; inserting a column here
        // shifts every later index.
        int columnIndex = 0;
        TreeViewerColumn cycleColumn = createTreeViewerColumn(treeViewer, "Cycle", 325, SWT.LEFT, new CycleDiffColumLabelProvider(columnIndex++));
        cycleColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(CycleDiffBasedViewerComparator.Sort.NAME);
                // setSort only changes the comparator's state, so refresh is what makes the viewer
                // re-sort with it.
                treeViewer.refresh();
            }
        });

        TreeViewerColumn sizeColumn = createTreeViewerColumn(treeViewer, "Size", 50, SWT.RIGHT, new CycleDiffColumLabelProvider(columnIndex++));
        sizeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(CycleDiffBasedViewerComparator.Sort.SIZE);
                treeViewer.refresh();
            }
        });

        TreeViewerColumn scopeColumn = createTreeViewerColumn(treeViewer, "Scope", 50, SWT.LEFT, new CycleDiffColumLabelProvider(columnIndex++));
        scopeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(CycleDiffBasedViewerComparator.Sort.SCOPE);
                treeViewer.refresh();
            }
        });

        TreeViewerColumn changeColumn = createTreeViewerColumn(treeViewer, "Change", 80, SWT.LEFT, new CycleDiffColumLabelProvider(columnIndex++));
        changeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(CycleDiffBasedViewerComparator.Sort.CHANGE);
                treeViewer.refresh();
            }
        });

        // Index 4; no listener, because Sort has no key for the details text.
        createTreeViewerColumn(treeViewer, "Details", 400, SWT.LEFT, new CycleDiffColumLabelProvider(columnIndex++));

        // Index 5, the resolution case in the label provider.
        TreeViewerColumn resolutionColumn = createTreeViewerColumn(treeViewer, "Resolution", 200, SWT.LEFT,
                new CycleDiffColumLabelProvider(columnIndex++));
        resolutionColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setSort(CycleDiffBasedViewerComparator.Sort.RESOLUTION);
                treeViewer.refresh();
            }
        });
    }
}
