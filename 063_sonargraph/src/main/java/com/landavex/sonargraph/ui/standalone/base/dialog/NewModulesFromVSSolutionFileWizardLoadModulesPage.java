/*
 * Wizard page where the user picks a Visual Studio solution file and then chooses which of its
 * projects to import, plus a configuration and platform. Choosing a path calls setPath, which
 * clears the old state and runs the subclass's importSolutionFile with this page as the
 * interaction. That import is expected to read the file through collectSolutionFile and hand back
 * its outcome through processResult. setPath then fills the project table from
 * m_referencesToImport and fills the configuration combo, and picking a configuration refills the
 * platform combo. Mouse presses, the space key and the Select All / Deselect All buttons flip the
 * row flags, and each change recomputes whether the page is complete.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.command.system.AbstractSolutionFileImportCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Page for a three-column grid that is both the path widget's consumer and the import command's
 * interaction callback, so the import reports its results straight into this page's fields.
 */
public abstract class NewModulesFromVSSolutionFileWizardLoadModulesPage extends StandardWizardPage implements ValidatingPathWidget.IConsumer, AbstractSolutionFileImportCommand.IInteraction
{
    /**
     * Validator handed to the path widget to check each typed or browsed path.
     */
    private final IPathValidator m_solutionFileValidator;

    private PropertyTableViewer<VisualStudioProjectReferenceImportModel> m_tableProjects;
    private ValidationControlDecorator m_projectReferencesDecorator;
    private ValidationControlDecorator m_configurationDecorator;
    private Combo m_comboConfigurations;
    /**
     * Null until a configuration is chosen, and page completion needs it to be non-null.
     */
    private String m_selectedConfigurationName;
    private TFile m_softwareSystemBaseDirectory;
    private TFile m_currentSolutionFile;
    /**
     * True only after an import that succeeded and found at least one project reference, and it is
     * one of the three conditions for page completion.
     */
    private boolean m_referencedProjectsExist = false;
    private Combo m_comboPlatform;
    /**
     * Null when the chosen configuration maps to no platforms.
     */
    private String m_selectedPlatformName;
    /**
     * Its extensions drive both the label text and the file dialog filter.
     */
    private final IFileType m_solutionFileType;
    private ValidatingPathWidget m_pathWidget;
    /**
     * Set by processResult during importSolutionFile and read by setPath right after that call
     * returns.
     */
    private OperationResult m_solutionImportResult;
    private SolutionFileInfo m_solutionFileInfo;
    /**
     * Row models for the current solution, each carrying its own selected flag. The list is
     * cleared on every new path and passed whole to showData, so the table always mirrors it.
     */
    private final List<VisualStudioProjectReferenceImportModel> m_referencesToImport = new ArrayList<>();
    private Button m_selectAll;
    private Button m_deselectAll;

    protected NewModulesFromVSSolutionFileWizardLoadModulesPage(String pageName, String title, IPathValidator solutionFileValidator,
            IFileType solutionFileType)
    {
        super(pageName, title);

        assert solutionFileValidator != null : "Parameter 'solutionFileValidator' of method 'CSharpVsSolutionFileDialog' must not be null";
        assert solutionFileType != null : "Parameter 'solutionFileType' of method 'NewModulesFromVSSolutionFileWizardLoadModulesPage' must not be null";

        m_solutionFileValidator = solutionFileValidator;
        m_solutionFileType = solutionFileType;
        // The page stays incomplete until a solution imports and a project and configuration are
        // selected.
        setPageComplete(false);
    }

