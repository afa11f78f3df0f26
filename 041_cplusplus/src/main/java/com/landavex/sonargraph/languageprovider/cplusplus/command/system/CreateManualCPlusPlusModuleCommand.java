/*
 * Runs an interactive flow that adds manually defined C++ modules to the software system that is
 * already open. internalRun has the interaction fill a fresh SystemAndModuleCreationData. It hands
 * the modules and extra system info to the installation's ICppImportExtension. If creation did not
 * fail, it saves the system and merges the save messages into the same OperationResult before
 * reporting it through processSaveResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;

public final class CreateManualCPlusPlusModuleCommand extends SoftwareSystemBasedCommand<CreateManualCPlusPlusModuleCommand.IInteraction>
{
    public static final ICommandId ID = CPlusPlusCommandId.CREATE_MANUAL_MODULE;

    /**
     * The interaction supplies the module data and also receives the results; because it extends
     * ISaveInteraction, the same object can take the combined create-and-save result.
     */
    public static interface IInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        /**
         * Collect the names of the modules to be created.
         * @return true if the command should continue.
         */
        boolean collect(SystemAndModuleCreationData importData);

        /**
         * Process the result of the command.
         */
        void processModuleCreationResult(OperationResult result);
    }

    public CreateManualCPlusPlusModuleCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final SystemAndModuleCreationData importData = new SystemAndModuleCreationData();
        // A false return from collect ends the run before anything is created or saved.
        if (!getInteraction().collect(importData))
        {
            return;
        }

        final ICppImportExtension importExtension = getController().getInstallation().getExtension(ICppImportExtension.class);
        final OperationResult result = importExtension.createManualModulesAndConfigureSystem(workerContext, getSoftwareSystem(),
                importData.getModules(), importData.getExtraSystemInfo());
        // The save runs only when creation did not fail; after a failure the result is reported
        // without any save attempt.
        if (!result.isFailure())
        {
            result.addMessagesFrom(getController().saveSoftwareSystem(workerContext));
        }
        getInteraction().processSaveResult(result);
    }

}
