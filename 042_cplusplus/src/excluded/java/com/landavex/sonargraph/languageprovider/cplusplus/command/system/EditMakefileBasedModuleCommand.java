/*
 * Applies a makefile module delta to an existing module. It passes the delta to the current
 * system's MakefileBasedModuleExtension.updateModule and sends the returned result to the user
 * interface adapter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.EditModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.MakefileBasedModuleExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.MakefileModuleDelta;

public final class EditMakefileBasedModuleCommand extends EditModuleCommand
{
    /**
     * Delta built by the caller, stored at construction and handed to updateModule unchanged.
     */
    private final MakefileModuleDelta moduleDelta;

    public EditMakefileBasedModuleCommand(IUserInterfaceAdapter userInterfaceAdapter_p, ISoftwareSystemProvider softwareSystemProvider,
            MakefileModuleDelta moduleDelta)
    {
        super(userInterfaceAdapter_p, softwareSystemProvider);
        this.moduleDelta = moduleDelta;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.EDIT_MAKEFILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(IWorkerContext worker)
    {
        // A system must be present on the provider at run time, since the extension is read from
        // it.
        final MakefileBasedModuleExtension extension = (MakefileBasedModuleExtension) super.getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                MakefileBasedModuleExtension.class);
        final OperationResult operationResult = extension.updateModule(worker, this.moduleDelta);
        getUserInterfaceAdapter().processResult(operationResult);
    }
}
