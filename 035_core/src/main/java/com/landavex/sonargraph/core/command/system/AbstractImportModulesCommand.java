/*
 * Base for module import commands. It passes the interaction and the provider on to
 * SoftwareSystemBasedCommand, in the reverse of their constructor order, and makes these commands
 * run as plain modal activities rather than ActivityMode.MODAL_CANCELABLE.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;

public abstract class AbstractImportModulesCommand <T extends ICommandInteraction> extends SoftwareSystemBasedCommand<T>
{
    public AbstractImportModulesCommand(T interaction, ISoftwareSystemProvider provider)
    {
        super(provider, interaction);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

}
