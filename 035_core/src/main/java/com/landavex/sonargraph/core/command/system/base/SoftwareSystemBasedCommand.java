/*
 * Base for commands tied to the software system that was open when the command was built. The
 * constructor captures that system and the interaction. isEnabled later checks four things: the
 * controller still has a system, it is that same system, it is open, and the command's category is
 * allowed in its mode. The interaction supplies the navigation state recorded with transactions,
 * and undo is on unless a subclass overrides it.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.foundation.utilities.Result;

public abstract class SoftwareSystemBasedCommand<T extends ICommandInteraction> extends SonargraphCommand
{
    private final T m_interaction;
    private final SoftwareSystem m_createdForSoftwareSystem;

    public SoftwareSystemBasedCommand(ISoftwareSystemProvider provider, T interaction)
    {
        super(provider);

        // The provider must already hold a system, otherwise there is nothing to capture below.
        assert provider.hasSoftwareSystem() : "No system available";
        assert interaction != null : "Parameter 'interaction' of method 'SoftwareSystemBasedCommand' must not be null";
        m_interaction = interaction;
        m_createdForSoftwareSystem = provider.getSoftwareSystem();
        assert m_createdForSoftwareSystem != null : "'m_createdForSoftwareSystem' of method 'SoftwareSystemBasedCommand' must not be null";
    }

    @Override
    protected boolean isUndoable()
    {
        return true;
    }

    @Override
    public final INavigationState getNavigationState()
    {
        // Used by startTransaction in the base class, so the interaction decides which navigation
        // state the transaction records.
        return m_interaction.getNavigationState();
    }

    protected final T getInteraction()
    {
        return m_interaction;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_createdForSoftwareSystem;
    }

    private boolean isCreatedForSoftwareSystemInValidState()
    {
        // Any state other than CLOSED or UNDEFINED counts as open.
        if (m_createdForSoftwareSystem.getState() == SoftwareSystemState.CLOSED || m_createdForSoftwareSystem.getState() == SoftwareSystemState.UNDEFINED)
        {
            return false;
        }
        return true;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = new Result();

        // The checks run in order and only the first failure is reported; for example, a system
        // that was replaced and is also closed yields only the different-system message.
        if (!getController().hasSoftwareSystem())
        {
            result.addErrorMessage("No system available");
        }
        else if (getController().getSoftwareSystem() != m_createdForSoftwareSystem)
        {
            result.addErrorMessage("Command was created for different system");
        }
        else if (!isCreatedForSoftwareSystemInValidState())
        {
            result.addErrorMessage("System is not in a valid 'Open' state");
        }
        else if (!isAvailable(getId().getCategory(), m_createdForSoftwareSystem.getMode()))
        {
            result.addErrorMessage("Command not available '" + getId() + "' for system mode:" + m_createdForSoftwareSystem.getMode());
        }
        return result;
    }
}
