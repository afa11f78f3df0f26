/*
 * Shows timed progress for work whose expected length is known, as one block of 100 work items.
 * The constructor starts a background thread that reports one item per interval and stops at 99.
 * finish() stops that thread and reports the remaining items, so the block ends at exactly 100.
 */
package com.landavex.sonargraph.core.controller.system.progress;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public class ProgressDaemon implements Runnable
{
    private final Thread m_progressThread;
    private final IWorkerContext m_workerContext;
    private final int m_incrementInMs;
    private int m_counter = 0;
    private volatile boolean m_finished = false;

    public ProgressDaemon(IWorkerContext workerContext, double totalTimeInMs)
    {
        m_workerContext = workerContext;
        // The interval is one hundredth of the total, plus one. For 5000 ms that gives 5000/100 +
        // 1 = 51 ms. For a 50 ms total the division truncates to 0, and the +1 keeps the sleep at
        // 1 ms.
        m_incrementInMs = (int) (totalTimeInMs / (double) 100) + 1;
        m_progressThread = new Thread(() -> run());
        m_progressThread.start();
        m_workerContext.beginBlockOfWork(100);
    }

    @Override
    public void run()
    {
        try
        {
            // The thread stops at 99, so the block never looks complete before finish() is called.
            while (!m_finished && m_counter < 99)
            {
                Thread.sleep(m_incrementInMs);
                ++m_counter;
                m_workerContext.workItemCompleted();
            }
        }
        catch (InterruptedException ex)
        {
            // nothing to do
        }
    }

    public void finish()
    {
        m_finished = true;
        m_progressThread.interrupt();
        boolean interrupted = false;
        // The caller keeps joining until the thread is dead, even if it is interrupted itself.
        // That interrupt is remembered and restored afterwards.
        while (m_progressThread.isAlive())
        {
            try
            {
                m_progressThread.join();
            }
            catch (InterruptedException ex)
            {
                interrupted = true;
            }
        }
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
        // Once the thread has been joined, its counter is final. If it reached 37, this loop
        // reports the remaining 63 items.
        while (m_counter < 100)
        {
            m_workerContext.workItemCompleted();
            ++m_counter;
        }
    }
}
