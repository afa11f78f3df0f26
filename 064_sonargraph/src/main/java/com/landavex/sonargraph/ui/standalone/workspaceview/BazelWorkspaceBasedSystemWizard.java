/*
 * Creates a new Java software system from a Bazel workspace in two pages: basic system data first,
 * then the workspace location. performFinish, if the wizard can finish, runs a
 * CreateNewBazelWorkspaceBasedSystemCommand through UserInterfaceAdapter. It passes an Interaction
 * that is built on the basic-data page. That Interaction hands the basic-data page to
 * CreateSystemCommandInteraction, supplies module candidates from the second page through collect,
 * and reports the module creation result through UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateNewBazelWorkspaceBasedSystemCommand;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class BazelWorkspaceBasedSystemWizard extends NonLazySonargraphWizard
{
    private final ISoftwareSystemProvider m_softwareSystemProvider;

    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private NewJavaModulesFromBazelPage m_importModulesPage;

    private final class Interaction extends CreateSystemCommandInteraction implements CreateNewBazelWorkspaceBasedSystemCommand.IInteraction
    {
        /**
         * The basic-data page goes to the superclass; the workspace page is reached through the
         * enclosing wizard instead.
         */
        public Interaction(SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @SuppressWarnings("hiding")
        @Override
        public boolean collect(CreateNewBazelWorkspaceBasedSystemCommand.BazelImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            data.setCandidates(BazelWorkspaceBasedSystemWizard.this.m_importModulesPage.getModuleCandidates());
            return true;
        }

        @SuppressWarnings("hiding")
        @Override
        public void processModuleCreationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public BazelWorkspaceBasedSystemWizard()
    {
        super("Import Java Modules from Bazel workspace");
        m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        // Unlike the module wizards, no loaded system is asserted here, as this wizard creates
        // one.
        m_basicDataPage = new SoftwareSystemCreationWizardPage(JavaLanguage.INSTANCE);
        addPage(m_basicDataPage);

        // Page names PAGE_1 and PAGE_2 follow page order; the last argument is true here but false
        // in the module wizards.
        m_importModulesPage = new NewJavaModulesFromBazelWorkspaceWizardLoadModulesPage("PAGE_2", "Specify the Bazel workspace location", true);

        assert m_importModulesPage != null : "'m_importModulesPage' of method 'addPages' must not be null";
        addPage(m_importModulesPage);
    }

    @Override
    public boolean performFinish()
    {
        if (canFinish())
        {
            // A fresh Interaction is created per finish and receives the basic-data page; the
            // provider is the one captured in the constructor.
            final CreateNewBazelWorkspaceBasedSystemCommand command = new CreateNewBazelWorkspaceBasedSystemCommand(m_softwareSystemProvider,
                    new Interaction(m_basicDataPage));
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
