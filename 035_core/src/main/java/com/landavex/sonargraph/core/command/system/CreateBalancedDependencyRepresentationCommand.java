/*
 * Modal command that builds a balanced dependency representation for one named element, using the
 * balanced dependency representation extension of the current software system, and keeps it for
 * the caller. The input is fixed at construction. internalRun creates the representation, and
 * getRepresentation returns it. Once a representation is present, whether created by a run or
 * supplied through setRepresentation, isEnabled reports the command as disabled, so an instance is
 * disabled after its first result.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IBalancedDependencyRepresentationExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

public class CreateBalancedDependencyRepresentationCommand extends SonargraphCommand
{
    private final NamedElement m_input;
    private BalancedDependencyRepresentation m_representation;

    public CreateBalancedDependencyRepresentationCommand(ISoftwareSystemProvider controller, NamedElement input)
    {
        super(controller);
        assert input != null : "Parameter 'input' of method 'CreateBalancedDependencyRepresentationCommand' must not be null";
        m_input = input;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_BALANCED_DEPENDENCY_REPRESENTATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The system is reached through the controller at run time, and the returned
        // representation replaces any earlier one.
        m_representation = getController().getSoftwareSystem()
                .getExtension(IBalancedDependencyRepresentationExtension.class)
                .createDependencyRepresentation(workerContext, m_input, -1);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public boolean providesProgress()
    {
        return false;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        // The two checks are independent, so a missing system and an existing representation can
        // both add an error message to the same result.
        final Result enabled = new Result();
        if (!getController().hasSoftwareSystem())
        {
            enabled.addErrorMessage("No software system opened");
        }

        if (m_representation != null)
        {
            enabled.addErrorMessage("Symmetric Dependency representation already created");
        }

        return enabled;
    }

    public BalancedDependencyRepresentation getRepresentation()
    {
        return m_representation;
    }

    public NamedElement getInput()
    {
        return m_input;
    }

    /**
     * Lets a caller supply a representation without running the command; isEnabled then reports it
     * as disabled. Null is rejected only by the assertion.
     */
    public void setRepresentation(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
        m_representation = representation;

    }
}
