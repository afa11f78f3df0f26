/*
 * Presents a NavigationState to the bean property reader as text values: its view key, an initial
 * or current marker, its type and its id. The markers come from comparing the adapted state with
 * the ViewNavigationManager singleton, so they reflect the manager at the moment each getter runs.
 * setAdaptedObject must be called before any getter.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

final class NavigationStateBeanAdapter extends BeanPropertyReader.BeanAdapter<NavigationState>
{
    private NavigationState m_state;

    NavigationStateBeanAdapter()
    {
        super();
    }

    @Override
    protected void setAdaptedObject(NavigationState state)
    {
        m_state = state;
    }

    public String getNavigationState()
    {
        assert m_state != null : "'m_state' of method 'getViewKey' must not be null";
        // The current state is recognised by identity (==), not equals, and gets a trailing "
        // :-)", so a key that prints as X becomes "X :-)".
        return m_state.getViewKey().toString() + (m_state == ViewNavigationManager.getInstance().getCurrentNavigationState() ? " :-)" : "");
    }

    public String getInfo()
    {
        assert m_state != null : "'m_state' of method 'getAdditionalInfo' must not be null";

        // Both flags are read first so that a state which is initial and current at once gets the
        // combined label; otherwise one of the two labels or an empty string is returned.
        final boolean initial = ViewNavigationManager.getInstance().isInitialViewNavigationState(m_state);
        final boolean current = ViewNavigationManager.getInstance().isCurrentViewNavigationState(m_state);
        if (initial && current)
        {
            return "Initial/Current";
        }
        else if (initial)
        {
            return "Initial";
        }
        else if (current)
        {
            return "Current";
        }
        return "";
    }

    public String getNavigationStateTooltip()
    {
        // Always returns null, so no tooltip text is supplied.
        return null;
    }

    public String getType()
    {
        assert m_state != null : "'m_state' of method 'getType' must not be null";
        // name() gives the declared enum constant name, whatever toString the enum may override.
        return m_state.getType().name();
    }

    public String getId()
    {
        assert m_state != null : "Parameter 'm_state' of method 'getId' must not be null";
        return String.valueOf(m_state.getId());
    }

}
