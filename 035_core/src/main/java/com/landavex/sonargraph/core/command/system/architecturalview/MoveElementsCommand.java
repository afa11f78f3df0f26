/*
 * Moves one or more architectural view elements to a target as an undoable command. The
 * interaction's collect fills MoveElementsData through set, with a non-empty element list and a
 * MovableTargetInfo. internalRun then passes both to IArchitecturalViewExtension.moveElements and
 * hands the OperationResult to processMoveElementsResult. If collect returns false, neither the
 * move nor the callback happens.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class MoveElementsCommand extends ArchitecturalViewCommand<MoveElementsCommand.IMoveElementsInteraction>
{
    public static final class MoveElementsData implements IArchitecturalViewCommandInteractionData
    {
        /**
         * The wildcard element type lets callers pass a list of any ArchitecturalViewElement
         * subtype; set copies it into a new ArrayList.
         */
        private List<? extends ArchitecturalViewElement> m_elements;
        private MovableTargetInfo m_targetInfo;

        MoveElementsData()
        {
        }

        public final void set(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
        {
            // Both values are required together. A null or empty list, or a null target, fails
            // these assertions when assertions are enabled.
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'set' must not be empty";
            assert targetInfo != null : "Parameter 'targetInfo' of method 'set' must not be null";
            // Because the list is copied, later additions or removals on the caller's list do not
            // change which elements are moved.
            m_elements = new ArrayList<>(elements);
            m_targetInfo = targetInfo;
        }

        List<? extends ArchitecturalViewElement> getElements()
        {
            // Fails when collect returned true without calling set, because the list is still null
            // at that point.
            assert m_elements != null && !m_elements.isEmpty() : "'m_elements' of method 'getElements' must not be empty";
            return m_elements;
        }

        MovableTargetInfo getTargetInfo()
        {
            assert m_targetInfo != null : "'m_targetInfo' of method 'getTargetInfo' must not be null";
            return m_targetInfo;
        }
    }

    public interface IMoveElementsInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(MoveElementsData data);

        void processMoveElementsResult(OperationResult operationResult);
    }

    public MoveElementsCommand(ISoftwareSystemProvider softwareSystemProvider, IMoveElementsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.MOVE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final MoveElementsData data = new MoveElementsData();

        if (getInteraction().collect(data))
        {
            final IArchitecturalViewExtension provider = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
            // The getters' assertions run here, after collect has returned true, so a missing set
            // call shows up at this point.
            final OperationResult operationResult = provider.moveElements(workerContext, data.getElements(), data.getTargetInfo());
            getInteraction().processMoveElementsResult(operationResult);
        }
    }
}
