/*
 * Abstract base for restore commands that run modal and are neither undoable nor queueable. It
 * fetches the software system's IUndoRedoExtension once and exposes it to subclasses through
 * getExtension. Its interaction can confirm a message and receives the OperationResult of the
 * restore.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionType;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

/**
 * RestoreCommand runs in its own RESTORE transaction type.
 */
public abstract class RestoreCommand extends SoftwareSystemBasedCommand<RestoreCommand.IRestoreInteraction>
{
    private final IUndoRedoExtension m_extension;

    public RestoreCommand(ISoftwareSystemProvider provider, IRestoreInteraction interaction)
    {
        super(provider, interaction);

        // Looked up in the constructor, so a software system must exist when the command is
        // created. The same extension instance is then used for the whole life of the command.
        m_extension = getController().getSoftwareSystem().getExtension(IUndoRedoExtension.class);
    }

    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    protected final IUndoRedoExtension getExtension()
    {
        return m_extension;
    }

    @Override
    protected final boolean isUndoable()
    {
        return false;
    }

    @Override
    protected final TransactionType getTransactionType()
    {
        return TransactionType.RESTORE;
    }

    @Override
    protected final boolean canBeQueued()
    {
        // Returning false keeps the command from being queued. The final modifiers on these
        // settings stop subclasses from changing mode, undoability, transaction type or queueing.
        return false;
    }

    public interface IRestoreInteraction extends ICommandInteraction
    {
        boolean confirm(String message);

        void processRestoreResult(OperationResult result);
    }
}
