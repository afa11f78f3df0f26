/*
 * Immutable value for a root path: an absolute path string, a standard or non-standard type, and a
 * generated flag.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

public final class RootPathInfo
{
    private final String m_path;
    private final RootPathType m_type;
    private final boolean m_isGenerated;

    /**
     * Sets the generated flag to false.
     */
    public RootPathInfo(final String absolutePath, final RootPathType type)
    {
        this(absolutePath, type, false);
    }

    public RootPathInfo(final String absolutePath, final RootPathType type, final boolean isGenerated)
    {
        // These checks are assertions only, and the path is stored exactly as given.
        assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'RootPathInfo' must not be empty";
        assert type != null : "Parameter 'type' of method 'RootPathInfo' must not be null";
        m_path = absolutePath;
        m_type = type;
        m_isGenerated = isGenerated;
    }

    public String getPath()
    {
        return m_path;
    }

    public boolean isGenerated()
    {
        return m_isGenerated;
    }

    public RootPathType getType()
    {
        return m_type;
    }

    /**
     * The generated flag is not part of hashing or equality. Two roots with the same path and type
     * are therefore equal whatever their flag.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_path.hashCode();
        result = prime * result + m_type.hashCode();
        return result;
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
        final RootPathInfo other = (RootPathInfo) obj;
        if (!m_type.equals(other.m_type))
        {
            return false;
        }
        // Paths are compared as exact strings, so a difference in case or separators makes two
        // roots unequal.
        return m_path.equals(other.m_path);
    }

    @Override
    public String toString()
    {
        return "RootPathInfo [path=" + m_path + ", type=" + m_type + "]";
    }

    public RootPathInfo copy()
    {
        return new RootPathInfo(m_path, m_type);
    }
}
