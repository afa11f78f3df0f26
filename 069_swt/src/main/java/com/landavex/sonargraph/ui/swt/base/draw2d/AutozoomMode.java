/*
 * Three autozoom modes, each with a fixed force-fit flag that only VERTICAL_FIT sets to true.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

public enum AutozoomMode
{
    HORIZONTAL_AUTOFIT(false), VERTICAL_FIT(true), NONE(false);

    private final boolean m_forceFit;

    private AutozoomMode(boolean forceFit)
    {
        m_forceFit = forceFit;
    }

    public boolean forceFit()
    {
        return m_forceFit;
    }
}
