/*
 * Immutable value recording the target type name and source line of one cast. The name is interned
 * at construction, and equality and hashing combine both fields. Two records with the same name on
 * the same line are therefore equal and collapse into one entry in a hash-based collection.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

public final class CastInfo
{
    private final String m_typeName;
    private final int m_line;

    public CastInfo(String typeName, int line)
    {
        assert typeName != null && typeName.length() > 0 : "Parameter 'typeName' of method 'CastInfo' must not be empty";

        // Interning makes equal names share one String instance, but equals below still compares
        // the names by content.
        m_typeName = typeName.intern();
        m_line = line;
    }

    public String getTypeName()
    {
        return m_typeName;
    }

    public int getLine()
    {
        return m_line;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_typeName.hashCode();
        // The result is 31 * (31 + name hash) + line.
        result = prime * result + m_line;
        return result;
    }

    @SuppressWarnings("boxing")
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
        CastInfo other = (CastInfo) obj;
        if ((m_line != other.m_line) || (!m_typeName.equals(other.m_typeName)))
        {
            return false;
        }
        return true;
    }

    @SuppressWarnings("boxing")
    @Override
    public String toString()
    {
        return "CastInfo [m_typeName=" + m_typeName + ", m_line=" + m_line + "]";
    }
}
