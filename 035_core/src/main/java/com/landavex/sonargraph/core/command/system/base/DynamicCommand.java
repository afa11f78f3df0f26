/*
 * Base for commands without user interaction. It passes the shared NoInteraction instance and
 * fixes the command as not undoable, with activity mode NONE and no execution info.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;

public abstract class DynamicCommand extends SoftwareSystemBasedCommand<ICommandInteraction>
{
    public DynamicCommand(ISoftwareSystemProvider provider)
    {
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

    @Override
    public final boolean addExecutionInfo()
    {
        return false;
    }

    /**
     * Equality is identity only, so two separate instances never compare equal, even with the same
     * class, controller and id.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        return false;
    }
}
