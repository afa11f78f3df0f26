/*
 * Writes a snapshot of one software system through the inherited execute and reports a failed
 * write as an event. run creates a cancellable worker context and passes execute a task that
 * creates the per-run OperationResult and fills it through a SnapshotWriter. The handleException
 * and executionFinished overrides read this shared state and assert that it is set, so they depend
 * on the task having started. executionFinished then sets both fields back to null for the next
 * run.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.common.BackgroundTaskException;
import com.landavex.sonargraph.core.model.common.SonargraphException;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotWriter;
import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

final class WriteSnapshotExecutor extends WriteExecutor
{
    private final SoftwareSystem m_softwareSystem;

    /**
     * Per-run state: run sets the worker context and the task sets the result, and
     * executionFinished sets both back to null.
     */
    private CancellableWorkerContext m_workerContext;
    private OperationResult m_result;

    WriteSnapshotExecutor(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WriteSnapshotExecutor' must not be null";
        m_softwareSystem = softwareSystem;
    }

    final void run(final ISnapshotProcessor.Mode mode)
    {
        m_workerContext = new CancellableWorkerContext();

        execute(m_workerContext, "Snapshot Writer", new Runnable()
        {
            @Override
            public void run()
            {
                // Each run gets a new writer bound to the mode passed to run.
                final SnapshotWriter writer = new SnapshotWriter(m_softwareSystem, mode);
                m_result = new OperationResult("Write snapshot");
                writer.writeSnapshot(m_workerContext, m_result);
            }
        });
    }

    @Override
    protected void handleException(final String context, final Throwable throwable)
    {
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'handleException' must not be empty";
        assert throwable != null : "Parameter 'throwable' of method 'handleException' must not be null";
        assert m_result != null : "Parameter 'm_result' of method 'handleException' must not be null";

        // The failure is recorded in the result instead of being thrown, so executionFinished can
        // report it with any errors the writer recorded.
        m_result.addError(IOMessageCause.WRITE_ERROR, throwable);
    }

    @Override
    protected void executionFinished()
    {
        assert m_workerContext != null : "Parameter 'm_workerContext' of method 'executionFinished' must not be null";
        assert m_result != null : "Parameter 'm_result' of method 'executionFinished' must not be null";

        // A canceled run is never reported, even when its result holds errors.
        if (!m_workerContext.hasBeenCanceled() && !m_result.isSuccess())
        {
            // If any recorded cause is a write error, the event is a warning, and otherwise it is
            // an error; for example, a throwable passed to handleException adds WRITE_ERROR and so
            // gives a warning.
            final SonargraphException.Severity severity = m_result.getErrorCauses().contains(IOMessageCause.WRITE_ERROR)
                    ? SonargraphException.Severity.WARNING : SonargraphException.Severity.ERROR;
            EventManager.getInstance().dispatch(this,
                    new ExceptionEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), new BackgroundTaskException(
                            m_result.toString(), null, severity)));
        }
        // With the fields cleared, a hook called again before a new run fails its null assertions.
        m_workerContext = null;
        m_result = null;
    }
}
