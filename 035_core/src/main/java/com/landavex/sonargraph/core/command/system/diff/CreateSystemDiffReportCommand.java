/*
 * Writes a system diff report in one or more formats. internalRun creates the interaction data,
 * lets the interaction fill it, and stops without a result callback if collect returns false.
 * Otherwise it asks the system's diff extension to write the report into the chosen output
 * directory for the chosen formats. It then passes the resulting map from format to written file
 * to handleSystemDiffReportResult. The command is neither undoable nor queueable.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.Map;
import java.util.Set;

public final class CreateSystemDiffReportCommand extends SoftwareSystemBasedCommand<CreateSystemDiffReportCommand.ICreateSystemDiffReportInteraction>
{
    public interface ICreateSystemDiffReportInteraction extends ICommandInteraction
    {
        boolean collect(CreateSystemDiffReportCommandInteractionData data);

        /**
         * Receives the extension's outcome, whose value maps each requested report format to the
         * file written for it.
         */
        void handleSystemDiffReportResult(OperationResultWithOutcome<Map<IReport.Format, TFile>> outputFileMap);
    }

    /**
     * Holds the target directory and formats chosen in collect. Unlike the other data classes
     * here, it has a public default constructor.
     */
    public static class CreateSystemDiffReportCommandInteractionData implements ICommandInteractionData
    {
        private TFile m_outputDirectory;
        private Set<IReport.Format> m_reportFormats;

        public void setOutputDirectory(final TFile outputDirectory)
        {
            assert outputDirectory != null : "Parameter 'outputDirectory' of method 'setOutputDirectory' must not be null";
            m_outputDirectory = outputDirectory;
        }

        public TFile getOutputDirectory()
        {
            return m_outputDirectory;
        }

        public final void setReportFormats(final Set<IReport.Format> reportFormats)
        {
            assert reportFormats != null : "Parameter 'reportFormats' of method 'setReportFormats' must not be null";
            // The set itself is stored, not a copy, so later changes the caller makes to that set
            // are seen when internalRun reads it.
            m_reportFormats = reportFormats;
        }

        public final Set<IReport.Format> getReportFormats()
        {
            // Requires that a collect returning true has set at least one format. With assertions
            // disabled, a null or empty set is passed on unchanged to the extension.
            assert m_reportFormats != null && !m_reportFormats.isEmpty() : "'m_reportFormats' of method 'getReportFormats' must not be empty";
            return m_reportFormats;
        }
    }

    public CreateSystemDiffReportCommand(final ISoftwareSystemProvider softwareSystemProvider,
            final ICreateSystemDiffReportInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_SYSTEM_DIFF_REPORT;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected boolean canBeQueued()
    {
        // Returning false reports this command as not queueable to the base command class, which
        // decides what that means.
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateSystemDiffReportCommandInteractionData interactionData = new CreateSystemDiffReportCommandInteractionData();
        if (!getInteraction().collect(interactionData))
        {
            return;
        }

        // The fourth argument to createSystemDiffReport is always null from this command.
        final OperationResultWithOutcome<Map<IReport.Format, TFile>> createReportResult = getSoftwareSystem().getExtension(ISystemDiffExtension.class)
                .createSystemDiffReport(workerContext, interactionData.getOutputDirectory(), interactionData.getReportFormats(), null);

        getInteraction().handleSystemDiffReportResult(createReportResult);
    }
}
