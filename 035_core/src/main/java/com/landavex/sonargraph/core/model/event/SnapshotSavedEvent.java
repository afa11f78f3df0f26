/*
 * Final event reporting a saved snapshot. It holds the non-empty full path it was written to.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

final public class SnapshotSavedEvent extends SoftwareSystemEvent
{
    private final String m_fullPath;

    public SnapshotSavedEvent(ISoftwareSystemProvider provider, String fullPath)
    {
        super(provider);

        // With assertions enabled, both null and the empty string are rejected here.
        assert fullPath != null && fullPath.length() > 0 : "Parameter 'fullPath' of method 'SnapshotSavedEvent' must not be empty";

        m_fullPath = fullPath;
    }

    public String getFullPath()
    {
        return m_fullPath;
    }

}
