/*
 * Provides the shared behaviour of a resizable search dialog whose subclasses supply the pattern
 * field, the results table and the search itself. Each edit of the pattern first reaches the
 * verify listener, which cancels the running search and installs a fresh worker context. It then
 * reaches the modify listener, which asks the subclass to validate the pattern and start a new
 * search. A subclass gets the context through getCurrentWorkerContext, which records its command
 * as current, so a finished command can compare itself with getCurrentCommand and drop stale
 * results. Table selections are copied into the selected list, which drives the OK button and is
 * read back through getSelected.
 */
package com.landavex.sonargraph.ui.standalone.searchview;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class SearchDialog<T> extends StandardDialog implements SelectionListener, ModifyListener, VerifyListener,
        KeyListener, ISelectionChangedListener, IDoubleClickListener
{
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    /**
     * Elements chosen in the table, replaced on each selection change or double click; getSelected
     * hands out this list itself, so callers see later changes.
     */
    private final List<T> m_selected = new ArrayList<>();
    /**
     * Context handed to the running search; it is replaced by a fresh one after each cancel so the
     * next search does not start out cancelled.
     */
    private CancellableWorkerContext m_currentWorkerContext = new CancellableWorkerContext();
    /**
     * Command that last received the current context, or null after a cancel; used to tell whether
     * an arriving result is still wanted.
     */
    private SonargraphCommand m_currentCommand;

    public SearchDialog(Shell parentShell, String title, ISoftwareSystemProvider softwareSystemProvider)
    {
        super(parentShell, title);
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'SearchDialog' must not be null";
        // Adds resize and the standard trim to the style the base dialog set, so the user can
        // resize the dialog.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.SHELL_TRIM);
        m_softwareSystemProvider = softwareSystemProvider;
    }

    protected final Point getPreferredSize()
    {
        return new Point(800, 600);
    }

    protected final ISoftwareSystemProvider getSoftwareSystemProvider()
    {
        return m_softwareSystemProvider;
    }

    protected abstract Text getSearchPatternText();

    protected abstract PropertyTableViewer<T> getMatchingElementsViewer();

    protected abstract void validateSearchPattern();

    @Override
    protected final GridLayout createGridLayout()
    {
        // Outer layout of the dialog area; its column count comes from the subclass, so the cell
        // spans the subclass uses must add up to it.
        final GridLayout gridLayout = new GridLayout(getNumberOfColumns(), false);
        gridLayout.marginHeight = 2;
        gridLayout.marginWidth = 2;
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.horizontalSpacing = 2;
        gridLayout.verticalSpacing = 4;
        return gridLayout;
    }

    protected final GridLayout createGridLayout(int columns)
    {
        // Layout for nested groups of buttons, with no margins or spacing so the group lines up
        // with the cells of the outer grid.
        final GridLayout gridLayout = new GridLayout(columns, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        return gridLayout;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // OK starts disabled; selectionChanged enables it once the table has a selection.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    @Override
    public final void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        // Called by the option buttons the subclass registers: setting the unchanged, non-empty
        // pattern again runs the verify and modify listeners, which cancels the current search and
        // starts one with the new options. An empty pattern starts nothing.
        final String pattern = getSearchPatternText().getText();

        if (pattern != null && pattern.length() > 0)
        {
            getSearchPatternText().setText(pattern);
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    @Override
    public final void modifyText(final ModifyEvent e)
    {
        // Each text change arrives here after verifyText has already cancelled the previous
        // search.
        validateSearchPattern();
    }

    protected final void cancelSearch()
    {
        // Cancels the running search, then replaces the context so the next search starts
        // uncancelled, and clears the command so results of the cancelled one no longer match
        // getCurrentCommand.
        if (m_currentWorkerContext != null)
        {
            m_currentWorkerContext.cancel();
            m_currentWorkerContext = new CancellableWorkerContext();
            m_currentCommand = null;
        }
    }

    protected final IWorkerContext getCurrentWorkerContext(SonargraphCommand command)
    {
        assert command != null : "Parameter 'command' of method 'getCurrentWorkerContext' must not be null";
        assert m_currentWorkerContext != null : "Parameter 'm_currentWorkerContext' of method 'getCurrentWorkerContext' must not be null";
        // Marks the command as current; the caller must pass the returned context to that same
        // command.
        m_currentCommand = command;
        return m_currentWorkerContext;
    }

    protected final SonargraphCommand getCurrentCommand()
    {
        return m_currentCommand;
    }

    @Override
    public final void verifyText(final VerifyEvent e)
    {
        // Verify comes before the change is applied, so the old search stops before modifyText
        // starts the new one.
        cancelSearch();
    }

    @Override
    public final void keyPressed(final KeyEvent event)
    {
        assert event != null : "Parameter 'event' of method 'keyPressed' must not be null";

        if (event.keyCode == SWT.ARROW_UP)
        {
            // Up arrow on the first visible row moves focus back to the pattern with the caret
            // after its last character; on any other row the key is left to the table. Rows are
            // compared by identity.
            if (event.getSource() == getMatchingElementsViewer().getTable())
            {
                final IStructuredSelection selection = getMatchingElementsViewer().getSelection();
                final Object firstSelected = selection.getFirstElement();

                if (firstSelected != null)
                {
                    @SuppressWarnings("unchecked")
                    final T first = getMatchingElementsViewer().getFirstVisibleEntry();

                    if (firstSelected == first)
                    {
                        final int length = getSearchPatternText().getText().length();
                        if (length > 0)
                        {
                            getSearchPatternText().setSelection(length);
                        }
                        getSearchPatternText().setFocus();
                    }
                }
            }
        }
        else if (event.keyCode == SWT.ARROW_DOWN)
        {
            // Down arrow in the pattern field moves focus into the result table.
            if (event.getSource() == getSearchPatternText())
            {
                getMatchingElementsViewer().setFocus();
            }
        }
    }

    @Override
    public final void keyReleased(KeyEvent event)
    {
        // Nothing to do.
    }

    private void updateSelection(IStructuredSelection structuredSelection)
    {
        assert structuredSelection != null : "Parameter 'structuredSelection' of method 'updateSelection' must not be null";

        // Clears first so the list mirrors the new selection instead of growing; elements are cast
        // to T unchecked, relying on the viewer holding only T.
        m_selected.clear();
        for (final Object element : structuredSelection.toList())
        {
            @SuppressWarnings("unchecked")
            final T next = (T) element;
            m_selected.add(next);
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
        updateSelection(structuredSelection);

        // OK is enabled exactly when at least one element is selected.
        getButton(IDialogConstants.OK_ID).setEnabled(!m_selected.isEmpty());
    }

    @Override
    public final void doubleClick(DoubleClickEvent event)
    {
        assert event != null : "'event' must not be null";
        assert !event.getSelection().isEmpty() : "Selection must not be empty";
        // Double click takes the clicked selection as the result and closes the dialog, with OK
        // when anything is selected and with cancel otherwise.
        updateSelection((IStructuredSelection) event.getSelection());
        if (m_selected.isEmpty())
        {
            cancelPressed();
        }
        else
        {
            okPressed();
        }
    }

    public final List<T> getSelected()
    {
        return m_selected;
    }

    public final boolean hasValidData()
    {
        // Always reports the data as valid; a selection is required through the OK button instead.
        return true;
    }
}
