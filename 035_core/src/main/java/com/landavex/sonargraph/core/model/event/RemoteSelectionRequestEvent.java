/*
 * Requests a selection of the elements named by a non-empty list of string identifiers, sent to
 * listeners of a software system provider.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class RemoteSelectionRequestEvent extends SoftwareSystemEvent
{
    private final List<String> m_toSelect;

    public RemoteSelectionRequestEvent(ISoftwareSystemProvider controller, List<String> identifiers)
    {
        super(controller);
        assert identifiers != null && !identifiers.isEmpty() : "Parameter 'identifiers' of method 'RemoteSelectionRequestEvent' must not be empty";
        // The list is kept as given, not copied, so getIdentifiers returns the caller's own
        // instance.
        m_toSelect = identifiers;
    }

    public List<String> getIdentifiers()
    {
        return m_toSelect;
    }
}
