/*
 * Creates a fix resolution for a set of issues on the current software system, carrying an
 * assignee, a priority and a comment. The interaction fills a fresh CreateFixIssueData through
 * collect. Only on true does internalRun call the issue extension's fix with the worker context
 * and the collected issues, comment, assignee and priority. The returned outcome list goes to
 * consumeMatchedIssuesInfo first, then the whole result goes to processCreateFixIssueResult.
 * Enablement, including the check that the model is modifiable, comes from
 * CreateResolutionCommand.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public final class CreateFixIssueCommand extends CreateResolutionCommand<CreateFixIssueCommand.ICreateFixIssueInteraction>
{
    public interface ICreateFixIssueInteraction extends CreateResolutionCommand.ICreateResolutionInteraction
    {
        /**
         * Collects the input for the resolution creation
         * Only the fields marked as IN are collected!
         * @param data Will be changed by the method
         * @return true if the collection was successful, false otherwise
         */
        boolean collect(CreateFixIssueData data);

        /**
         * Processes the result of the resolution creation
         */
        void processCreateFixIssueResult(final OperationResult result);
    }

    /**
     * Adds assignee and priority to the inherited issues and comment; neither has a default, so
     * with assertions enabled the interaction must set both before the command reads them.
     */
    public static final class CreateFixIssueData extends CreateResolutionCommand.CreateResolutionData
    {
        // IN
        private String m_assignee;

        // IN
        private Priority m_priority;

        /**
         * Package-private constructor: the command creates instances and interactions only fill
         * them through the public setters.
         */
        CreateFixIssueData()
        {
        }

        public void setAssignee(final String assignee)
        {
            assert assignee != null : "Parameter 'assignee' of method 'setAssignee' must not be null";
            m_assignee = assignee;
        }

        /**
         * Package-private, unlike getPriority, so code outside this package can set the assignee
         * but not read it back.
         */
        String getAssignee()
        {
            assert m_assignee != null : "'m_assignee' of method 'getAssignee' must not be null";
            return m_assignee;
        }

        public void setPriority(final Priority priority)
        {
            assert priority != null : "Parameter 'priority' of method 'setPriority' must not be null";
            m_priority = priority;
        }

        public Priority getPriority()
        {
            assert m_priority != null : "'m_priority' of method 'getPriority' must not be null";
            return m_priority;
        }
    }

    public CreateFixIssueCommand(final ISoftwareSystemProvider softwareSystemProvider, final ICreateFixIssueInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_FIX_ISSUE_RESOLUTION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateFixIssueData data = new CreateFixIssueData();
        if (getInteraction().collect(data))
        {
            final IIssueExtension issueExtension = getController().getSoftwareSystem().getExtension(IIssueExtension.class);
            // The returned OperationResultWithOutcome is also handed below, as an OperationResult,
            // to processCreateFixIssueResult.
            final OperationResultWithOutcome<List<Issue>> result = issueExtension.fix(workerContext, data.getIssues(), data.getComment(),
                    data.getAssignee(), data.getPriority());
            // Matched issues are delivered before the result is processed, and the outcome is
            // passed on without a success check, so the interaction gets whatever fix returned.
            getInteraction().consumeMatchedIssuesInfo(result.getOutcome());
            getInteraction().processCreateFixIssueResult(result);
        }
    }
}
