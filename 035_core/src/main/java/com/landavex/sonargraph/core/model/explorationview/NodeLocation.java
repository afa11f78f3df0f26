/*
 * Value object describing where a node sits: its parent path and name plus the module, root
 * directory and directory or namespace it belongs to. All five strings are fixed at construction.
 * Equality and hashing rest only on parent path and name.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class NodeLocation
{
    private final String m_parentPath;
    private final String m_name;
    private final String m_moduleName;
    private final String m_rootDirectoryName;
    private final String m_directoryOrNamespaceName;

    public NodeLocation(String parentPath, String name, String moduleName, String rootDirectoryName, String directoryOrNamespaceName)
    {
        // Parent path and name must be non-empty, while the other three may be empty strings but
        // not null; these checks apply only with assertions enabled.
        assert parentPath != null && parentPath.length() > 0 : "Parameter 'parentPath' of method 'NodeLocation' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'NodeLocationmust not be empty";
        assert moduleName != null : "Parameter 'moduleName' of method 'NodeLocation' must not be null";
        assert rootDirectoryName != null : "Parameter 'rootDirectoryName' of method 'NodeLocation' must not be null";
        assert directoryOrNamespaceName != null : "Parameter 'directoryOrNamespaceName' of method 'NodeLocation' must not be null";

        m_parentPath = parentPath;
        m_name = name;
        m_moduleName = moduleName;
        m_rootDirectoryName = rootDirectoryName;
        m_directoryOrNamespaceName = directoryOrNamespaceName;
    }

    public String getParentPath()
    {
        return m_parentPath;
    }

    public String getName()
    {
        return m_name;
    }

    public String getModuleName()
    {
        return m_moduleName;
    }

    public String getRootDirectoryName()
    {
        return m_rootDirectoryName;
    }

    public String getDirectoryOrNamespaceName()
    {
        return m_directoryOrNamespaceName;
    }

    @Override
    public String toString()
    {
        return "Parent path: '" + m_parentPath + "', Name: '" + m_name + "', Module: '" + m_moduleName + "' , Root directory: '"
                + m_rootDirectoryName + ", Directory or namespace: '" + m_directoryOrNamespaceName + "'";
    }

    @Override
    public int hashCode()
    {
        // Only name and parent path feed the hash, matching equals. Locations that differ just in
        // module, root directory or directory/namespace therefore count as the same key in
        // hash-based sets and maps.
        final int prime = 31;
        int result = 1;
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
        NodeLocation other = (NodeLocation) obj;
        // Example: ("a/b", "X", "M1", "r", "d") and ("a/b", "X", "M2", "s", "e") are equal because
        // the module, root directory and directory-or-namespace fields are never compared.
        if (!m_name.equals(other.m_name) || !m_parentPath.equals(other.m_parentPath))
        {
            return false;
        }

        return true;
    }
}
