/*
 * Abstract base for menu handlers that export the currently selected workbench view to an .xls
 * file. canExecute resets the bound menu item's label on every evaluation, then enables it and
 * relabels it only when the selected view supports export. execute runs an optional level check,
 * shows a save dialog with a suggested name, normalizes the extension and confirms any overwrite.
 * It then runs an ExcelExportCommand whose interaction asks the subclass for the export data, and
 * stores the dialog's folder for next time. Subclasses supply the view test, labels, data and file
 * base name.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.export.ExcelExportCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public abstract class ExportToExcelBaseHandler extends CommandHandlerWithCorrespondingCommand
{

    /**
     * Final, so every subclass maps to the same core command id.
     */
    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXCEL_EXPORT;
    }

    /**
     * Used both for context-menu visibility and for enablement in canExecute, so the two always
     * agree for a given view.
     */
    protected abstract boolean supportsExcelExport(IWorkbenchView workbenchView);

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The current selection is ignored: visibility depends only on whether the view supports
        // export.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                return supportsExcelExport(workbenchView);
            }
        };
    }

    /**
     * Identifier used to find the item in the main menu when injection passes no menu item.
     */
    protected abstract String getCorrespondingMenuItem();

    protected abstract String getInitialMenuLabel();

    protected abstract String getMenuLabel(IWorkbenchView workbenchView);

    /**
     * The label is reset before any test so a label adjusted for a previously selected view never
     * stays on the item when the current view is unsupported. Returns true only when the item is
     * available, export is not blocked, a view is selected and that view supports export.
     */
    @CanExecute
    public final boolean canExecute(final IEclipseContext eclipseContext, @Optional final MMenuItem menuItem)
    {
        MMenuItem localMenuItem = menuItem;
        if (localMenuItem == null)
        {
            // Fallback lookup by identifier in the main window's main menu.
            localMenuItem = RcpUtility.findUniqueModelElement(eclipseContext, WorkbenchRegistry.getInstance()
                    .getMainApplicationWindow().getMainMenu(), getCorrespondingMenuItem(), MMenuItem.class);
            assert localMenuItem != null : "'menuItem' of method 'canExecute' must not be null";
        }
        // Start with an initial label, derived from export type
        localMenuItem.setLabel(getInitialMenuLabel());

        if (isAvailable(localMenuItem)
                && WorkbenchRegistry.getInstance().hasState(WorkbenchState.EXPORT_NOT_BLOCKED))
        {
            final IWorkbenchView workbenchView = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
            if (workbenchView != null && supportsExcelExport(workbenchView))
            {
                // Adjust the label based on the evaluation of the view
                localMenuItem.setLabel(getMenuLabel(workbenchView));
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the interaction's collect, receiving the worker context passed there, so data
     * gathering is tied to the command run rather than to the dialog.
     */
    protected abstract List<ExportData> getExportData(IWorkbenchView workbenchView, IWorkerContext workerContext);

    protected abstract String getExportFileBaseName(IWorkbenchView workbenchView);

    /**
     * Any cancel, empty name or declined overwrite returns before the command is built.
     */
    @Execute
    public final void execute()
    {
        final IWorkbenchView workbenchView = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
        assert workbenchView != null : "Parameter 'workbenchView' of method 'execute' must not be null";
        // The level check happens only when the view asks for it; a failed check aborts before the
        // save dialog opens.
        if (workbenchView.performAnalyzerExecutionLevelCheckOnExcelExport())
        {
            if (!performCheck(CommandHandler.Check.LEVEL, true))
            {
                return;
            }
        }
        final SoftwareSystem system = WorkbenchRegistry.getInstance().getSoftwareSystem();
        final FileDialog saveDialog = new FileDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), SWT.SAVE);
        saveDialog.setFilterNames(new String[]
        { "XLS (*.xls)" });
        saveDialog.setFilterExtensions(new String[]
        { "*.xls" });
        // Example: system "Sys" and base name "Cycles" give "Sys_Cycles_<timestamp>.xls"; with no
        // system the prefix is dropped, giving "Cycles_<timestamp>.xls".
        saveDialog.setFileName((system != null ? system.getName() + "_" : "") + getExportFileBaseName(workbenchView) + "_"
                + Iso8601DateFormat.formatDateAndTimeForFileName(new Date()) + ".xls");
        // Starts in the folder stored under the "ExportExcel" location key.
        saveDialog.setFilterPath(WorkbenchRegistry.getInstance().getProvider().getLocation("ExportExcel"));

        final String filePathName = saveDialog.open();
        if (filePathName == null)
        {
            // operation cancelled
            return;
        }

        // A whitespace-only path is treated like a cancel.
        if (filePathName.trim().length() == 0)
        {
            // no file name given
            return;
        }
        String localFilePathName = filePathName;
        // The check is case-sensitive: "report" becomes "report.xls", and "report.XLS" becomes
        // "report.XLS.xls".
        if (!localFilePathName.endsWith(".xls"))
        {
            localFilePathName = localFilePathName.concat(".xls");
        }

        final TFile file = new TFile(localFilePathName);
        if (file.exists())
        {
            // Defaults to no; any answer other than CONFIRMED aborts.
            if (UserInterfaceAdapter.getInstance().question("Export file already exists. Overwrite existing file?",
                    false) != UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return;
            }
        }

        // The interaction captures this invocation's view and file, so the data is taken from the
        // view selected when execute began.
        final ExcelExportCommand excelExportCommand = new ExcelExportCommand(WorkbenchRegistry.getInstance().getProvider(),
                new ExcelExportCommand.IExcelExportInteraction()
                {
                    @Override
                    public INavigationState getNavigationState()
                    {
                        return null; // no navigation within file possible from here
                    }

                    @Override
                    public boolean collect(final ExcelExportCommand.ExcelExportInteractionData data, final IWorkerContext workerContext)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // The data list is set on the shared data object unchanged.
                        final List<ExportData> excelExportData = getExportData(workbenchView, workerContext);
                        data.setExcelExportData(excelExportData);
                        data.setExcelFile(file);
                        // Always true; this interaction never cancels the command.
                        return true;
                    }
                });

        UserInterfaceAdapter.getInstance().run(excelExportCommand);

        // Reached only after a file was chosen, so cancelled exports leave the stored folder
        // unchanged.
        WorkbenchRegistry.getInstance().getProvider()
                .setLocation("ExportExcel", saveDialog.getFilterPath());
    }
}
