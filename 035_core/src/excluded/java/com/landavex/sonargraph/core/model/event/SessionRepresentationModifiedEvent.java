/*
 * Event for a session change that fixes at construction whether the structure changed and whether
 * operations were modified. It also holds an optional node that is set afterwards through
 * setReveal.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.session.Session;
import com.landavex.sonargraph.core.model.session.SessionNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class SessionRepresentationModifiedEvent extends SessionRepresentationEvent
{
    private final boolean m_structureChanged;
    private final boolean m_operationsModified;
    /**
     * This field is not final and the constructor never sets it, so it stays null until setReveal
     * is called.
     */
    private SessionNode m_reveal;

    public SessionRepresentationModifiedEvent(ISoftwareSystemProvider provider, Session session, boolean structureChanged, boolean operationsModified)
    {
        super(provider, session);

        m_structureChanged = structureChanged;
        m_operationsModified = operationsModified;
    }

    public boolean hasStructureChanged()
    {
        return m_structureChanged;
    }

    public boolean operationsModified()
    {
        return m_operationsModified;
    }

    public void setReveal(SessionNode reveal)
    {
        m_reveal = reveal;
    }

    public SessionNode getReveal()
    {
        return m_reveal;
    }
}
