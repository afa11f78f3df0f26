/*
 * Kinds of user interaction on views, plus static helpers that test SWT modifier bits in an event
 * state mask. Only DOUBLE_CLICK passes true to the constructor; every other constant uses the
 * no-argument constructor, which sets mayBeDisabled to false.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import org.eclipse.swt.SWT;

public enum Gesture
{
    MOVE_ELEMENT_SIMPLE,
    MOVE_ELEMENT_COMPOSITE,
    MOVE_VIEW,
    DRAG_AND_DROP,
    DOUBLE_CLICK(true),
    CONTEXT_MENU,
    ZOOM;

    private final boolean m_mayBeDisabled;

    public static boolean ctrlKeyPressed(int stateMask)
    {
        // Tests the raw CTRL bit; other bits are ignored, so Ctrl+Shift also returns true.
        if ((stateMask & SWT.CTRL) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Shift is commonly used on all platforms
    public static boolean shiftKeyPressed(int stateMask)
    {
        if ((stateMask & SWT.SHIFT) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Ctrl on Windows/Linux and Command on Mac
    public static boolean primaryModifierKeyPressed(int stateMask)
    {
        // MOD1 maps to the platform's primary modifier, so it differs from ctrlKeyPressed where
        // those keys differ.
        if ((stateMask & SWT.MOD1) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    Gesture()
    {
        m_mayBeDisabled = false;
    }

    Gesture(boolean mayBeDisabled)
    {
        m_mayBeDisabled = mayBeDisabled;
    }

    public boolean mayBeDisabled()
    {
        return m_mayBeDisabled;
    }
}
