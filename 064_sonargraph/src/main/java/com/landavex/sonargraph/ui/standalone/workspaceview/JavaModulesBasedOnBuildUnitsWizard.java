/*
 * Provides a one-page wizard for creating Java modules from build units chosen by the user,
 * followed by a command that creates them. addPages must run before performFinish, because it
 * creates the page from which performFinish reads the selected module candidates. On finish, the
 * current software system and those candidates are handed to a
 * CreateAdditionalModulesAndRootDirectoriesModulesCommand through its interaction callback. The
 * command is run through the UserInterfaceAdapter, which also receives the module creation result.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateAdditionalModulesAndRootDirectoriesModulesCommand;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaModulesProvider;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.Set;

public final class JavaModulesBasedOnBuildUnitsWizard extends NonLazySonargraphWizard
{
    /**
     * Serves as the wizard's identifier passed to the superclass and also as the page name.
     */
    static final String ID = "New Java Module(s) Based On Build Unit(s)";
    private JavaModulesBasedOnBuildUnitsWizardPage m_page;

    public JavaModulesBasedOnBuildUnitsWizard()
    {
        super(ID);
    }

    @Override
    public void addPages()
    {
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'addPages' must not be null";

        // The info provider returns the software system captured here and uses that system's base
        // directory as the page's default directory.
        m_page = new JavaModulesBasedOnBuildUnitsWizardPage(ID, WorkbenchRegistry.getInstance().getInstallation()
                .getExtension(IJavaModulesProvider.class), new JavaModulesBasedOnBuildUnitsWizardPage.IInfoProvider()
        {
            @Override
            public String getDefaultDirectory()
            {
                return softwareSystem.getBaseDirectory();
            }

            @Override
            public SoftwareSystem getSoftwareSystem()
            {
                return softwareSystem;
            }
        });

        addPage(m_page);
    }

    @Override
    public int getPreferredWidth()
    {
        return 800;
    }

    @Override
    public int getPreferredHeight()
    {
        return 900;
    }

    @Override
    public boolean performFinish()
    {
        // When the wizard cannot finish, nothing is created and false is returned.
        if (canFinish())
        {
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
            assert softwareSystem != null : "'softwareSystem' of method 'performFinish' must not be null";

            // The page must deliver at least one candidate here, as the assertion below requires.
            final Set<ImportModuleCandidate> buildUnits = m_page.getModuleCandidates();
            assert buildUnits != null && !buildUnits.isEmpty() : "'buildUnits' of method 'performFinish' must not be empty";

            // The interaction object bridges the command back to the UI by supplying the current
            // navigation state, the input data and the handling of the result.
            final CreateAdditionalModulesAndRootDirectoriesModulesCommand command = new CreateAdditionalModulesAndRootDirectoriesModulesCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new CreateAdditionalModulesAndRootDirectoriesModulesCommand.IInteraction()
            {
                @Override
                public INavigationState getNavigationState()
                {
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }

                @Override
                public boolean collect(final CreateAdditionalModulesAndRootDirectoriesModulesCommand.Data data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    // Fills the command data with the system, the chosen candidates and a
                    // descriptive text, and returning true lets the command go ahead with that
                    // data.
                    data.setData(softwareSystem, buildUnits, "from build unit(s)");
                    return true;
                }

                @Override
                public void processModuleCreationResult(final OperationResult result)
                {
                    // The outcome of module creation is passed to the UserInterfaceAdapter rather
                    // than being evaluated by the wizard.
                    UserInterfaceAdapter.getInstance().process(result);
                }
            });
            UserInterfaceAdapter.getInstance().run(command);
            // True is returned once the command has been passed to run, and its outcome reaches
            // the UI through processModuleCreationResult.
            return true;
        }
        return false;
    }
}
