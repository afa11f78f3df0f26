/*
 * Updates the current software system from its capturing files through the C++ capture extension.
 * The extension writes into a freshly created OperationResult. The interaction hears about the
 * update only when that result is a failure, so a successful update reports nothing.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;

public final class UpdateSystemBasedOnCapturingFilesCommand extends SoftwareSystemBasedCommand<ICommandInteractionWithResult>
{
    public UpdateSystemBasedOnCapturingFilesCommand(final ISoftwareSystemProvider softwareSystemProvider, final ICommandInteractionWithResult interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.UPDATE_CAPTURING_BASED_SYSTEM;
    }

    @Override
    protected void internalRun(final IWorkerContext context)
    {
        final ICaptureExtension extension = getController().getInstallation().getExtension(ICaptureExtension.class);
        // The extension fills this result object instead of returning one, so failure is read from
        // it only after the call.
        final OperationResult result = new OperationResult("Update system based on capturing files");
        extension.updateCapturingData(getSoftwareSystem(), result);

        if (result.isFailure())
        {
            getInteraction().processResult(result);
        }
    }
}
