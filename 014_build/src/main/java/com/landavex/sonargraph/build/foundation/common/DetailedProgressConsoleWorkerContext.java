/*
 * Writes activity updates to standard output. Main-step start messages are printed as full lines,
 * and percentage progress is shown as a single line that is rewritten in place. The rewrite prints
 * backspaces over the previous progress text and pads a shorter new text with blanks. It relies on
 * m_lastMessage holding what was printed and on m_isLastMessageProgress telling whether that text
 * was progress.
 */
package com.landavex.sonargraph.build.foundation.common;

import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.WorkerContext;

import java.util.Arrays;

public final class DetailedProgressConsoleWorkerContext extends WorkerContext
{
    private String m_lastMessage;
    private boolean m_isLastMessageProgress;

    public DetailedProgressConsoleWorkerContext()
    {
        super();
        m_lastMessage = "";
        m_isLastMessageProgress = false;
    }

    @Override
    protected void activityUpdated(Activity activity)
    {
        // Backspaces over the earlier progress text first, so whatever is printed next overwrites
        // it.
        if (this.m_isLastMessageProgress)
        {
            moveBackCursor();
        }

        if (activity.isRunning())
        {
            if (activity.hasJustBeenStarted() && activity.isMainStep())
            {
                log(activity.getCurrentMessage(), false);
            }
            else if (activity.providesProgress() && activity.getWorkedInPercent() > 0)
            {
                log(String.format("%s [%d%%]", activity.getCurrentMessage(), activity.getWorkedInPercent()), true);
            }
        }
        else if (this.m_isLastMessageProgress)
        {
            // When the activity has stopped, blanks out the leftover progress text and returns the
            // cursor to its start.
            System.out.print(createBlanks(m_lastMessage.length()));
            moveBackCursor();
        }
    }

    private void log(String message, boolean isProgress)
    {
        StringBuilder messageToPrint = new StringBuilder(message.length());
        if (!isProgress)
        {
            if (this.m_isLastMessageProgress)
            {
                // After the backspacing, this newline leaves the progress text on its own line and
                // starts the new message below it.
                messageToPrint.append('\n');
            }

            messageToPrint.append(message);
            System.out.println(messageToPrint.toString());
            m_lastMessage = "";
            m_isLastMessageProgress = false;
        }
        else
        {
            messageToPrint.append(message);
            // Example: after "Scanning [100%]" (15 chars), a new "Scanning [9%]" (13 chars) gets 2
            // trailing blanks so no stale characters remain visible.
            int diff = this.m_lastMessage.trim().length() - message.length();
            if (diff > 0)
            {
                messageToPrint.append(createBlanks(diff));
            }

            m_lastMessage = messageToPrint.toString();
            System.out.print(m_lastMessage);
            System.out.flush();
            m_isLastMessageProgress = true;
        }
    }

    private char[] createBlanks(int length)
    {
        final char[] blanks = new char[length];
        Arrays.fill(blanks, ' ');
        return blanks;
    }

    private void moveBackCursor()
    {
        final int length = m_lastMessage.length();
        if (length <= 0)
        {
            return;
        }
        final char[] chars = new char[length];
        Arrays.fill(chars, '\b');
        System.out.print(chars);
        System.out.flush();
    }
}
