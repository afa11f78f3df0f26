/*
 * Takes an old and a new dashboard layout, then a list of boxes to relayout. The constructor and
 * relayout only assert that their arguments are non-null.
 */
package com.landavex.sonargraph.core.model.dashboard;

import java.util.List;

public class DashboardReLayouter
{
    public DashboardReLayouter(Layout oldLayout, Layout newLayout)
    {
        assert oldLayout != null : "Parameter 'oldLayout' of method 'DashboardReLayouter' must not be null";
        assert newLayout != null : "Parameter 'newLayout' of method 'DashboardReLayouter' must not be null";
    }

    public void relayout(List<Box> boxes)
    {
        assert boxes != null : "Parameter 'boxes' of method 'relayout' must not be null";
    }
}
