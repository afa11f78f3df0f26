/*
 * Runs a transfer described by a TransferExecutionInfo on the architectural view. The interaction
 * fills TransferData, and internalRun passes the info with the worker context to
 * IArchitecturalViewExtension.transfer. The resulting OperationResult goes back through
 * processTransferResult. Unlike the select, mode and split commands, this command's isUndoable
 * returns true.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class TransferCommand extends ArchitecturalViewCommand<TransferCommand.ITransferInteraction>
{
    public static final class TransferData implements IArchitecturalViewCommandInteractionData
    {
        private TransferExecutionInfo m_transferExecutionInfo;

        /**
         * Package-private, so clients can only fill an instance handed to them by collect.
         */
        TransferData()
        {
            // Is not allowed to be created by clients
        }

        /**
         * Must be called during collect before it returns true; the info has no default.
         */
        public void setTransferExecutionInfo(TransferExecutionInfo info)
        {
            assert info != null : "Parameter 'info' of method 'setTransferExecutionInfo' must not be null";
            m_transferExecutionInfo = info;
        }

        TransferExecutionInfo getTransferExecutionInfo()
        {
            assert m_transferExecutionInfo != null : "'m_transferExecutionInfo' of method 'getTransferExecutionInfo' must not be null";
            return m_transferExecutionInfo;
        }
    }

    public interface ITransferInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(TransferData data);

        void processTransferResult(OperationResult result);
    }

    public TransferCommand(ISoftwareSystemProvider systemProvider, ITransferInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.TRANSFER_ARCHITECTURAL_VIEW;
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
        final TransferData data = new TransferData();
        // A false return cancels before the extension is looked up, so no transfer runs and
        // processTransferResult is not called.
        if (getInteraction().collect(data) == false)
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // getTransferExecutionInfo asserts that the info was set, so an unfilled data object fails
        // here when assertions are enabled.
        final OperationResult result = extension.transfer(workerContext, data.getTransferExecutionInfo());
        getInteraction().processTransferResult(result);
    }
}
