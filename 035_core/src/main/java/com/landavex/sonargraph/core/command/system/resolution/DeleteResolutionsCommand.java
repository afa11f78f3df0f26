/*
 * Deletes a non-empty list of resolutions from the current software system and reports how the
 * deletion went. The whole list goes to the issue extension in one delete call. The single
 * operation result from that call is then handed to the interaction. Enablement adds two checks on
 * top of the base command, in order: the current model must be modifiable, and the list must hold
 * at least one resolution.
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

public final class DeleteResolutionsCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Holds the caller's list itself, not a copy. The constructor assertion only runs when
     * assertions are enabled, so isEnabled checks for null or empty again.
     */
    private final List<Resolution> m_resolutionsToDelete;

    public DeleteResolutionsCommand(final ISoftwareSystemProvider systemProvider, final ISimpleCommandInteraction interaction, final List<Resolution> resolutionsToDelete)
    {
        super(systemProvider, interaction);
        assert resolutionsToDelete != null && resolutionsToDelete.size() > 0 : "Parameter 'resolutionsToDelete' of method 'DeleteResolutionCommand' must not be empty";

        m_resolutionsToDelete = resolutionsToDelete;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_RESOLUTIONS;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // The whole list goes through one delete call, so the interaction gets a single result
        // covering every resolution, whether it reports success or errors.
        final OperationResult result = getSoftwareSystem().getExtension(IIssueExtension.class).delete(workerContext, m_resolutionsToDelete);
        getInteraction().process(result);
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();

        // These checks run only when the base command is already enabled, so a base failure is
        // returned unchanged. Because of the else-if, a non-modifiable model skips the empty-list
        // check, and the result carries only one of the two messages.
        if (enabled.isSuccess())
        {
            if (!getController().getSoftwareSystem().getCurrentModel().isModifiable())
            {
                enabled.addErrorMessage("Virtual model not modifiable");
            }
            else if (m_resolutionsToDelete == null || m_resolutionsToDelete.isEmpty())
            {
                enabled.addErrorMessage("There are no issues to ignore");
            }
        }
        return enabled;
    }

}
