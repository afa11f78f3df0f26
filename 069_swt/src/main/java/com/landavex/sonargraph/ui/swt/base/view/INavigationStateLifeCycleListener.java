/*
 * Callback for navigation states that are added one at a time or removed as a list.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.List;

public interface INavigationStateLifeCycleListener
{
    void navigationStatesRemoved(List<NavigationState> navigationStates);

    void navigationStateAdded(NavigationState navigationState);
}
