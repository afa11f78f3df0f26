/*
 * Base for provider ids identified by a single non-empty string, which serves as standard name,
 * presentation name, string form, hash code and equality key.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IMetricProviderId;

public abstract class DynamicIssueProviderId implements IMetricProviderId
{
    private final String m_identifier;

    public DynamicIssueProviderId(final String identifier)
    {
        // Checked only when assertions are enabled.
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'DynamicIssueProviderId' must not be empty";
        m_identifier = identifier;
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
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Equality also requires the same concrete class, so two different subclasses built with
        // the same identifier are not equal even though their hash codes match.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final DynamicIssueProviderId other = (DynamicIssueProviderId) obj;
        return m_identifier.equals(other.m_identifier);
    }

    @Override
    public String toString()
    {
        return m_identifier;
    }
}
