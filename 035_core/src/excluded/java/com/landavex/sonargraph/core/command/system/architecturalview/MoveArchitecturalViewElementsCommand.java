/*
 * Moves a list of architectural view elements to a new target and hands the result back to the
 * caller. runInContext creates an empty MoveElementsData and lets the interaction fill it through
 * collectInput. Only when that returns true does it look up the ArchitecturalViewElementProvider
 * extension of the current software system and call moveElements with the worker context, the
 * elements and the target info. The OperationResult from that call goes to reportResult. If
 * collectInput returns false, nothing is moved and no result is reported. The command declares
 * itself undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.List;

public final class MoveArchitecturalViewElementsCommand extends ArchitecturalViewCommand<MoveArchitecturalViewElementsCommand.MoveElementsInteraction>
{
    /**
     * Input holder that the interaction fills during collectInput. Its constructor is
     * package-private, so only code in this package creates instances; outside code can only call
     * set on the instance it is given.
     */
    public final static class MoveElementsData implements ArchitecturalViewData
    {
        private List<? extends ArchitecturalViewElement> elements;
        private MovableTargetInfo targetInfo;

        MoveElementsData()
        {
        }

        /**
         * Both values must be supplied together. The list is copied into a new ArrayList, so later
         * changes to the caller's list do not change which elements are moved.
         */
        public final void set(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'set' must not be empty";
            assert targetInfo != null : "Parameter 'targetInfo' of method 'set' must not be null";

            this.elements = new ArrayList<>(elements);
            this.targetInfo = targetInfo;
        }

        /**
         * Asserts that set was called first; with assertions disabled, an unset holder returns
         * null here.
         */
        List<? extends ArchitecturalViewElement> getElements()
        {
            assert elements != null && !elements.isEmpty() : "'m_elements' of method 'getElements' must not be empty";
            return this.elements;
        }

        MovableTargetInfo getTargetInfo()
        {
            assert targetInfo != null : "'m_targetInfo' of method 'getTargetInfo' must not be null";
            return this.targetInfo;
        }
    }

    /**
     * collectInput returns true to go ahead with the move and false to cancel; reportResult is
     * only called after a move has actually run.
     */
    public static interface MoveElementsInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(MoveElementsData data);

        void reportResult(OperationResult result);
    }

    public MoveArchitecturalViewElementsCommand(ISoftwareSystemProvider softwareSystemProvider, MoveElementsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.MOVE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // getSoftwareSystem is dereferenced below, so a system must already be loaded when the
        // command runs.
        assert getProvider().hasSoftwareSystem() : "No system available";

        final MoveElementsData data = new MoveElementsData();
        // A false return means the user cancelled, which skips both the move and the report.
        if (getInteraction().collectInput(data))
        {
            final ArchitecturalViewElementProvider architecturalViewElementProvider = getProvider().getSoftwareSystem().getExtension(
                    ArchitecturalViewElementProvider.class);
            final OperationResult elementsMoved = architecturalViewElementProvider.moveElements(workerContext, data.getElements(),
                    data.getTargetInfo());
            getInteraction().reportResult(elementsMoved);
        }
    }
}
