/*
 * Supplies the "export all" variant of the shared spreadsheet export handler. Each hook delegates
 * to the selected view's all-content methods. The base class's enablement, menu labeling, save
 * dialog and export command therefore work on the view's complete content rather than its default
 * export.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import java.util.List;

public final class ExportAllToExcelHandler extends ExportToExcelBaseHandler
{
    private static final String CORRESPONDING_MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.exportAllToExcel";
    private static final String INITIAL_MENU_LABEL = "Export All To Excel...";

    @Override
    protected boolean supportsExcelExport(final IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'supportsExcelExport' must not be null";

        // The base class routes both menu enablement and context-menu visibility through this
        // hook, so this single view capability decides both.
        return workbenchView.supportsAllExcelExport();
    }

    @Override
    protected String getCorrespondingMenuItem()
    {
        return CORRESPONDING_MENU_ITEM;
    }

    @Override
    protected String getInitialMenuLabel()
    {
        return INITIAL_MENU_LABEL;
    }

    @Override
    protected String getMenuLabel(final IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getMenuLabel' must not be null";

        // Replaces the initial label once canExecute finds an accepting view; a view whose
        // all-content name is X gives the label Export X followed by the fixed suffix.
        return "Export " + workbenchView.getExcelExportContentNameAll() + " To Excel...";
    }

    @Override
    protected String getExportFileBaseName(final IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getExportFileBaseName' must not be null";

        // Becomes the middle of the suggested file name, between the optional system-name prefix
        // and the timestamp.
        return workbenchView.getExcelExportBaseFileNameAll();
    }

    @Override
    protected List<ExportData> getExportData(final IWorkbenchView workbenchView, final IWorkerContext workerContext)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getExportData' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'getExportData' must not be null";

        // Called only from the export command's collect callback, with the worker context the
        // command supplies, not on the menu path.
        return workbenchView.getAllExportData(workerContext);
    }
}
