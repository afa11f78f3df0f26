/*
 * Creates an ignore resolution for a set of issues on the current software system, carrying only
 * the inherited issues and comment. internalRun has the interaction fill a fresh
 * CreateIngnoreIssueData through collect. Only on true does it call the issue extension's ignore
 * with the worker context, the issues and the comment. The outcome list reaches
 * consumeMatchedIssuesInfo before the full result reaches processCreateIgnoreIssueResult. The
 * check that the model is modifiable is inherited from CreateResolutionCommand.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public final class CreateIgnoreIssueCommand extends CreateResolutionCommand<CreateIgnoreIssueCommand.ICreateIgnoreIssueInteraction>
{
    public interface ICreateIgnoreIssueInteraction extends CreateResolutionCommand.ICreateResolutionInteraction
    {
        /**
         * Collects the input for the resolution creation
         * Only the fields marked as IN are collected!
         * @param data Will be changed by the method
         * @return true if the collection was successful, false otherwise
         */
        boolean collect(CreateIngnoreIssueData data);

        /**
         * Processes the result of the resolution creation
         */
        void processCreateIgnoreIssueResult(final OperationResult result);
    }

    /**
     * Adds no fields; it serves as the concrete type that collect receives, since
     * CreateResolutionData is abstract.
     */
    public static final class CreateIngnoreIssueData extends CreateResolutionCommand.CreateResolutionData
    {
        CreateIngnoreIssueData()
        {
        }
    }

    public CreateIgnoreIssueCommand(final ISoftwareSystemProvider softwareSystemProvider, final ICreateIgnoreIssueInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_IGNORE_ISSUE_RESOLUTION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateIngnoreIssueData data = new CreateIngnoreIssueData();
        // Returning false ends the run with no resolution created and neither callback made.
        if (getInteraction().collect(data))
        {
            final IIssueExtension issueExtension = getController().getSoftwareSystem().getExtension(IIssueExtension.class);
            // If the interaction never set a comment, the empty default from CreateResolutionData
            // is passed; with assertions enabled, getIssues fails when no issues were set.
            final OperationResultWithOutcome<List<Issue>> result = issueExtension.ignore(workerContext, data.getIssues(), data.getComment());
            getInteraction().consumeMatchedIssuesInfo(result.getOutcome());
            getInteraction().processCreateIgnoreIssueResult(result);
        }
    }
}
