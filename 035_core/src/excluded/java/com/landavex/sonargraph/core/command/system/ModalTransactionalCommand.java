/*
 * Base for transactional software-system commands that run modally. Both constructors pass
 * straight to the superclass, which keeps either the UI adapter or the interaction. The only added
 * behaviour is reporting ActivityMode.MODAL from getActivityMode.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class ModalTransactionalCommand extends SoftwareSystemTransactionalCommand
{

    public ModalTransactionalCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider sysProvider)
    {
        super(uiAdapter, sysProvider);
    }

    public ModalTransactionalCommand(CommandInteraction interaction, ISoftwareSystemProvider sysProvider)
    {
        super(interaction, sysProvider);
    }

    /**
     * Fixed for every subclass and not overridable per instance, because no field decides it.
     */
    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
