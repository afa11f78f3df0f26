/*
 * Base for software-system commands that always pass the shared NoInteraction instance and report
 * themselves as not undoable, without activity mode and unavailable; these answers are final, so
 * subclasses supply only the remaining behaviour.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * System command without activity, interaction or undo support.
 */
public abstract class NoActivitySystemCommand extends SoftwareSystemBasedCommand<CommandInteraction>
{
    public NoActivitySystemCommand(final ISoftwareSystemProvider provider)
    {
        // All instances receive the same NoInteraction.INSTANCE rather than an interaction
        // supplied by the caller.
        super(provider, NoInteraction.INSTANCE);
    }

    @Override
    public final boolean isUndoable()
    {
        return false;
    }

    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    /**
     * Never available.
     */
    @Override
    public final boolean isAvailable()
    {
        return false;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Equality is reference identity only, so two separate instances are never equal, even
        // with the same provider.
        if (this == obj)
        {
            return true;
        }
        return false;
    }
}
