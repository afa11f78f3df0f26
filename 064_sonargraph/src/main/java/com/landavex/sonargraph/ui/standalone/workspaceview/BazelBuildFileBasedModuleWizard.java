/*
 * Imports Java modules from a Bazel build file into the already loaded software system. addPages
 * creates a single load-modules page. performFinish, if the wizard can finish, builds a
 * CreateJavaModulesFromBazelCommand with an inner Interaction and runs it through
 * UserInterfaceAdapter. The command calls back into Interaction.collect, which copies the page's
 * module candidates into the import data, and into processModuleCreationResult, which reports the
 * outcome through UserInterfaceAdapter. addPages must therefore run before performFinish.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateJavaModulesFromBazelCommand;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class BazelBuildFileBasedModuleWizard extends NonLazySonargraphWizard
{
    private final ISoftwareSystemProvider m_softwareSystemProvider;

    private NewJavaModulesFromBazelBuildFileWizardLoadModulesPage m_importModulesPage;

    /**
     * Callback object handed to the command; it reads the enclosing wizard's page field, so it is
     * only usable after addPages.
     */
    private final class Interaction extends StandardCommandInteraction implements CreateJavaModulesFromBazelCommand.IInteraction
    {
        @SuppressWarnings("hiding")
        @Override
        public boolean collect(CreateJavaModulesFromBazelCommand.ImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // Copies the candidates as listed on the page at call time and always returns true.
            data.setCandidates(BazelBuildFileBasedModuleWizard.this.m_importModulesPage.getModuleCandidates());
            return true;
        }

        @SuppressWarnings("hiding")
        @Override
        public void processModuleCreationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public BazelBuildFileBasedModuleWizard()
    {
        super("Import Java Modules from Bazel build file");
        m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        // Checked only with assertions enabled: a system must already be loaded, because the
        // modules are added to it.
        assert m_softwareSystemProvider.hasSoftwareSystem() : "No system available";

        m_importModulesPage = new NewJavaModulesFromBazelBuildFileWizardLoadModulesPage("PAGE_1", "Specify the Bazel Build File", false);

        assert m_importModulesPage != null : "'m_importModulesPage' of method 'addPages' must not be null";
        addPage(m_importModulesPage);
    }

    @Override
    public boolean performFinish()
    {
        if (canFinish())
        {
            assert m_softwareSystemProvider.hasSoftwareSystem() : "No software system available";
            final Interaction interaction = new Interaction();
            final CreateJavaModulesFromBazelCommand command = new CreateJavaModulesFromBazelCommand(m_softwareSystemProvider, interaction);
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
