/*
 * Runs one command that asks the interaction for a list of architectural view operations and hands
 * them to the system's ArchitecturalViewEditProvider extension. It then reports the returned
 * result back through the same interaction. A fresh data object is created for each run, filled by
 * collectInput, and read only after collectInput returns true. A false return ends the run with
 * nothing performed and nothing reported. The command declares itself undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewEditProvider;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteArchitecturalViewOperationsCommand extends ArchitecturalViewCommand<DeleteArchitecturalViewOperationsCommand.DeleteArchitecturalViewOperationsInteraction>
{
    /**
     * Carries the operations from collectInput to the run, and its package-private constructor
     * means only code in this package creates instances.
     */
    public static final class ArchitecturalViewOperationsData implements ArchitecturalViewData
    {
        private List<ArchitecturalViewOperation> operations;

        ArchitecturalViewOperationsData()
        {
        }

        public void setOperations(final List<ArchitecturalViewOperation> operations)
        {
            assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'setOperations' must not be empty";

            // Stores its own copy, so later changes to the caller's list do not alter what is
            // performed.
            this.operations = new ArrayList<>(operations);
        }

        List<ArchitecturalViewOperation> getOperations()
        {
            // Fails with assertions enabled when collectInput returned true without calling
            // setOperations. With assertions off, the unset field reaches
            // Collections.unmodifiableList as null, which throws there.
            assert this.operations != null && !this.operations.isEmpty() : "'m_operations' of method 'getOperations' must not be empty";

            // Returns a read-only view, so the edit provider cannot change the stored list.
            return Collections.unmodifiableList(this.operations);
        }
    }

    public interface DeleteArchitecturalViewOperationsInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(ArchitecturalViewOperationsData data);

        void reportResult(OperationResult result);
    }

    public DeleteArchitecturalViewOperationsCommand(final ISoftwareSystemProvider provider, final DeleteArchitecturalViewOperationsInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_OPERATIONS;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        // Guards the getSoftwareSystem call below, but only when assertions are enabled.
        assert getProvider().hasSoftwareSystem() : "No system available";

        final ArchitecturalViewOperationsData data = new ArchitecturalViewOperationsData();
        // A false return skips both the operations and the report.
        if (getInteraction().collectInput(data))
        {
            final ArchitecturalViewEditProvider extension = getProvider().getSoftwareSystem().getExtension(ArchitecturalViewEditProvider.class);
            // All collected operations go to the extension in one call, and its OperationResult is
            // passed on unchanged.
            final OperationResult result = extension.performOperations(workerContext, data.getOperations());

            getInteraction().reportResult(result);
        }
    }

}
