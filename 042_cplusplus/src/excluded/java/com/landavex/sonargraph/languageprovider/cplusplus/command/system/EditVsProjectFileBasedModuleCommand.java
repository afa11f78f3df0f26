/*
 * Applies a project-based module delta to an existing module through the current system's
 * ICPlusPlusVisualStudioExtension, and reports the returned result through the user interface
 * adapter. The delta is fixed at construction and, with assertions enabled, must not be null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.EditModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.ICPlusPlusVisualStudioExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

public final class EditVsProjectFileBasedModuleCommand extends EditModuleCommand
{
    private final VsProjectFileBasedModuleDelta moduleDelta;

    public EditVsProjectFileBasedModuleCommand(IUserInterfaceAdapter userInterfaceAdapter_p, ISoftwareSystemProvider softwareSystemProvider,
            VsProjectFileBasedModuleDelta moduleDelta)
    {
        super(userInterfaceAdapter_p, softwareSystemProvider);
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'EditVsProjectFileBasedCPlusPlusModuleCommand' must not be null";
        this.moduleDelta = moduleDelta;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.EDIT_VS_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(IWorkerContext worker)
    {
        // With assertions enabled, a missing worker context fails here with an AssertionError
        // before any extension lookup.
        assert worker != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A system must be present on the provider when the command runs, since the extension is
        // read from it.
        final ICPlusPlusVisualStudioExtension extension = (ICPlusPlusVisualStudioExtension) super.getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                ICPlusPlusVisualStudioExtension.class);
        final OperationResult operationResult = extension.updateModule(worker, this.moduleDelta);
        getUserInterfaceAdapter().processResult(operationResult);
    }
}
