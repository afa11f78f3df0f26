/*
 * Identifies a metric provider by a non-empty path string, which doubles as its standard name,
 * presentation name and string form; equality and hashing rest on that path and the concrete
 * subclass.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IMetricProviderId;

public abstract class IdentifyingPathIssueProviderId implements IMetricProviderId
{
    private final String m_identifyingPath;

    public IdentifyingPathIssueProviderId(String identifyingPath)
    {
        // The assert only runs with assertions enabled; otherwise an empty path is kept and a null
        // one fails later in hashCode or equals.
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'IdentifyingPathIssueProviderId' must not be empty";

        m_identifyingPath = identifyingPath;
    }

    @Override
    public final String getStandardName()
    {
        return m_identifyingPath;
    }

    @Override
    public final String getPresentationName()
    {
        return m_identifyingPath;
    }

    public final String getIdentifyingPath()
    {
        return m_identifyingPath;
    }

    @Override
    public int hashCode()
    {
        return m_identifyingPath.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass means two different subclasses with the same path are unequal, though
        // their hash codes match.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final IdentifyingPathIssueProviderId other = (IdentifyingPathIssueProviderId) obj;
        return m_identifyingPath.equals(other.m_identifyingPath);
    }

    @Override
    public String toString()
    {
        return m_identifyingPath;
    }
}
