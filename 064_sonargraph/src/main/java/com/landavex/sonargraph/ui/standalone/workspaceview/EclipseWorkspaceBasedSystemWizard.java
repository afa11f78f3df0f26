/*
 * Wizard that creates a new Java software system from an Eclipse workspace over two pages. The
 * first page collects the system's basic data for the Java language, and the second loads the
 * workspace's module candidates. On finish it runs a CreateNewEclipseWorkspaceBasedSystemCommand
 * whose Interaction gets the basic data through CreateSystemCommandInteraction and the candidates
 * from the second page. The module creation result is then passed to UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateNewEclipseWorkspaceBasedSystemCommand;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class EclipseWorkspaceBasedSystemWizard extends NonLazySonargraphWizard
{
    private final ISoftwareSystemProvider m_ssp;
    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private NewJavaModulesFromEclipseWorkspaceWizardLoadModulesPage m_loadModulesPage;

    /**
     * Built on CreateSystemCommandInteraction with the basic data page, so the one command is fed
     * by both pages.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreateNewEclipseWorkspaceBasedSystemCommand.IInteraction
    {
        Interaction(SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @Override
        public boolean collect(CreateNewEclipseWorkspaceBasedSystemCommand.ImportDataEclipse data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // Reads the second page's field, which exists only after addPages has run; collect
            // always returns true.
            data.setCandidates(m_loadModulesPage.getModuleCandidates());
            return true;
        }

        @Override
        public void processModuleCreationResult(OperationResult opResult)
        {
            UserInterfaceAdapter.getInstance().process(opResult);
        }
    }

    public EclipseWorkspaceBasedSystemWizard()
    {
        super("Import Java Modules from Eclipse workspace");
        // The provider is captured once at construction and reused when finishing.
        m_ssp = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(JavaLanguage.INSTANCE);
        addPage(m_basicDataPage);
        // Unlike the module-only import wizard, this page is built with a different name and title
        // and with true as its third argument.
        m_loadModulesPage = new NewJavaModulesFromEclipseWorkspaceWizardLoadModulesPage("PAGE_2", "Specify the Eclipse workspace location", true);
        addPage(m_loadModulesPage);
    }

    @Override
    public boolean performFinish()
    {
        if (canFinish())
        {
            // A new Interaction is created on each finish, bound to the basic data page that
            // addPages created.
            final CreateNewEclipseWorkspaceBasedSystemCommand command = new CreateNewEclipseWorkspaceBasedSystemCommand(m_ssp, new Interaction(m_basicDataPage));
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
