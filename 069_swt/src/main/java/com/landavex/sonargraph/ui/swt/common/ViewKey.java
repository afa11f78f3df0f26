/*
 * Key identifying a view instance by its view id plus an optional secondary id. Equality and
 * hashing cover both parts, so two keys match only when the ids are equal and the secondary ids
 * are both null or equal. The secondary id can be changed later through a package-private setter.
 */
package com.landavex.sonargraph.ui.swt.common;

/**
 * Key for a view consisting of an IViewId
 * and a secondary ID.
 * The secondary ID distinguishes between different
 * instances of the same IViewId.
 *
 */
public final class ViewKey
{
    private final IViewId m_id;
    private String m_secondaryId;

    ViewKey(IViewId id, String secondaryId)
    {
        assert id != null : "Parameter 'id' of method 'ViewKey' must not be null";
        // A secondary id is either null or non-empty; the empty string is rejected, so null is the
        // only way to express no secondary id.
        assert secondaryId == null || !secondaryId.isEmpty() : "'secondaryId' must be null or not empty";

        m_id = id;
        m_secondaryId = secondaryId;
    }

    public IViewId getId()
    {
        return m_id;
    }

    public String getSecondaryId()
    {
        return m_secondaryId;
    }

    void setSecondaryId(String secondaryId)
    {
        assert secondaryId == null || !secondaryId.isEmpty() : "'secondaryId' must be null or not empty";
        m_secondaryId = secondaryId;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_id.hashCode();
        // A null secondary id contributes 0, which is consistent with equals treating two null ids
        // as equal.
        result = prime * result + ((m_secondaryId == null) ? 0 : m_secondaryId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        final ViewKey other = (ViewKey) obj;
        if (!m_id.equals(other.m_id))
        {
            return false;
        }
        // Null-safe comparison: two nulls match, and null against any value does not.
        if (m_secondaryId == null)
        {
            if (other.m_secondaryId != null)
            {
                return false;
            }
        }
        else if (!m_secondaryId.equals(other.m_secondaryId))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Example: a view whose standard name is X with secondary id a_b prints X/a_b; without a
        // secondary id it prints just X.
        return m_id.getStandardName() + (m_secondaryId != null ? "/" + m_secondaryId : "");
    }

}
