/*
 * A wizard page that lets the user import Java modules from IntelliJ in one of three ways: from a
 * project directory, from a project file, or by scanning a directory for module files. Each way
 * has its own radio button, path field and validator, and the validators come from the
 * installation's IIntelliJImportProvider extension. This page listens to all three buttons:
 * picking one disables and clears the other two fields, then enables and validates its own field
 * and passes that field's file to setPath. isValidInput and getMode both read which button is
 * selected, so addSpecificContent must build the buttons and validators before either is called.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.intellij.IIntelliJImportProvider;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.intellij.IIntelliJImportProvider.Mode;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSupportingFileType;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The selected radio button is the only state that decides the mode, which validator applies and
 * which field feeds setPath.
 */
public final class NewJavaModulesFromIntelliJWizardLoadModulesPage extends NewJavaModulesPage implements SelectionListener
{
    // SpecificContent
    private ValidatingPathWidget m_textFieldProjectDirectory;
    /**
     * Only the field whose radio button is selected is enabled. The other two are disabled and
     * emptied by the reset helpers.
     */
    private ValidatingPathWidget m_textFieldProjectFile;
    private ValidatingPathWidget m_textFieldDirectoryScan;

    private Button m_projectDirectoryRadioButton;
    private Button m_projectFileRadioButton;
    private Button m_directoryScanRadioButton;

    /**
     * The same validator object given to each path widget is stored here, so isValidInput can
     * check a file directly without reading the widget.
     */
    private IPathValidator m_projectDirectoryValidator;
    private IPathValidator m_projectFileValidator;
    private IPathValidator m_directoryScanValidator;

    public NewJavaModulesFromIntelliJWizardLoadModulesPage(final String pageName, final String description, final boolean isCreation)
    {
        super(pageName, description, isCreation);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return JavaDialogId.IMPORT_MODULE_JAVA_INTELLIJ_WIZARD_PAGE;
    }

    @Override
    protected void addSpecificContent(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addSpecificContent' must not be null";
        final ISoftwareSystemProvider softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();

        m_projectDirectoryRadioButton = new Button(parent, SWT.RADIO);
        m_projectDirectoryRadioButton.setText("Import from IntelliJ Project Directory (with '.idea' subdirectory)");
        m_projectDirectoryRadioButton.addSelectionListener(this);
        // Project-directory mode is the initial choice, so its field stays enabled while the
        // project-file and directory-scan fields are disabled below.
        m_projectDirectoryRadioButton.setSelection(true);

        // The provider is looked up again for each validator. The shown code keeps no reference to
        // the extension itself.
        m_projectDirectoryValidator = softwareSystemProvider.getInstallation().getExtension(IIntelliJImportProvider.class)
                .getProjectDirectoryValidator();

        m_textFieldProjectDirectory = new ValidatingPathWidget(parent, this, m_projectDirectoryValidator, 2, null, false);
        m_textFieldProjectDirectory.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_projectFileRadioButton = new Button(parent, SWT.RADIO);
        m_projectFileRadioButton.setText("Import from IntelliJ Project File ('*.ipr')");
        m_projectFileRadioButton.addSelectionListener(this);

        m_projectFileValidator = softwareSystemProvider.getInstallation().getExtension(IIntelliJImportProvider.class)
                .getProjectFileValidator();

        m_textFieldProjectFile = new ValidatingPathWidget(parent, this, m_projectFileValidator, 2, null, false, false);
        m_textFieldProjectFile.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_textFieldProjectFile.setEnabled(false);
        // The filter is a single wildcard pattern: "*" followed by the project file type's default
        // extension. The file browser then offers only project files.
        m_textFieldProjectFile
                .setFilterExtensions(new String[] { "*" + JavaSupportingFileType.INTELLIJ_PROJECT_FILE.getDefaultExtension() });

        m_directoryScanRadioButton = new Button(parent, SWT.RADIO);
        m_directoryScanRadioButton.setText("Scan directory for IntelliJ Module Files ('*.iml')");
        m_directoryScanRadioButton.addSelectionListener(this);

        m_directoryScanValidator = softwareSystemProvider.getInstallation().getExtension(IIntelliJImportProvider.class)
                .getDirectoryScanValidator();

        m_textFieldDirectoryScan = new ValidatingPathWidget(parent, this, m_directoryScanValidator, 2, null, false, false);
        m_textFieldDirectoryScan.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_textFieldDirectoryScan.setEnabled(false);
    }

