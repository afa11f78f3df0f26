/*
 * Refreshes the matching information of a list of resolutions through the issue extension and
 * hands the operation result to the interaction. The constructor takes the list without any check.
 * Null or empty lists are therefore caught only by isEnabled. After a successful base check,
 * isEnabled requires three things in order: a modifiable current model, a non-empty list, and at
 * least one resolution with a positive matching confidence. The first failing condition adds its
 * message and stops the chain.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;
import java.util.stream.Collectors;

public class UpdateResolutionMatchingInfoCommand extends SimpleSoftwareSystemBasedCommand
{
    private final List<Resolution> m_resolutionsToUpdate;

    public UpdateResolutionMatchingInfoCommand(final ISoftwareSystemProvider systemProvider, final ISimpleCommandInteraction interaction, final List<Resolution> resolutionsToUpdate)
    {
        super(systemProvider, interaction);
        m_resolutionsToUpdate = resolutionsToUpdate;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.UPDATE_RESOLUTION_MATCHING_INFO;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // The full list is passed here, not the filtered subset. getUpdatableResolutions only
        // decides whether the command is enabled.
        final OperationResult result = getSoftwareSystem().getExtension(IIssueExtension.class).updateMatchingInfo(workerContext, m_resolutionsToUpdate);
        getInteraction().process(result);
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();

        if (enabled.isSuccess())
        {
            if (!getController().getSoftwareSystem().getCurrentModel().isModifiable())
            {
                enabled.addErrorMessage("Virtual model not modifiable");
            }
            else if (m_resolutionsToUpdate == null || m_resolutionsToUpdate.isEmpty())
            {
                enabled.addErrorMessage("There are no issues to update");
            }
            else if (getUpdatableResolutions().isEmpty())
            {
                enabled.addErrorMessage("No resolutions to update");
            }
        }
        return enabled;
    }

    /**
     * Keeps resolutions whose confidence is non-null and strictly greater than zero, reading the
     * getter twice per element. Example: confidences null, 0.0 and 0.4 leave one resolution. A
     * list of only nulls and zeros leaves none and disables the command. Double.compare treats NaN
     * as greater than zero, so NaN counts as updatable. It treats -0.0 as less than 0.0, so -0.0
     * is dropped.
     */
    private List<Resolution> getUpdatableResolutions()
    {
        final List<Resolution> updatableResolutions = m_resolutionsToUpdate.stream()
                .filter(r -> r.getResolutionMatchingConfidenceAsDouble() != null && Double.compare(r.getResolutionMatchingConfidenceAsDouble(), 0d) > 0).collect(Collectors.toList());
        return updatableResolutions;
    }

}
