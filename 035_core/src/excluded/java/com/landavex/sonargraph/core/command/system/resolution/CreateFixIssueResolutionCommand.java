/*
 * Runs a command that asks its interaction to fill a CreateFixData with issues, a comment, an
 * assignee and a priority. If the interaction returns true, the command passes those values to
 * assignIssuePriority on the system's IssueOperationProvider. It then sends the outcome list to
 * showIssues and the whole result to showResult, in that order. If the interaction returns false,
 * nothing is called on the system.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IssueOperationProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class CreateFixIssueResolutionCommand extends IssueResolutionCommand<CreateFixIssueResolutionCommand.CreateFixInteraction>
{
    /**
     * Holds the input gathered by collectFixData. Assignee and priority start as null and have no
     * defaults, so the interaction must call both setters before returning true; otherwise the
     * getters' assertions fail when assertions are enabled.
     */
    public static final class CreateFixData extends IssueResolutionData
    {
        private String assignee;
        private Priority priority;

        /**
         * Package-private, so only code in this package creates it; the command hands the empty
         * instance to the interaction to fill in.
         */
        CreateFixData()
        {
            super();
        }

        public void setAssignee(String assignee)
        {
            assert assignee != null : "Parameter 'assignee' of method 'setAssignee' must not be null";
            this.assignee = assignee;
        }

        /**
         * Package-private like the base getters, so code outside the package can set the assignee
         * but not read it back, unlike getPriority, which is public.
         */
        String getAssignee()
        {
            assert assignee != null : "'m_assignee' of method 'getAssignee' must not be null";
            return assignee;
        }

        public void setPriority(Priority priority)
        {
            assert priority != null : "Parameter 'priority' of method 'setPriority' must not be null";
            this.priority = priority;
        }

        public Priority getPriority()
        {
            assert priority != null : "'m_priority' of method 'getPriority' must not be null";
            return priority;
        }
    }

    public interface CreateFixInteraction extends IssueResolutionCommand.IssueResolutionInteraction
    {
        /**
         * Returning true means data is filled and the command should go on; false ends the run
         * with no call to the system.
         */
        boolean collectFixData(CreateFixData data);

        void showResult(OperationResult result);
    }

    public CreateFixIssueResolutionCommand(ISoftwareSystemProvider provider, CreateFixInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_FIX_ISSUE_RESOLUTION;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A new data object is made on each run, so values from an earlier run never carry over.
        final var data = new CreateFixData();
        if (getInteraction().collectFixData(data))
        {
            final IssueOperationProvider issueExtension = getProvider().getSoftwareSystem().getExtension(IssueOperationProvider.class);
            final OperationResultWithOutcome<List<Issue>> result = issueExtension.assignIssuePriority(workerContext, data.getIssues(),
                    data.getComment(), data.getAssignee(), data.getPriority());

            // The outcome is shown before the result for every returned result, since success is
            // not checked first.
            getInteraction().showIssues(result.getOutcome());
            getInteraction().showResult(result);
        }
    }

}
