/*
 * Undoable command that executes a transfer in the architectural view. runInContext creates a
 * TransferData and lets the interaction fill it with a TransferExecutionInfo. When the interaction
 * returns true, it calls executeTransfer on the system's ArchitecturalViewElementProvider
 * extension with the worker context and that info. The OperationResult goes back to the
 * interaction through showResult. A false return ends the run with no transfer and no result
 * shown.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class TransferArchitecturalViewCommand extends ArchitecturalViewCommand<TransferArchitecturalViewCommand.TransferInteraction>
{
    public static final class TransferData implements ArchitecturalViewData
    {
        private TransferExecutionInfo transferExecutionInfo;

        /**
         * Package-private, so only this package creates it; runInContext builds a new instance for
         * every run.
         */
        TransferData()
        {
        }

        /**
         * Public so the interaction, which lives outside this package, can supply the info.
         */
        public void setTransferExecutionInfo(TransferExecutionInfo info)
        {
            assert info != null : "Parameter 'info' of method 'setTransferExecutionInfo' must not be null";
            this.transferExecutionInfo = info;
        }

        /**
         * Read only after provideTransferData returned true, so the interaction must have called
         * setTransferExecutionInfo by then.
         */
        TransferExecutionInfo getTransferExecutionInfo()
        {
            assert transferExecutionInfo != null : "'m_transferExecutionInfo' of method 'getTransferExecutionInfo' must not be null";
            return transferExecutionInfo;
        }
    }

    public interface TransferInteraction extends ArchitecturalViewInteraction
    {
        boolean provideTransferData(TransferData data);

        void showResult(OperationResult result);
    }

    public TransferArchitecturalViewCommand(ISoftwareSystemProvider provider, TransferInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.TRANSFER_ARCHITECTURAL_VIEW;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert getSoftwareSystemProvider().hasSoftwareSystem() : "No system available";

        final TransferData data = new TransferData();
        // False means the interaction supplied no transfer; data is left unread.
        if (!getInteraction().provideTransferData(data))
        {
            return;
        }

        final ArchitecturalViewElementProvider elementProvider = getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                ArchitecturalViewElementProvider.class);
        // The worker context is passed on so the transfer runs within this command's run.
        final OperationResult result = elementProvider.executeTransfer(workerContext, data.getTransferExecutionInfo());
        getInteraction().showResult(result);
    }
}
