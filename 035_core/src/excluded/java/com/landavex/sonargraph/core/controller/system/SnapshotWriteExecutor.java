/*
 * Writes a snapshot of the provider's software system as cancellable worker work and reports a
 * failed write as an event. startSnapshotWrite creates the worker context, and the runnable
 * creates the result and runs a SnapshotWriter with both. handleException adds a throwable to that
 * result as a write error; executionFinished dispatches an ExceptionEvent carrying the result text
 * only when the work was not cancelled and the result is not successful, then clears both fields.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.CancellableWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.common.BackgroundTaskException;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.persistence.snapshot.SnapshotWriter;

final class SnapshotWriteExecutor extends WriteExecutor
{
    private CancellableWorkerContext workerContext;
    /**
     * Created inside the runnable rather than in startSnapshotWrite, so it exists only once the
     * worker body has begun.
     */
    private OperationResult result;

    SnapshotWriteExecutor(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    final void startSnapshotWrite(final ISnapshotProcessor.Mode mode)
    {
        assert getProvider().hasSoftwareSystem() : "No system available";
        workerContext = new CancellableWorkerContext();
        execute(workerContext, "Snapshot Writer", new Runnable()
        {
            @Override
            public void run()
            {
                // The system is fetched when the runnable runs, not when the write is started.
                final SnapshotWriter writer = new SnapshotWriter(getProvider().getSoftwareSystem(), mode);
                result = new OperationResult("Write snapshot");
                writer.writeSnapshot(workerContext, result);
            }
        });
    }

    @Override
    protected void handleException(String context, Throwable throwable)
    {
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'handleException' must not be empty";
        assert throwable != null : "Parameter 'throwable' of method 'handleException' must not be null";
        assert result != null : "Parameter 'm_result' of method 'handleException' must not be null";
        result.addError(IOMessageCause.WRITE_ERROR, throwable);
    }

    @Override
    protected void executionFinished()
    {
        assert workerContext != null : "Parameter 'm_workerContext' of method 'executionFinished' must not be null";
        assert result != null : "Parameter 'm_result' of method 'executionFinished' must not be null";
        // A cancelled write is never reported, even with errors in the result; a finished write
        // with one error and no cancel dispatches one event.
        if (!workerContext.hasBeenCanceled() && !result.isSuccess())
        {
            EventManager.getInstance().dispatch(this, new ExceptionEvent(getProvider(),
                    new BackgroundTaskException(result.toString())));
        }
        // Both fields are reset so that the next startSnapshotWrite begins with a new context and
        // result.
        workerContext = null;
        result = null;
    }
}
