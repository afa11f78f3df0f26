/*
 * Command that creates a delete refactoring through the issue extension of the current software
 * system. At run time the interaction fills an InteractionData with the delete refactoring data
 * plus the assignee, priority and description. If the interaction declines, nothing happens;
 * otherwise the extension's operation result goes back to the interaction's processResult. The
 * static createDeleteRefactoringData helper gives callers the delete refactoring data for a
 * selection through the system's issue provider.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public final class CreateDeleteRefactoringCommand extends CreateRefactoringCommand<CreateDeleteRefactoringCommand.IInteraction>
{
    /**
     * Extends the inherited interaction data, which supplies the assignee, priority and
     * description, with the delete refactoring payload.
     */
    public static final class InteractionData extends CreateRefactoringCommand.InteractionData
    {
        /**
         * Null until setDeleteRefactoringData is called. internalRun passes it to the extension
         * without a null check, so collect should set it before returning true.
         */
        private DeleteRefactoringData m_data;

        public void setDeleteRefactoringData(DeleteRefactoringData data)
        {
            assert data != null : "Parameter 'data' of method 'setDeleteRefactoringData' must not be null";
            m_data = data;
        }

        public DeleteRefactoringData getDeleteRefactoringData()
        {
            return m_data;
        }
    }

    public interface IInteraction extends CreateRefactoringCommand.IInteraction
    {
        /**
         * Returns false to cancel; on true, inOutData must be filled.
         */
        boolean collect(InteractionData inOutData);
    }

    public CreateDeleteRefactoringCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REFACTORING_DELETE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData inOutData = new InteractionData();
        // A declined collection returns before any access to the system, so processResult is not
        // called in that case.
        if (!getInteraction().collect(inOutData))
        {
            return;
        }

        final OperationResult result = getController().getSoftwareSystem().getExtension(IIssueExtension.class).createDeleteRefactoring(workerContext,
                inOutData.getDeleteRefactoringData(), inOutData.getAssignee(), inOutData.getPriority(), inOutData.getDescription());
        getInteraction().processResult(result);
    }

    public static DeleteRefactoringData createDeleteRefactoringData(SoftwareSystem softwareSystem, List<Element> selected,
            StructureMode structureMode)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createDeleteRefactoringData' must not be null";
        assert selected != null : "Parameter 'selected' of method 'createDeleteRefactoringData' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'createDeleteRefactoringData' must not be null";

        // The provider's isDeleteRefactoringPossible returns a DeleteRefactoringData, which is
        // passed through unchanged.
        return softwareSystem.getExtension(IIssueProvider.class).isDeleteRefactoringPossible(selected, structureMode);
    }
}
