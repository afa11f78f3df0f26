/*
 * Resolutions view for task definitions: it defines the table columns shown for each resolution,
 * binds the view to the tasks view id and the TaskDefinition type, and supplies the content name
 * and rows for Excel export. Each override fills one hook of ResolutionsView for task definitions.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

public final class TasksView extends ResolutionsView<TaskDefinition>
{
    @Override
    public IViewId getViewId()
    {
        return ViewId.TASKS_VIEW;
    }

    @Override
    protected void addResolutionTableColumns(PropertyTableViewer<Resolution> resolutionsTable)
    {
        assert resolutionsTable != null : "Parameter 'resolutionsTable' of method 'addResolutionTableColumns' must not be null";

        // Widths are given per column in the order the columns are added; Task Definition gets the
        // largest share, 40 of a total of 110.
        final int TASK_DEFINITION_WIDTH = 40;
        final int DESCRIPTION_WIDTH = 10;
        final int PRIORITY_WIDTH = 10;
        final int ASSIGNEE_WIDTH = 10;
        final int DATE_WIDTH = 20;
        final int MATCHED_WIDTH = 10;
        final int CONFIDENCE_WIDTH = 10;
        // Each column names a header, then two property names and an optional image property.
        // Priority and Created use a distinct second property (priorityForSort, dateForSort),
        // while the other columns repeat the first one.
        resolutionsTable.addColumn("Task Definition", "resolutionType", "resolutionType", "resolutionImage", TASK_DEFINITION_WIDTH,
                PropertyTableViewer.ColumnType.TEXT);
        resolutionsTable.addColumn("Description", "description", "description", null, DESCRIPTION_WIDTH,
                PropertyTableViewer.ColumnType.TEXT);
        resolutionsTable.addColumn("Priority", "priority", "priorityForSort", "priorityImage", PRIORITY_WIDTH,
                PropertyTableViewer.ColumnType.TEXT);
        resolutionsTable.addColumn("Assignee", "assignee", "assignee", null, ASSIGNEE_WIDTH,
                PropertyTableViewer.ColumnType.TEXT);
        resolutionsTable.addColumn("Created", "date", "dateForSort", null, DATE_WIDTH,
                PropertyTableViewer.ColumnType.DATE);
        resolutionsTable.addColumn("Matched", "matchCount", "matchCount", null, MATCHED_WIDTH,
                PropertyTableViewer.ColumnType.NUMBER);
        resolutionsTable.addColumn("Confidence", "confidence", "confidence", null, CONFIDENCE_WIDTH,
                PropertyTableViewer.ColumnType.NUMBER);
    }

    @Override
    protected Class<TaskDefinition> getRelevantClassForResolutions()
    {
        // Matches the type argument TaskDefinition given to ResolutionsView.
        return TaskDefinition.class;
    }

    @Override
    public String getExcelExportContentName()
    {
        return "Task Definitions";
    }

    @Override
    public List<ExportData> getExportData(IWorkerContext workerContext)
    {
        // Rows come from the installation's IExportProvider extension, which converts the
        // resolutions returned by getResolutionsToExport into ExportData.
        return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class).getTaskDefinitions(getResolutionsToExport());
    }
}
