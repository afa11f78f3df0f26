/*
 * Removes elements chosen by the interaction from the architecture check, following the same steps
 * as the add command. internalRun hands a new RemoveData to collect. If collect returns true, the
 * gathered elements go to removeFromArchitectureCheck on the architecture extension, and the
 * OperationResult is passed to processRemoveResult.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class RemoveArchitectureFileFromArchitectureCheckCommand
        extends SoftwareSystemBasedCommand<RemoveArchitectureFileFromArchitectureCheckCommand.IRemoveInteraction>
{

    /**
     * addElements appends, so several calls accumulate their elements, duplicates included. Each
     * call needs a non-empty list.
     */
    public static final class RemoveData implements ICommandInteractionData
    {
        private final List<Element> m_elements = new ArrayList<>();

        public void addElements(List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addElements' must not be empty";
            m_elements.addAll(elements);
        }

        /**
         * This is package-private and returns the live list, not a copy. It is empty only if
         * collect never called addElements.
         */
        List<Element> getElements()
        {
            return m_elements;
        }
    }

    public interface IRemoveInteraction extends ICommandInteraction
    {
        boolean collect(RemoveData data);

        void processRemoveResult(OperationResult eventResult);
    }

    public RemoveArchitectureFileFromArchitectureCheckCommand(ISoftwareSystemProvider controller, IRemoveInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REMOVE_ARCHITECTURE_FILE_FROM_ARCHITECTURE_CHECK;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final RemoveData data = new RemoveData();
        // If collect returns false, nothing is removed and processRemoveResult is not called.
        if (getInteraction().collect(data))
        {
            OperationResult result = getController().getSoftwareSystem().getExtension(IArchitectureExtension.class).removeFromArchitectureCheck(workerContext, data.getElements());

            getInteraction().processRemoveResult(result);
        }
    }
}
