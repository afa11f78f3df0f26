/*
 * Wraps a navigation state together with an element resolver for drawable views.
 * getNavigationState returns the wrapped state cast to the UI NavigationState, so the wrapped
 * state must be of that type; otherwise the cast throws ClassCastException.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.representation.RepresentationNavigationStateWrapper;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

public final class DrawableViewNavigationStateWrapper extends RepresentationNavigationStateWrapper
{
    public DrawableViewNavigationStateWrapper(INavigationState state, IElementResolver elementResolver)
    {
        super(state, elementResolver);
    }

    public NavigationState getNavigationState()
    {
        return (NavigationState)getINavigationState();
    }

}
