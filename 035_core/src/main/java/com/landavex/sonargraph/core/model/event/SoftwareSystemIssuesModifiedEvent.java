/*
 * Final event for changed issues. It holds a non-null IssueDelta and asserts that the provider
 * already has a software system.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IssueDelta;

final public class SoftwareSystemIssuesModifiedEvent extends SoftwareSystemEvent
{
    private final IssueDelta m_delta;

    public SoftwareSystemIssuesModifiedEvent(ISoftwareSystemProvider provider, IssueDelta delta)
    {
        super(provider);

        assert provider != null : "Parameter 'provider' of method 'SoftwareSystemModifiedEvent' must not be null";
        // The event may only be built once a software system is present, and this is checked only
        // under assertions.
        assert provider.hasSoftwareSystem() : "Software system must be available!";

        assert delta != null : "Parameter 'delta' of method 'SoftwareSystemIssuesModifiedEvent' must not be null";
        m_delta = delta;
    }

    public IssueDelta getDelta()
    {
        return m_delta;
    }

    /**
     * Returns true for every instance, since no field affects the answer.
     */
    public boolean forceDispatch()
    {
        return true;
    }
}
