/*
 * Produces sequential XML ids "id1", "id2" and so on, with a separate counter for each instance.
 */
package com.landavex.sonargraph.integration.access.persistence;

public final class XmlIdGenerator
{
    private static final String PREFIX = "id";
    private int m_nextId = 1;

    public XmlIdGenerator()
    {
        super();
    }

    public String getNextId()
    {
        return PREFIX + m_nextId++;
    }
}
