/*
 * Wizard that creates a new C++ software system from a solution file. If the installation has an
 * active compiler definition, it shows a basic data page and a solution file page. Otherwise it
 * shows a single warning page that asks for one to be configured. On finish it runs a
 * create-system command whose interaction is built on the basic data page. Through collect, that
 * interaction copies the solution file info, the project references to import, and the
 * configuration and platform names from the solution file page. Module creation results go to the
 * user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateNewSolutionFileBasedCPlusPlusSystemCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.ImportCPlusPlusSolutionFileCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.WarningWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.swt.widgets.Composite;

public final class NewVSSolutionFileBasedCPlusPlusSystemWizard extends NonLazySonargraphWizard
{
    /**
     * Stays null in the warning case; createPageControls uses that to choose its path.
     */
    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    /**
     * Also null in the warning case; the inner interaction reads it when the command collects its
     * import data.
     */
    private NewCPlusPlusModulesFromVSSolutionFileWizardLoadModulesPage m_loadModulesPage;

    /**
     * Non-static, so that collect can reach the wizard's solution file page.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreateNewSolutionFileBasedCPlusPlusSystemCommand.IInteraction
    {
        public Interaction(SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @Override
        public boolean collect(CreateNewSolutionFileBasedCPlusPlusSystemCommand.ImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // All four values come from the solution file page, so that page must have loaded a
            // solution before the command collects.
            data.setSolutionFileInfo(m_loadModulesPage.getSolutionFileInfo());
            data.setProjectReferencesToImport(m_loadModulesPage.getReferencesToImport());
            data.setConfigurationName(m_loadModulesPage.getConfigurationName());
            data.setPlatformName(m_loadModulesPage.getPlatformName());

            // Always returns true; this method never stops the command itself.
            return true;
        }

        @Override
        public void processModuleCreationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public NewVSSolutionFileBasedCPlusPlusSystemWizard()
    {
        super("New System based on C++ Visual Studio Solution File");

        m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        final ICPlusPlusInstallationProvider installationProvider = m_softwareSystemProvider.getInstallation().getExtension(ICPlusPlusInstallationProvider.class);
        // Whether an active compiler definition exists decides which set of pages is added.
        if (installationProvider.getActiveCompilerDefinition() != null)
        {
            m_basicDataPage = new SoftwareSystemCreationWizardPage(CPlusPlusLanguage.INSTANCE);
            addPage(m_basicDataPage);

            m_loadModulesPage = new NewCPlusPlusModulesFromVSSolutionFileWizardLoadModulesPage("Specify Solution File",
                    ImportCPlusPlusSolutionFileCommand.getSolutionFileValidator(m_softwareSystemProvider));
            addPage(m_loadModulesPage);
        }
        else
        {
            addPage(new WarningWizardPage("No Active Compiler Definition",
                    "Before a C++ software system can be created an active compiler definition must be configured on the preference pages."));
        }
    }

    @Override
    public void createPageControls(Composite pageContainer)
    {
        // With the normal pages present, only the basic data page's control is created here; in
        // the warning case the base class handles the warning page.
        if (m_basicDataPage != null)
        {
            m_basicDataPage.createControl(pageContainer);
        }
        else
        {
            super.createPageControls(pageContainer);
        }
    }

    @Override
    public boolean performFinish()
    {
        if (canFinish())
        {
            // A new interaction is created on each finish. It is tied to the basic data page and,
            // through the outer instance, to the solution file page.
            final CreateNewSolutionFileBasedCPlusPlusSystemCommand command = new CreateNewSolutionFileBasedCPlusPlusSystemCommand(m_softwareSystemProvider, new Interaction(m_basicDataPage));
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
