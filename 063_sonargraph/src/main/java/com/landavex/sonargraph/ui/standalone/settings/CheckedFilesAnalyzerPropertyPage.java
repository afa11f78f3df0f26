/*
 * An abstract analyzer property page that edits an ordered list of checked-file identifying paths
 * through a table and four buttons: add, delete, up and down. fillDialogArea has to run before
 * anything else, because it reads the configuration's paths into a baseline list and a working
 * list, loads the provider's files and creates the widgets. Each button edits the working list and
 * then calls applyModification, which recomputes the addable files, redraws the table and sets a
 * selection; selectionChanged then re-enables the buttons. applyChanges writes the working list
 * back only when it differs from the baseline. The page also serves as the add dialog's data
 * provider.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.AbstractCheckedFilesConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class CheckedFilesAnalyzerPropertyPage<T extends AbstractCheckedFilesConfiguration, F extends ModifiableFile> extends AnalyzerPropertyPage<T>
        implements ISelectionChangedListener, SelectionListener, AbstractFileEntryDialog.IDataProvider<F>
{
    /**
     * Files from m_all whose identifying path is not yet in m_current; updateAvailable refills it
     * and the add dialog reads it.
     */
    private final List<F> m_available = new ArrayList<>();
    /**
     * Every file the provider offers; filled once in fillDialogArea.
     */
    private final List<F> m_all = new ArrayList<>();
    /**
     * Baseline paths that applyChanges compares against to decide whether anything changed.
     */
    private List<String> m_original;
    /**
     * Working, ordered list of identifying paths; all button actions edit this list.
     */
    private List<String> m_current;

    private PropertyTableViewer<String> m_filesTable;
    private Button m_add;
    private Button m_delete;
    private Button m_up;
    private Button m_down;

    public CheckedFilesAnalyzerPropertyPage(final IAnalyzerId analyzerId, final boolean supportsDefaultValues)
    {
        super(analyzerId, supportsDefaultValues);
    }

    public CheckedFilesAnalyzerPropertyPage(final IAnalyzerId analyzerId)
    {
        super(analyzerId);
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Two grid columns: the files table and, beside it, the single-column button row.
        return 2;
    }

    /**
     * Rebuilds m_available by checking each provider file against the working list. Example: files
     * a, b, c with m_current = [b] leaves a and c available; add is enabled unless the page is
     * read-only.
     */
    private void updateAvailable(boolean readOnly)
    {
        m_available.clear();
        for (final F next : m_all)
        {
            if (!m_current.contains(next.getIdentifyingPath()))
            {
                m_available.add(next);
            }
        }
        m_add.setEnabled(!readOnly && !m_available.isEmpty());
    }

    @Override
    public List<F> getAvailableFiles()
    {
        // Returns the field itself, so the dialog sees the same list that updateAvailable refills.
        return m_available;
    }

    @Override
    protected void fillDialogArea(final Composite composite, final T configuration, boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null"; //$NON-NLS-1$
        assert configuration != null : "Parameter 'configuration' of method 'fillDialogArea' must not be null"; //$NON-NLS-1$

        // Reading the paths twice gives applyChanges a baseline and a separate working list to
        // compare.
        m_original = configuration.getIdentifyingPaths();
        m_current = configuration.getIdentifyingPaths();

        m_all.addAll(getAvailableFilesFromProvider());
        m_filesTable = createPropertyTableViewer(composite, configuration);
        // Without this listener in read-only mode, selecting rows never enables delete, up or
        // down.
        if (!readOnly)
        {
            m_filesTable.getTableViewer().addSelectionChangedListener(this);
        }

        final Composite buttonRow = new Composite(composite, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_add = new Button(buttonRow, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        // Buttons are still created in read-only mode, but no handlers are attached to them.
        if (!readOnly)
        {
            m_add.addSelectionListener(this);
        }

        m_delete = new Button(buttonRow, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        if (!readOnly)
        {
            m_delete.addSelectionListener(this);
        }

        m_up = new Button(buttonRow, SWT.PUSH);
        m_up.setImage(UiResourceManager.getInstance().getImage("ArrowUp"));
        if (!readOnly)
        {
            m_up.addSelectionListener(this);
        }

        m_down = new Button(buttonRow, SWT.PUSH);
        m_down.setImage(UiResourceManager.getInstance().getImage("ArrowDown"));
        if (!readOnly)
        {
            m_down.addSelectionListener(this);
        }

        m_filesTable.showData(m_current);

        // Nothing is selected at first, so only add can be meaningful; updateAvailable decides its
        // state.
        m_delete.setEnabled(false);
        m_up.setEnabled(false);
        m_down.setEnabled(false);
        updateAvailable(readOnly);
    }

    protected abstract List<F> getAvailableFilesFromProvider();

    protected abstract PropertyTableViewer<String> createPropertyTableViewer(final Composite composite, final T configuration);

    protected abstract AbstractFileEntryDialog<F> createFileEntryDialog(final Shell shell, final AbstractFileEntryDialog.IDataProvider<F> provider);

    /**
     * Recompute the addable files first, then redraw, then set the selection. Setting the
     * selection notifies selectionChanged, which brings the button states in line with the new
     * list. Passing a moved path keeps it selected so it can be moved again.
     */
    private void applyModification(final String selectIfNotNull)
    {
        updateAvailable(isReadOnly());
        m_filesTable.showData(m_current);
        m_filesTable.getTableViewer().setSelection((selectIfNotNull == null) ? new StructuredSelection() : new StructuredSelection(selectIfNotNull));
    }

    @Override
    protected boolean applyChanges(final T configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";

        // List equality depends on order, so a pure reorder also counts as a change; the return
        // value reports whether the configuration was written.
        if (!m_original.equals(m_current))
        {
            configuration.setIdentifyingPaths(m_current);
            return true;
        }
        return false;
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null"; //$NON-NLS-1$
        assert event.getSource() == m_filesTable.getTableViewer() : "Unexpected source: " + event.getSelectionProvider(); //$NON-NLS-1$

        final List<String> selected = m_filesTable.getSelected();

        // No selection: only add can apply, and only while some file is still available.
        if (selected.size() == 0)
        {
            m_add.setEnabled(!m_available.isEmpty());
            m_delete.setEnabled(false);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
        else if (selected.size() == 1)
        {
            m_add.setEnabled(!m_available.isEmpty());
            m_delete.setEnabled(true);

            // The position bounds the moves. With [a, b, c], selecting a (pos 0) disables up, and
            // selecting c (pos 2 = size - 1) disables down.
            final int pos = m_current.indexOf(selected.get(0));
            m_up.setEnabled(pos > 0);
            m_down.setEnabled(pos < m_current.size() - 1);
        }
        else
        {
            m_add.setEnabled(!m_available.isEmpty());
            m_delete.setEnabled(true);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null"; //$NON-NLS-1$

        final List<String> selected = m_filesTable.getSelected();

        final Object source = event.getSource();
        if (source == m_add)
        {
            // The page passes itself as provider, so the dialog offers exactly m_available.
            final AbstractFileEntryDialog<F> dialog = createFileEntryDialog(getShell(), this);
            if (dialog.open() == Window.OK)
            {
                // New paths are appended at the end of the list.
                m_current.add(dialog.getFile().getIdentifyingPath());
                applyModification(null);
            }
        }
        else if (source == m_delete)
        {
            // Removes every occurrence of each selected path.
            m_current.removeAll(selected);
            applyModification(null);
        }
        else if (source == m_up)
        {
            assert selected.size() == 1 : "Only one selected element expected";
            final String move = selected.get(0);
            final int pos = m_current.indexOf(move);
            // Swaps by using the value that set returns. With [a, b, c], moving c up: set(1, c)
            // returns b, then set(2, b) gives [a, c, b]. selectionChanged disables up at index 0,
            // which keeps pos - 1 in range.
            final String replaced = m_current.set(pos - 1, move);
            m_current.set(pos, replaced);
            applyModification(move);
        }
        else if (source == m_down)
        {
            assert selected.size() == 1 : "Only one selected element expected";
            final String move = selected.get(0);
            final int pos = m_current.indexOf(move);
            // Mirror of the up move; down is disabled on the last row, which keeps pos + 1 in
            // range.
            final String replaced = m_current.set(pos + 1, move);
            m_current.set(pos, replaced);
            applyModification(move);
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent event)
    {
        // do nothing;
    }
}
