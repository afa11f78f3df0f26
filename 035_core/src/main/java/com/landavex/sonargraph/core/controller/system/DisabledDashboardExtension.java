/*
 * Implements the dashboard extension as a no-op: each operation returns a result built only from a
 * message naming what was not done, and no dashboard, box or layout is touched. switchDashboard
 * and clearState are empty, and none of the methods throws, so callers always get a result object
 * back.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.Layout;
import com.landavex.sonargraph.core.model.system.Extension;

public final class DisabledDashboardExtension extends Extension implements com.landavex.sonargraph.core.controllerinterface.system.DashboardExtension
{
    /**
     * The dashboard argument is ignored; the result carries nothing but the message.
     */
    public OperationResult saveDashboard(Dashboard dashboard)
    {
        return new OperationResult("Disabled extension does not save");
    }

    /**
     * The outcome-typed results are built from a message alone, so no Dashboard or Box is passed
     * into them.
     */
    @Override
    public OperationResultWithOutcome<Dashboard> createDashboard(String dashboardId, long boxId, Layout.Area targetArea)
    {
        return new OperationResultWithOutcome<>("Disabled extension does not move anything");
    }

    @Override
    public OperationResultWithOutcome<Dashboard> createDashboardFromTemplate(String dashboardId, long boxId, long targetBoxId, boolean above)
    {
        return new OperationResultWithOutcome<>("Disabled extension does not move anything");
    }

    /**
     * Package-private and empty, so switching dashboards leaves nothing behind in this extension.
     */
    void switchDashboard(Dashboard switchToDashboard)
    {
    }

    @Override
    public OperationResult deleteDashboard(String m_dashboardId, long m_boxId)
    {
        return new OperationResult("Disabled extension does not delete anything");
    }

    @Override
    public OperationResultWithOutcome<Box> createBox(String dashboardId, long boxId)
    {
        return new OperationResultWithOutcome<>("Disabled extension does not copy anything");
    }

    @Override
    public OperationResultWithOutcome<Box> addBox(String dashboardId, String requirement, String title, Layout.Area area)
    {
        return new OperationResultWithOutcome<>("Disabled extension does not add anything");
    }

    @Override
    public OperationResult updateBox(String dashboardId, long boxId, String id, String newValue)
    {
        return new OperationResult("Disabled extension does not change anything");
    }

    @Override
    public OperationResultWithOutcome<Dashboard> updateLayout(String dashboardId, Layout layout)
    {
        return new OperationResultWithOutcome<>("Disabled extension does not change anything");
    }

    /**
     * The class holds no fields, so there is no state to clear.
     */
    void clearState()
    {
    }
}
