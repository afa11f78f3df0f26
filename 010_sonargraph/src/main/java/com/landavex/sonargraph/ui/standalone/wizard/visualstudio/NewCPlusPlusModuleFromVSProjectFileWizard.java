/*
 * Wizard for creating a new C++ module from a project file. It starts from an empty delta, which
 * the shared pages fill in. On finish it passes the delta's import DTO, description and chosen
 * configuration to a create command, not the delta itself. That command runs through the user
 * interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateVsProjectFileBasedCPlusPlusModuleCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

public final class NewCPlusPlusModuleFromVSProjectFileWizard extends AbstractCPlusPlusModuleFromVsProjectFileWizard
{
    public NewCPlusPlusModuleFromVSProjectFileWizard()
    {
        super("Create C++ Module from Visual Studio 2010 Project File", new VsProjectFileBasedModuleDelta());
    }

    @Override
    public boolean performFinish()
    {
        boolean result = false;
        // The base class's finish conditions also ensure that the import DTO and configuration
        // passed below are not null.
        if (canFinish())
        {
            final VsProjectFileBasedModuleDelta moduleDelta = getDelta();
            final CreateVsProjectFileBasedCPlusPlusModuleCommand command = new CreateVsProjectFileBasedCPlusPlusModuleCommand(getSystemProvider(),
                    new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction() {
                @Override
                public void process(OperationResult cmdResult)
                {
                    assert cmdResult != null : "Parameter 'result' of method 'process' must not be null";
                    UserInterfaceAdapter.getInstance().process(cmdResult);
                }

                @Override
                public INavigationState getNavigationState()
                {
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }
            }, moduleDelta.getImportDto(), moduleDelta.getDescription(), moduleDelta.getConfiguration());
            UserInterfaceAdapter.getInstance().run(command);
            // True reports only that the command was started; its outcome arrives through process.
            result = true;
        }

        return result;
    }
}
