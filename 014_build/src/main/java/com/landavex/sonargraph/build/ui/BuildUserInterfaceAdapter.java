/*
 * Routes build output to the SLF4J logger and keeps a short record of exception messages for the
 * command being run. One instance exists at a time: createInstance must come before getInstance
 * and the instance methods, and delete detaches the exception listener and clears the instance.
 * runWaitingForCompletion resets the record and blocks until the command finishes. Meanwhile
 * ExceptionEvent notifications fill the record, and getExceptionMessagesForLastCommandExecution
 * reads it afterwards.
 */
package com.landavex.sonargraph.build.ui;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.FixedSizeFiFoQueue;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This adapter handles the outputs to the logger and collects the messages of caught exceptions.
 */
public final class BuildUserInterfaceAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BuildUserInterfaceAdapter.class);

    /**
     * Set only by createInstance and cleared by delete; hasInstance tests it for null.
     */
    private static BuildUserInterfaceAdapter s_instance;

    private static final int EXCEPTION_LOG_SIZE = 10;
    /**
     * Not final because runWaitingForCompletion swaps in a new queue; the event handler reads this
     * field when each event arrives, so it always writes to the current queue.
     */
    private FixedSizeFiFoQueue<String> m_exceptionLog = new FixedSizeFiFoQueue<>(EXCEPTION_LOG_SIZE);

    private BuildUserInterfaceAdapter()
    {
        // Passing this as owner lets delete detach the handler by event class and owner. Each
        // exception is logged with its stack trace, and its first-and-last message summary is
        // queued.
        EventManager.getInstance().attach(new EventHandler<ExceptionEvent>(ExceptionEvent.class, this)
        {
            @Override
            public void handleEvent(ExceptionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                LOGGER.error("Exception caught", event.getException());
                m_exceptionLog.add(ExceptionUtility.collectFirstAndLast(event.getException()));
            }
        });
    }

    /**
     * Reads the queue of the singleton, not of this object. With no exceptions the result is
     * empty; with two messages A and B it is A, two line separators, then B.
     */
    public Optional<String> getExceptionMessagesForLastCommandExecution()
    {
        assert hasInstance() : "Instance not created";

        final List<String> exceptions = s_instance.m_exceptionLog.getElements();

        if (exceptions.size() == 0)
        {
            return Optional.empty();
        }

        return Optional.of(StringUtility.concat(exceptions, StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR));
    }

    public static boolean hasInstance()
    {
        if (s_instance != null)
        {
            return true;
        }
        return false;
    }

    public static void createInstance()
    {
        // A second call would attach another handler, and the first instance could no longer be
        // reached through s_instance.
        assert !hasInstance() : "Instance already created";
        s_instance = new BuildUserInterfaceAdapter();
    }

    public static BuildUserInterfaceAdapter getInstance()
    {
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    public void delete()
    {
        assert hasInstance() : "Instance not created";
        EventManager.getInstance().detach(ExceptionEvent.class, this);
        s_instance = null;
    }

    /**
     * Logs the result once, at the highest severity it carries: failure or error as error,
     * otherwise warning, otherwise info; a result with none of these is not logged.
     */
    public void process(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        if (result.isFailure() || result.containsError())
        {
            LOGGER.error(result.toString());
        }
        else
        {
            if (result.containsWarning())
            {
                LOGGER.warn(result.toString());
            }
            else if (result.containsInfo())
            {
                LOGGER.info(result.toString());
            }
        }
    }

    public void runWaitingForCompletion(Command command, IWorkerContext workerContext)
    {
        assert command != null : "Parameter 'command' of method 'runWaitingForCompletion' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'runWaitingForCompletion' must not be null";

        // A fresh queue keeps exceptions from an earlier command out of this command's report.
        m_exceptionLog = new FixedSizeFiFoQueue<String>(EXCEPTION_LOG_SIZE);

        final BuildWaitForCommandCompletion waitForCommandCompletion = new BuildWaitForCommandCompletion(command, workerContext);

        // Blocks the calling thread until the command reports completion.
        waitForCommandCompletion.run();
    }
}
