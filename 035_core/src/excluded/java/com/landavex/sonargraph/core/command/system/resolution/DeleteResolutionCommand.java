/*
 * Command that passes a list of resolutions to the software system's IssueController through
 * applyResolutions, then shows the returned outcome on the UI adapter. createResult runs before
 * the work. If the superclass result is already successful, it adds an error when the current
 * model cannot be modified or when the list is null or empty.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.SoftwareSystemTransactionalCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IssueController;
import com.landavex.sonargraph.core.model.element.Resolution;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class DeleteResolutionCommand extends SoftwareSystemTransactionalCommand
{
    public static final CommandId commandId = CoreCommandId.DELETE_RESOLUTIONS;

    private final List<Resolution> resolutions;

    public DeleteResolutionCommand(final IUserInterfaceAdapter uiAdapter, final ISoftwareSystemProvider systemProvider, final List<Resolution> resolutionsToDelete)
    {
        super(uiAdapter, systemProvider);
        // This is only an assertion, so without -ea a null or empty list is stored unchecked. The
        // null/empty check in createResult is what reports it then.
        assert resolutionsToDelete != null && resolutionsToDelete.size() > 0 : "Parameter 'resolutionsToDelete' of method 'DeleteResolutionCommand' must not be empty";
        resolutions = resolutionsToDelete;
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    protected void execute(final IWorkerContext workerContext)
    {
        // The IssueController is looked up as an extension of the current software system each
        // time the command executes.
        final IssueController issueExtension = getSystemProvider().getSoftwareSystem().getExtension(IssueController.class);
        final OperationResult result = issueExtension.applyResolutions(workerContext, resolutions);
        // The outcome goes to the user through the UI adapter and is not returned, so execute
        // signals nothing to its caller.
        getUiAdapter().showOperationResult(result);
    }

    @Override
    public Result createResult()
    {
        final Result result = super.createResult();
        // The modifiability check comes first. An unmodifiable model with an empty list therefore
        // reports only the "not modifiable" message.
        if (result.isSuccess())
        {
            if (!getSystemProvider().getSoftwareSystem().getCurrentModel().isModifiable())
            {
                result.addErrorMessage("Virtual model not modifiable");
            }
            else if (resolutions == null || resolutions.isEmpty())
            {
                result.addErrorMessage("There are no issues to ignore");
            }
        }

        return result;
    }
}
