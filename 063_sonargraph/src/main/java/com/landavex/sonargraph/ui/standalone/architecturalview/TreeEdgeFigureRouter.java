/*
 * Holds the arc-space limits for a connection router: a left and a right space, each of which may
 * be a sentinel, plus an x position for secondary node figures. Callers store all three values
 * together with set and read them back through the getters.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigureRouter;

final class TreeEdgeFigureRouter extends DrawConnectionFigureRouter
{
    /**
     * Sentinel values lie below zero, so they cannot clash with real space values, which set
     * requires to be zero or more.
     */
    static final int NOT_LIMITED = -1;
    static final int NO_RIGHT_ARCS = -2;

    //limit arc space
    private int m_availableArcSpaceLeft = NOT_LIMITED;
    private int m_availableArcSpaceRight = NOT_LIMITED;
    private int m_secondaryNodesPosX;

    void set(int arcSpaceLeft, int arcSpaceRight, int secondaryNodesPosX)
    {
        assert arcSpaceLeft >= NOT_LIMITED;
        // The right side alone also accepts NO_RIGHT_ARCS, so its range starts at -2 instead of
        // -1.
        assert arcSpaceRight >= NO_RIGHT_ARCS;
        assert secondaryNodesPosX >= 0;

        m_availableArcSpaceLeft = arcSpaceLeft;
        m_availableArcSpaceRight = arcSpaceRight;
        m_secondaryNodesPosX = secondaryNodesPosX;
    }

    boolean isArcSpaceLimited()
    {
        // Only the left value decides this, so a left of NOT_LIMITED returns false even when the
        // right value is NO_RIGHT_ARCS.
        if (m_availableArcSpaceLeft != NOT_LIMITED)
        {
            return true;
        }
        return false;
    }

    int getAvailableArcSpaceLeft()
    {
        return m_availableArcSpaceLeft;
    }

    int getAvailableArcSpaceRight()
    {
        return m_availableArcSpaceRight;
    }

    int getSecondaryNodesPosX()
    {
        return m_secondaryNodesPosX;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(" [").append("Left: ");
        if (m_availableArcSpaceLeft == NOT_LIMITED)
        {
            builder.append(" NOT_LIMITED");
        }
        else
        {
            builder.append(m_availableArcSpaceLeft);
        }
        builder.append(", Right: ");
        // A right value of -2 prints " NO_RIGHT_ARCS", -1 prints " NOT_LIMITED", and any other
        // value prints as a number.
        if (m_availableArcSpaceRight == NO_RIGHT_ARCS)
        {
            builder.append(" NO_RIGHT_ARCS");
        }
        else if (m_availableArcSpaceRight == NOT_LIMITED)
        {
            builder.append(" NOT_LIMITED");
        }
        else
        {
            builder.append(m_availableArcSpaceRight);
        }
        builder.append(", Secondary node figures position x: ").append(m_secondaryNodesPosX);
        return builder.toString();
    }
}
