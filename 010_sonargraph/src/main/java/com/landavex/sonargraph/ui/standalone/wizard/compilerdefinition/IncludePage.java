/*
 * Wizard page that edits one language model's ordered list of implicit system include directories,
 * shown in a two-column table of path and status. Each time the page is shown, setVisible loads
 * the list from the IncludeAndOptionModel into m_current. The add, edit, delete, up and down
 * buttons then change m_current in place, and every change goes through applyModification, which
 * redraws the table, sets the selection and revalidates. The table's selection listener enables
 * the buttons according to how many rows are selected and where a single selected row sits. The
 * page is skipped when its predicate or the base class says so.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeAndOptionModel;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

public final class IncludePage extends CompilerDefinitionWizardPage implements SelectionListener
{
    /**
     * Preference key that stores the last chosen directory, so later dialogs open there.
     */
    private static final String INCDIR = "INCDIR";
    private final IncludeAndOptionModel m_includeAndOptionModel;
    /**
     * Tested against the shared model to decide whether this page is skipped.
     */
    private final Predicate<CompilerDefinitionModel> m_skip;
    private PropertyTableViewer<String> m_includeDirectoryTable;
    private Button m_add, m_delete, m_edit, m_up, m_down;
    /**
     * The list being edited; it comes from getSystemIncludes on each show and the buttons change
     * it directly, so setVisible must set it before any button handler or validate runs.
     */
    private List<String> m_current;

    public IncludePage(final String pageName, final String title, final CompilerDefinitionModel model,
            final IncludeAndOptionModel includeAndOptionModel, final Predicate<CompilerDefinitionModel> skip)
    {
        super(pageName, title, model);
        assert includeAndOptionModel != null : "Parameter 'includeAndOptionModel' of method 'IncludeAndOptionPage' must not be null";
        assert skip != null : "Parameter 'skip' of method 'IncludeAndOptionPage' must not be null";
        m_includeAndOptionModel = includeAndOptionModel;
        m_skip = skip;
    }

    @Override
    protected boolean skip()
    {
        // Either the page's own predicate or the base rule is enough to skip the page.
        if (m_skip.test(m_model) || super.skip())
        {
            return true;
        }
        return false;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        // The adapter turns each path string into a row; the "path" and "status" property names in
        // the columns below are read through its getPath and getStatus getters.
        m_includeDirectoryTable = new PropertyTableViewer<String>(composite, new IncludeDirectoryBeanAdapter(),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_includeDirectoryTable.addColumn("Path", "path", "path", null, 300, PropertyTableViewer.ColumnType.TEXT);
        m_includeDirectoryTable.addColumn("Status", "status", "status", null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_includeDirectoryTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        final Composite buttonRow = new Composite(composite, SWT.NONE);
        buttonRow.setLayoutData(new GridData(GridData.BEGINNING, GridData.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));
        m_add = new Button(buttonRow, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        m_add.addSelectionListener(this);

        m_delete = new Button(buttonRow, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_delete.addSelectionListener(this);

        m_edit = new Button(buttonRow, SWT.PUSH);
        m_edit.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_edit.addSelectionListener(this);

        m_up = new Button(buttonRow, SWT.PUSH);
        m_up.setImage(UiResourceManager.getInstance().getImage("ArrowUp"));
        m_up.addSelectionListener(this);

        m_down = new Button(buttonRow, SWT.PUSH);
        m_down.setImage(UiResourceManager.getInstance().getImage("ArrowDown"));
        m_down.addSelectionListener(this);

        // Nothing is selected at first, so only Add is usable; this matches the empty-selection
        // branch of selectionChanged.
        m_add.setEnabled(true);
        m_delete.setEnabled(false);
        m_edit.setEnabled(false);
        m_up.setEnabled(false);
        m_down.setEnabled(false);

        m_includeDirectoryTable.getTableViewer().addSelectionChangedListener((final SelectionChangedEvent event) -> {
            selectionChanged(event);
        });
    }

    private String chooseDirectory(final String initialDir)
    {
        // The dialog opens at initialDir when one is given; a null result from open means nothing
        // was chosen, and then nothing is stored.
        final DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.NONE);
        if (initialDir != null)
        {
            directoryDialog.setFilterPath(initialDir);
        }
        final String path = directoryDialog.open();
        if (path != null)
        {
            // The choice is remembered so the next Add starts from it.
            putPreference(INCDIR, path);
        }
        return path;
    }

    private void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        final List<String> selected = m_includeDirectoryTable.getSelected();

        // With no selection, only Add is enabled.
        if (selected.size() == 0)
        {
            m_add.setEnabled(true);
            m_delete.setEnabled(false);

            m_edit.setEnabled(false);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
        else if (selected.size() == 1)
        {
            m_add.setEnabled(true);
            m_delete.setEnabled(true);
            m_edit.setEnabled(true);

            // Up and Down depend on the row's position. With [a, b, c] and b selected, pos is 1
            // and both are enabled; with a selected, pos 0 disables Up; with c selected, pos 2
            // equals size minus 1 and disables Down. indexOf returns the first match, so a path
            // listed twice is found at its earliest position.
            final int pos = m_current.indexOf(selected.get(0));
            m_up.setEnabled(pos > 0);
            m_down.setEnabled(pos < m_current.size() - 1);
        }
        else
        {
            // Edit, Up and Down act on a single row, so with several rows selected only Add and
            // Delete stay enabled.
            m_add.setEnabled(true);
            m_delete.setEnabled(true);
            m_edit.setEnabled(false);

            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
    }

    @Override
    public void setVisible(final boolean visible)
    {
        if (visible)
        {
            // The list is reloaded on every show, then the table is redrawn with an empty
            // selection.
            m_current = m_includeAndOptionModel.getSystemIncludes();
            applyModification(null);
        }
        super.setVisible(visible);
    }

    private void validate()
    {
        // An empty list never completes the page.
        if (m_current.size() == 0)
        {
            setPageComplete(false);
        }
        else
        {
            // Otherwise every entry must exist at this moment and be a directory, so one missing
            // path keeps the page incomplete; each call checks the file system again.
            setPageComplete(m_current.stream().map(path -> new TFile(path)).allMatch(dir -> dir.exists() && dir.isDirectory()));
        }
    }

    private void applyModification(final String select)
    {
        // The data is shown first so the selection can refer to a row that now exists, and
        // validate then runs against the updated list.
        m_includeDirectoryTable.showData(m_current);
        // A null argument clears the selection.
        m_includeDirectoryTable.getTableViewer().setSelection(select == null ? new StructuredSelection() : new StructuredSelection(select));
        validate();
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
        final List<String> selected = m_includeDirectoryTable.getSelected();
        final Object source = event.getSource();

        if (source == m_add)
        {
            // The dialog starts at the last remembered directory; if nothing is chosen, the list
            // stays unchanged.
            final String path = chooseDirectory(getPreference(INCDIR));
            if (path != null)
            {
                // The new path is appended at the end and then selected.
                m_current.add(path);
                applyModification(path);
            }
        }
        else if (source == m_edit)
        {
            // Edit is enabled only when exactly one row is selected, so element 0 is that row.
            final String pathToEdit = selected.get(0);
            final int pos = m_current.indexOf(pathToEdit);

            final TFile dir = new TFile(pathToEdit);
            String newPath = null;
            // Browsing starts at the directory being edited if it still exists, otherwise at the
            // remembered one.
            if (dir.exists() && dir.isDirectory())
            {
                newPath = chooseDirectory(dir.getAbsolutePath());
            }
            else
            {
                newPath = chooseDirectory(getPreference(INCDIR));
            }
            if (newPath != null)
            {
                // The new path replaces the old one at the same position, so the order is kept.
                m_current.set(pos, newPath);
                applyModification(newPath);
            }
        }
        else if (source == m_delete)
        {
            // removeAll drops every occurrence of each selected path.
            m_current.removeAll(selected);
            applyModification(null);
        }
        else if (source == m_up)
        {
            final String move = selected.get(0);
            final int pos = m_current.indexOf(move);

            // This swaps the entry with the one before it, since set returns the old element,
            // which then moves into pos. With [a, b, c] and b selected, set(0, b) returns a and
            // set(1, a) gives [b, a, c]. Up is enabled only when pos is above 0, so pos - 1 is in
            // range.
            final String replaced = m_current.set(pos - 1, move);
            m_current.set(pos, replaced);
            applyModification(move);
        }
        else if (source == m_down)
        {
            final String move = selected.get(0);
            final int pos = m_current.indexOf(move);
            // Mirror of Up: with [a, b, c] and b selected, the list becomes [a, c, b]. Down is
            // enabled only below the last index, so pos + 1 is in range.
            final String replaced = m_current.set(pos + 1, move);
            m_current.set(pos, replaced);
            applyModification(move);
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
    }

    /**
     * Push buttons are fully handled in widgetSelected, so this method has nothing to do.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent event)
    {
    }
}
