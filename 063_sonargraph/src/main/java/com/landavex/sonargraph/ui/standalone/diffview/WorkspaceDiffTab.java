/*
 * Shows the workspace part of a software system diff as a four-column tree inside a tab folder:
 * the constructor wires the content provider and columns once, and each show call swaps in new
 * input and refreshes the tab's change marker.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.WorkspaceDiff;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;

final class WorkspaceDiffTab extends AbstractTreeViewerBasedDiffTab
{
    public WorkspaceDiffTab(CTabFolder parent)
    {
        super(parent, "Workspace", "Workspace");

        final TreeViewer treeViewer = getViewer();
        treeViewer.setContentProvider(new WorkspaceDiffContentProvider());

        // Each label provider gets its column's index, so the numbers 0 to 3 must follow the order
        // in which the columns are created.
        createTreeViewerColumn(treeViewer, "Element", 325, SWT.LEFT, new WorkspaceDiffColumLabelProvider(0));
        createTreeViewerColumn(treeViewer, "Information", 150, SWT.LEFT, new WorkspaceDiffColumLabelProvider(1));
        createTreeViewerColumn(treeViewer, "Change", 80, SWT.LEFT, new WorkspaceDiffColumLabelProvider(2));
        createTreeViewerColumn(treeViewer, "Details", 400, SWT.LEFT, new WorkspaceDiffColumLabelProvider(3));
    }

    @Override
    void show(SoftwareSystemDiff systemDiff)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'show' must not be null";

        // The result is used below without a null check.
        final WorkspaceDiff workspaceDiff = systemDiff.getUniqueExistingChild(WorkspaceDiff.class);

        final TreeViewer treeViewer = getTreeViewer();
        treeViewer.setInput(workspaceDiff);
        // Only the first level opens; deeper elements stay collapsed until expanded.
        treeViewer.expandToLevel(1);
        // Any change state other than UNMODIFIED marks the tab title.
        setExclamationMarkInTabTitle(workspaceDiff.getChange() != IDiffElement.Change.UNMODIFIED);
    }
}
