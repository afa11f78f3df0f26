/*
 * Adds one BalancedDependency to a BalancedDependencyRepresentation through the software system's
 * BalancedDependencyController. It extends SonargraphCommand directly and needs only a system
 * provider, with no user interaction. It runs as a blocking, non-interactive activity that is not
 * logged. createResult gathers every reason the command cannot run into one Result.
 * getRepresentation returns the same representation object that execute hands to the controller.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.BalancedDependencyController;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class ExpandSymmetricDependencyCommand extends SonargraphCommand {
    /**
     * Node and representation are captured once at construction and asserted non-null.
     */
    private final BalancedDependency expandedNode;
    private final BalancedDependencyRepresentation representation;

    public ExpandSymmetricDependencyCommand(ISoftwareSystemProvider provider,
            BalancedDependencyRepresentation representation,
            BalancedDependency expanded) {
        super(provider);

        assert expanded != null : "Parameter 'expanded' of method 'ExpandSymmetricDependencyCommand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ExpandSymmetricDependencyCommand' must not be null";

        this.expandedNode = expanded;
        this.representation = representation;
    }

    @Override
    public CommandId getId() {
        // Returns the EXPAND_BALANCED_DEPENDENCY constant directly instead of a static commandId
        // field.
        return CoreCommandId.EXPAND_BALANCED_DEPENDENCY;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final SoftwareSystem softwareSystem = getSystemProvider().getSoftwareSystem();
        // The command stores no result of its own. The controller receives the representation and
        // node exactly as given to the constructor, within this execution's worker context.
        softwareSystem.getExtension(BalancedDependencyController.class).addDependency(workerContext, representation, expandedNode);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // BLOCKING mode, where the export command uses MODAL.
        return ActivityMode.BLOCKING;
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

    /**
     * Each check adds its own message independently, so several can accumulate. For example, with
     * no system open and a null node, the Result holds two error messages. When every check
     * passes, it holds none.
     */
    @Override
    public Result createResult()
    {
        final Result enabled = new Result();
        if (!getSystemProvider().hasSoftwareSystem())
        {
            enabled.addErrorMessage("No software system opened");
        }
        if (representation == null)
        {
            enabled.addErrorMessage("There should be a Symmetric Dependency representation to perform the expansion");
        }
        if (expandedNode == null)
        {
            enabled.addErrorMessage("No selection specified");
        }
        return enabled;
    }

    public BalancedDependencyRepresentation getRepresentation()
    {
        return representation;
    }
}
