/*
 * Exports data from the current software system to a spreadsheet file. internalRun creates an
 * empty ExcelExportInteractionData, the interaction fills in the target file and the export data
 * list, and only if that step returns true are both values handed to the installation's
 * IExportExtension. The command runs modally, reports progress and cannot be undone.
 */
package com.landavex.sonargraph.core.command.system.export;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.export.IExportExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class ExcelExportCommand extends SoftwareSystemBasedCommand<ExcelExportCommand.IExcelExportInteraction>
{
    public static interface IExcelExportInteraction extends ICommandInteraction
    {
        /**
         * Returning false makes the command end without exporting; the data object passed in
         * starts empty and is meant to be filled here.
         */
        boolean collect(ExcelExportInteractionData data, IWorkerContext workerContext);
    }

    /**
     * Carries the interaction's answers into internalRun; both fields stay null until their
     * setters are called.
     */
    public static final class ExcelExportInteractionData implements ICommandInteractionData
    {
        private List<ExportData> m_excelExportData;
        private TFile m_excelFile;

        public ExcelExportInteractionData()
        {
        }

        public List<ExportData> getExcelExportData()
        {
            return m_excelExportData;
        }

        public void setExcelExportData(List<ExportData> excelExportData)
        {
            // The assert is checked only when assertions are enabled, so a null is otherwise
            // stored as given.
            assert excelExportData != null : "Parameter 'excelExportData' of method 'setExcelExportData' must not be null";
            m_excelExportData = excelExportData;
        }

        public TFile getExcelFile()
        {
            return m_excelFile;
        }

        public void setExcelFile(TFile excelFile)
        {
            assert excelFile != null : "Parameter 'excelFile' of method 'setExcelFile' must not be null";
            m_excelFile = excelFile;
        }
    }

    public ExcelExportCommand(ISoftwareSystemProvider controller, IExcelExportInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXCEL_EXPORT;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final ExcelExportInteractionData data = new ExcelExportInteractionData();

        // Collection happens before the extension lookup, so a cancelled run never touches the
        // installation.
        if (!getInteraction().collect(data, workerContext))
        {
            return;
        }

        // The extension is resolved from the installation on each run rather than held by the
        // command.
        final IExportExtension exportExtension = getController().getInstallation().getExtension(IExportExtension.class);

        exportExtension.export(data.getExcelFile(), data.getExcelExportData());
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // MODAL makes the export block other activity until it finishes.
        return ActivityMode.MODAL;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    public boolean isUndoable()
    {
        // Writing the spreadsheet changes nothing in the model, so there is nothing to undo.
        return false;
    }
}
