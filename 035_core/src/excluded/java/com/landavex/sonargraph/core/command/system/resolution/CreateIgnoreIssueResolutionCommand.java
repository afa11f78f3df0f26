/*
 * Runs a command that asks its interaction to fill a CreateIgnoreData with issues and a comment.
 * When the interaction returns true, the command passes them to suppressIssues on the system's
 * IssueOperationProvider. It then shows the outcome list through showIssues and the full result
 * through showResult. A false return skips the system call entirely.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IssueOperationProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class CreateIgnoreIssueResolutionCommand extends IssueResolutionCommand<CreateIgnoreIssueResolutionCommand.CreateIgnoreInteraction>
{
    /**
     * Adds no fields, so only the base issues and comment are collected; the comment stays an
     * empty string if the interaction never sets it.
     */
    public static final class CreateIgnoreData extends IssueResolutionData
    {
        CreateIgnoreData()
        {
            super();
        }
    }

    public interface CreateIgnoreInteraction extends IssueResolutionCommand.IssueResolutionInteraction
    {
        /**
         * Must call setIssues with a non-empty list before returning true, because getIssues
         * asserts the list is non-empty.
         */
        boolean collectIgnoreData(CreateIgnoreData data);

        void showResult(OperationResult result);
    }

    public CreateIgnoreIssueResolutionCommand(ISoftwareSystemProvider provider, CreateIgnoreInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_IGNORE_ISSUE_RESOLUTION;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final var data = new CreateIgnoreData();
        if (getInteraction().collectIgnoreData(data))
        {
            final IssueOperationProvider issueExtension = getProvider().getSoftwareSystem().getExtension(IssueOperationProvider.class);
            final OperationResultWithOutcome<List<Issue>> result = issueExtension.suppressIssues(workerContext, data.getIssues(),
                    data.getComment());

            // Called before showResult, without checking whether the operation succeeded.
            getInteraction().showIssues(result.getOutcome());
            getInteraction().showResult(result);
        }
    }
}
