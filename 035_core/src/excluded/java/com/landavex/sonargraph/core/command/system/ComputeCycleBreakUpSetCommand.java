/*
 * Computes a CycleBreakUpSet from nodes, edges and fixed edges supplied by an interaction, using
 * the system's CycleBreakUpProvider extension. createResult checks that a software system is
 * loaded before the command runs; execute reads the three collections from the interaction at run
 * time and keeps the computed set. Callers read it with getCycleBreakUpSet once execution is done.
 * The command runs as a modal, cancelable activity and reports itself as interactive.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.CycleBreakUpProvider;
import com.landavex.sonargraph.core.model.representation.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;

public final class ComputeCycleBreakUpSetCommand extends SonargraphCommand
{
    public static final CommandId commandId = CoreCommandId.COMPUTE_CYCLE_BREAK_UP;

    /**
     * Supplies the input graph; none of these getters is called at construction, only when execute
     * runs, so they report the state at that moment.
     */
    public interface CycleBreakUpInteraction extends NavigationStateProvider
    {
        Collection<RepresentationNode> getNodes();

        Collection<RepresentationEdge<RepresentationNode>> getEdges();

        Collection<RepresentationEdge<RepresentationNode>> getFixedEdges();
    }

    private final CycleBreakUpInteraction interaction;

    /**
     * Null until execute completes.
     */
    private CycleBreakUpSet cycleBreakUpSet;

    public ComputeCycleBreakUpSetCommand(final ISoftwareSystemProvider provider, final CycleBreakUpInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'ComputeCycleBreakupSetCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean isInteractive()
    {
        return true;
    }

    @Override
    public Result createResult()
    {
        final Result result = new Result();

        // Checked before execution so that execute can call getSoftwareSystem without a check of
        // its own; a missing system puts an error message into the result.
        if (!getSystemProvider().hasSoftwareSystem())
        {
            result.addErrorMessage("No system available");
        }

        return result;
    }

    @Override
    protected void execute(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CycleBreakUpProvider representationExtension = getSystemProvider().getSoftwareSystem().getExtension(CycleBreakUpProvider.class);
        // The worker context is passed through to the provider together with the fixed edges as a
        // separate collection from the ordinary edges.
        cycleBreakUpSet = representationExtension.computeCycleBreakUpSet(workerContext, interaction.getNodes(), interaction.getEdges(),
                interaction.getFixedEdges());
    }

    public CycleBreakUpSet getCycleBreakUpSet()
    {
        return cycleBreakUpSet;
    }
}
