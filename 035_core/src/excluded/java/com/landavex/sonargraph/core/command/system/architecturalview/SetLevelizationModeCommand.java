/*
 * Changes the levelization mode of an architectural view representation. runInContext has the
 * interaction fill a LevelizationModeData with a representation and a mode. If collectInput
 * returns true, it calls setLevelizationMode on the ArchitecturalViewElementProvider extension and
 * passes the returned OperationResult to reportResult. The command is not undoable, is not silent,
 * and uses the fixed name "Set Levelization Mode".
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewLevelizationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class SetLevelizationModeCommand extends ArchitecturalViewCommand<SetLevelizationModeCommand.SetLevelizationModeInteraction>
{

    /**
     * Unlike the other data holders here, this one has the implicit public constructor. It
     * inherits the representation from RepresentationHolder.
     */
    public static final class LevelizationModeData extends RepresentationHolder
    {
        private ExplorationViewLevelizationMode mode;

        /**
         * The mode must be set before collectInput returns true, because getMode asserts it is
         * non-null.
         */
        public void setMode(ExplorationViewLevelizationMode mode)
        {
            assert mode != null : "Parameter 'mode' of method 'setMode' must not be null";
            this.mode = mode;
        }

        ExplorationViewLevelizationMode getMode()
        {
            assert mode != null : "'m_mode' of method 'getMode' must not be null";
            return this.mode;
        }
    }

    public static interface SetLevelizationModeInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(LevelizationModeData data);

        void reportResult(OperationResult modeChanged);
    }

    public SetLevelizationModeCommand(ISoftwareSystemProvider softwareSystemProvider, SetLevelizationModeInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.SET_ARCHITECTURAL_VIEW_LEVELIZATION_MODE;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected String getCommandName()
    {
        return "Set Levelization Mode";
    }

    /**
     * Overridden to return false, so the command is not treated as silent.
     */
    @Override
    public boolean isSilent()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert getProvider().hasSoftwareSystem() : "No system available";

        final LevelizationModeData data = new LevelizationModeData();
        // Without confirmed input, neither the mode change nor the report takes place.
        if (getInteraction().collectInput(data))
        {
            final ArchitecturalViewElementProvider architecturalViewElementProvider = getProvider().getSoftwareSystem().getExtension(
                    ArchitecturalViewElementProvider.class);
            final OperationResult modeChanged = architecturalViewElementProvider.setLevelizationMode(
                    workerContext, data.getRepresentation(), data.getMode());
            // The result is reported whether or not the provider succeeded; the interaction
            // decides how to present it.
            getInteraction().reportResult(modeChanged);
        }
    }
}
