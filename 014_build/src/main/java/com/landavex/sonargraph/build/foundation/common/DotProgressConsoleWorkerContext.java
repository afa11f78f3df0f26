/*
 * Prints the progress of running activities to standard output as a line of dots, one dot per
 * percent of work, with a "[N%]" marker after every tenth percent. The activityUpdated callback
 * tracks the highest percentage already drawn in m_currentProgress, and printDots draws only the
 * difference, so dots are never repeated. When an activity stops, the line is padded to 100
 * percent and ended. The ProgressInfo value chosen at construction decides whether output is
 * flushed after every dot or only at each marker.
 */
package com.landavex.sonargraph.build.foundation.common;

import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.WorkerContext;

public final class DotProgressConsoleWorkerContext extends WorkerContext
{
    private static final int PERCENTAGE_INFO_INTERVAL = 10;
    private int m_currentProgress = 0;
    private final ProgressInfo m_progressInfo;

    public DotProgressConsoleWorkerContext(ProgressInfo info)
    {
        super();
        assert info != null : "Parameter 'info' of method 'DotProgressConsoleWorkerContext' must not be null";
        m_progressInfo = info;
    }

    @Override
    protected void activityUpdated(Activity activity)
    {
        if (activity.isRunning())
        {
            if (activity.hasJustBeenStarted())
            {
                m_currentProgress = 0;
            }
            if (activity.providesProgress())
            {
                int progress = activity.getWorkedInPercent();
                // Only forward movement is drawn, and a lower or repeated percentage prints
                // nothing. For example, going from 7 to 23 prints 16 dots, with markers after the
                // 10th and 20th percent.
                if (progress > m_currentProgress)
                {
                    printDots(progress - m_currentProgress);
                    m_currentProgress = progress;
                }
            }
            else if (activity.isMainStep())
            {
                // Activities without a percentage get one dot per update, but only when they are
                // main steps.
                printDots(1);
            }
        }
        else
        {
            // Draws the missing dots so a completed line always reaches 100 percent and its final
            // "[100%]" marker.
            if (activity.providesProgress() && m_currentProgress < 100)
            {
                printDots(100 - m_currentProgress);
            }
            System.out.print("\n");
            System.out.flush();
        }
    }

    private void printDots(int count)
    {
        // A local counter is used because m_currentProgress is only advanced by the caller after
        // all dots are drawn; it gives the percentage that each dot stands for.
        int progress = m_currentProgress;
        for (int i = 0; i < count; i++)
        {
            System.out.print('.');
            progress++;

            boolean appendPercentageInfo = appendPercentageInfo(progress);
            // In the every-10-percent mode, output is flushed only when a marker was printed.
            // Every other mode flushes after each dot.
            if (m_progressInfo == ProgressInfo.BASIC_FLUSH_EVERY_10_PERCENT)
            {
                if (appendPercentageInfo)
                {
                    System.out.flush();
                }
                // else: no flush -> do nothing
            }
            else
            {
                System.out.flush();
            }
        }
    }

    private boolean appendPercentageInfo(int progress)
    {
        // The marker is printed with println, so every tenth percent also ends the console line of
        // dots.
        if (progress % PERCENTAGE_INFO_INTERVAL == 0)
        {
            System.out.println("[" + progress + "%]");
            return true;
        }
        return false;
    }
}
