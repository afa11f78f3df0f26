/*
 * Singleton dead-state check for navigation in the dependencies view that never classifies a state
 * as dead: meetsDeadStateCriteria only asserts that both arguments are non-null and returns false.
 */
package com.landavex.sonargraph.ui.swt.dependenciesview;

import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

public final class DeadStateInfoProvider implements NavigationState.IDeadStateInfoProvider
{
    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public final static DeadStateInfoProvider INSTANCE = new DeadStateInfoProvider();

    private DeadStateInfoProvider()
    {
    }

    @Override
    public boolean meetsDeadStateCriteria(NavigationState state, IElementResolver resolver)
    {
        assert state != null : "Parameter 'state' of method 'meetsDeadStateCriteria' must not be null"; //$NON-NLS-1$
        assert resolver != null : "Parameter 'resolver' of method 'meetsDeadStateCriteria' must not be null"; //$NON-NLS-1$
        return false;
    }
}
