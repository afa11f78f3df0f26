/*
 * A wizard page that lets the user pick a C# solution file, imports it with
 * ImportCSharpSolutionFileCommand while a progress bar shows progress, and lists the resulting
 * projects in a table where rows can be toggled for import. A path chosen in the path widget
 * arrives in setPath, which runs the import to completion, stores the project list and preselects
 * projects that do not conflict. The set m_selectedProjects is shared by the table adapter, the
 * mouse and space-key handlers and the Select All and Deselect All buttons. After each change the
 * table is redrawn, the page is marked complete when something is selected, and the buttons are
 * re-enabled. Additions through addProjectToSelection keep selected projects from sharing a root
 * path or assembly name and keep their non-empty flavors equal. setData preloads an existing
 * system, and the first time the page is shown the table is filled from that data.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpSolutionImportData;
import com.landavex.sonargraph.languageprovider.csharp.command.system.ImportCSharpSolutionFileCommand;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.ui.standalone.base.dialog.ProgressBarBasedWorkerContext;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class CSharpModuleSelectionPage extends StandardWizardPage implements ValidatingPathWidget.IConsumer
{
    /**
     * Base text of the Select All button; enableTableButtons appends the current flavor in
     * parentheses, e.g. "Select All (x)".
     */
    private static final String SELECT_ALL = "Select All";

    private final IPathValidator m_solutionFileValidator;
    /**
     * May be null; when set, createContent takes the software system base directory from it.
     */
    private final SoftwareSystemCreationWizardPage m_directoryPage;

    private PropertyTableViewer<ProjectInfo> m_tableProjects;
    /**
     * Base path for the path widget and the directory against which the table shows project paths.
     */
    private TFile m_softwareSystemBaseDirectory;

    /**
     * Solution file of the last import or from setData; reset to null when an import fails.
     */
    private TFile m_currentSolutionFile;

    private ValidatingPathWidget m_pathWidget;

    /**
     * Projects from the last successful import or from setData; null before any import, and while
     * a newly chosen file is being imported.
     */
    private List<ProjectInfo> m_projects;

    /**
     * Feeds table rows: the viewer hands each ProjectInfo to setAdaptedObject, and the getters
     * match the property names given to addColumn in createContent.
     */
    private class ProjectInfoAdapter extends BeanPropertyReader.BeanAdapter<ProjectInfo>
    {
        /**
         * Row object currently being read; set before the getters are called.
         */
        private ProjectInfo m_projectInfo;
        private final TFile m_baseDir;

        ProjectInfoAdapter(final TFile baseDir)
        {
            assert baseDir != null : "Parameter 'baseDir' of method 'ProjectInfoAdapter' must not be null";
            m_baseDir = baseDir;
        }

        @Override
        protected void setAdaptedObject(final ProjectInfo projectInfo)
        {
            m_projectInfo = projectInfo;
        }

        @SuppressWarnings("unused")
        public String getName()
        {
            return m_projectInfo.getName();
        }

        @SuppressWarnings("unused")
        public String getPath()
        {
            // Shows the project root path relative to the base directory given to the constructor.
            return FileUtility.calculateRelativePath(new TFile(m_projectInfo.getRootPath()), m_baseDir);
        }

        public Image getImage()
        {
            return UiResourceManager.getInstance().getImage(com.landavex.sonargraph.core.model.workspace.Module.IMAGE_RESOURCE_NAME);
        }

        @SuppressWarnings("unused")
        public boolean isSelected()
        {
            // Reads the page's shared selection set, so the Import column always reflects
            // m_selectedProjects at the time the table is redrawn.
            return m_selectedProjects.contains(m_projectInfo);
        }

        public Image getSelectedImage()
        {
            return isSelected() ? UiResourceManager.getInstance().getImage("CheckBoxChecked") : UiResourceManager.getInstance().getImage(
                    "CheckBoxUnchecked");
        }
    }

    /**
     * Projects chosen for import; membership depends on ProjectInfo equality, and changes go
     * through addProjectToSelection, remove or clear.
     */
    private final Set<ProjectInfo> m_selectedProjects = new THashSet<>();
    /**
     * Module names selected in an existing system, set by setData; stays empty for a new system
     * and is compared by name in selectionHasChangedAndContainsModules.
     */
    private Set<String> m_originalSelection = Collections.emptySet();
    /**
     * Written by Interaction.processResult while the import command runs and read by
     * importSolutionFile once the command has finished.
     */
    private OperationResultWithOutcome<List<ProjectInfo>> m_result;

    private Button m_selectAll;

    private Button m_deselectAll;

    private ProgressBar m_progressBar;
    /**
     * Held false only while the import command runs, so canCancel blocks cancelling the wizard
     * during an import.
     */
    private boolean m_cancelable = true;

    /**
     * Makes the deferred table fill in setVisible happen only on the first showing of the page.
     */
    private boolean m_initialized = false;

    public CSharpModuleSelectionPage(final String pageTitle, final String pageDescription,
            final SoftwareSystemCreationWizardPage directoryPage, final IPathValidator solutionFileValidator)
    {
        super(pageTitle, pageDescription);
        assert solutionFileValidator != null : "Parameter 'solutionFileValidator' of method 'CSharpVsSolutionFileDialog' must not be null";

        m_directoryPage = directoryPage;
        m_solutionFileValidator = solutionFileValidator;
        // The page stays incomplete until at least one project is selected.
        setPageComplete(false);
    }

    @Override
    public void createContent(final Composite composite)
    {
        if (m_directoryPage != null)
        {
            m_softwareSystemBaseDirectory = m_directoryPage.getDirectory();
        }

        final Label intro = new Label(composite, SWT.WRAP);
        intro.setText("Please make sure that you have built the solution successfully on your machine before creating the Sonargraph system. "
                + "Also you must have .Net version 10.0 installed.");
        intro.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.RED));
        intro.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));

        final Label labelSolutionFile = new Label(composite, SWT.NONE);
        final List<String> fileExtensionsList = Arrays.asList(CSharpFileType.SOLUTION_FILE.getExtensions());
        labelSolutionFile.setText("Solution File:");
        // This page is the widget's consumer, so a path the user picks is delivered to setPath.
        m_pathWidget = new ValidatingPathWidget(composite, this, m_solutionFileValidator, 2, null, true, m_softwareSystemBaseDirectory);
        // define a filter to only show solution files
        final String fileFilter = fileExtensionsList.stream().map(e -> "*" + e).collect(Collectors.joining(";"));
        m_pathWidget.setFilterExtensions(new String[]
        { fileFilter });
        m_pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        // Shows a solution file that was set before the controls existed, e.g. by setData.
        if (m_currentSolutionFile != null)
        {
            m_pathWidget.setPath(m_currentSolutionFile.getNormalizedAbsolutePath());
        }

        final Label importProgressLabel = new Label(composite, SWT.NONE);
        importProgressLabel.setText("Progress:");
        m_progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
        m_progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Label labelProjects = new Label(composite, SWT.NONE);
        labelProjects.setText("Projects:");
        labelProjects.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
        // Full-line single selection means a click selects one whole row, which updateTableRow
        // then toggles.
        m_tableProjects = new PropertyTableViewer<>(composite,
                new ProjectInfoAdapter(m_softwareSystemBaseDirectory),
                null,
                true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);

        m_tableProjects.addColumn("Import", "selected", null, "selectedImage", 80, PropertyTableViewer.ColumnType.IMAGE);
        m_tableProjects.addColumn("Name", "name", null, "image", 300, PropertyTableViewer.ColumnType.TEXT);
        m_tableProjects.addColumn("File", "path", null, null, 200, PropertyTableViewer.ColumnType.TEXT);

        m_tableProjects.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        addListenerToTable(m_tableProjects.getTable());

        final Composite buttonComposite = new Composite(composite, SWT.NONE);
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false, 3, 1));
        buttonComposite.setLayout(new RowLayout());

        m_selectAll = new Button(buttonComposite, SWT.PUSH);
        m_selectAll.setText(SELECT_ALL);
        m_selectAll.setEnabled(false);

        m_selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Without a selection the flavor is null and is treated as "", so every project is
                // tried; with a flavored selection only projects of that flavor are added. Each
                // addition replaces conflicting entries, so of two projects sharing a root path
                // the later one in m_projects wins.
                if (m_projects != null)
                {
                    String flavor = getCurrentFlavor();
                    if (flavor == null)
                    {
                        flavor = "";
                    }

                    for (final ProjectInfo pi : m_projects)
                    {
                        // A project with an empty flavor is only added when the current flavor is
                        // also empty.
                        if (!m_selectedProjects.contains(pi) && (flavor.isEmpty() || flavor.equals(pi.getFlavor())))
                        {
                            addProjectToSelection(pi, true);
                        }
                    }
                    m_tableProjects.showData(m_projects);
                    updatePageCompleteStatus();
                    enableTableButtons(true);
                }
            }
        });

        m_deselectAll = new Button(buttonComposite, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.setEnabled(false);
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent e)
            {
                // After clearing, Select All stays disabled if any imported project has a flavor,
                // because no flavor is left to choose by.
                m_selectedProjects.clear();
                m_tableProjects.showData(m_projects);
                updatePageCompleteStatus();
                enableTableButtons(true);
            }
        });

        SwtUtility.createFillerForGridLayoutCell(composite, 3, 1);
        SwtUtility.createFillerForGridLayoutCell(composite);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        super.setVisible(visible);
        // Runs once; the fill is posted asynchronously so it happens after the page is shown, and
        // only when a solution file was preset, e.g. by setData.
        if (visible && !m_initialized)
        {
            m_initialized = true;
            if (m_currentSolutionFile != null)
            {
                UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> updateSolutionInfo());
            }
        }
    }

    /**
     * Returns null when nothing is selected, "" when every selected project has an empty flavor,
     * and otherwise the first non-empty flavor met; addProjectToSelection keeps non-empty flavors
     * equal, so any one of them stands for all.
     */
    private String getCurrentFlavor()
    {
        String retVal = null;
        if (m_selectedProjects.isEmpty())
        {
            retVal = null;
        }
        else
        {
            retVal = "";
            for (final ProjectInfo pi : m_selectedProjects)
            {
                if (!pi.getFlavor().isEmpty())
                {
                    retVal = pi.getFlavor();
                    //take any
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Distinct non-empty flavors among all imported projects; empty before any import.
     */
    private Set<String> getFlavors()
    {
        if (m_projects == null)
        {
            return Collections.emptySet();
        }
        return m_projects.stream().map(pi -> pi.getFlavor()).filter(f -> !f.isEmpty()).collect(Collectors.toSet());
    }

    /**
     * Fills the table from data loaded by setData and brings buttons and page completeness up to
     * date.
     */
    private void updateSolutionInfo()
    {
        m_tableProjects.showData(m_projects);
        enableTableButtons(true);
        updatePageCompleteStatus();
    }

    @Override
    public boolean canCancel()
    {
        return m_cancelable;
    }

    private void addListenerToTable(final Table table)
    {
        assert table != null : "Parameter 'table' of method 'addListenerToTable' must not be null";

        table.addKeyListener(new KeyListener()
        {
            @Override
            public void keyReleased(@SuppressWarnings("unused") final KeyEvent e)
            {
                //do nothing
            }

            @Override
            public void keyPressed(final KeyEvent event)
            {
                final int key = event.keyCode;
                // Key code 32 is the space key, which toggles the selected row like a click does.
                if (key == 32)
                {
                    updateTableRow(table, event);
                    m_tableProjects.showData(m_projects);
                    updatePageCompleteStatus();
                    enableTableButtons(true);
                }
            }
        });

        table.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseUp(@SuppressWarnings("unused") final MouseEvent e)
            {
                //do nothing
            }

            @Override
            public void mouseDown(final MouseEvent event)
            {
                // An empty area below the rows yields no item and is ignored.
                final TableItem clicked = table.getItem(new Point(event.x, event.y));
                if (clicked == null)
                {
                    return;
                }
                // The row is selected explicitly before updateTableRow reads the table selection,
                // so the toggle applies to the clicked row.
                table.setSelection(clicked);
                updateTableRow(table, event);
                m_tableProjects.showData(m_projects);
                updatePageCompleteStatus();
                enableTableButtons(true);
            }

            @Override
            public void mouseDoubleClick(@SuppressWarnings("unused") final MouseEvent e)
            {
                //do nothing
            }
        });
    }

    /**
     * Toggles the project of the first selected row: a selected project is removed, any other is
     * added and displaces the projects it conflicts with.
     */
    private void updateTableRow(final Table table, final EventObject event)
    {
        assert table != null : "Parameter 'table' of method 'updateTableRow' must not be null";
        assert event != null : "Parameter 'event' of method 'updateTableRow' must not be null";

        final Object source = event.getSource();
        assert source != null && source instanceof Table : "Unexpected class in method 'mouseDown': " + source;

        final IStructuredSelection selection = new StructuredSelection(table.getSelection());
        if (!selection.isEmpty())
        {
            final Object firstElement = selection.getFirstElement();
            assert firstElement instanceof TableItem : "Unexpected class in method 'selectionChanged': " + firstElement.getClass();
            final TableItem item = (TableItem) firstElement;

            // Each table item carries its ProjectInfo as data, which is what the selection set
            // stores.
            assert item.getData() != null && item.getData() instanceof ProjectInfo : "Unexpected class in method 'mouseDown': "
                    + item.getData();
            final ProjectInfo pi = (ProjectInfo) item.getData();
            if (m_selectedProjects.contains(pi))
            {
                m_selectedProjects.remove(pi);
            }
            else
            {
                addProjectToSelection(pi, true);
            }
        }
    }

    /**
     * Adds a project under conflict rules: selected projects with the same root path, the same
     * assembly name, or a different non-empty flavor conflict. With removeprojectWithSamePath the
     * conflicting ones are removed and pi is added; without it pi is added only if nothing
     * conflicts. Example: selected {P1 flavor "x", path /a}, adding P2 flavor "y", path /b: with
     * true P1 is removed and P2 added, with false P2 is not added.
     */
    private void addProjectToSelection(final ProjectInfo pi, final boolean removeprojectWithSamePath)
    {
        assert pi != null : "Parameter 'pi' of method 'addProjectToSelection' must not be null";
        final String flavor = pi.getFlavor();

        // All conflict lists are built from the selection before anything is removed.
        final List<ProjectInfo> sameAssemblyName = m_selectedProjects.stream().filter(p -> p.getAssemblyName().equals(pi.getAssemblyName()))
                .collect(Collectors.toList());
        final List<ProjectInfo> sameRootPath = m_selectedProjects.stream().filter(p -> p.getRootPath().equals(pi.getRootPath()))
                .collect(Collectors.toList());
        List<ProjectInfo> otherFlavors = null;
        // A project with an empty flavor conflicts with no flavor.
        if (!flavor.isEmpty())
        {
            otherFlavors = m_selectedProjects.stream().filter(p -> !p.getFlavor().isEmpty() && !p.getFlavor().equals(flavor))
                    .collect(Collectors.toList());

        }
        else
        {
            otherFlavors = Collections.emptyList();
        }
        if (removeprojectWithSamePath)
        {
            m_selectedProjects.removeAll(sameRootPath);
            m_selectedProjects.removeAll(otherFlavors);
            //additional check assembly names (can be duplicated with different root paths)
            m_selectedProjects.removeAll(sameAssemblyName);
            //now add
            m_selectedProjects.add(pi);
        }
        else
        {
            // Used by setPath preselection, so among conflicting projects the first one in import
            // order stays selected.
            if (sameRootPath.isEmpty() && otherFlavors.isEmpty() && sameAssemblyName.isEmpty())
            {
                m_selectedProjects.add(pi);
            }
        }
    }

    /**
     * Also moves the path widget's base path once createContent has built it.
     */
    public void setSoftwareSystemBaseDirectory(final TFile baseDirectory)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'setSoftwareSystemBaseDirectory' must not be null";
        m_softwareSystemBaseDirectory = baseDirectory;
        if (m_pathWidget != null)
        {
            m_pathWidget.setBasePath(m_softwareSystemBaseDirectory);
        }
    }

    public TFile getSystemBaseDirectory()
    {
        return m_softwareSystemBaseDirectory;
    }

    @Override
    public void setPath(final TFile input, final boolean inputModified)
    {
        // Ignores a cleared path and a path that was not changed by the user.
        if (input == null || !inputModified)
        {
            return;
        }
        m_currentSolutionFile = input;
        m_projects = null;
        m_selectedProjects.clear();
        // Requires createContent to have run; the table is cleared so no stale rows show during
        // the import.
        m_tableProjects.showData(null);

        if (importSolutionFile())
        {
            // Preselects every project that conflicts with no earlier one.
            m_projects.forEach(pi -> addProjectToSelection(pi, false));
            m_tableProjects.showData(m_projects);
            enableTableButtons(true);
            updatePageCompleteStatus();
        }
    }

    /**
     * Runs the import and returns whether it produced projects; on failure the file and widget
     * text are cleared, the buttons disabled and the page marked incomplete.
     */
    private boolean importSolutionFile()
    {
        final Interaction interaction = new Interaction();
        importSolutionFile(interaction);

        if (m_result != null && !m_result.isFailure())
        {
            m_projects = m_result.getOutcome();
            return true;
        }

        m_currentSolutionFile = null;
        m_pathWidget.setPath("");

        enableTableButtons(false);
        setPageComplete(false);

        return false;
    }

    private void updatePageCompleteStatus()
    {
        // Complete as soon as at least one project is selected.
        setPageComplete(!m_selectedProjects.isEmpty());
    }

    /**
     * Select All needs a flavor to pick by when flavors exist, so it is enabled only if no project
     * has a flavor or something is already selected. Example: flavors {x} and empty selection
     * disable it, while Deselect All needs a non-empty selection in any case.
     */
    private void enableTableButtons(final boolean isEnabled)
    {
        // we have the constraint to only have projects with a common flavor
        final boolean enabled = isEnabled && (getFlavors().isEmpty() || !m_selectedProjects.isEmpty());
        m_selectAll.setEnabled(enabled);
        m_deselectAll.setEnabled(isEnabled && !m_selectedProjects.isEmpty());

        if (enabled)
        {
            final String flavor = getCurrentFlavor();
            // Names the flavor that Select All will restrict itself to.
            if (flavor != null && !flavor.isEmpty())
            {
                setSelectAllLabel(SELECT_ALL + " (" + flavor + ")");
            }

            else
            {
                setSelectAllLabel(SELECT_ALL);
            }
        }
        else
        {
            setSelectAllLabel(SELECT_ALL);
        }
    }

    /**
     * Skipped before the control exists or after disposal; redraw is suspended while the text
     * changes and layout is requested so a longer label gets room.
     */
    private void setSelectAllLabel(final String label)
    {
        if (getControl() != null && !getControl().isDisposed())
        {
            getControl().setRedraw(false);
            m_selectAll.setText(label);
            m_selectAll.getParent().requestLayout();
            getControl().requestLayout();
            getControl().setRedraw(true);
        }
    }

    private void importSolutionFile(final ImportCSharpSolutionFileCommand.IInteraction interaction)
    {
        assert interaction != null : "Parameter 'interaction' of method 'importSolutionFile' must not be null";

        // The command asks the interaction for the solution file and hands its result back to it.
        final ImportCSharpSolutionFileCommand command = new ImportCSharpSolutionFileCommand(
                WorkbenchRegistry.getInstance().getProvider(),
                interaction);

        final ProgressBarBasedWorkerContext workerContext = new ProgressBarBasedWorkerContext(m_progressBar, 0);

        // Cancelling is blocked while runWaitingForCompletion drives the progress bar and blocks
        // until the command is done.
        m_cancelable = false;
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(command, workerContext);
        m_cancelable = true;
    }

    /**
     * Supplies the current solution file to the command and records its result for
     * importSolutionFile; failures are also passed to UserInterfaceAdapter.process for reporting.
     */
    private class Interaction implements ImportCSharpSolutionFileCommand.IInteraction
    {
        @Override
        public boolean collectSolutionFile(final ImportCSharpSolutionFileCommand.SolutionFileData data)
        {
            data.setSolutionFile(m_currentSolutionFile);
            return true;
        }

        @Override
        public void processResult(final OperationResultWithOutcome<List<ProjectInfo>> result)
        {
            m_result = result;
            if (result.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Three grid columns, matching the spans of 3 used by the intro label and button row in
        // createContent.
        return 3;
    }

    /**
     * False before any projects exist. When counts differ it is true only for a non-empty
     * selection; when counts match it is true if any selected name is not in the original set.
     * Example: original {A,B} and selected {A,C} give true, an empty selection gives false.
     */
    public boolean selectionHasChangedAndContainsModules()
    {
        if (m_projects == null)
        {
            return false;
        }

        if (m_selectedProjects.size() != m_originalSelection.size())
        {
            if (m_selectedProjects.size() > 0)
            {
                return true;
            }
            return false;
        }

        return m_selectedProjects.stream().map(pi -> pi.getName()).anyMatch(name -> !m_originalSelection.contains(name));
    }

    public final List<ProjectInfo> getProjectsToImport()
    {
        // Keeps the import order of m_projects rather than the set's order.
        return m_projects == null ? Collections.emptyList()
                : m_projects.stream().filter(pi -> m_selectedProjects.contains(pi)).collect(Collectors.toList());
    }

    public final TFile getSolutionFile()
    {
        return m_currentSolutionFile;
    }

    /**
     * Loads an existing system; projects are selected by name matching the original modules,
     * without the conflict rules, and the data must supply a non-null project list.
     */
    public void setData(final SoftwareSystem system, final CSharpSolutionImportData data)
    {
        setSoftwareSystemBaseDirectory(system.getDirectoryFile());
        m_currentSolutionFile = data.getSolutionFile();
        // Stored so selectionHasChangedAndContainsModules can tell whether the user changed the
        // original choice.
        m_originalSelection = data.getOriginalModules();
        m_projects = data.getProjectsToImport();

        m_selectedProjects.clear();
        for (final ProjectInfo pi : m_projects)
        {
            if (m_originalSelection.contains(pi.getName()))
            {
                m_selectedProjects.add(pi);
            }
        }
    }
}
