package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.model.common.INavigationState;

public interface NavigationStateProvider
{
    /**
     * Defaults: no navigation state and a priority of -1.
     */
    default INavigationState getNavigationState()
    {
        return null;
    }

    default int getPriority()
    {
        return -1;
    }
}
