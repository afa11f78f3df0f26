/*
 * Creates a module of type CPlusPlusModuleType.MANUAL. The name and description are handed to the
 * base CreateModuleCommand, and internalRun then calls that base class's createModule helper with
 * the fixed module type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;

public final class CreateManualModuleCommand extends CreateModuleCommand
{
    /**
     * Public constant, so callers can refer to the command id without an instance. getCommandId
     * returns this value.
     */
    public final static ICommandId commandId = CPlusPlusCommandId.CREATE_MANUAL_MODULE;

    public CreateManualModuleCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider softwareSystemProvider, String name, String description)

    {
        super(uiAdapter, softwareSystemProvider, name, description);
    }

    @Override
    public final ICommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext worker)
    {
        createModule(worker, CPlusPlusModuleType.MANUAL);
    }
}
