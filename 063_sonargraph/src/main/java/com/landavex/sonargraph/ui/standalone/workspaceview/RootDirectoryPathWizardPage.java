/*
 * Wizard page that asks for a root directory to add to the given module. The title is built from
 * the module's presentation names, and the content is a label plus a validating path widget laid
 * out in two columns. Each path the widget reports is stored and revalidated, and the page is
 * complete only while a directory is set, so callers should read getSelectedDirectory only once
 * the page is complete.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget.IConsumer;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class RootDirectoryPathWizardPage extends StandardWizardPage
{
    static final String NAME = "Root Directory Path Page";

    private final Module m_selectedModule;
    private TFile m_selectedDirectory;
    private ValidatingPathWidget m_validatingPathWidget;

    RootDirectoryPathWizardPage(Module module)
    {
        super(NAME);

        assert module != null : "Parameter 'module' of method 'RootDirectoryPathWizardPage' must not be null";

        setTitle("New " + module.getRootDirectoryPathFileTypePresentationKind(false) + " Root " + module.getRootDirectoryPathType().getPresentationName() + " in "
                + module.getLanguage().getPresentationName() + " module: '" + module.getName() + "'");

        m_selectedModule = module;
        // Starts incomplete so the wizard cannot finish before a directory has been chosen.
        setPageComplete(false);
    }

    @Override
    protected void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";

        // Asserted just above: a software system must already be loaded, since its workspace
        // extension supplies the module-specific path validator.
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Root directory:");

        m_validatingPathWidget = new ValidatingPathWidget(composite, new IConsumer()
        {

            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // A null input clears the selection, and validate then marks the page incomplete
                // again.
                m_selectedDirectory = input;
                validate();
            }
        }, softwareSystem.<IWorkspaceProvider> getExtension(IWorkspaceProvider.class).getRootDirectoryPathValidator(m_selectedModule), 2, null, true,
                softwareSystem.getDirectoryFile());
        m_validatingPathWidget.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        m_validatingPathWidget.getBrowseButton().setFocus();
        // Syncs the completion state with any directory the widget already reported during
        // construction.
        validate();
    }

    private void validate()
    {
        setPageComplete(m_selectedDirectory != null);
    }

    Module getSelectedModule()
    {
        assert m_selectedModule != null : "'m_selectedModule' of method 'getSelectedModule' must not be null";

        return m_selectedModule;
    }

    TFile getSelectedDirectory()
    {
        // Holds only after a directory has been set, i.e. while the page is complete.
        assert m_selectedDirectory != null : "'m_selectedDirectory' of method 'getSelectedDirectory' must not be null";

        return m_selectedDirectory;
    }

    @Override
    protected final int getNumberOfColumns()
    {
        // Two columns put the label and the path widget side by side.
        return 2;
    }
}
