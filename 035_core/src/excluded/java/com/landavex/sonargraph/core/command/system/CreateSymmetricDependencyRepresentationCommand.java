/*
 * Wraps creation of a balanced dependency representation for one named element as a command on the
 * current software system. The constructor stores the element. Execute asks the system's
 * BalancedDependencyController extension to build the representation and keeps it in a field that
 * getRepresentation returns afterwards. So getRepresentation is only usable once execute or
 * setRepresentation has run. A static helper hands a representation back to the same controller
 * for disposal.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.BalancedDependencyController;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class CreateSymmetricDependencyRepresentationCommand extends SonargraphCommand
{
    private final NamedElement element;
    /**
     * Stays null until execute or setRepresentation assigns it; createResult and getRepresentation
     * both depend on that state.
     */
    private BalancedDependencyRepresentation representation;

    public CreateSymmetricDependencyRepresentationCommand(ISoftwareSystemProvider provider, NamedElement input)
    {
        super(provider);

        assert input != null : "Parameter 'input' of method 'CreateSymmetricDependencyRepresentationCommand' must not be null";

        this.element = input;
    }

    /**
     * Needs no command instance: it resolves the controller from the provider's current system and
     * lets that controller dispose the given representation.
     */
    public static void removeRepresentationFromModel(ISoftwareSystemProvider provider, BalancedDependencyRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'removeRepresentationFromModel' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeRepresentationFromModel' must not be null";

        final BalancedDependencyController controller = provider.getSoftwareSystem().getExtension(BalancedDependencyController.class);
        controller.disposeRepresentation(representation);
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_BALANCED_DEPENDENCY_REPRESENTATION;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        // The controller builds the representation from the stored element with the fixed argument
        // -1; keeping the result in the field is what lets callers fetch it later through
        // getRepresentation.
        representation = getSystemProvider().getSoftwareSystem().getExtension(BalancedDependencyController.class).createBalancedDependencyRepresentation(workerContext,
                element, -1);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public boolean isInteractive()
    {
        return false;
    }

    @Override
    public boolean isLoggable()
    {
        return false;
    }

    @Override
    public Result createResult()
    {
        final Result result = new Result();
        // Each failed condition adds its own message, so a result can carry both errors at once
        // when no system is open and a representation is already held.
        if (!getSystemProvider().hasSoftwareSystem())
        {
            result.addErrorMessage("No software system opened");
        }
        if (representation != null)
        {
            result.addErrorMessage("Symmetric Dependency representation already created");
        }
        return result;
    }

    public BalancedDependencyRepresentation getRepresentation()
    {
        assert representation != null : "'m_representation' of method 'getRepresentation' must not be null";

        return representation;
    }

    public NamedElement getElement()
    {
        return element;
    }

    public void setRepresentation(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";

        this.representation = representation;
    }
}
