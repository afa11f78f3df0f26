/*
 * Base for commands that act on the provider's software system and take their navigation context
 * from one of two sources. The public constructors set either a user-interface adapter or a
 * CommandInteraction, never both. The navigation accessors consult whichever was set. createResult
 * reports why the command cannot run, before any work starts.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class SoftwareSystemTransactionalCommand extends SonargraphCommand
{
    /**
     * Null when the CommandInteraction constructor was used; the navigation methods test this
     * field to choose their source.
     */
    private IUserInterfaceAdapter uiAdapter;

    private CommandInteraction interaction;

    /**
     * Shared by both public constructors so the provider reaches SonargraphCommand in one place.
     */
    private SoftwareSystemTransactionalCommand(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    public SoftwareSystemTransactionalCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider provider)
    {
        this(provider);
        assert uiAdapter != null : "Parameter 'uiAdapter' of method 'SoftwareSystemTransactionalCommand' must not be null";

        this.uiAdapter = uiAdapter;
    }

    public SoftwareSystemTransactionalCommand(CommandInteraction interaction, ISoftwareSystemProvider provider)
    {
        this(provider);
        assert interaction != null : "Parameter 'interaction' of method 'SoftwareSystemTransactionalCommand' must not be null";

        this.interaction = interaction;
    }

    @Override
    public final INavigationState getNavigationState()
    {
        if (uiAdapter != null)
        {
            return uiAdapter.getNavigationState();
        }

        // Reached only for interaction-built commands; the constructor assert keeps interaction
        // non-null when assertions are on.
        return interaction.getNavigationState();
    }

    @Override
    public final int getTargetIndex()
    {
        // Adapter-built commands use navigation depth as the target index, and interaction-built
        // ones use the interaction's priority.
        if (uiAdapter != null)
        {
            return uiAdapter.getNavigationDepth();

        }

        return interaction.getPriority();
    }

    @Override
    public Result createResult()
    {
        final Result result = new Result();
        // The missing-system check comes first, so isReadOnly is only called once a system exists.
        // A read-only system with a command whose id is disabled for read-only yields one error
        // message; an editable system yields an empty result.
        if (!getSystemProvider().hasSoftwareSystem())
        {
            result.addErrorMessage("No system available");
        }
        else if (getId().disabledForReadOnlySoftwareSystem() && getSystemProvider().getSoftwareSystem().isReadOnly())
        {
            result.addErrorMessage("System is read-only");
        }
        return result;
    }

    public final IUserInterfaceAdapter getUiAdapter()
    {
        return uiAdapter;
    }

    protected final CommandInteraction getInteraction()
    {
        return interaction;
    }
}
