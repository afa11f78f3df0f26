/*
 * Decides how build progress and messages are shown for a ProgressInfo mode. NONE sends messages
 * to the logger and uses the shared default worker context. BASIC modes and DETAILED print to the
 * console and get their own progress contexts.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.build.foundation.common.DetailedProgressConsoleWorkerContext;
import com.landavex.sonargraph.build.foundation.common.DotProgressConsoleWorkerContext;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SonargraphBuildReporter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphBuildReporter.class);

    static IWorkerContext createProgressWorkerContext(final ProgressInfo progressInfo)
    {
        assert progressInfo != null : "Parameter 'progressInfo' of method 'createProgressWorkerContext' must not be null";

        Object workerContext = null;
        switch (progressInfo)
        {
            case NONE:
                workerContext = DefaultWorkerContext.INSTANCE;
                break;
            case BASIC:
            // Both BASIC variants share one context class, which receives the mode itself to tell
            // them apart.
            case BASIC_FLUSH_EVERY_10_PERCENT:
                workerContext = new DotProgressConsoleWorkerContext(progressInfo);
                break;
            case DETAILED:
                workerContext = new DetailedProgressConsoleWorkerContext();
                break;
            default:
                // With assertions disabled, an unhandled value leaves workerContext null, and null
                // is returned.
                assert false : "Unexpected value: " + progressInfo;
        }

        return (IWorkerContext) workerContext;
    }

    static void reportProgress(final ProgressInfo progressInfo, final String message)
    {
        assert progressInfo != null : "Parameter 'progressInfo' of method 'reportProgress' must not be null";
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'reportProgress' must not be empty";

        // In NONE mode nothing is printed; the message goes only to the logger at info level.
        if (progressInfo == ProgressInfo.NONE)
        {
            LOGGER.info(message);
            return;
        }

        System.out.println(message);
        // Flushing pushes the line out at once, not when the stream buffer fills.
        System.out.flush();
    }

    static void reportError(final ProgressInfo progressInfo, final String message)
    {
        assert progressInfo != null : "Parameter 'progressInfo' of method 'reportError' must not be null";
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'reportError' must not be empty";

        // In NONE mode the error goes only to the logger, at error level.
        if (progressInfo == ProgressInfo.NONE)
        {
            LOGGER.error(message);
            return;
        }

        System.err.println(message);
        System.err.flush();
    }
}
