/*
 * Wizard for editing an existing C++ module that was built from a project file. The delta is
 * created from that module, and the shared pages work on it. On finish the whole delta is handed
 * to an edit command, which runs through the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.EditVsProjectFileBasedCPlusPlusModuleCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

public final class EditCPlusPlusModuleFromVSProjectFileWizard extends AbstractCPlusPlusModuleFromVsProjectFileWizard
{
    public EditCPlusPlusModuleFromVSProjectFileWizard(CPlusPlusVsProjectFileBasedModule module)
    {
        super("Edit C++ Module from Visual Studio 2010 Project File", new VsProjectFileBasedModuleDelta(module));
    }

    @Override
    public boolean performFinish()
    {
        boolean result = false;
        // canFinish is checked again here, so a finish request with an incomplete delta returns
        // false and runs no command.
        if (canFinish())
        {
            final VsProjectFileBasedModuleDelta moduleDelta = getDelta();
            final EditVsProjectFileBasedCPlusPlusModuleCommand command = new EditVsProjectFileBasedCPlusPlusModuleCommand(getSystemProvider(),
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
            }, moduleDelta);
            UserInterfaceAdapter.getInstance().run(command);
            // True means only that the command was handed to run; the command's own outcome is
            // reported through process, not through this return value.
            result = true;
        }

        return result;
    }
}
