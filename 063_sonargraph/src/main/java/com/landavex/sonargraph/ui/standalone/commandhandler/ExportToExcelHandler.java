/*
 * Supplies the default variant of the shared spreadsheet export handler. Each hook delegates to
 * the selected view's standard export methods, so the base handler exports the view's regular
 * content and labels the menu item to match.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import java.util.List;

public final class ExportToExcelHandler extends ExportToExcelBaseHandler
{
    private static final String CORRESPONDING_MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.exportToExcel";
    private static final String INITIAL_MENU_LABEL = "Export To Excel...";

    @Override
    protected boolean supportsExcelExport(final IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'supportsExcelExport' must not be null";

        // The base class uses this both for menu enablement and for showing the action in the
        // view's context menu.
        return workbenchView.supportsExcelExport();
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

        // The view's content name is embedded here, and this label replaces the initial one once
        // canExecute enables the item.
        return "Export " + workbenchView.getExcelExportContentName() + " To Excel...";
    }

    @Override
    protected String getExportFileBaseName(final IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getExportFileBaseName' must not be null";

        // Forms the middle of the suggested file name, between the optional system-name prefix and
        // the timestamp.
        return workbenchView.getExcelExportBaseFileName();
    }

    @Override
    protected List<ExportData> getExportData(final IWorkbenchView workbenchView, final IWorkerContext workerContext)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getExportData' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'getExportData' must not be null";

        // Runs inside the export command's collect step, with the worker context that command
        // supplies.
        return workbenchView.getExportData(workerContext);
    }
}
