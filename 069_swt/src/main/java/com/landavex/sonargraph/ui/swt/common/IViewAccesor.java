package com.landavex.sonargraph.ui.swt.common;

import java.util.List;

public interface IViewAccesor
{
    /**
     * Request to the view to restore the given <code>state</code>.
     *
     * @param state which should be restored, never null
     */
    void restoreNavigationState(NavigationState state);
    
    /**
     * Inform the view that a new navigation state was created.
     * 
     * @param state Added state
     */
    void navigationStateAdded(NavigationState state);
    
    /**
     * Inform the view that navigation states were removed.
     * 
     * @param navigationStatesToRemove Removed states
     */
    void navigationStatesRemoved(List<NavigationState> navigationStatesToRemove);
    
    /*
     * Inform the view that anything of the navigation states changed, e.g. the selected navigation state
     */
    void navigationStatesChanged();

    /**
     * Returns true while the view is carrying out a restoreNavigationState request.
     */
    boolean inNavigationStateRestore();
}
