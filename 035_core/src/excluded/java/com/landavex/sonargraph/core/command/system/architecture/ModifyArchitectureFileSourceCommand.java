/*
 * Lets an interaction change an architecture file's source. execute first asks the interaction to
 * fill a fresh InteractionData and stops if that returns false. Otherwise it passes the file,
 * elements, text information, original text information and modification trigger to the software
 * system's ArchitectureController. The returned OperationResult then goes back to the interaction
 * for reporting. The command adds no fields of its own, so all input and output pass through the
 * interaction.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InteractiveCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitectureController;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ModifyArchitectureFileSourceCommand
        extends InteractiveCommand<ModifyArchitectureFileSourceCommand.ModifyArchitectureFileSourceInteraction>
{
    public final static CommandId commandId = CoreCommandId.MODIFY_ARCHITECTURE_FILE_SOURCE;

    public interface ModifyArchitectureFileSourceInteraction extends NavigationStateProvider
    {
        /**
         * Fills the given data object; execute reads its getters only after this returns true.
         */
        boolean collectSource(InteractionData<ArchitectureFile> data);

        void reportResult(OperationResult result);
    }

    public ModifyArchitectureFileSourceCommand(ISoftwareSystemProvider provider, ModifyArchitectureFileSourceInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final CommandId getId()
    {
        return commandId;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final InteractionData<ArchitectureFile> data = new InteractionData<>();
        // A false return ends the command before the controller is looked up, and reportResult is
        // not called.
        if (!getInteraction().collectSource(data))
        {
            return;
        }

        final ArchitectureController architectureExtension = getSystemProvider().getSoftwareSystem().getExtension(ArchitectureController.class);
        // Both the current and the original text information are handed over, together with the
        // trigger, in one call.
        final OperationResult result = architectureExtension.updateArchitectureFile(workerContext, data.getArchitectureFile(), data.getElements(),
                data.getTextInformation(), data.getOriginalTextInformation(), data.getModificationTrigger());
        // Whatever result the controller returns is reported here.
        getInteraction().reportResult(result);
    }
}
