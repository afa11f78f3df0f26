/*
 * Applies text modifications from an editor to a Groovy script's source. execute asks the
 * Interaction to fill an InteractionData for the script and stops if that is refused. Otherwise it
 * passes the script, text, modifications, trigger and selection to the system's
 * GroovyScriptController and hands the OperationResult back to the Interaction.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InteractiveCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptController;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class ModifyGroovyScriptSourceCommand extends InteractiveCommand<ModifyGroovyScriptSourceCommand.Interaction>
{
    public static final CommandId commandId = CoreCommandId.MODIFY_GROOVY_SCRIPT_SOURCE;

    /**
     * requestData fills the shared InteractionData and returns false to cancel. handleResult is
     * called only after the controller has run.
     */
    public interface Interaction extends NavigationStateProvider
    {
        boolean requestData(InteractionData<GroovyScript> data);

        void handleResult(OperationResult result);
    }

    public ModifyGroovyScriptSourceCommand(ISoftwareSystemProvider systemProvider, Interaction interaction)
    {
        super(systemProvider, interaction);
        // This check runs only after the superclass constructor has already received the
        // interaction.
        assert interaction != null : "Parameter 'interaction' of method 'ModifyGroovyScriptSourceCommand' must not be null";
    }

    @Override
    public final CommandId getId()
    {
        return commandId;
    }

    /**
     * Overrides the inherited activity mode with ActivityMode.NONE for this command.
     */
    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    protected void execute(IWorkerContext context)
    {
        final InteractionData<GroovyScript> data = new InteractionData<GroovyScript>();
        // The interaction is taken from the base class, which stored it in its constructor.
        final Interaction interaction = getInteraction();

        final boolean ok = interaction.requestData(data);
        if (!ok)
        {
            return;
        }

        final SoftwareSystem st = getSystemProvider().getSoftwareSystem();
        final GroovyScriptController controller = st.getExtension(GroovyScriptController.class);
        // All arguments come from the data filled by requestData, so the controller sees exactly
        // what the editor supplied.
        final OperationResult result = controller.applyTextModifications(context, data.getElement(), data.getText(), data.getModifications(),
                data.getTrigger(), data.getSelection());
        interaction.handleResult(result);
    }
}
