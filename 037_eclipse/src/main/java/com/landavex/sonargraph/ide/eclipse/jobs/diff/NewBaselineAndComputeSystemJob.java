/*
 * Creates a new local baseline report from the opened software system and sets it as the baseline
 * for the system diff, all in one background job. The ComputeAndSetBaselineCommand pulls its
 * inputs through collect, which reads the file name, directory and optional description stored by
 * the constructor. It pushes its result to processResult, which copies the messages and produced
 * file into a local result. After the synchronous run, a captured exception is rethrown, a failed
 * result becomes an ERROR status with the result's text, and otherwise OK is returned.
 * determineSystemDiffStatus runs on the plugin on every path.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.diff;

import com.landavex.sonargraph.core.command.system.diff.ComputeAndSetBaselineCommand;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ISonargraphSetBaselineJob;
import com.landavex.sonargraph.ide.eclipse.jobs.JobsCommandResultConsumer;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;

public final class NewBaselineAndComputeSystemJob extends AbstractSonargraphEclipseJob implements ISonargraphSetBaselineJob
{
    private final TFile m_baselineReportDirectory;
    /**
     * May be null; collect then skips setting a description on the interaction data.
     */
    private final String m_reportDescription;
    private final String m_fileName;
    /**
     * Used for the system provider in the constructor and for the final determineSystemDiffStatus
     * call.
     */
    private final ISonargraphEclipsePlugin m_plugin;

    public NewBaselineAndComputeSystemJob(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin, TFile baselineReportDirectory, String fileName,
            String reportDescription)
    {
        super(eventBroker, plugin.getSoftwareSystemProvider(), "Create Baseline and Compute System Diff", JobType.PROVIDES_PROGESS, 40);

        assert baselineReportDirectory != null : "Parameter 'baselineReportDirectory' of method 'NewBaselineAndComputeSystemJob' must not be null";
        // Only the directory and a non-empty file name are checked, because the description is
        // optional.
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'NewBaselineAndComputeSystemJob' must not be empty";

        m_baselineReportDirectory = baselineReportDirectory;
        m_reportDescription = reportDescription;
        m_fileName = fileName;
        m_plugin = plugin;
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        // Local collector filled by processResult; its failure state decides the returned status.
        final OperationResultWithOutcome<TFile> baselineResult = new OperationResultWithOutcome<>("Create and set new baseline");

        final ComputeAndSetBaselineCommand systemDiff = new ComputeAndSetBaselineCommand(getProvider(),
                new ComputeAndSetBaselineCommand.ComputeBaselineCommandInteraction()
                {
                    @Override
                    public boolean collect(ComputeAndSetBaselineCommand.BaselineInteractionData data)
                    {
                        data.setBaselineFileName(m_fileName);
                        data.setBaselineReportDirectory(m_baselineReportDirectory);
                        // The null check keeps an absent description from overwriting whatever
                        // default the interaction data holds.
                        if (m_reportDescription != null)
                        {
                            data.setReportDescription(m_reportDescription);
                        }
                        // Fixed to LOCAL for baselines made by this job, whereas SetBaselineJob
                        // takes the type from its caller.
                        data.setBaselineType(BaselineType.LOCAL);
                        return true;
                    }

                    @Override
                    public void processResult(OperationResultWithOutcome<TFile> result)
                    {
                        baselineResult.addMessagesFrom(result);
                        // The produced file is copied into the local result, but this method never
                        // reads it; only success and messages shape the returned status.
                        baselineResult.setOutcome(result.getOutcome());
                    }
                });

        try
        {
            final EclipseWorkerContext workerContext = new EclipseWorkerContext(monitor);
            final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
            systemDiff.runSynchronouslyAndConsumeDirectly(workerContext, consumer);
            // A recorded exception is rethrown before the result is checked, so an exception takes
            // precedence over an ERROR status.
            if (consumer.getException().isPresent())
            {
                throw consumer.getException().get();
            }
            // The status message is the result's toString, so the user sees the command's
            // collected messages.
            if (baselineResult.isFailure())
            {
                return new Status(Status.ERROR, "com.landavex.sonargraph.ide.eclipse", baselineResult.toString());
            }

            return new Status(Status.OK, "com.landavex.sonargraph.ide.eclipse", "Successfully created baseline report and computed system diff");
        }
        finally
        {
            m_plugin.determineSystemDiffStatus();
        }
    }
}
