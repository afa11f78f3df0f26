/*
 * Runs one write task at a time on a low-priority background thread. Starting a task first cancels
 * the one still running and waits for it, then starts a new thread. When the thread ends, it
 * clears the running flag and context under the executor's monitor, wakes waiting threads, and
 * then calls executionFinished. cancel and awaitCompletion block on that same monitor until no
 * task runs. Subclasses supply executionFinished and may override handleException, whose default
 * does nothing beyond its assertions.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;

abstract class WriteExecutor implements Thread.UncaughtExceptionHandler
{
    /**
     * Context of the running task, used to cancel it; null while idle and changed only under this
     * monitor.
     */
    private CancellableWorkerContext m_workerContext;
    /**
     * True from just before the worker starts until its finally block clears it.
     */
    private volatile boolean m_running;

    protected WriteExecutor()
    {
    }

    protected void handleException(final String context, final Throwable throwable)
    {
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'handleException' must not be empty";
        assert throwable != null : "Parameter 'throwable' of method 'handleException' must not be null";
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable)
    {
        // Receives throwables that escape the worker's run; this includes any thrown by
        // executionFinished, which runs in the finally block after the catch.
        handleException("Exception caught in write execution: " + thread.getName(), throwable);
    }

    /**
     * Cancels the running task and blocks until its thread clears m_running; returns true if a
     * task was running.
     */
    private boolean shutdown()
    {
        boolean stopped = false;
        synchronized (this)
        {
            while (m_running) //last task still running
            {
                assert m_workerContext != null : "'m_workerContext' of method 'shutdown' must not be null";
                stopped = true;
                // Cancellation is requested again on each wake-up for as long as the task keeps
                // running.
                m_workerContext.cancel(); //cancel previous task

                try
                {
                    // Waiting releases the monitor, letting the worker's finally block enter it,
                    // clear the flag and call notifyAll.
                    wait();
                }
                catch (final InterruptedException ex)
                {
                    // An interruption is reported and the loop keeps waiting, so shutdown returns
                    // only once the task has ended.
                    handleException("Unexpected thread interruption in WriteExecutor.shutdown()", ex);
                }
            }
        }

        return stopped;
    }

    protected abstract void executionFinished();

    protected final void execute(final CancellableWorkerContext workerContext, final String taskName, final Runnable runnable)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'execute' must not be null";
        assert taskName != null && taskName.length() > 0 : "Parameter 'taskName' of method 'execute' must not be empty";
        assert runnable != null : "Parameter 'runnable' of method 'execute' must not be null";
        // Guarantees at most one task runs before the new context is stored.
        shutdown();

        m_workerContext = workerContext;

        final Thread thread = new Thread(runnable)
        {

            @Override
            public void run()
            {
                try
                {
                    super.run();
                }
                catch (final Throwable throwable)
                {
                    handleException("Exception caught in write execution: " + taskName, throwable);
                }
                finally
                {
                    // State is cleared and waiters woken before executionFinished runs, so
                    // awaitCompletion can return while executionFinished is still in progress.
                    synchronized (WriteExecutor.this)
                    {
                        m_running = false;
                        m_workerContext = null;
                        WriteExecutor.this.notifyAll();
                    }
                    executionFinished();
                }
            }
        };

        synchronized (this)
        {
            // The flag is set under the monitor before the thread starts, so the worker's finally
            // block cannot clear it before it has been set.
            m_running = true;
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setName(taskName);
            thread.setUncaughtExceptionHandler(this);
            thread.start();
        }
    }

    /**
     * The monitor is reentrant, so shutdown's own synchronized block and wait work inside this
     * synchronized method; returns whether a running task was cancelled.
     */
    public final synchronized boolean cancel()
    {
        return shutdown();
    }

    /**
     * Blocks until the current task ends without cancelling it; returns immediately when nothing
     * is running.
     */
    public final void awaitCompletion()
    {
        synchronized (this)
        {
            while (m_running) //last task still running
            {
                try
                {
                    wait();
                }
                catch (final InterruptedException ex)
                {
                    handleException("Unexpected thread interruption in WriteExecutor.awaitCompletion()", ex);
                }
            }
        }
    }
}
