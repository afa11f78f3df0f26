/*
 * Deletes architectural-view operations as an undoable command. internalRun creates a
 * DeleteOperationsData, lets the interaction fill it through collect, and passes the stored
 * operations to the system's IArchitecturalViewOperationExtension. It then reports the
 * OperationResult back through processDeleteOperationsResult. The operations list must be set to a
 * non-empty list before collect returns true. If collect returns false, nothing is deleted and no
 * callback follows.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewOperationExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteOperationsCommand extends ArchitecturalViewCommand<DeleteOperationsCommand.IDeleteOperationsInteraction>
{
    public static interface IDeleteOperationsInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(DeleteOperationsData data);

        void processDeleteOperationsResult(OperationResult result);
    }

    /**
     * Carries the operations picked by the interaction. Its setter is public so the interaction
     * can write it, while its getter is package-private so only the command reads it.
     */
    public static final class DeleteOperationsData implements IArchitecturalViewCommandInteractionData
    {
        private List<ArchitecturalViewOperation> m_operations;

        /**
         * The constructor is package-private, so the interaction can only fill an instance that
         * the command passes to it.
         */
        DeleteOperationsData()
        {
        }

        public void setOperations(List<ArchitecturalViewOperation> operations)
        {
            assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'setOperations' must not be empty";

            // Copies the list, so later changes to the caller's list do not alter what gets
            // deleted.
            m_operations = new ArrayList<>(operations);
        }

        List<ArchitecturalViewOperation> getOperations()
        {
            // Reading before setOperations was called breaks the assertion. With assertions
            // disabled, the null field makes Collections.unmodifiableList throw a
            // NullPointerException.
            assert m_operations != null && !m_operations.isEmpty() : "'m_operations' of method 'getOperations' must not be empty";
            return Collections.unmodifiableList(m_operations);
        }
    }

    public DeleteOperationsCommand(ISoftwareSystemProvider softwareSystemProvider, IDeleteOperationsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_OPERATIONS;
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

        final DeleteOperationsData data = new DeleteOperationsData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewOperationExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                IArchitecturalViewOperationExtension.class);

        final OperationResult result = explorationViewExtension.deleteOperations(workerContext, data.getOperations());

        getInteraction().processDeleteOperationsResult(result);
    }
}
