/*
 * Base for software-system events that also carry a session, fixed at construction and read
 * through getSession.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.session.Session;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class SessionRepresentationEvent extends SoftwareSystemEvent
{
    private final Session m_session;

    public SessionRepresentationEvent(ISoftwareSystemProvider provider, Session session)
    {
        super(provider);
        // A null session is rejected here only when assertions are enabled.
        assert session != null : "Parameter 'session' of method 'SessionRepresentationEvent' must not be null";

        m_session = session;
    }

    public final Session getSession()
    {
        return m_session;
    }

}
