/*
 * Mutable pair of counters, both starting at zero: the visible-children count grows by any given
 * amount, and the selected-children count grows by one per call.
 */
package com.landavex.sonargraph.core.model.architecturalview;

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
