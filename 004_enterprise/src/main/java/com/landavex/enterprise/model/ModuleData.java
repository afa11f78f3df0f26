/*
 * Stores a module's name, description and identifier string under a fixed system id, with metric
 * values coming from EntityWithMetrics. Each setter compares with Objects.equals, so null is a
 * valid value on either side, and calls markDirty only on a real change.
 */
package com.landavex.enterprise.model;

import java.util.Objects;

public class ModuleData extends EntityWithMetrics
{
    /**
     * Set once in the constructor, so a module cannot be moved to another system.
     */
    private final int m_systemId;

    private String m_name;
    private String m_description;
    private String m_sonargraphId;

    public ModuleData(int systemId)
    {
        m_systemId = systemId;
    }

    public int getSystemId()
    {
        return m_systemId;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(final String name)
    {
        if(!Objects.equals(m_name, name))
        {
            m_name = name;
            markDirty();
        }
    }

    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(final String description)
    {
        if(!Objects.equals(m_description, description))
        {
            m_description = description;
            markDirty();
        }
    }

    public String getSonargraphId()
    {
        return m_sonargraphId;
    }

    public void setSonargraphId(final String sonargraphId)
    {
        if(!Objects.equals(m_sonargraphId, sonargraphId))
        {
            m_sonargraphId = sonargraphId;
            markDirty();
        }
    }
}
