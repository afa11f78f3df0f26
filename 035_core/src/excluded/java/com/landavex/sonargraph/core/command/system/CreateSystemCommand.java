/*
 * Creates a new software system through a user interaction: it collects the new system's data,
 * asks before overwriting what the provider resolves at that location, closes any open system
 * through a prerequisite close command, and then has the provider open the new system with its
 * quality model. A declined step or a failed close stops the run and sets a cancelled flag, which
 * callers read after the run.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandExecutor;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.QualityModelExtension;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.OpenOption;

import java.util.EnumSet;
import java.util.List;

public final class CreateSystemCommand extends AbstractSystemCommand
{
    private final Interaction interaction;
    /**
     * Set only on the early exits from internalRun; it stays false once opening is attempted,
     * whatever its result.
     */
    private boolean cancelled;

    /**
     * Lists the quality model files that the provider's installation offers through its quality
     * model extension.
     */
    public static List<QualityModelFileDescriptor> getQualityModelFileDescriptors(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getQualityModelFileDescriptors' must not be null";
        return provider.getInstallation().getExtension(QualityModelExtension.class).getQualityModelFiles();
    }

    public CreateSystemCommand(ISoftwareSystemProvider softwareSystemProvider, Interaction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_SOFTWARE_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        assert context != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateSystemData data = new CreateSystemData();
        if (!interaction.collectCloseExtractedAndAttachedSystemData(data))
        {
            cancelled = true;
            return;
        }

        // A non-null resolved path is treated as an existing system, which the user must agree to
        // overwrite before creation goes on.
        final String existingSystem = getProvider().resolvePath(data.getBaseDirectory(), data.getName());
        if (existingSystem != null && !interaction.confirmOverwrite(existingSystem))
        {
            cancelled = true;
            return;
        }

        // The open system must be closed first; if the close command reports it is still open,
        // nothing is created and the run counts as cancelled.
        if (this.getProvider().hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand closeCommand = new CloseSoftwareSystemCommand(this.getProvider(), interaction);
            runPrerequisiteCommand(closeCommand, context);
            if (!closeCommand.isClosed())
            {
                cancelled = true;
                return;
            }
        }

        // Starts empty, so the switch to the default model is requested only when the virtual
        // models feature is enabled.
        final EnumSet<OpenOption> options = EnumSet.noneOf(OpenOption.class);
        if (CommandExecutor.getInstance().isFeatureEnabled(SonargraphFeature.VIRTUAL_MODELS))
        {
            options.add(OpenOption.SWITCH_TO_DEFAULT_MODEL);
        }
        final OperationResult actionResult = getProvider().openSystemWithQualityModel(context, data.getBaseDirectory(), options, data.getName(),
                data.getDescription(), data.getImportQualityModel());

        // The result is shown whether or not opening succeeded.
        interaction.showResult(actionResult);
    }

    public boolean wasCancelled()
    {
        return cancelled;
    }

}
