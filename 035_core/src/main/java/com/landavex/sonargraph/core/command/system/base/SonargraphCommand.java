/*
 * Base of the commands in this package. It binds each command to the controller passed as
 * provider, and decides availability from category and system mode. It connects the generic
 * command lifecycle to the controller's transaction provider: startTransaction takes its name,
 * parser-model flag, navigation state and transaction type from overridable hooks, and
 * finishTransaction or cancelTransaction closes the transaction. Command exceptions are dispatched
 * as events through the shared event manager. Two commands are equal when they share class,
 * controller instance and id.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.transaction.TransactionType;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public abstract class SonargraphCommand extends Command
{
    /**
     * Decides on mode alone. In SYSTEM every category is allowed. A system loaded from a snapshot
     * refuses five modifying or snapshot categories. An attached system refuses three, still
     * allowing SYSTEM_MODIFICATION and SNAPSHOT_ATTACHMENT.
     */
    public static final boolean isAvailable(SonargraphCategory category, SoftwareSystemMode inMode)
    {
        assert category != null : "Parameter 'category' of method 'isAvailable' must not be null";
        assert inMode != null : "Parameter 'inMode' of method 'isAvailable' must not be null";

        switch (inMode)
        {
        case SYSTEM:
            return true;
        case SYSTEM_LOADED_FROM_SNAPSHOT:
            if (category == SonargraphCategory.SYSTEM_MODIFICATION || category == SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION
                    || category == SonargraphCategory.SYSTEM_PARSER_MODEL_MODIFICATION || category == SonargraphCategory.SNAPSHOT_CREATION
                    || category == SonargraphCategory.SNAPSHOT_ATTACHMENT)
            {
                return false;
            }
            return true;
        case SYSTEM_ATTACHED_TO_SNAPSHOT:
        case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
            if (category == SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION || category == SonargraphCategory.SYSTEM_PARSER_MODEL_MODIFICATION
                    || category == SonargraphCategory.SNAPSHOT_CREATION)
            {
                return false;
            }
            return true;
        default:
            // An unlisted mode fails this assertion, and with assertions disabled it falls through
            // to false.
            assert false : "Unhandled mode: " + inMode;
        }
        return false;
    }

    /**
     * The registry's category check comes first; with a null system that check alone decides,
     * otherwise the mode rule must also pass.
     */
    public static final boolean isAvailable(SonargraphCategory category, SoftwareSystem softwareSystem)
    {
        assert category != null : "Parameter 'category' of method 'isAvailable' must not be null";

        if (CommandRegistry.getInstance().isCategoryAvailable(category))
        {
            if (softwareSystem != null)
            {
                return isAvailable(category, softwareSystem.getMode());
            }
            return true;
        }
        return false;
    }

    /**
     * Like the category overload, but asks the registry whether the command itself is licensed,
     * then applies the mode rule to the command's category.
     */
    public static final boolean isAvailable(ICommandId commandId, SoftwareSystem softwareSystem)
    {
        assert commandId != null : "Parameter 'commandId' of method 'isAvailable' must not be null";

        if (CommandRegistry.getInstance().isCommandLicensed(commandId))
        {
            if (softwareSystem != null)
            {
                return isAvailable(commandId.getCategory(), softwareSystem.getMode());
            }
            return true;
        }
        return false;
    }

    /**
     * The provider given at construction, kept as the controller for getController and all
     * transaction calls.
     */
    private final ISoftwareSystemController m_controller;

    public SonargraphCommand(ISoftwareSystemProvider provider)
    {
        // The provider must actually be a controller, since the cast below relies on it.
        assert provider != null && provider instanceof ISoftwareSystemController : "Unexpected class in method 'SonargraphCommand': " + provider;
        m_controller = (ISoftwareSystemController) provider;
    }

    public INavigationState getNavigationState()
    {
        return null;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    protected boolean invalidatesParserModel()
    {
        return false;
    }

    protected final ISoftwareSystemController getController()
    {
        return m_controller;
    }

    protected abstract boolean isUndoable();

    protected TransactionType getTransactionType()
    {
        // Undoable commands get an UNDOABLE transaction and all others NONE; subclasses may
        // override this mapping.
        return isUndoable() ? TransactionType.UNDOABLE : TransactionType.NONE;
    }

    @Override
    protected final long startTransaction()
    {
        // The presentation name of the id labels the transaction, and finishTransaction passes the
        // same name.
        return m_controller.getTransactionProvider().startTransaction(getId().getPresentationName(), invalidatesParserModel(), getNavigationState(),
                getTransactionType());
    }

    @Override
    protected final void cancelTransaction()
    {
        m_controller.getTransactionProvider().cancelTransaction();
    }

    @Override
    protected final OperationResult finishTransaction()
    {
        return m_controller.getTransactionProvider().finishTransaction(getId().getPresentationName());
    }

    @Override
    protected final void handle(final CommandException exception)
    {
        assert exception != null : "Parameter 'exception' of method 'handle' must not be null";
        EventManager.getInstance().dispatch(this, new ExceptionEvent(m_controller, exception));
    }

    @Override
    public int hashCode()
    {
        // The same controller and the same id give the same hash, matching what equals compares.
        return m_controller.hashCode() + getId().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final SonargraphCommand other = (SonargraphCommand) obj;
        // The controller is compared by reference and the id with equals.
        if ((other.m_controller != m_controller) || (!getId().equals(other.getId())))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return getId().toString();
    }
}
