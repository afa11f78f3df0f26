/*
 * Base for a straight line along which tree map nodes are placed, anchored at an x/y relative to
 * the enclosing container and limited to a fixed length. Subclasses fill it node by node and
 * record the consumed length, with SPACING units of gap around nodes.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

abstract class AlignmentLine<E, D>
{
    static final int SPACING = 2;

    enum Direction
    {
        VERTICAL, HORIZONTAL;
    }

    private final int m_x;
    private final int m_y;
    private final int m_length;
    /**
     * Sum of the extents added through incrementUsedLength; callers add each placed node's extent
     * plus SPACING.
     */
    private int m_usedLength;

    AlignmentLine(final int x, final int y, final int length)
    {
        assert x >= 0 : "'x' must not be negative";
        assert y >= 0 : "'y' must not be negative";
        assert length > 0 : "'length' must not be negative";

        m_x = x;
        m_y = y;
        m_length = length;
    }

    final int getRelativeX()
    {
        return m_x;
    }

    final int getRelativeY()
    {
        return m_y;
    }

    protected final int getLength()
    {
        return m_length;
    }

    protected final int getUsedLength()
    {
        return m_usedLength;
    }

    protected final void incrementUsedLength(final int inc)
    {
        m_usedLength += inc;
    }

    abstract Direction getDirection();

    @Override
    public String toString()
    {
        return "[" + getDirection() + "] " + m_x + "," + m_y + " | length/used: " + m_length + "/" + m_usedLength;
    }
}
