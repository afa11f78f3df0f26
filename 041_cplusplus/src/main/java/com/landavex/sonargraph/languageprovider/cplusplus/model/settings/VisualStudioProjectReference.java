/*
 * Value object that pairs a project file with a project key. Both are set once and never change,
 * and equality and hashing use both fields. Two references to the same file with the same key
 * therefore compare equal and work as one entry in a hash set or as a map key. toString lists both
 * fields for logging and debugging.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

public class VisualStudioProjectReference
{
    private final TFile m_projectFile;
    private final String m_projectKey;

    public VisualStudioProjectReference(final TFile projectFile, final String projectKey)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'VisualStudioProjectReference' must not be null";
        assert projectKey != null : "Parameter 'projectKey' of method 'VisualStudioProjectReference' must not be null";

        m_projectFile = projectFile;
        m_projectKey = projectKey;
    }

    public TFile getProjectFile()
    {
        return m_projectFile;
    }

    public String getProjectKey()
    {
        return m_projectKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Combines the two field hashes in order: result = 31 * (31 + h(file)) + h(key). For
        // example, file hash 2 and key hash 3 give 31 * 33 + 3 = 1026.
        final int prime = 31;
        int result = 1;
        // A null field counts as hash 0. This matches equals, which treats two nulls as equal.
        result = prime * result + (m_projectFile == null ? 0 : m_projectFile.hashCode());
        result = prime * result + (m_projectKey == null ? 0 : m_projectKey.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain instance, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final VisualStudioProjectReference other = (VisualStudioProjectReference) obj;
        // Null-safe comparison: both fields must be null together or equal through their own
        // equals.
        if (m_projectFile == null)
        {
            if (other.m_projectFile != null)
            {
                return false;
            }
        }
        else if (!m_projectFile.equals(other.m_projectFile))
        {
            return false;
        }
        if (m_projectKey == null)
        {
            if (other.m_projectKey != null)
            {
                return false;
            }
        }
        else if (!m_projectKey.equals(other.m_projectKey))
        {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("VisualStudioProjectReference [m_projectFile=");
        builder.append(m_projectFile);
        builder.append(", m_projectKey=");
        builder.append(m_projectKey);
        builder.append("]");
        return builder.toString();
    }
}
