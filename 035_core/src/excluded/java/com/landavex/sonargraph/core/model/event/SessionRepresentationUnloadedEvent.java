/*
 * Adds nothing to its base event: it carries the same provider and session, and only its type
 * tells it apart.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.session.Session;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class SessionRepresentationUnloadedEvent extends SessionRepresentationEvent
{
    public SessionRepresentationUnloadedEvent(ISoftwareSystemProvider provider, Session session)
    {
        super(provider, session);
    }
}