    @Override
    public void createContent(Composite composite)
    {
        // A previous page that provides a directory sets the base directory; otherwise the value
        // set through setSoftwareSystemBaseDirectory is kept.
        if (getPreviousPage() != null && getPreviousPage() instanceof IDirectoryProvider)
        {
            m_softwareSystemBaseDirectory = ((IDirectoryProvider)getPreviousPage()).getDirectory();
        }

        final Label intro = new Label(composite, SWT.WRAP);
        intro.setText("Please make sure that you have built the solution successfully on your machine before creating the Sonargraph system.");
        // Horizontal span 3 makes the intro take a full row of the three-column grid.
        intro.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));

        final Label labelSolutionFile = new Label(composite, SWT.NONE);
        final List<String> fileExtensionsList = Arrays.asList(m_solutionFileType.getExtensions());

        // The extensions are joined with commas for display, so extensions ".x" and ".y" give the
        // label "Solution File (.x, .y):".
        labelSolutionFile.setText("Solution File (" + fileExtensionsList.stream().collect(Collectors.joining(", ")) + "):");

        // The widget fills the remaining two columns of the row and reports chosen paths back to
        // setPath, resolving them against the software system base directory.
        m_pathWidget = new ValidatingPathWidget(composite, this, m_solutionFileValidator, 2, null, true, m_softwareSystemBaseDirectory);

        // All patterns go into a single filter entry joined by semicolons, so ".x" and ".y" become
        // "*.x;*.y" and the file dialog offers both in one filter.
        final String fileFilter = fileExtensionsList.stream().map(e -> "*" + e).collect(Collectors.joining(";"));

        m_pathWidget.setFilterExtensions(new String[] { fileFilter });

        m_pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

        final Label labelProjects = new Label(composite, SWT.NONE);
        labelProjects.setText("Projects:");
        labelProjects.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        m_tableProjects = new PropertyTableViewer<>(composite, new ProjectInfoAdapter(m_softwareSystemBaseDirectory), "name", true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        // The Import column only shows an image built from the selected flag, and the flag is
        // flipped by the listeners added below, not by cell editing.
        m_tableProjects.addColumn("Import", "selected", null, "selectedImage", 80, PropertyTableViewer.ColumnType.IMAGE);
        m_tableProjects.addColumn("Name", "name", "name", "image", 150, PropertyTableViewer.ColumnType.TEXT);
        m_tableProjects.addColumn("File", "path", "name", null, 300, PropertyTableViewer.ColumnType.TEXT);
        m_tableProjects.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Clicks and the space key toggle rows through these listeners.
        addListenerToTable(m_tableProjects.getTable());

        // Shows errors and warnings from the last import on the project table.
        m_projectReferencesDecorator = new ValidationControlDecorator(m_tableProjects.getTable());

        final Composite buttonComposite = new Composite(composite, SWT.NONE);
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false, 3, 1));
        buttonComposite.setLayout(new FillLayout());

        m_selectAll = new Button(buttonComposite, SWT.PUSH);
        m_selectAll.setText("Select All");
        m_selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Only rows the viewer currently shows are changed; rows it hides keep their
                // flags, and the full list is then redisplayed so the images refresh.
                for (VisualStudioProjectReferenceImportModel ref : m_tableProjects.getVisibleItems())
                {
                    ref.setSelected(true);
                }
                m_tableProjects.showData(m_referencesToImport);
                updatePageCompleteStatus();
            }
        });

        m_deselectAll = new Button(buttonComposite, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                for (VisualStudioProjectReferenceImportModel ref : m_tableProjects.getVisibleItems())
                {
                    ref.setSelected(false);
                }
                m_tableProjects.showData(m_referencesToImport);
                updatePageCompleteStatus();
            }
        });

        final Label configuration = new Label(composite, SWT.NONE);
        configuration.setText("Configuration:");

        m_comboConfigurations = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboConfigurations.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Both combos stay disabled until a solution with configurations has been loaded.
        m_comboConfigurations.setEnabled(false);
        m_comboConfigurations.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Changing the configuration also refills the platform combo and resets the
                // platform to its first entry.
                setSelectedConfiguration(m_comboConfigurations.getText());
            }
        });
        m_configurationDecorator = new ValidationControlDecorator(m_comboConfigurations);

        m_comboPlatform = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboPlatform.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_comboPlatform.setEnabled(false);
        m_comboPlatform.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // A platform choice is only stored; the configuration combo determines which
                // platforms are offered.
                m_selectedPlatformName = m_comboPlatform.getText();
            }
        });

        // The fillers pad the grid so the rows stay aligned to the three columns.
        SwtUtility.createFillerForGridLayoutCell(composite, 3, 1);
        SwtUtility.createFillerForGridLayoutCell(composite);

        // The buttons start disabled because there are no rows to select before an import.
        enableTableButtons(false);
    }

    private void addListenerToTable(Table table)
    {
        assert table != null : "Parameter 'table' of method 'addListenerToTable' must not be null";

        table.addKeyListener(new KeyListener()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                // Not used
            }

            @Override
            public void keyPressed(KeyEvent event)
            {
                final int key = event.keyCode;
                // SWT gives character keys their character value as the key code, so 32 is the
                // space bar, which toggles the selected row like a mouse press does.
                if (key == 32)
                {
                    // The model's flag is toggled first, then the table is redrawn and completion
                    // is rechecked.
                    updateTableRow(table, event);
                    NewModulesFromVSSolutionFileWizardLoadModulesPage.this.m_tableProjects.showData(m_referencesToImport);
                    NewModulesFromVSSolutionFileWizardLoadModulesPage.this.updatePageCompleteStatus();
                }
            }
        });

        table.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                // do nothing
            }

            @Override
            public void mouseDown(MouseEvent event)
            {
                // A press on a row selects and toggles that row, not just a press on the Import
                // column.
                final TableItem clicked = table.getItem(new Point(event.x, event.y));
                // A press below the last row or outside any item hits no item and is ignored.
                if (clicked == null)
                {
                    return;
                }
                // The clicked row is selected before updateTableRow because that method toggles
                // whatever the table has selected; otherwise the previously selected row would
                // flip.
                table.setSelection(clicked);
                updateTableRow(table, event);
                NewModulesFromVSSolutionFileWizardLoadModulesPage.this.m_tableProjects.showData(m_referencesToImport);
                NewModulesFromVSSolutionFileWizardLoadModulesPage.this.updatePageCompleteStatus();
            }

            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
            }
        });
    }

    private void updateTableRow(Table table, EventObject event)
    {
        assert table != null : "Parameter 'table' of method 'updateTableRow' must not be null";
        assert event != null : "Parameter 'event' of method 'updateTableRow' must not be null";

        final Object source = event.getSource();
        assert source != null && source instanceof Table : "Unexpected class in method 'mouseDown': " + source;
        // Only the first selected item is used, which matches the single full-line selection the
        // viewer was created with.
        final IStructuredSelection selection = new StructuredSelection(table.getSelection());
        if (!selection.isEmpty())
        {
            final Object firstElement = selection.getFirstElement();
            assert firstElement instanceof TableItem : "Unexpected class in method 'selectionChanged': " + firstElement.getClass();
            final TableItem item = (TableItem)firstElement;
            assert item.getData() != null && item.getData() instanceof VisualStudioProjectReferenceImportModel : "Unexpected class in method 'mouseDown': "
                    + item.getData();
            final VisualStudioProjectReferenceImportModel reference = (VisualStudioProjectReferenceImportModel)item.getData();
            // Each call flips the flag, so two presses on the same row restore its state.
            reference.setSelected(!reference.isSelected());
        }
    }

    public void setSoftwareSystemBaseDirectory(TFile baseDirectory)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'setSoftwareSystemBaseDirectory' must not be null";

        m_softwareSystemBaseDirectory = baseDirectory;
        // The widget does not exist until createContent has run, so a base directory set earlier
        // is only stored and is passed to the widget when it is built.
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
    public void setPath(TFile input, boolean inputModified)
    {
        // Only a non-null path that actually changed triggers a reload; otherwise the current
        // table and combos stay as they are.
        if (input != null && inputModified)
        {
            // clear everything
            m_comboConfigurations.removeAll();
            m_comboPlatform.removeAll();
            m_selectedConfigurationName = null;
            m_selectedPlatformName = null;

            assert m_softwareSystemBaseDirectory != null : "'m_softwareSystemBaseDirectory' of method 'setPath' must not be null";

            // load new one
            m_currentSolutionFile = input;
            // The import runs with this page as the interaction, and m_solutionImportResult and
            // m_solutionFileInfo are read right after it returns.
            importSolutionFile(this);
            m_referencesToImport.clear();

            // The result starts as a success, and errors and warnings from the import are added to
            // it.
            final ValidationResult validationResult = new ValidationResult(true);
            if (m_solutionImportResult.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(m_solutionImportResult);
                for (String error : m_solutionImportResult.getErrorMessages())
                {
                    validationResult.addError(error);
                }
            }
            for (String warning : m_solutionImportResult.getWarningMessages())
            {
                validationResult.addWarning(warning);
            }
            // Omitted project references are reported through the user interface adapter even when
            // the import itself did not fail.
            if (m_solutionFileInfo != null && m_solutionFileInfo.getOmittedReferences().size() > 0)
            {
                UserInterfaceAdapter.getInstance().process(m_solutionImportResult);
            }

            // The decoration is updated here so that a failed import shows its errors before the
            // early return below.
            m_projectReferencesDecorator.updateDecoration(validationResult);

            if (m_solutionImportResult.isFailure())
            {
                // Showing the list that was just cleared empties the table, so rows from a
                // previously loaded solution do not stay visible.
                m_tableProjects.showData(m_referencesToImport);
                m_referencedProjectsExist = false;
                enableTableButtons(false);
                setPageComplete(false);

                return;
            }

            // From here on the import did not fail, and the code uses m_solutionFileInfo without a
            // null check.
            if (m_solutionFileInfo.getProjectReferences().isEmpty())
            {
                validationResult.addWarning("No referenced projects found.");
                m_referencedProjectsExist = false;
                enableTableButtons(false);
            }
            else
            {
                m_referencedProjectsExist = true;
            }

            // The decoration is updated a second time to add the no-projects warning.
            m_projectReferencesDecorator.updateDecoration(validationResult);

            m_referencesToImport.addAll(convertProjectReferences(m_solutionFileInfo));
            m_tableProjects.showData(m_referencesToImport);

            final ValidationResult configurationResult = new ValidationResult(true);

            if (!m_solutionFileInfo.getConfigurations().isEmpty())
            {
                // Configuration names come from the keys of the configuration-to-platform mapping
                // and are sorted, so "Release" and "Debug" are listed as "Debug", "Release" and
                // "Debug" is preselected.
                final List<String> sortedConfigurations = new ArrayList<>(m_solutionFileInfo.getConfigurationPlatformMapping().keySet());
                Collections.sort(sortedConfigurations);
                for (String configName : sortedConfigurations)
                {
                    m_comboConfigurations.add(configName);
                }
                m_comboConfigurations.setEnabled(true);
                m_comboConfigurations.select(0);
                // In SWT, selecting an item from code does not fire the selection listener, so the
                // platform combo is filled by calling this directly.
                setSelectedConfiguration(m_comboConfigurations.getItem(0));
            }
            else
            {
                configurationResult.addError("No configurations found in solution file");
                m_comboConfigurations.setEnabled(false);
            }
            m_configurationDecorator.updateDecoration(configurationResult);
            enableTableButtons(true);
            updatePageCompleteStatus();
        }
    }

    private void updatePageCompleteStatus()
    {
        // For example, a solution with projects and a chosen configuration but no checked row
        // leaves the page incomplete.
        setPageComplete(m_referencedProjectsExist && !getReferencesToImport().isEmpty() && m_selectedConfigurationName != null);
    }

    private void enableTableButtons(boolean isEnabled)
    {
        m_selectAll.setEnabled(isEnabled);
        m_deselectAll.setEnabled(isEnabled);
    }

    /**
     * setPath reads the import result right after this call returns, so the implementation has to
     * deliver processResult to the given interaction before returning.
     */
    abstract protected void importSolutionFile(AbstractSolutionFileImportCommand.IInteraction interaction);

    @Override
    public boolean collectSolutionFile(AbstractSolutionFileImportCommand.SolutionImportData data)
    {
        // Supplies the file stored by setPath just before it starts the import, and returns true
        // every time.
        data.setSolutionFile(m_currentSolutionFile);
        return true;
    }

    public SolutionFileInfo getSolutionFileInfo()
    {
        return m_solutionFileInfo;
    }

    @Override
    public void processResult(OperationResultWithOutcome<SolutionFileInfo> result)
    {
        assert result != null : "Parameter 'result' of method 'processResult' must not be null";

        m_solutionImportResult = result;
        // Both the result and its outcome are kept: setPath uses the result for success, errors
        // and warnings, and the outcome for projects and configurations.
        m_solutionFileInfo = result.getOutcome();
    }

    @Override
    public INavigationState getNavigationState()
    {
        return null;
    }

    public String getConfigurationName()
    {
        return m_selectedConfigurationName;
    }

    public String getPlatformName()
    {
        return m_selectedPlatformName;
    }

    private List<VisualStudioProjectReferenceImportModel> convertProjectReferences(SolutionFileInfo solutionInfo)
    {
        // Each project reference gets a new import model, so selection flags never carry over from
        // a previous load.
        return solutionInfo.getProjectReferences().stream().map(ref -> new VisualStudioProjectReferenceImportModel(ref)).collect(Collectors.toList());
    }

    private void setSelectedConfiguration(String configurationName)
    {
        m_selectedConfigurationName = configurationName;
        m_comboPlatform.removeAll();
        // A configuration that is not a key in the mapping gives null here, which is treated like
        // an empty platform list.
        final List<String> platforms = m_solutionFileInfo.getConfigurationPlatformMapping().get(m_selectedConfigurationName);
        if (platforms == null || platforms.isEmpty())
        {
            m_comboPlatform.setEnabled(false);
            m_selectedPlatformName = null;
        }
        else
        {
            for (String platform : platforms)
            {
                m_comboPlatform.add(platform);
            }
            m_comboPlatform.setEnabled(true);
            m_comboPlatform.select(0);
            // The first platform is stored directly because select(0) does not trigger the
            // platform listener.
            m_selectedPlatformName = m_comboPlatform.getItem(0);
        }
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Matches the column spans used in createContent: intro and button row span 3, label plus
        // 2-column widgets elsewhere.
        return 3;
    }

    public final List<IVisualStudioProjectReferenceInfo> getReferencesToImport()
    {
        // Builds a new list on every call, holding the projects of the checked rows in table
        // order; an empty result keeps the page incomplete.
        return m_referencesToImport.stream().filter(ref -> ref.isSelected()).map(ref -> ref.getProject()).collect(Collectors.toList());
    }
}
