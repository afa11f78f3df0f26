/*
 * Wizard that imports Java modules from an Eclipse workspace into the current software system,
 * using a single page. The provider is captured from WorkbenchRegistry when the wizard is
 * constructed. addPages creates the workspace page. performFinish runs a
 * CreateJavaModulesFromEclipseWorkspaceCommand whose Interaction pulls the module candidates from
 * that page and passes the creation result to UserInterfaceAdapter. addPages must run before
 * finishing, because the Interaction reads the page field.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateJavaModulesFromEclipseWorkspaceCommand;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class EclipseWorkspaceBasedModuleWizard extends NonLazySonargraphWizard
{
    private final ISoftwareSystemProvider m_ssp;
    private NewJavaModulesFromEclipseWorkspaceWizardLoadModulesPage m_importModulesPage;

    /**
     * Callback the command uses to gather input and report its result. It reads the enclosing
     * wizard's page, so it only works after addPages has set that field.
     */
    private final class Interaction extends StandardCommandInteraction implements CreateJavaModulesFromEclipseWorkspaceCommand.IInteraction
    {
        @Override
        public boolean collect(CreateJavaModulesFromEclipseWorkspaceCommand.ImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // Copies the page's current candidates into the import data and always returns true.
            data.setCandidates(m_importModulesPage.getModuleCandidates());
            return true;
        }

        @Override
        public void processModuleCreationResult(OperationResult opResult)
        {
            UserInterfaceAdapter.getInstance().process(opResult);
        }
    }

    public EclipseWorkspaceBasedModuleWizard()
    {
        super("Import Java Modules from Eclipse workspace");
        // The provider is fetched once, here; a later change of the registry's provider is not
        // seen by this wizard.
        m_ssp = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        assert m_ssp.hasSoftwareSystem() : "No system available";
        m_importModulesPage = new NewJavaModulesFromEclipseWorkspaceWizardLoadModulesPage("PAGE_1", "Specify the Eclipse workspace", false);
        assert m_importModulesPage != null : "'m_importModulesPage' of method 'addPages' must not be null";
        addPage(m_importModulesPage);
    }

    @Override
    public boolean performFinish()
    {
        // If canFinish is false, no command runs and false is returned, so the wizard stays open.
        if (canFinish())
        {
            assert m_ssp.hasSoftwareSystem() : "No software system available";
            final CreateJavaModulesFromEclipseWorkspaceCommand command = new CreateJavaModulesFromEclipseWorkspaceCommand(m_ssp, new Interaction());
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
