/*
 * Base for commands that act on the current software system's file history. It looks up the
 * FileHistoryController once, when the command is built, and fixes four settings so that
 * subclasses supply only the work itself. Every such command runs modal, is not undoable, runs
 * under a RESTORE transaction and does not run queued, and all four overrides are final.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.FileHistoryController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionType;

public abstract class AbstractUndoRedoCommand extends SoftwareSystemBasedCommand<AbstractUndoRedoCommand.Interaction>
{
    /**
     * Callbacks available to subclasses: a yes/no confirmation for a given message, and a display
     * of an operation's result.
     */
    public interface Interaction extends CommandInteraction
    {
        boolean confirm(String message);

        void showResult(OperationResult result);
    }

    private final FileHistoryController undoRedoExtension;

    public AbstractUndoRedoCommand(ISoftwareSystemProvider provider, Interaction interaction)
    {
        super(provider, interaction);
        // The controller is read through getProvider() after the super call, so the provider must
        // already hold a system when the command is built. The reference is cached here and is not
        // looked up again on each run.
        undoRedoExtension = getProvider().getSoftwareSystem().getExtension(FileHistoryController.class);
    }

    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    protected final FileHistoryController getUndoRedoExtension()
    {
        return undoRedoExtension;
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
    protected final boolean shouldRunQueued()
    {
        return false;
    }
}