    @Override
    protected boolean isValidInput(final TFile input)
    {
        // Each check runs only when its own button is selected, and the validator is called with
        // null as its first argument. If no button were selected, none of the checks would run and
        // the input would be accepted.
        if (m_projectDirectoryRadioButton.getSelection())
        {
            if (m_projectDirectoryValidator.isValid(null, input).isFailure())
            {
                return false;
            }
        }
        if (m_projectFileRadioButton.getSelection())
        {
            if (m_projectFileValidator.isValid(null, input).isFailure())
            {
                return false;
            }
        }
        if (m_directoryScanRadioButton.getSelection())
        {
            if (m_directoryScanValidator.isValid(null, input).isFailure())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        // With SWT radio buttons, a selection event also fires for the button that loses
        // selection. The getSelection test makes sure only the newly selected button does any
        // work.
        if (event.getSource() == m_projectDirectoryRadioButton && m_projectDirectoryRadioButton.getSelection())
        {
            // The other two fields are emptied, undecorated and disabled before this field is
            // turned on. This way their stale paths and error markers never remain visible beside
            // the active one.
            resetProjectFile();
            resetDirectoryScan();
            m_textFieldProjectDirectory.setEnabled(true);
            // Validating again restores this field's decoration for its current text, since
            // switching away earlier may have cleared it.
            m_textFieldProjectDirectory.validate();
            final TFile currentInput = m_textFieldProjectDirectory.getCurrentFile();
            // A field with a usable file hands that file to the page and returns early. Otherwise
            // control falls through to setPath(null, true) below.
            if (currentInput != null)
            {
                setPath(m_textFieldProjectDirectory.getCurrentFile(), true);
                return;
            }
        }
        else if (event.getSource() == m_projectFileRadioButton && m_projectFileRadioButton.getSelection())
        {
            resetProjectDirectory();
            resetDirectoryScan();
            m_textFieldProjectFile.setEnabled(true);
            m_textFieldProjectFile.validate();
            final TFile currentInput = m_textFieldProjectFile.getCurrentFile();
            if (currentInput != null)
            {
                setPath(m_textFieldProjectFile.getCurrentFile(), true);
                return;
            }
        }
        else if (event.getSource() == m_directoryScanRadioButton && m_directoryScanRadioButton.getSelection())
        {
            resetProjectDirectory();
            resetProjectFile();
            m_textFieldDirectoryScan.setEnabled(true);
            m_textFieldDirectoryScan.validate();
            final TFile currentInput = m_textFieldDirectoryScan.getCurrentFile();
            if (currentInput != null)
            {
                setPath(m_textFieldDirectoryScan.getCurrentFile(), true);
                return;
            }
        }
        // This line is reached in two cases: when the selected field has no current file, and on
        // the event for a button being deselected. In both cases the page's path is cleared.
        setPath(null, true);
    }

    /**
     * reset is called only when the field has text, while clearDecoration and disabling always
     * run. An already empty field is still left undecorated and disabled.
     */
    private void resetProjectDirectory()
    {
        if (!m_textFieldProjectDirectory.getText().isEmpty())
        {
            m_textFieldProjectDirectory.reset();
        }
        m_textFieldProjectDirectory.clearDecoration();
        m_textFieldProjectDirectory.setEnabled(false);
    }

    private void resetProjectFile()
    {
        if (!m_textFieldProjectFile.getText().isEmpty())
        {
            m_textFieldProjectFile.reset();
        }
        m_textFieldProjectFile.clearDecoration();
        m_textFieldProjectFile.setEnabled(false);
    }

    private void resetDirectoryScan()
    {
        if (!m_textFieldDirectoryScan.getText().isEmpty())
        {
            m_textFieldDirectoryScan.reset();
        }
        m_textFieldDirectoryScan.clearDecoration();
        m_textFieldDirectoryScan.setEnabled(false);
    }

    /**
     * Pressing Enter or double-clicking a radio button triggers nothing beyond what widgetSelected
     * already does.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent e)
    {
        // Not needed
    }

    /**
     * The asserts only trip when assertions are enabled. After them, the extension does the actual
     * detection, using the mode of the currently selected button and the chosen data source.
     */
    @Override
    protected OperationResultWithOutcome<Set<ImportModuleCandidate>> detectModuleCandidates(final IWorkerContext workerContext,
            final ISoftwareSystemProvider provider, final TFile dataSource)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectModuleCandidates' must not be null";
        assert provider != null : "Parameter 'provider' of method 'detectModuleCandidates' must not be null";
        assert dataSource != null : "Parameter 'dataSource' of method 'detectModuleCandidates' must not be null";
        return provider.getInstallation().getExtension(IIntelliJImportProvider.class)
                .getIntelliJImportCandidates(getMode(), workerContext, dataSource);
    }

    /**
     * The buttons are checked in the same order as in isValidInput. The first selected one gives
     * the mode, for example the project-file button gives Mode.PROJECT_FILE. Null is returned only
     * when none is selected, and with assertions enabled that case fails first at the assert.
     */
    private Mode getMode()
    {
        if (m_projectDirectoryRadioButton.getSelection())
        {
            return Mode.PROJECT_DIRECTORY;
        }
        if (m_projectFileRadioButton.getSelection())
        {
            return Mode.PROJECT_FILE;
        }
        if (m_directoryScanRadioButton.getSelection())
        {
            return Mode.DIRECTORY_SCAN;
        }
        assert false : "Missing mode because radio button has no selection";
        return null;
    }
}
