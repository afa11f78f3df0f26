/*
 * Detaches the opened software system from its baseline in a background job by running a
 * DeactivateBaselineCommand synchronously. Messages the command passes to processResult are merged
 * into a local OperationResult, which decides between an ERROR status carrying its text and an OK
 * status. An exception captured by the result consumer is rethrown. On every path the plugin's
 * determineSystemDiffStatus runs afterwards.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.diff;

import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.diff.DeactivateBaselineCommand;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.jobs.JobsCommandResultConsumer;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;

public class DeactivateBaselineJob extends AbstractSonargraphEclipseJob
{
    /**
     * Held for the determineSystemDiffStatus call at the end of the run; the constructor also
     * takes the system provider from it.
     */
    private final ISonargraphEclipsePlugin m_plugin;

    public DeactivateBaselineJob(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin)
    {
        super(eventBroker, plugin.getSoftwareSystemProvider(), "Deactivate Baseline", JobType.PROVIDES_PROGESS, 40);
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
        // Gathers the command's messages through the callback, so failure can be judged after the
        // synchronous run returns.
        final OperationResult detachResult = new OperationResult("Deactivate baseline");

        final DeactivateBaselineCommand command = new DeactivateBaselineCommand(getProvider(), new ICommandInteractionWithResult()
        {
            @Override
            public void processResult(OperationResult result)
            {
                detachResult.addMessagesFrom(result);
            }
        });

        // The finally block also runs when the recorded exception is rethrown or an ERROR status
        // is returned, so the diff status is re-determined in every case.
        try
        {
            final EclipseWorkerContext workerContext = new EclipseWorkerContext(monitor);
            final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
            command.runSynchronouslyAndConsumeDirectly(workerContext, consumer);
            if (consumer.getException().isPresent())
            {
                throw consumer.getException().get();
            }
            // A failure reported through processResult does not throw; it becomes an ERROR status.
            if (detachResult.isFailure())
            {
                return new Status(Status.ERROR, "com.landavex.sonargraph.ide.eclipse", detachResult.toString());
            }
            return new Status(Status.OK, "com.landavex.sonargraph.ide.eclipse", "Successfully detached from system diff");
        }
        finally
        {
            m_plugin.determineSystemDiffStatus();
        }
    }
}
