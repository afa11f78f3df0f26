/*
 * Immutable value that identifies a node position by a non-empty parent path and a non-empty name;
 * ResetInfo maps view nodes to it to record where each one originally sat. Equality and hashing
 * both use exactly these two fields, so instances work as map keys or set members.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class NodeLocation
{
    private final String m_parentPath;
    private final String m_name;

    public NodeLocation(String parentPath, String name)
    {
        // Both checks run only with assertions enabled; a null stored here would make hashCode and
        // equals throw NullPointerException.
        assert parentPath != null && parentPath.length() > 0 : "Parameter 'parentPath' of method 'NodeLocation' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'NodeLocationmust not be empty";
        m_parentPath = parentPath;
        m_name = name;

    }

    public String getParentPath()
    {
        return m_parentPath;
    }

    public String getName()
    {
        return m_name;
    }

    @Override
    public String toString()
    {
        return "Parent: " + m_parentPath + ", Name: " + m_name;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The name is mixed in first, then the parent path, giving 31 * (31 + nameHash) +
        // parentHash, which matches the fields equals compares.
        result = prime * result + m_name.hashCode();
        result = prime * result + m_parentPath.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final NodeLocation other = (NodeLocation) obj;
        if (!m_name.equals(other.m_name) || !m_parentPath.equals(other.m_parentPath))
        {
            return false;
        }
        return true;
    }
}
