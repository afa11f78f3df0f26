/*
 * Builds the wizard page that imports Java modules from an Eclipse workspace. It shows one
 * validated path field and, to find candidates, delegates to the installation's
 * IEclipseImportProvider extension. The same extension supplies the workspace validator, which
 * backs both the widget and isValidInput.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.eclipse.IEclipseImportProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

final class NewJavaModulesFromEclipseWorkspaceWizardLoadModulesPage extends NewJavaModulesPage
{
    private ValidatingPathWidget m_textFieldWorkspacePath;
    private IPathValidator m_workspaceValidator;

    NewJavaModulesFromEclipseWorkspaceWizardLoadModulesPage(final String pageName, final String description, final boolean isCreation)
    {
        super(pageName, description, isCreation);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return JavaDialogId.IMPORT_MODULE_JAVA_ECLIPSE_WIZARD_PAGE;
    }

    @Override
    protected void addSpecificContent(final Composite parent)
    {
        final ISoftwareSystemProvider m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
        // The validator comes from the installation's Eclipse import extension and is kept in a
        // field because isValidInput reuses it after the page is built.
        m_workspaceValidator = m_softwareSystemProvider.getInstallation().getExtension(IEclipseImportProvider.class).getWorkspaceValidator();
        m_textFieldWorkspacePath = new ValidatingPathWidget(parent, this, m_workspaceValidator, 2, null, true);
        m_textFieldWorkspacePath.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    }

    @Override
    protected boolean isValidInput(final TFile input)
    {
        // The validator is called with null as its first argument, and input counts as valid
        // unless the result is a failure. Unlike the Bazel page, this page does not toggle
        // detection here.
        if (m_workspaceValidator.isValid(null, input).isFailure())
        {
            return false;
        }

        return true;
    }

    @Override
    protected OperationResultWithOutcome<Set<ImportModuleCandidate>> detectModuleCandidates(final IWorkerContext workerContext,
            final ISoftwareSystemProvider provider, final TFile dataSource)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectModuleCandidates' must not be null";
        assert provider != null : "Parameter 'provider' of method 'detectModuleCandidates' must not be null";
        assert dataSource != null : "Parameter 'dataSource' of method 'detectModuleCandidates' must not be null";
        // The provider and workspace file arrive as parameters rather than being read from the
        // path widget, and the extension's result, with its outcome and candidate set, is returned
        // as is.
        return provider.getInstallation().getExtension(IEclipseImportProvider.class).getEclipseImportCandidates(workerContext, dataSource);
    }
}
