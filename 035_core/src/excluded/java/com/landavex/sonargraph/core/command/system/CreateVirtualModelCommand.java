/*
 * Creates a modifiable virtual model with a given name and description through the system's
 * VirtualModelController. createResult first takes the superclass's checks and, only if they
 * succeed, validates the name with the controller's name validator. execute then calls
 * createAndSetModel and shows the operation result to the user unless it has an outcome and did
 * not fail. getModelNameValidator is static, so callers can validate a name before building the
 * command.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.VirtualModelController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;

public final class CreateVirtualModelCommand extends SoftwareSystemTransactionalCommand
{
    public static final CommandId commandId = CoreCommandId.CREATE_AND_SET_MODIFIABLE_VIRTUAL_MODEL;

    /**
     * Looks up the validator from the provider's current system on each call, so the provider must
     * already hold a software system.
     */
    public static ITextValidator getModelNameValidator(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getModelNameValidator' must not be null";
        final VirtualModelController virtualModelExtension = provider.getSoftwareSystem().getExtension(VirtualModelController.class);
        return virtualModelExtension.getVirtualModelNameValidator();
    }

    private final String modelName;
    private final String description;

    public CreateVirtualModelCommand(final IUserInterfaceAdapter uiAdapter, final ISoftwareSystemProvider provider, final String modelName,
            final String description)
    {
        super(uiAdapter, provider);
        assert provider != null : "Parameter 'provider' of method 'CreateNewVirtualModelCommand' must not be null";
        assert modelName != null : "Parameter 'modelName' of method 'CreateVirtualModelCommand' must not be null";
        assert description != null : "Parameter 'description' of method 'CreateAndSetModelCommand' must not be null";
        this.modelName = modelName;
        this.description = description;
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    public Result createResult()
    {
        final Result result = super.createResult();
        if (result.isSuccess())
        {
            // Runs only when the base checks succeeded, so the validator lookup is reached only
            // after they pass; the first argument to isValid is passed as null.
            if (getModelNameValidator(getSystemProvider()).isValid(null, modelName).isFailure())
            {
                result.addErrorMessage("Not a valid model name: " + modelName);
            }
        }

        return result;
    }

    @Override
    protected void execute(final IWorkerContext workerContext)
    {
        final VirtualModelController virtualModelExtension = getSystemProvider().getSoftwareSystem().getExtension(VirtualModelController.class);

        final OperationResultWithOutcome<ModifiableModel> result = virtualModelExtension.createAndSetModel(workerContext, modelName, description);
        // Success needs both a non-null outcome and a non-failing result; for example, a result
        // that is not a failure but carries no model still falls through and is shown.
        if ((result.getOutcome() != null) && !result.isFailure())
        {
            return;
        }

        // Reached when no model came back or the operation failed, so the user sees the result's
        // messages.
        getUiAdapter().showOperationResult(result);
    }
}
