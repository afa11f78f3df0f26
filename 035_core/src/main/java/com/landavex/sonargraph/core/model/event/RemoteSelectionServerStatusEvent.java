/*
 * Reports whether the remote selection server is running, as the boolean given at construction;
 * listeners read it through isRunning.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class RemoteSelectionServerStatusEvent extends SoftwareSystemEvent
{
    private final boolean m_running;

    public RemoteSelectionServerStatusEvent(ISoftwareSystemProvider controller, boolean running)
    {
        super(controller);
        m_running = running;
    }

    public boolean isRunning()
    {
        return m_running;
    }
}
