/*
 * Passes text produced by a running process to a worker context as progress messages and exposes
 * that context's cancel state. message reports on the caller's thread, while messageInThread
 * reports from a new thread so the caller does not wait.
 */
package com.landavex.sonargraph.foundation.commandline;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class ProcessMessageSink
{
    private final IWorkerContext m_workerContext;

    public ProcessMessageSink(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ProcessMessageSink' must not be null";
        m_workerContext = workerContext;
    }

    public void message(final String message)
    {
        assert message != null : "Parameter 'message' of method 'message' must not be null";
        m_workerContext.working(message, true);
    }

    public void messageInThread(final String message)
    {
        assert message != null : "Parameter 'message' of method 'messageInThread' must not be null";
        // Each call starts its own thread, so several messages may arrive out of order.
        new Thread(() -> m_workerContext.working(message, true)).start();
    }

    public boolean hasBeenCanceled()
    {
        return m_workerContext.hasBeenCanceled();
    }

}
