/*
 * Base for commands bound to the installation that was current when the command was built, not to
 * a software system. It captures that installation and the interaction at construction. It never
 * supports undo and has no navigation state. It reports itself disabled once the controller
 * returns a different installation.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.Result;

public abstract class InstallationBasedCommand<T extends ICommandInteraction> extends SonargraphCommand
{
    private final T m_interaction;
    /**
     * Captured once; isEnabled compares it by reference with the controller's current
     * installation.
     */
    private final Installation m_createdForInstallation;

    public InstallationBasedCommand(ISoftwareSystemProvider provider, T interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'InstallationBasedCommand' must not be null";
        m_interaction = interaction;
        // The provider must already hold an installation, as the following assertion requires.
        m_createdForInstallation = provider.getInstallation();
        assert m_createdForInstallation != null : "'m_createdForInstallation' of method 'InstallationBasedCommand' must not be null";
    }

    @Override
    public final INavigationState getNavigationState()
    {
        // Fixed to null, so transactions started for these commands record no navigation state.
        return null;
    }

    protected final T getInteraction()
    {
        return m_interaction;
    }

    protected final Installation getInstallation()
    {
        return m_createdForInstallation;
    }

    @Override
    protected final boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = new Result();
        // Reference comparison: a distinct installation object counts as different even if it
        // holds equal data.
        if (getController().getInstallation() != m_createdForInstallation)
        {
            result.addErrorMessage("Command was created for different installation");
        }
        return result;
    }
}
