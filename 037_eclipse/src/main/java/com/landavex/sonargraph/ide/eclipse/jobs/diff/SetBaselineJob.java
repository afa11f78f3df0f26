/*
 * Applies an existing baseline report file of a given BaselineType to the opened software system
 * in a background job. SetBaselineCommand obtains the type and file through collect, which hands
 * over the constructor's values in one setData call. It reports back through processResult, whose
 * messages are merged into a local result. After the synchronous run, a captured exception is
 * rethrown, a failed result yields an ERROR status, and otherwise OK is returned. In each case
 * determineSystemDiffStatus is called on the plugin afterwards.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.diff;

import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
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

public final class SetBaselineJob extends AbstractSonargraphEclipseJob implements ISonargraphSetBaselineJob
{
    /**
     * The report file to apply; unlike NewBaselineAndComputeSystemJob, this job computes no new
     * report and uses the file as given.
     */
    private final TFile m_baselineReport;
    /**
     * Chosen by the caller and passed to the command unchanged together with the file.
     */
    private final BaselineType m_baselineType;
    private final ISonargraphEclipsePlugin m_plugin;

    public SetBaselineJob(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin, TFile baselineReport, BaselineType baselineType)
    {
        super(eventBroker, plugin.getSoftwareSystemProvider(), "Create Baseline and Compute System Diff", JobType.PROVIDES_PROGESS, 40);

        assert baselineReport != null : "Parameter 'baselineReport' of method 'SetBaselineJob' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'SetBaselineJob' must not be null";

        m_baselineReport = baselineReport;
        m_baselineType = baselineType;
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
        // Only messages are merged into this result; no outcome is ever set, since processResult
        // receives a plain OperationResult.
        final OperationResultWithOutcome<TFile> baselineResult = new OperationResultWithOutcome<>("Set new baseline");

        final SetBaselineCommand setBaselineCommand = new SetBaselineCommand(getProvider(), new SetBaselineCommand.SetBaselineCommandInteraction()
        {
            @Override
            public boolean collect(SetBaselineCommand.SetBaselineInteractionData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // Both values come from the constructor, so the command gets its input without any
                // prompt, and collect always returns true.
                data.setData(m_baselineType, m_baselineReport);
                return true;
            }

            @Override
            public void processResult(OperationResult result)
            {
                baselineResult.addMessagesFrom(result);
            }
        });
        try
        {
            final EclipseWorkerContext workerContext = new EclipseWorkerContext(monitor);
            final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
            setBaselineCommand.runSynchronouslyAndConsumeDirectly(workerContext, consumer);
            // The command's exceptions are held in the consumer; rethrowing one here fails the job
            // before the result is examined.
            if (consumer.getException().isPresent())
            {
                throw consumer.getException().get();
            }
            // A failure reported through processResult becomes an ERROR status carrying the
            // result's text instead of an exception.
            if (baselineResult.isFailure())
            {
                return new Status(Status.ERROR, "com.landavex.sonargraph.ide.eclipse", baselineResult.toString());
            }
            return new Status(Status.OK, "com.landavex.sonargraph.ide.eclipse", "Successfully applied baseline report");
        }
        finally
        {
            // Because it is in finally, this runs after success, an ERROR status or a rethrown
            // exception, so the plugin re-determines its diff status in every case.
            m_plugin.determineSystemDiffStatus();
        }
    }
}
