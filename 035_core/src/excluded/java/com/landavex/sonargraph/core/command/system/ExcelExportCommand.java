/*
 * Runs a modal, interactive export that writes a list of export data to a file chosen through an
 * interaction object. execute creates an empty ExcelExportData, lets the interaction fill it, and
 * stops early if that step returns false. Otherwise it looks up the installation's ExportExtension
 * and passes it the file and the list. The command reports itself as not loggable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.export.ExportData;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.controllerinterface.system.ExportExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class ExcelExportCommand extends SoftwareSystemTransactionalCommand {
    public final static CommandId commandId = CoreCommandId.EXCEL_EXPORT;

    /**
     * Holds the interaction's answers. Both fields stay null until their setters run, and the
     * setters reject null only when assertions are enabled.
     */
    public final static class ExcelExportData implements CommandData {
        private List<ExportData> excelExportData;
        private TFile excelFile;

        public List<ExportData> getExcelExportData() {
            return excelExportData;
        }

        public void setExcelExportData(List<ExportData> excelExportData) {
            assert excelExportData != null : "Parameter 'excelExportData' of method 'setExcelExportData' must not be null";
            this.excelExportData = excelExportData;
        }

        public TFile getExcelFile() {
            return excelFile;
        }

        public void setExcelFile(TFile excelFile) {
            assert excelFile != null : "Parameter 'excelFile' of method 'setExcelFile' must not be null";
            this.excelFile = excelFile;
        }
    }

    public interface ExcelExportInteraction extends NavigationStateProvider {

        /**
         * Fills the given data and returns false to cancel the export.
         */
        boolean requestData(ExcelExportData data, IWorkerContext context);
    }

    private final ExcelExportInteraction interaction;

    public ExcelExportCommand(ISoftwareSystemProvider provider, ExcelExportInteraction interaction)
    {
        super (interaction, provider);
        this.interaction = interaction;
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final ExcelExportData data = new ExcelExportData();
        // A false result ends the command with nothing exported.
        if (!interaction.requestData(data, workerContext))
        {
            return;
        }

        // The extension is looked up again on each run and receives the file and the list exactly
        // as the interaction left them.
        final ExportExtension exportExtension = getSystemProvider().getInstallation().getExtension(ExportExtension.class);
        exportExtension.exportData(data.getExcelFile(), data.getExcelExportData());
    }

    /**
     * This flag and the two below are fixed per class and are never read by execute itself.
     */
    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public boolean isInteractive()
    {
        return true;
    }

    @Override
    public boolean isLoggable()
    {
        return false;
    }
}
