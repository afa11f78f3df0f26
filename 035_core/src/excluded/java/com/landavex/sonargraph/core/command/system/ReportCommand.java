/*
 * Interactive, modal and cancelable command that writes a report of the current model. Execution
 * collects the element metric levels offered by the installation's IMetricsProvider and the
 * default levels from the ReportExtension, and packs both into a ReportInteractionData. The
 * ReportInteraction then fills in the target file, file name, chosen levels and formats. Only when
 * collectInput returns true does the extension create the report, and the interaction receives the
 * result; otherwise the run ends with no change. The interaction is also the UI adapter given to
 * the base class.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.controllerinterface.system.ReportExtension;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.report.Report;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class ReportCommand extends SoftwareSystemTransactionalCommand
{
    /**
     * Extends NavigationStateProvider so one object can serve both as the base command's UI
     * adapter and as the input and result callback.
     */
    public interface ReportInteraction extends NavigationStateProvider
    {
        /**
         * Returning false cancels the report; the data object is only read after a true return.
         */
        boolean collectInput(ReportInteractionData data, IWorkerContext workerContext);

        void showResult(OperationResultWithOutcome<Report> result);
    }

    /**
     * Mutable carrier filled by the interaction and read back by execute; its setters assert
     * non-null except for the file name.
     */
    public static class ReportInteractionData implements CommandData
    {
        /**
         * Null until setReportFile is called; execute passes it on unchanged.
         */
        private TFile reportFile;
        /**
         * Null until setMetricLevels; the list is stored by reference, not copied.
         */
        private List<IMetricLevel> metricLevels;
        /**
         * Starts as an empty set, so getFormats never returns null even if the interaction sets no
         * formats.
         */
        private Set<Report.ReportFormat> formats = EnumSet.noneOf(Report.ReportFormat.class);

        /**
         * Fixed at construction; the getters return unmodifiable views, so callers cannot change
         * them through those views, though changes to the backing lists still show through.
         */
        private final List<IMetricLevel> availableLevels;
        private final List<IMetricLevel> standardLevels;
        /**
         * Optional: no check is made, so it may stay null and is passed to createReport as is.
         */
        private String fileName;

        public ReportInteractionData(List<IMetricLevel> availableLevels, List<IMetricLevel> standardLevels)
        {
            assert availableLevels != null : "Parameter 'availableLevels' of method 'ReportInteractionData' must not be null";
            // The offered levels must not be empty, while the default levels may be.
            assert !availableLevels.isEmpty() : "Parameter 'availableLevels' of method 'ReportInteractionData' must not be empty";
            assert standardLevels != null : "Parameter 'standardLevels' of method 'ReportInteractionData' must not be null";

            this.availableLevels = availableLevels;
            this.standardLevels = standardLevels;
        }

        public void setReportFile(TFile file)
        {
            assert file != null : "Parameter 'file' of method 'setReportFile' must not be null";
            reportFile = file;
        }

        public TFile getReportFile()
        {
            return reportFile;
        }

        public List<IMetricLevel> getMetricLevels()
        {
            return metricLevels;
        }

        public void setMetricLevels(List<IMetricLevel> levels)
        {
            assert levels != null : "Parameter 'levels' of method 'setMetricLevels' must not be null";
            metricLevels = levels;
        }

        public Set<Report.ReportFormat> getFormats()
        {
            return formats;
        }

        public void setFormats(Set<Report.ReportFormat> formats)
        {
            assert formats != null : "Parameter 'formats' of method 'setFormats' must not be null";
            this.formats = formats;
        }

        public List<IMetricLevel> getAvailableLevels()
        {
            return Collections.unmodifiableList(availableLevels);
        }

        public List<IMetricLevel> getStandardLevels()
        {
            return Collections.unmodifiableList(standardLevels);
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }
        public String getFileName()
        {
            return fileName;
        }

    }

    public static final CommandId COMMAND_ID = CoreCommandId.CREATE_REPORT;

    private final ReportInteraction interaction;

    public ReportCommand(ISoftwareSystemProvider provider, ReportInteraction reportInteraction)
    {
        // The interaction is passed as the UI adapter and also kept for the collect and show steps
        // below.
        super(reportInteraction, provider);
        this.interaction = reportInteraction;
    }

    @Override
    public boolean isLoggable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean isInteractive()
    {
        return true;
    }

    @Override
    public CommandId getId()
    {
        return COMMAND_ID;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final List<IMetricLevel> levels = getSystemProvider().getInstallation().getExtension(IMetricsProvider.class).getAvailableElementMetricLevels(true, true);
        final ReportExtension reportExtension = getSystemProvider().getSoftwareSystem().getExtension(ReportExtension.class);
        final ReportInteractionData data = new ReportInteractionData(levels, reportExtension.getReportLevels());

        // The worker context is handed over so the interaction can take part in the running
        // activity while it collects input.
        if (interaction.collectInput(data, workerContext))
        {
            // The report is built from the software system's current model at the time of
            // execution, with every field the interaction set.
            final OperationResultWithOutcome<Report> result = reportExtension.createReport(workerContext, getSystemProvider().getSoftwareSystem().getCurrentModel(), data.getReportFile(),
                    data.getFileName(), data.getMetricLevels(), data.getFormats());
            interaction.showResult(result);
        }
    }
}
