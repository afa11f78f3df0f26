/*
 * Dashboard provider for systems without a dashboard: getDashboard trips an assertion when
 * assertions are enabled, and otherwise returns null.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.dashboard.Dashboard;

public final class NoDashboardExtension extends AbstractDashboardExtension
{
    @Override
    public Dashboard getDashboard()
    {
        assert false : "No dashboard available";
        return null;
    }
}
