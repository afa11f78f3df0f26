/*
 * Modal, cancelable command that asks the graph view extension of the current software system to
 * compute a cycle break-up set. The interaction supplies the nodes, the edges to remove and the
 * edges to keep. internalRun passes all three, together with the worker context for progress and
 * cancellation, and stores the returned set. The command is not undoable, and getCycleBreakUpSet
 * returns null until a run has completed.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphViewExtension;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;

public final class ComputeCycleBreakUpCommand extends SoftwareSystemBasedCommand<ComputeCycleBreakUpCommand.IInteraction>
{
    /**
     * Set only by internalRun; null before the first run.
     */
    private CycleBreakUpSet m_cycleBreakUpSet;

    public interface IInteraction extends ICommandInteraction
    {
        Collection<? extends INode<NamedElement>> getNodes();

        /**
         * Edges passed to the computation as the remove set, alongside the nodes from getNodes and
         * the keep set.
         */
        Collection<? extends INode.IEdge> remove();

        Collection<? extends INode.IEdge> keep();
    }

    public ComputeCycleBreakUpCommand(ISoftwareSystemProvider systemProvider, IInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.COMPUTE_CYCLE_BREAK_UP;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final IInteraction interaction = getInteraction();
        // The interaction's getters are called here at run time, so the values reflect the
        // interaction's state when the command executes, not when it was constructed.
        m_cycleBreakUpSet = getSoftwareSystem().getExtension(IGraphViewExtension.class).computeCycleBreakupSet(workerContext,
                interaction.getNodes(), interaction.remove(), interaction.keep());
    }

    public CycleBreakUpSet getCycleBreakUpSet()
    {
        return m_cycleBreakUpSet;
    }
}
