/*
 * Holds one INavigationState through a matching setter and getter.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.INavigationState;

public interface INavigationStateProvider
{
    void setNavigationState(INavigationState state);

    INavigationState getNavigationState();
}
