package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * Base for transactional commands that always run modally. Subclasses pick the UI adapter or the
 * interaction constructor, as in the parent.
 */
public abstract class ModalTransactionalCommand extends SoftwareSystemTransactionalCommand
{

    public ModalTransactionalCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider sysProvider)
    {
        super(uiAdapter, sysProvider);
    }

    public ModalTransactionalCommand(NavigationStateProvider interaction, ISoftwareSystemProvider sysProvider)
    {
        super(interaction, sysProvider);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
