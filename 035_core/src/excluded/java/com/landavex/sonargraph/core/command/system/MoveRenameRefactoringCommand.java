/*
 * Runs a move or rename refactoring and records it as an issue. The interaction fills a
 * MoveRenameData with the RefactoringData plus the assignee, priority and description inherited
 * from IssueData. If collectData returns true, the system's IssueOperationProvider executes the
 * refactoring with those values and the OperationResult goes back through handleResult.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IssueOperationProvider;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class MoveRenameRefactoringCommand extends AbstractIssueCommand<MoveRenameRefactoringCommand.MoveRenameInteraction>
{
    static public interface MoveRenameInteraction extends AbstractIssueCommand.IssueInteraction
    {
        boolean collectData(MoveRenameData data);
    }

    /**
     * Adds the refactoring itself to the issue fields. It is null until setMoveRenameData runs and
     * getMoveRenameData asserts it is set, so collectData must call the setter before returning
     * true.
     */
    static public class MoveRenameData extends AbstractIssueCommand.IssueData
    {
        private RefactoringData data;

        public void setMoveRenameData(final RefactoringData data)
        {
            assert data != null : "Parameter 'data' of method 'setMoveRenameData' must not be null";

            this.data = data;
        }

        public RefactoringData getMoveRenameData()
        {
            assert data != null : "Parameter 'm_data' of method 'getMoveRenameData' must not be null";
            return data;
        }
    }

    public MoveRenameRefactoringCommand(final ISoftwareSystemProvider provider, final MoveRenameInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getCommandId()
    {
        return CoreCommandId.REFACTORING_MOVE_RENAME;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final MoveRenameData data = new MoveRenameData();
        // Fields the interaction leaves untouched keep IssueData's defaults: an empty assignee and
        // description, and MEDIUM priority.
        if (getInteraction().collectData(data))
        {
            final IssueOperationProvider issueExtension = getProvider().getSoftwareSystem().getExtension(IssueOperationProvider.class);
            final OperationResult result = issueExtension.executeRefactoring(workerContext, data.getMoveRenameData(), data.getAssignee(),
                    data.getPriority(), data.getDescription());
            getInteraction().handleResult(result);
        }
    }
}
