/*
 * Decides whether a view may act as a source from a fixed list of view ids. The list is used
 * either as an allow-list (INCLUDE) or as a deny-list (EXCLUDE).
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SourceViewIdFilter
{
    public enum Mode
    {
        INCLUDE, EXCLUDE
    };

    private final Mode m_mode;
    private final List<IViewId> m_sourceViewIds;

    public SourceViewIdFilter(final Mode mode, final IViewId... sourceViewIds)
    {
        assert mode != null : "Parameter 'mode' of method 'SourceViewIdFilter' must not be null";
        assert sourceViewIds != null && sourceViewIds.length > 0 : "Parameter 'sourceViewIds' of method 'SourceViewIdFilter' must not be empty";

        m_mode = mode;
        // Copied into a new list, so later writes to the caller's array do not change the filter.
        m_sourceViewIds = new ArrayList<IViewId>(Arrays.asList(sourceViewIds));
    }

    public boolean sourceIsPossible(final IViewId sourceViewId)
    {
        // Membership is tested by contains, hence by equals. An id absent from the list passes
        // only in EXCLUDE mode.
        switch (m_mode)
        {
            case INCLUDE:
                return m_sourceViewIds.contains(sourceViewId);
            case EXCLUDE:
                return !m_sourceViewIds.contains(sourceViewId);
            default:
                assert false : "Unhandled: " + m_mode;
                return false;
        }
    }
}
