/*
 * Serves as the base for one tab of a diff view tab folder. It is a composite that also creates
 * its own CTabItem in the parent folder, with a title and an image. Helpers rewrite the tab text
 * to show or hide a "(!) " marker, keep an item count in the first column header, and colour the
 * viewer's background when elements are filtered out. Subclasses supply the viewer, the display
 * and clearing of a software system diff, selection access and text search.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;

abstract class DiffViewTab<T extends Control, V extends Viewer> extends Composite
{
    private final CTabItem m_tabItem;
    private final String m_title;

    public DiffViewTab(CTabFolder parent, String title, String imageName)
    {
        super(parent, SWT.NONE);
        m_title = title;
        // The tab item is created here, but no control is assigned to it; getControl returns
        // whatever control the tab item holds.
        m_tabItem = new CTabItem(parent, SWT.NONE);
        m_tabItem.setText(title);
        m_tabItem.setImage(UiResourceManager.getInstance().getImage(imageName));
    }

    final String getTitle()
    {
        return m_title;
    }

    final CTabItem getTabItem()
    {
        return m_tabItem;
    }

    Control getControl()
    {
        return m_tabItem.getControl();
    }

    /**
     * Controls the visibility of an exclamation mark (!) in the tab title
     * @param show if true, exclamation mark will be shown; if false, it will be hidden
     */
    final void setExclamationMarkInTabTitle(boolean show)
    {
        String previous = m_tabItem.getText();
        // Any text up to the last ") " is dropped before the marker is re-added. For example, "(!)
        // Issues" has ") " at index 2, leaving "Issues", so repeated calls with true never stack
        // markers. A ") " at index 0 is not stripped.
        final int closingParenthesis = previous.lastIndexOf(") ");
        if (closingParenthesis > 0)
        {
            previous = previous.substring(closingParenthesis + 2);
        }

        String title = previous;
        if (show)
        {
            title = "(!) " + title;
        }
        m_tabItem.setText(title);
    }

    /**
     * Replaces or appends a bracketed count in the first column header. For example, "Name [12]"
     * has '[' at index 5, which gives "Name " and then "Name [3]"; "Name" has no bracket, which
     * gives "Name [3]". A '[' at index 0 counts as no bracket.
     */
    final void showElementCountInHeader(TreeViewer viewer, int itemCount)
    {
        assert viewer != null : "Parameter 'viewer' of method 'showElementCountInHeader' must not be null";
        final TreeColumn column = viewer.getTree().getColumn(0);
        final String previous = column.getText();
        final int openBracket = previous.indexOf('[');
        StringBuilder newText;
        if (openBracket > 0)
        {
            newText = new StringBuilder(previous.substring(0, openBracket));
        }
        else
        {
            newText = new StringBuilder(previous).append(" ");
        }
        newText = newText.append("[").append(itemCount).append("]");
        column.setText(newText.toString());
    }

    /**
     * A positive number of filtered elements switches the viewer to the filtered-elements colour;
     * zero restores the normal background.
     */
    final void setBackgroundColor(TreeViewer viewer, int numberOfFiltered)
    {
        assert viewer != null : "Parameter 'treeViewer' of method 'adjustBackgroundColor' must not be null";
        viewer.getControl().setBackground(
                numberOfFiltered > 0 ? UiResourceManager.getInstance().getViewHasFilteredElementsColor() : UiResourceManager.getInstance()
                        .getBackgroundColor());
    }

    abstract void clear();

    /**
     * Show the given SystemDiff data.
     * @param diff the SystemDiff to show.
     */
    abstract void show(SoftwareSystemDiff diff);

    abstract IStructuredSelection getSelection();

    abstract void clearSelection();

    /**
     * Returns null by default, for tabs that have no view options.
     */
    DiffTabFolderViewOptions getViewOptions()
    {
        return null;
    }

    abstract V getViewer();

    abstract BaseTextSearchHandler createTextSearchHandler(String title);
}
