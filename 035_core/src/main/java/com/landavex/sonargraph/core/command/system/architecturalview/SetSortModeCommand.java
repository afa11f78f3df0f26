/*
 * Sets the sort mode of one architectural-view representation in three steps: collect, execute,
 * report. The interaction fills SetLevelizationModeData with a representation and an
 * ExplorationViewSortMode, and the system's IArchitecturalViewExtension applies them with
 * setSortMode. processSetModeResult then receives the OperationResult. A false return from collect
 * stops the run before the extension is touched.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class SetSortModeCommand extends ArchitecturalViewCommand<SetSortModeCommand.ISetLevelizationModeInteraction>
{
    /**
     * Carries the sort mode in addition to the representation from the base data class. m_mode
     * starts null, so collect must call setMode before returning true, or getMode's assertion
     * fails when assertions are enabled.
     */
    public static final class SetLevelizationModeData extends ArchitecturalViewRepresentationData
    {
        private ExplorationViewSortMode m_mode;

        public void setMode(ExplorationViewSortMode mode)
        {
            assert mode != null : "Parameter 'mode' of method 'setMode' must not be null";
            m_mode = mode;
        }

        ExplorationViewSortMode getMode()
        {
            assert m_mode != null : "'m_mode' of method 'getMode' must not be null";
            return m_mode;
        }
    }

    public interface ISetLevelizationModeInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(SetLevelizationModeData data);

        void processSetModeResult(OperationResult result);
    }

    public SetSortModeCommand(ISoftwareSystemProvider systemProvider, ISetLevelizationModeInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SET_EXPLORATION_VIEW_SORT_MODE;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected String getCommandName()
    {
        return "Set Sort Mode";
    }

    @Override
    public boolean providesProgress()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";
        final SetLevelizationModeData data = new SetLevelizationModeData();
        if (getInteraction().collect(data) == false)
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // getMode asserts that a mode was set, so an unfilled data object fails here first when
        // assertions are enabled.
        final OperationResult result = extension.setSortMode(workerContext, data.getRepresentation(), data.getMode());
        // The interaction gets the result as is and decides how to report it.
        getInteraction().processSetModeResult(result);
    }
}
