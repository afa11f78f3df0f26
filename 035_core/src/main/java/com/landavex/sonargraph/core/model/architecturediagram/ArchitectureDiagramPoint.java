/*
 * Immutable integer x/y point on an architecture diagram, compared by value: equals and hashCode
 * use both coordinates, and toString prints them.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

public final class ArchitectureDiagramPoint
{
    private final int m_x;
    private final int m_y;

    public ArchitectureDiagramPoint(final int x, final int y)
    {
        m_x = x;
        m_y = y;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // For (1, 2) the hash is 31 * (31 * 1 + 1) + 2 = 994.
        result = prime * result + m_x;
        result = prime * result + m_y;
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The class is final, so the getClass check matches exactly this type.
        if (obj == null || (getClass() != obj.getClass()))
        {
            return false;
        }
        final ArchitectureDiagramPoint other = (ArchitectureDiagramPoint)obj;
        if (m_x != other.m_x || m_y != other.m_y)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "ArchitectureDiagramPoint [m_x=" + m_x + ", m_y=" + m_y + "]";
    }
}
