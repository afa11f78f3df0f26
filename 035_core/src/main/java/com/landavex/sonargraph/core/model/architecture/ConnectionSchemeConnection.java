/*
 * Holds one connection of a connection scheme: a source identifier, its target identifiers and an
 * any flag, all set once by the package-private constructor.
 */
package com.landavex.sonargraph.core.model.architecture;

import java.util.Collections;
import java.util.List;

public final class ConnectionSchemeConnection
{
    private final Identifier m_from;
    private final List<Identifier> m_to;
    private final boolean m_any;

    ConnectionSchemeConnection(Identifier from, List<Identifier> to, boolean any)
    {
        m_from = from;
        m_to = to;
        m_any = any;
    }
   
    public boolean isAny()
    {
        return m_any;
    }
    
    public Identifier getFrom()
    {
        return m_from;
    }
    
    public List<Identifier> getTo()
    {
        // Callers get a read-only view, but it is backed by the list given to the constructor.
        return Collections.unmodifiableList(m_to);
    }
}
