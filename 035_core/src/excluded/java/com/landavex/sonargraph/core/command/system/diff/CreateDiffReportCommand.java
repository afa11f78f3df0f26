/*
 * Exports diff reports for the current software system in one or more formats. runInContext lets
 * the interaction fill a DiffReportData with an output directory and a set of formats. It then
 * asks the SystemDiffController extension to export them and passes the resulting format-to-file
 * map back through reportResult. Returning false from requestDiffReportData stops the run with
 * nothing exported or reported.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SystemDiffController;
import com.landavex.sonargraph.core.model.report.IReport.Format;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.Map;
import java.util.Set;

public final class CreateDiffReportCommand extends SoftwareSystemBasedCommand<CreateDiffReportCommand.CreateDiffReportInteraction>
{
    public static interface CreateDiffReportInteraction extends CommandInteraction
    {
        boolean requestDiffReportData(DiffReportData diffReportData);

        void reportResult(OperationResultWithOutcome<Map<Format, TFile>> result);
    }

    /**
     * Unlike the other data holders in these commands it is not final and has an implicit public
     * constructor; both fields start null.
     */
    public static class DiffReportData implements CommandData
    {
        public void setOutputDirectory(TFile outputDirectory)
        {
            assert outputDirectory != null : "Parameter 'outputDirectory' of method 'setOutputDirectory' must not be null";

            m_outputDirectory = outputDirectory;
        }

        public TFile getOutputDirectory()
        {
            return m_outputDirectory;
        }

        public final void setReportFormats(Set<Format> reportFormats)
        {
            assert reportFormats != null : "Parameter 'reportFormats' of method 'setReportFormats' must not be null";

            m_reportFormats = reportFormats;
        }

        /**
         * The set must be both assigned and non-empty by the time the command reads it; an empty
         * set fails this assertion when assertions are on.
         */
        public final Set<Format> getReportFormats()
        {
            assert m_reportFormats != null && !m_reportFormats.isEmpty() : "'m_reportFormats' of method 'getReportFormats' must not be empty";
            return m_reportFormats;
        }

        private TFile m_outputDirectory;
        private Set<Format> m_reportFormats;
    }

    public CreateDiffReportCommand(ISoftwareSystemProvider softwareSystemProvider, CreateDiffReportInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_SYSTEM_DIFF_REPORT;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    /**
     * Returns false for the base class's queuing decision, so this export is not run as a queued
     * command.
     */
    @Override
    protected boolean shouldRunQueued()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final DiffReportData interactionData = new DiffReportData();

        if (!getInteraction().requestDiffReportData(interactionData))
        {
            return;
        }

        // The final argument to exportReports is passed as null; the outcome is typed as a map
        // from each format to a file.
        final OperationResultWithOutcome<Map<Format, TFile>> createReportResult = getSoftwareSystem2().getExtension(
                SystemDiffController.class).exportReports(workerContext, interactionData.getOutputDirectory(),
                interactionData.getReportFormats(), null);

        getInteraction().reportResult(createReportResult);
    }
}
