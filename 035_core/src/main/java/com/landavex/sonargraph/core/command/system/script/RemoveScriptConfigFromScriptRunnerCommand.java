/*
 * Removes chosen elements from the script runner's configuration. The interaction adds elements to
 * a RemoveData during collect. If collect returns true, the Groovy extension removes them and the
 * result goes to processRemoveResult; otherwise nothing happens.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class RemoveScriptConfigFromScriptRunnerCommand extends SoftwareSystemBasedCommand<RemoveScriptConfigFromScriptRunnerCommand.IRemoveInteraction>
{
    public final static class RemoveData implements ICommandInteractionData
    {
        /**
         * The list starts empty and only grows. Each addElements call appends its list as given,
         * duplicates included, so adding [a, b] and then [b] gives [a, b, b].
         */
        private final List<Element> m_elements = new ArrayList<>();

        public void addElements(List<Element> elements)
        {
            // Each call must pass a non-empty list. If collect never calls this but returns true,
            // an empty list is still passed to the extension.
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'add' must not be empty";
            m_elements.addAll(elements);
        }

        /**
         * This getter is package-private, so the command reads the collected elements here without
         * copying them.
         */
        List<Element> getElements()
        {
            return m_elements;
        }
    }

    public interface IRemoveInteraction extends ICommandInteraction
    {
        boolean collect(RemoveData data);

        void processRemoveResult(OperationResult operationResult);
    }

    public RemoveScriptConfigFromScriptRunnerCommand(ISoftwareSystemProvider controller, IRemoveInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REMOVE_SCRIPT_CONFIG_FROM_SCRIPTRUNNER;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final RemoveData data = new RemoveData();
        // A false from collect skips both the removal and processRemoveResult.
        if (getInteraction().collect(data))
        {
            final OperationResult result = getController().getSoftwareSystem().getExtension(IGroovyExtension.class)
                    .removeFromScriptRunner(workerContext, data.getElements());
            getInteraction().processRemoveResult(result);
        }
    }
}
