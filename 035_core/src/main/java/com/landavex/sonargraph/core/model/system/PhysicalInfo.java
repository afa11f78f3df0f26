/*
 * Immutable value object that locates a physical item by a root directory, a path relative to it
 * and a short name, with equality and hashing over all three fields.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

public final class PhysicalInfo
{
    private final RootDirectoryPath m_rootDirectoryPath;
    private final String m_relativePath;
    private final String m_shortName;

    /**
     * The assertions require a non-null root and a non-empty relative path and short name; equals,
     * hashCode and toString use all three without null checks.
     */
    public PhysicalInfo(RootDirectoryPath rootDirectoryPath, String relativePath, String shortName)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'PhysicalInfo' must not be null";
        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'PhysicalInfo' must not be empty";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'PhysicalInfo' must not be empty";
        m_rootDirectoryPath = rootDirectoryPath;
        m_relativePath = relativePath;
        m_shortName = shortName;
    }

    public RootDirectoryPath getRootDirectoryPath()
    {
        return m_rootDirectoryPath;
    }

    public String getRelativePath()
    {
        return m_relativePath;
    }

    public String getShortName()
    {
        return m_shortName;
    }

    @Override
    public int hashCode()
    {
        // A 31-based combination over the same three fields that equals compares, so equal objects
        // get equal hash codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_relativePath.hashCode();
        result = prime * result + m_rootDirectoryPath.hashCode();
        result = prime * result + m_shortName.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The exact class comparison means only another PhysicalInfo can be equal, and null never
        // is.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final PhysicalInfo other = (PhysicalInfo) obj;
        if (!m_rootDirectoryPath.equals(other.m_rootDirectoryPath))
        {
            return false;
        }
        if (!m_relativePath.equals(other.m_relativePath))
        {
            return false;
        }
        if (!m_shortName.equals(other.m_shortName))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Produces three lines: the root's own string form, then the relative path, then the short
        // name.
        return m_rootDirectoryPath + "\n" + m_relativePath + "\n" + m_shortName;
    }
}
