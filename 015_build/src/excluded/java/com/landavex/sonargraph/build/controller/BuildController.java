/*
 * Serves as the headless command executor and user interface adapter. A single static instance
 * forwards events for the EventManager, runs dispatch and result callbacks directly on the calling
 * thread, turns messages and results into log output and confirms every question. Commands started
 * through runCommand() block the caller through WaitForCommandCompletion until the command's
 * consumer fires. An ExceptionEvent handler records each reported exception, and
 * getExceptionSummary() joins those recorded since the last command started. create() must come
 * before getInstance(), and destroy() tears down the EventManager and allows a later create().
 */
package com.landavex.sonargraph.build.controller;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.Event;
import com.landavex.foundation.event.EventHandler;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.event.IEventForwarder;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.FixedSizeQueue;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandConsumer;
import com.landavex.sonargraph.core.command.common.CommandExecutor;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.model.common.INavigationState;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces the normal UI controller. Does not require a GUI thread.
 */
public final class BuildController implements IEventForwarder, IUserInterfaceAdapter, CommandExecutor
{
    private static final Logger logger = LoggerFactory.getLogger(BuildController.class);
    /**
     * Single instance guarded only by assertions; create(), getInstance() and destroy() assume
     * they are called one at a time.
     */
    private static BuildController instance;
    private static final int MAX_EXCEPTION_COUNT = 10;

    /**
     * Private so the instance exists only through create(); registering as event forwarder and
     * attaching the handler here ties both to this instance's lifetime.
     */
    private BuildController()
    {
        EventManager.getInstance().setEventForwarder(this);
        EventManager.getInstance().attach(new EventHandler<ExceptionEvent>(ExceptionEvent.class, this)
        {
            @Override
            public void handleEvent(ExceptionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                
                logger.error("Exception caught", event.getException());
                // The field is already set at this point, because field initializers run before
                // the constructor body; the text from collectFirstAndLast is what the summary
                // later joins.
                recentExceptions.add(ExceptionUtility.collectFirstAndLast(event.getException()));
            }
        });
    }

    /**
     * Created with capacity MAX_EXCEPTION_COUNT and replaced by a fresh queue each time a waited
     * command starts.
     */
    private FixedSizeQueue<String> recentExceptions = new FixedSizeQueue<>(MAX_EXCEPTION_COUNT);

    /**
     * Reads the queue through the static instance. For example, two recorded exceptions come back
     * as one string with two line separators between them, and none gives Optional.empty().
     */
    public Optional<String> getExceptionSummary()
    {
        assert BuildController.isCreated() : "Instance not created";
        
        final List<String> exceptions = BuildController.instance.recentExceptions.getValues();

        if (exceptions.size() == 0)
        {
            return Optional.empty();
        }
        return Optional.of(StringUtility.concat(exceptions, StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR));
    }

    public static boolean isCreated()
    {
        if (BuildController.instance != null)
        {
            return true;
        }
        return false;
    }

    public static void create()
    {
        assert !isCreated() : "Instance already created";
        BuildController.instance = new BuildController();
    }

    public static BuildController getInstance()
    {
        assert isCreated() : "Instance not created";
        return BuildController.instance;
    }

    /**
     * Detaches the exception handler before deleting the EventManager, then clears the instance so
     * that create() may be called again; getInstance() fails its assertion until then.
     */
    public void destroy()
    {
        assert isCreated() : "Instance not created";
        EventManager.getInstance().detach(ExceptionEvent.class, this);
        EventManager.delete();
        BuildController.instance = null;
    }

    /**
     * The supplied worker context and consumer are not used; the command runs with the default
     * worker context, and this method returns only after it finishes.
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    @Override
    public void run(Command command, IWorkerContext workerContext, CommandConsumer consumer)
    {
        assert command != null : "Parameter 'command' of method 'run' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'run' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'run' must not be null";
        runCommand(command);
    }

    @Override
    public void runEventDispatch(Class<? extends Event> eventClass, Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runEventDispatch' must not be null";

        // Runs synchronously on the calling thread instead of handing the work to another thread.
        runnable.run();
    }

    @Override
    public void runCommandResultConsumption(OperationResult transactionFinishedResult, Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runCommandResultConsumption' must not be null";

        runnable.run();
    }

    @Override
    public void showInformation(String title, String message)
    {
        logger.info(message);
    }

    @Override
    public void showWarning(String title, String message)
    {
        logger.warn(message);
    }

    @Override
    public IUserInterfaceAdapter.Feedback askForConfirmation(String title, boolean allowCancel)
    {
        // Every question is answered as confirmed, so commands that ask proceed without input.
        return IUserInterfaceAdapter.Feedback.CONFIRMED;
    }

    @Override
    public void showResult(OperationResult operationResult)
    {
        // The log level follows the result: a failure is logged as an error, otherwise a result
        // containing a warning is logged as a warning, and anything else as info.
        if (operationResult.isFailure())
        {
            logger.error(operationResult.toString());
        }
        else if (operationResult.containsWarning())
        {
            logger.warn(operationResult.toString());
        }
        else
        {
            logger.info(operationResult.toString());
        }
    }

    @Override
    public INavigationState getNavigationState()
    {
        // No UI views exist here, so this returns null and getActiveViewIndex() returns -1.
        return null;
    }

    @Override
    public int getActiveViewIndex()
    {
        return -1;
    }

    public void runWaitingForCompletion(Command command, IWorkerContext workerContext)
    {
        assert command != null : "Parameter 'command' of method 'runWaitingForCompletion' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'runWaitingForCompletion' must not be null";

        // Resetting the queue here limits getExceptionSummary() to exceptions reported while this
        // command runs.
        recentExceptions = new FixedSizeQueue<>(MAX_EXCEPTION_COUNT);
        final WaitForCommandCompletion waitForCommandCompletion = new WaitForCommandCompletion(command, workerContext);
        waitForCommandCompletion.waitForCompletion();
    }
    
    @Override
    public void runCommand(Command command)
    {
        final IWorkerContext workerContext = DefaultWorkerContext.INSTANCE;
        runWaitingForCompletion(command, workerContext);
    }
}
