/*
 * Shows the basic system information of a software system diff as a tree with element, change and
 * details columns in one tab. The constructor sets up the columns once; each show call replaces
 * the input and flags the tab title when that information changed.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.BasicSystemInfoDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;

final class SystemInfoDiffTab extends AbstractTreeViewerBasedDiffTab
{
    public SystemInfoDiffTab(final CTabFolder parent)
    {
        super(parent, "System", "SoftwareSystem");

        final TreeViewer treeViewer = getTreeViewer();

        treeViewer.setContentProvider(new BasicSystemDiffContentProvider());
        // The index passed to each label provider matches the column's position, 0 to 2.
        createTreeViewerColumn(treeViewer, "Element", 325, SWT.LEFT, new BasicSystemDiffColumLabelProvider(0));
        createTreeViewerColumn(treeViewer, "Change", 80, SWT.LEFT, new BasicSystemDiffColumLabelProvider(1));
        createTreeViewerColumn(treeViewer, "Details", 400, SWT.LEFT, new BasicSystemDiffColumLabelProvider(2));
        treeViewer.getTree().setSortColumn(treeViewer.getTree().getColumn(0));
    }

    @Override
    void show(final SoftwareSystemDiff systemDiff)
    {
        // The result is dereferenced below, so show relies on the diff always holding this child.
        final BasicSystemInfoDiff basicInfo = systemDiff.getUniqueExistingChild(BasicSystemInfoDiff.class);
        final TreeViewer treeViewer = getTreeViewer();
        treeViewer.setInput(basicInfo);
        // Expands two levels below the input so that the top elements and their children are
        // visible.
        treeViewer.expandToLevel(2);
        setExclamationMarkInTabTitle(basicInfo.getChange() != IDiffElement.Change.UNMODIFIED);
    }
}
