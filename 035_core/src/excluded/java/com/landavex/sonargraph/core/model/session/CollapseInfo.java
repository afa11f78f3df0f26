/*
 * Mutable tally of visible and selected children, both starting at zero; the visible count grows
 * by any given step, the selected count by one per call.
 */
package com.landavex.sonargraph.core.model.session;

final class CollapseInfo
{
    private int m_visibleChildren;
    private int m_selectedChildren;

    void incNumberOfVisibleChildren(int inc)
    {
        m_visibleChildren += inc;
    }

    void incNumberOfSelectedChildren()
    {
        m_selectedChildren++;
    }

    int getNumberOfVisibleChildren()
    {
        return m_visibleChildren;
    }

    int getNumberOfSelectedChildren()
    {
        return m_selectedChildren;
    }
}
