/*
 * Adds elements chosen by the interaction to the architecture check. internalRun hands a new
 * AddData to collect. If collect returns true, the gathered elements go to the architecture
 * extension's addToArchitectureCheck, and the OperationResult comes back through processAddResult.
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

public final class AddArchitectureFileToArchitectureCheckCommand extends SoftwareSystemBasedCommand<AddArchitectureFileToArchitectureCheckCommand.IAddInteraction>
{

    /**
     * Elements accumulate across any number of addElements calls. Duplicates are kept, since the
     * ArrayList is appended to without any check.
     */
    public static final class AddData implements ICommandInteractionData
    {
        private final List<Element> m_elements = new ArrayList<>();

        public void addElements(List<Element> elements)
        {
            // Each call must pass a non-empty list. The collected list can be empty only if
            // addElements was never called.
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'add' must not be empty";

            m_elements.addAll(elements);
        }

        /**
         * This is package-private so that only the command reads it. It returns the live list
         * itself rather than a copy.
         */
        List<Element> getElements()
        {
            return m_elements;
        }
    }

    public interface IAddInteraction extends ICommandInteraction
    {
        boolean collect(AddData data);

        void processAddResult(OperationResult eventResult);
    }

    public AddArchitectureFileToArchitectureCheckCommand(ISoftwareSystemProvider controller, IAddInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.ADD_ARCHITECTURE_FILE_TO_ARCHITECTURE_CHECK;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final AddData data = new AddData();
        // If collect returns false, the run ends with no extension call and no result reported.
        if (getInteraction().collect(data))
        {
            OperationResult result = getController().getSoftwareSystem().getExtension(IArchitectureExtension.class).addToArchitectureCheck(workerContext, data.getElements());
            getInteraction().processAddResult(result);
        }
    }
}
