/*
 * Provides a wizard page on which the user builds an ordered list of go.mod files that pick Go
 * modules. The list is created lazily the first time the page is shown. In search mode it is
 * filled with the go.mod files found under the directory provider's directory. Otherwise it starts
 * empty, and the go.mod files of the system's existing modules are recorded so they cannot be
 * added twice. A selection listener enables the buttons, and a button listener edits the list and
 * then calls applyModification to refresh the table, the selection and the page-complete state.
 * createContent must run before the page is shown, because setVisible and both listeners use the
 * table and buttons it creates.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.go.model.IGoWorkspaceProvider;
import com.landavex.sonargraph.languageprovider.go.model.path.GoFileType;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;
import com.landavex.sonargraph.ui.standalone.base.dialog.IDirectoryProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

final class SelectGoModulesPage extends StandardWizardPage
{
    private final IDirectoryProvider m_directoryProvider;
    private final boolean m_searchForGoModFiles;
    /**
     * Null until the first setVisible(true); from then on it holds the files in the order shown in
     * the table.
     */
    private List<TFile> m_selectedModuleFiles = null;
    /**
     * Files that the add button rejects with a duplicate error: the go.mod files of modules
     * already in the system, plus every file added on this page. Deleting a file removes it from
     * both lists.
     */
    private final List<TFile> m_existingModuleFiles = new ArrayList<>();
    private PropertyTableViewer<TFile> m_filesTable;
    private Button m_add;
    private Button m_delete;
    private Button m_up;
    private Button m_down;

    SelectGoModulesPage(final String pageName, final IDirectoryProvider dirProvider, final boolean searchForGoModFiles)
    {
        super(pageName, "Select Go modules via go.mod files");
        m_directoryProvider = dirProvider;
        // The page stays incomplete until applyModification sees a non-empty list.
        setPageComplete(false);
        m_searchForGoModFiles = searchForGoModFiles;
    }

    protected PropertyTableViewer<TFile> createPropertyTableViewer(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createPropertyTableViewer' must not be null";
        // Multi-row selection is allowed, so FileSelectionListener and the delete button must
        // handle several selected files.
        final PropertyTableViewer<TFile> fileTable = new PropertyTableViewer<>(composite, new ModuleFileBeanAdapter("GoModule"),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        fileTable.addColumn("Go Module File", "file", "file", "fileImage", 100, PropertyTableViewer.ColumnType.TEXT);
        fileTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return fileTable;
    }

    private final class FileSelectionListener implements ISelectionChangedListener
    {
        @Override
        public void selectionChanged(final SelectionChangedEvent event)
        {
            assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

            assert event.getSource() == m_filesTable.getTableViewer() : "Unexpected source: " + event.getSelectionProvider();

            // Up and down are enabled only for a single selected row that has a neighbour in that
            // direction. For example, with three files, selecting index 0 enables only down and
            // selecting index 2 enables only up; a multi-row selection allows only delete.
            final List<TFile> selected = m_filesTable.getSelected();
            if (selected.size() == 0)
            {
                m_delete.setEnabled(false);
                m_up.setEnabled(false);
                m_down.setEnabled(false);
            }
            else if (selected.size() == 1)
            {
                m_delete.setEnabled(true);
                final int pos = m_selectedModuleFiles.indexOf(selected.get(0));
                m_up.setEnabled(pos > 0);
                m_down.setEnabled(pos < m_selectedModuleFiles.size() - 1);
            }
            else
            {
                m_delete.setEnabled(true);
                m_up.setEnabled(false);
                m_down.setEnabled(false);
            }
        }
    }

    private void applyModification(final TFile select)
    {
        // Shared final step of every edit: redisplay the list, select the given file or clear the
        // selection when null, and mark the page complete only if at least one file remains.
        m_filesTable.showData(m_selectedModuleFiles);
        m_filesTable.getTableViewer().setSelection(select == null ? new StructuredSelection() : new StructuredSelection(select));
        setPageComplete(m_selectedModuleFiles.size() > 0);
    }

    private final class ButtonListener implements SelectionListener
    {
        @Override
        public void widgetSelected(final SelectionEvent event)
        {
            assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

            final List<TFile> selected = m_filesTable.getSelected();
            final Object source = event.getSource();
            if (source == m_add)
            {
                final FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
                // The dialog opens in the directory provider's directory and shows only files with
                // the module file extensions.
                fileDialog.setFilterPath(m_directoryProvider.getDirectory().getNormalizedAbsolutePath());
                fileDialog.setText("Select a go.mod file");
                fileDialog.setFilterExtensions(GoFileType.MODULE_FILE.getExtensions());

                final String path = fileDialog.open();
                if (path != null)
                {
                    TFile newModuleFile = new TFile(path);
                    // Normalizing to an absolute path lets the contains checks match one file
                    // reached through different relative paths.
                    newModuleFile = newModuleFile.getNormalizedAbsoluteFile();

                    if (m_existingModuleFiles.contains(newModuleFile))
                    {
                        UserInterfaceAdapter.getInstance().error("Duplicate Module File", "This file was already added!");
                    }
                    else if (newModuleFile.getName().equals("go.mod") && !m_selectedModuleFiles.contains(newModuleFile))
                    {
                        m_selectedModuleFiles.add(newModuleFile);
                        m_existingModuleFiles.add(newModuleFile);
                        applyModification(newModuleFile);
                    }
                }
            }
            else if (source == m_delete)
            {
                // Every selected file is removed from both lists, and the table selection is then
                // cleared.
                m_selectedModuleFiles.removeAll(selected);
                m_existingModuleFiles.removeAll(selected);

                applyModification(null);
            }
            else if (source == m_up)
            {
                assert selected.size() == 1 : "Only one selected element expected";
                final TFile move = selected.get(0);
                // This swaps the file with its predecessor; the enabled state guarantees pos > 0.
                // For example, with [a, b, c] and b selected, set(0, b) returns a, and set(1, a)
                // then gives [b, a, c].
                final int pos = m_selectedModuleFiles.indexOf(move);
                final TFile replaced = m_selectedModuleFiles.set(pos - 1, move);
                m_selectedModuleFiles.set(pos, replaced);
                applyModification(move);
            }
            else if (source == m_down)
            {
                assert selected.size() == 1 : "Only one selected element expected";
                final TFile move = selected.get(0);
                final int pos = m_selectedModuleFiles.indexOf(move);
                // This is the mirror of the up case; the enabled state guarantees pos < size - 1,
                // so pos + 1 stays within the list.
                final TFile replaced = m_selectedModuleFiles.set(pos + 1, move);
                m_selectedModuleFiles.set(pos, replaced);
                applyModification(move);
            }
            else
            {
                assert false : "Unhandled source: " + source;
            }
        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent e)
        {
            // A default selection is handled like a normal click.
            widgetSelected(e);
        }
    }

    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        // The table and buttons must exist before setVisible runs, because it shows data in
        // m_filesTable.
        m_filesTable = createPropertyTableViewer(composite);
        m_filesTable.getTableViewer().addSelectionChangedListener(new FileSelectionListener());

        final Composite buttonRow = new Composite(composite, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));
        final ButtonListener buttonListener = new ButtonListener();

        m_add = new Button(buttonRow, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        m_add.addSelectionListener(buttonListener);

        m_delete = new Button(buttonRow, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_delete.addSelectionListener(buttonListener);

        m_up = new Button(buttonRow, SWT.PUSH);
        m_up.setImage(UiResourceManager.getInstance().getImage("ArrowUp"));
        m_up.addSelectionListener(buttonListener);

        m_down = new Button(buttonRow, SWT.PUSH);
        m_down.setImage(UiResourceManager.getInstance().getImage("ArrowDown"));
        m_down.addSelectionListener(buttonListener);

        // Nothing is selected at first, so only the add button starts enabled.
        m_delete.setEnabled(false);
        m_up.setEnabled(false);
        m_down.setEnabled(false);
    }

    List<TFile> getSelectedModuleFiles()
    {
        // Call this only after the page has been shown once, because the list is created in
        // setVisible; callers get a read-only view of the list.
        return Collections.unmodifiableList(m_selectedModuleFiles);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        // Initialization happens only on the first showing, so edits made by the user survive when
        // they leave the page and come back.
        if (visible && m_selectedModuleFiles == null)
        {
            if (m_searchForGoModFiles)
            {
                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                final IGoWorkspaceProvider wsExt = provider.getInstallation().getExtension(IGoWorkspaceProvider.class);
                // The found files become the initial selection but are not added to
                // m_existingModuleFiles.
                m_selectedModuleFiles = wsExt.findGoModuleFiles(m_directoryProvider.getDirectory());
            }
            else
            {
                m_selectedModuleFiles = new ArrayList<>();
                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                assert provider.hasSoftwareSystem() : "Wizard requires existing software system";

                final SoftwareSystem system = provider.getSoftwareSystem();
                final List<GoModule> modules = system.getUniqueExistingChild(Workspace.class).getChildren(GoModule.class);
                // Each existing module's go.mod file is recorded, so the add button reports it as
                // a duplicate.
                modules.forEach(m -> m_existingModuleFiles.add(m.getGoModFile()));
            }
            m_filesTable.showData(m_selectedModuleFiles);
            // applyModification also clears the selection and sets completeness; when the search
            // found any files, the page is complete at once.
            applyModification(null);
        }

        // The superclass is called only after the list is ready, so the page shows with its
        // content already filled in.
        super.setVisible(visible);
    }
}
