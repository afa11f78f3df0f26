/*
 * Base class for one tab in a tabbed diff view. Each instance is a composite that also creates its
 * own tab item in the parent folder, labelled with the given title and image. Subclasses fill the
 * tab from a software system diff in show, and empty it in clear with a reason taken from
 * ClearStatus. Shared helpers mark the tab title with a "(!) " prefix, write an item count into
 * the first tree column header, and change the viewer background when elements are filtered out.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;

abstract class AbstractDiffTab extends Composite
{
    /**
     * Reasons passed to clear, telling a subclass why the tab no longer shows a diff.
     */
    public enum ClearStatus
    {
        SYSTEM_CLOSED,
        VIEW_HIDDEN,
        SYSTEM_DIFF_MISSING,
        WAITING_FOR_ANALYZER,
        ERRORS_EXIST,
        CONFIGURATION_CHANGED;
    }

    private final CTabItem m_tab;
    private final String m_title;

    public AbstractDiffTab(final CTabFolder parent, final String title, final String imageName)
    {
        super(parent, SWT.NONE);
        m_title = title;
        // The tab item is created in the same folder as this composite, so both belong to that
        // folder.
        m_tab = new CTabItem(parent, SWT.NONE);
        m_tab.setText(title);
        m_tab.setImage(UiResourceManager.getInstance().getImage(imageName));
    }

    final CTabItem getTabItem()
    {
        return m_tab;
    }

    protected String getTitle()
    {
        return m_title;
    }

    /**
     * Removes an earlier "(!) " prefix before adding a new one, so repeated calls never stack
     * marks: "(!) Issues" with show false gives "Issues", and with show true gives "(!) Issues"
     * again.
     */
    protected final void setExclamationMarkInTabTitle(boolean show)
    {
        String previous = m_tab.getText();
        // Everything up to and including the last ") " is dropped, and only when it is found past
        // index zero.
        int closingParenthesis = previous.lastIndexOf(") ");
        if (closingParenthesis > 0)
        {
            previous = previous.substring(closingParenthesis + 2, previous.length());
        }

        String title = previous;
        if (show)
        {
            title = "(!) " + title;
        }
        m_tab.setText(title);
    }

    /**
     * Replaces any earlier count rather than appending again: "Name" with 5 becomes "Name [5]",
     * and a later call with 7 cuts at the '[' and gives "Name [7]".
     */
    protected final void showElementCountInHeader(final TreeViewer viewer, final int itemCount)
    {
        assert viewer != null : "Parameter 'viewer' of method 'showElementCountInHeader' must not be null";

        final TreeColumn column = viewer.getTree().getColumn(0);
        final String previous = column.getText();

        StringBuilder newText;
        final int openBracket = previous.indexOf('[');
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
     * Uses the filtered-elements colour when at least one element is hidden, and the normal
     * background when the count is zero or negative.
     */
    protected void setBackgroundColor(final TreeViewer viewer, int numberOfFiltered)
    {
        assert viewer != null : "Parameter 'treeViewer' of method 'adjustBackgroundColor' must not be null";

        viewer.getControl().setBackground(
                numberOfFiltered > 0 ? UiResourceManager.getInstance().getViewHasFilteredElementsColor()
                        : UiResourceManager.getInstance().getBackgroundColor());
    }

    /**
     * Returns the control assigned to the tab item, which SWT leaves null until one is set.
     */
    Control getControl()
    {
        return m_tab.getControl();
    }

    abstract void clear(final ClearStatus clearStatus);

    abstract void show(final SoftwareSystemDiff systemDiff);

    abstract IStructuredSelection getSelection();

    abstract void clearSelection();

    /**
     * Default for tabs with no view options; subclasses that have options return them.
     */
    DiffTabFolderViewOptions getViewOptions()
    {
        return null;
    }
}
