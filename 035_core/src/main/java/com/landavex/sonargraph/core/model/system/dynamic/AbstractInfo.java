package com.landavex.sonargraph.core.model.system.dynamic;

import java.util.Objects;

/**
 * Identity shared by the system, module and mapping descriptions: id, name and an optional
 * description. Equality and hash cover all three. A mapping built only from external projects has
 * no identity of its own; its id and name are null.
 */
public abstract class AbstractInfo
{
    private String m_id;
    private final String m_name;
    private final String m_description;

    protected AbstractInfo()
    {
        m_id = null;
        m_name = null;
        m_description = "";
    }

    protected AbstractInfo(final String id, final String name, final String description)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'AbstractInfo' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'AbstractInfo' must not be empty";
        m_id = id;
        m_name = name;
        m_description = description != null ? description : "";
    }

    public final String getId()
    {
        return m_id;
    }

    public final void setId(final String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'setId' must not be empty";
        m_id = id;
    }

    public final String getName()
    {
        return m_name;
    }

    public final String getDescription()
    {
        return m_description;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_id, m_name, m_description);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final AbstractInfo other = (AbstractInfo) obj;
        return Objects.equals(m_id, other.m_id) && Objects.equals(m_name, other.m_name) && m_description.equals(other.m_description);
    }
}
