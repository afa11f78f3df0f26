/*
 * Base for software-system commands that always report ActivityMode.MODAL. Its constructor takes
 * the interaction first but hands provider and interaction to the superclass in the opposite
 * order.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class ModalCommand<T extends NavigationStateProvider> extends SoftwareSystemBasedCommand<T>
{
    public ModalCommand(final T interaction, final ISoftwareSystemProvider provider)
    {
        super(provider, interaction);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
