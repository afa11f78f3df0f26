/*
 * A command interaction whose defaults supply no navigation state and a priority of -1 until an
 * implementer overrides them.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.model.element.INavigationState;

public interface NavigationStateProvider extends ICommandInteraction
{
    @Override
    default INavigationState getNavigationState()
    {
        return null;
    }

    default int getPriority()
    {
        return -1;
    }
}
