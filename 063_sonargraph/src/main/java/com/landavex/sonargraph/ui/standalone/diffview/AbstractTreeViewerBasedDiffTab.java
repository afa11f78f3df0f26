/*
 * Base for diff-view tabs that show a tree in a single-selection, full-row tree viewer placed
 * directly in the tab item. Subclasses add columns through createTreeViewerColumn and set content
 * and input. The final overrides map the DiffViewTab contract for clearing, selection, control and
 * text search onto that one viewer.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Tree;

abstract class AbstractTreeViewerBasedDiffTab extends DiffViewTab<Tree, TreeViewer>
{
    private final TreeViewer m_treeViewer;

    protected AbstractTreeViewerBasedDiffTab(CTabFolder parent, String title, String imageName)
    {
        super(parent, title, imageName);

        m_treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        m_treeViewer.getTree().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        getTabItem().setControl(m_treeViewer.getTree());

        // Hash lookup maps elements to tree items by hash code, so elements put in this viewer
        // need consistent equals and hashCode.
        m_treeViewer.setUseHashlookup(true);
        m_treeViewer.getTree().setHeaderVisible(true);
        m_treeViewer.getTree().setLinesVisible(false);
    }

    protected final TreeViewer getTreeViewer()
    {
        return m_treeViewer;
    }

    /**
     * Builds one column on the given viewer from the header text, pixel width, SWT style bits and
     * label provider; the header must be non-empty and the viewer and provider non-null.
     */
    protected final TreeViewerColumn createTreeViewerColumn(TreeViewer treeViewer, String columnHeader, int width, int style,
            CellLabelProvider labelProvider)
    {
        assert treeViewer != null : "'m_treeViewer' of method 'createTreeViewerColumn' must not be null";
        assert columnHeader != null && columnHeader.length() > 0 : "Parameter 'columnHeader' of method 'createTreeViewerColumn' must not be empty";
        assert labelProvider != null : "Parameter 'labelProvider' of method 'createTreeViewerColumn' must not be null";

        TreeViewerColumn column = new TreeViewerColumn(treeViewer, style);
        column.getColumn().setText(columnHeader);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);
        return column;
    }

    @Override
    final void clear()
    {
        // Drops the input, removes the title's exclamation mark and resets the element count in
        // the header to 0, so the tab matches an empty tree.
        m_treeViewer.setInput(null);
        setExclamationMarkInTabTitle(false);
        showElementCountInHeader(m_treeViewer, 0);
    }

    @Override
    final Tree getControl()
    {
        return m_treeViewer.getTree();
    }

    @Override
    final TreeViewer getViewer()
    {
        return m_treeViewer;
    }

    @Override
    final IStructuredSelection getSelection()
    {
        return m_treeViewer.getStructuredSelection();
    }

    @Override
    final void clearSelection()
    {
        m_treeViewer.setSelection(StructuredSelection.EMPTY);
    }

    @Override
    final BaseTextSearchHandler createTextSearchHandler(String viewPresentationName)
    {
        return new TreeBasedTextSearchHandler(m_treeViewer, viewPresentationName);
    }
}
