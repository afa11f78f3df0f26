/*
 * Declares dashboard editing: creating a dashboard directly or from a template, deleting it, and
 * creating, adding and updating boxes and the layout. Most calls identify the dashboard by a file
 * name plus a numeric file id. Only addBox and updateLayout take the file name without an id.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.Layout;
import com.landavex.sonargraph.core.model.element.IExtension;

public interface DashboardExtension extends IExtension
{
    OperationResultWithOutcome<Dashboard> createDashboard(String fileName, long fileId, Layout.Area area);

    OperationResultWithOutcome<Dashboard> createDashboardFromTemplate(String fileName, long templateId, long fileId, boolean replace);

    OperationResult deleteDashboard(String fileName, long fileId);

    OperationResultWithOutcome<Box> createBox(String fileName, long fileId);

    /**
     * Places a box by its string id and a Layout.Area, whereas createBox takes only the file name
     * and file id.
     */
    OperationResultWithOutcome<Box> addBox(String fileName, String boxId, String description, Layout.Area area);

    OperationResult updateBox(String fileName, long fileId, String newDescription, String boxContent);

    OperationResultWithOutcome<Dashboard> updateLayout(String fileName, Layout layout);
}
