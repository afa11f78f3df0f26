/*
 * Wizard page that asks for a Java source root directory or archive to add to a given module. The
 * constructor stores the module and marks the page incomplete. createContent adds a label and a
 * path widget whose callback stores the chosen path and calls validate, so the page becomes
 * complete once a path has been reported. After completion, the wizard can read the module and
 * path through the two getters.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaWorkspaceProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class SourceRootDirectoryPathWizardPage extends StandardWizardPage
{
    static final String NAME = "Java Source Root Directory/Archive Page";

    private final Module m_selectedModule;
    private TFile m_selectedDirectory;
    private ValidatingPathWidget m_validatingPathWidget;

    SourceRootDirectoryPathWizardPage(final Module module)
    {
        super(NAME);
        assert module != null : "Parameter 'module' of method 'RootDirectoryPathWizardPage' must not be null";
        setTitle("New Java source root directory/archive in " + module.getLanguage().getPresentationName() + " module: '"
                + module.getName() + "'");

        m_selectedModule = module;

        // Starts incomplete so the wizard cannot finish before createContent runs and the user
        // picks a path.
        setPageComplete(false);
    }

    @Override
    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        // An open software system is required: its Java workspace extension supplies the path
        // validator, and its directory file is the widget's last argument.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Directory/Archive:");

        m_validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // Runs on each path change; storing the path before validating keeps page
                // completion in step with the latest input.
                m_selectedDirectory = input;
                validate();
            }
        }, softwareSystem.getExtension(IJavaWorkspaceProvider.class)
                .getSourceRootDirectoryPathValidator(), 2, null, true, softwareSystem.getDirectoryFile());

        m_validatingPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_validatingPathWidget.getBrowseButton().setFocus();

        validate();
    }

    private void validate()
    {
        // The page itself checks only that a path has been reported.
        setPageComplete(m_selectedDirectory != null);
    }

    Module getSelectedModule()
    {
        assert m_selectedModule != null : "'m_selectedModule' of method 'getSelectedModule' must not be null";
        return m_selectedModule;
    }

    TFile getSelectedDirectory()
    {
        // Call only after the page is complete, since the field stays null until the widget first
        // reports a path.
        assert m_selectedDirectory != null : "'m_selectedDirectory' of method 'getSelectedDirectory' must not be null";
        return m_selectedDirectory;
    }

    @Override
    protected final int getNumberOfColumns()
    {
        // Grid columns for the page composite that holds the label and the path widget.
        return 2;
    }
}
