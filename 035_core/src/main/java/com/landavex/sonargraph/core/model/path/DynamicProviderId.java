/*
 * A provider identifier built from a runtime string, which serves as its standard name,
 * presentation name and text form. Equality and hash code depend only on the string, but two
 * instances are equal only when they have the same concrete class.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IProviderId;

public abstract class DynamicProviderId implements IProviderId
{
    private final String m_identifier;

    public DynamicProviderId(String identifier)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'DynamicProviderId' must not be empty";
        // Interning makes equal identifiers share one String instance.
        m_identifier = identifier.intern();
    }

    @Override
    public final String getStandardName()
    {
        return m_identifier;
    }

    @Override
    public final String getPresentationName()
    {
        return m_identifier;
    }

    public final String getIdentifier()
    {
        return m_identifier;
    }

    @Override
    public int hashCode()
    {
        return m_identifier.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // This uses getClass, not instanceof, so subclasses with the same identifier are not
        // equal.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final DynamicProviderId other = (DynamicProviderId) obj;
        return m_identifier.equals(other.m_identifier);
    }

    @Override
    public String toString()
    {
        return m_identifier;
    }
}
