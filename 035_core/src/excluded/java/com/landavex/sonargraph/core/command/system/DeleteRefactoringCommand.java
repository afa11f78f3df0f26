/*
 * Runs a delete refactoring as an issue command. A new request goes to the interaction, which
 * fills in the refactoring data and the assignee, priority and description, or declines. If it
 * agrees, the IssueOperationProvider extension of the current software system executes the
 * refactoring, and the OperationResult goes back to the interaction. A static helper asks the
 * system's IIssueProvider whether the selected elements can be deleted and returns the
 * DeleteRefactoringData it yields.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IssueOperationProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.List;

public final class DeleteRefactoringCommand extends AbstractIssueCommand<DeleteRefactoringCommand.DeleteInteraction>
{
    /**
     * Holds the refactoring data next to the issue fields inherited from IssueData. The data stays
     * null until the interaction sets it.
     */
    public final static class DeleteRefactoringRequest extends IssueData
    {
        private DeleteRefactoringData deleteRefactoringData;

        public void setDeleteRefactoringData(DeleteRefactoringData data)
        {
            assert data != null : "Parameter 'data' of method 'setDeleteRefactoringData' must not be null";
            deleteRefactoringData = data;
        }

        public DeleteRefactoringData getDeleteRefactoringData()
        {
            return deleteRefactoringData;
        }
    }

    public interface DeleteInteraction extends IssueInteraction
    {
        /**
         * Fills the given request and returns true only if the command should go on.
         */
        boolean collectDeleteData(DeleteRefactoringRequest dataProvider);
    }

    public DeleteRefactoringCommand(ISoftwareSystemProvider provider, DeleteInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REFACTORING_DELETE;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        final DeleteRefactoringRequest data = new DeleteRefactoringRequest();

        // A false answer ends the run here, so nothing is executed and processResult is never
        // called.
        if (!getInteraction().collectDeleteData(data))
        {
            return;
        }

        // The provider is looked up on the software system current at run time, not kept by the
        // command.
        final IssueOperationProvider operationProvider = getProvider().getSoftwareSystem().getExtension(IssueOperationProvider.class);
        final OperationResult result = operationProvider.executeDeleteRefactoring(workerContext, data.getDeleteRefactoringData(),
                data.getAssignee(), data.getPriority(), data.getDescription());
        // The result is passed back on every completed execution, whether it reports success or
        // failure.
        getInteraction().processResult(result);
    }

    /**
     * Returns what IIssueProvider.isDeleteRefactoringPossible yields for the selection under the
     * given structure mode. All three arguments must be non-null.
     */
    public static DeleteRefactoringData createDeleteRefactoringData(SoftwareSystem softwareSystem, List<Element> selected,
            StructureMode structureMode)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createDeleteRefactoringData' must not be null";
        assert selected != null : "Parameter 'selected' of method 'createDeleteRefactoringData' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'createDeleteRefactoringData' must not be null";

        return softwareSystem.getExtension(IIssueProvider.class).isDeleteRefactoringPossible(selected, structureMode);
    }
}
