/*
 * Keeps one process-wide registry that decides which commands may run and runs them, either on the
 * calling thread or on a single background thread it creates itself. At creation it asks the
 * license handler which ids of each command provider are licensed and stores them; every execution
 * then checks that set, then the command's enabled state, and wraps the command's work in a
 * transaction. Two synchronized fields track the command last scheduled and the one currently
 * running; run uses the first to refuse duplicates and runPrerequisiteCommand requires the second
 * to be set. Steps are appended to a bounded text log that getExecutionContextInfo prints newest
 * first, and result consumption goes through a replaceable forwarder that defaults to the registry
 * itself.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.FixedSizeFiFoQueue;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandRegistry implements ThreadFactory, ICommandResultConsumerForwarder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandRegistry.class);
    /**
     * Capacity of the execution log when the property below is absent, not an integer or not
     * positive.
     */
    private static final int DEFAULT_EXECUTION_DUMP_SIZE = 200;
    /**
     * Read with System.getProperty, so it is set as a JVM system property such as
     * -Dsonargraph.executionDumpSize=500, not as an operating system environment variable.
     */
    private static final String SONARGRAPH_EXECUTION_DUMP_SIZE_ENV_PARAMETER = "sonargraph.executionDumpSize";
    /**
     * Managed only by createInstance, getInstance and delete.
     */
    private static CommandRegistry s_instance;

    /**
     * Filled once in the constructor and only read afterwards, by isCommandLicensed.
     */
    private final Set<ICommandId> m_licensedCommandIds = new HashSet<>();
    /**
     * Has one thread, made by newThread below, so commands submitted with runInDifferentThread
     * execute one after another in submission order.
     */
    private final ExecutorService m_executorService;
    private final SonargraphLicenseHandler m_licenseHandler;
    /**
     * Receives execution messages only for commands whose addExecutionInfo() is true, except the
     * not-licensed message, which is always added; its capacity is fixed at construction.
     */
    private final FixedSizeFiFoQueue<String> m_executionDump;

    /**
     * Receives commandExecutionFinished notices and result consumption; it is this registry unless
     * another forwarder is installed.
     */
    private ICommandResultConsumerForwarder m_forwarder;
    /**
     * Set by run just before a command is scheduled, and cleared by runIt only when an equal
     * command finishes. Example: A is scheduled, then B; B replaces A here, so A finishing leaves
     * B set and B finishing clears it.
     */
    private AbstractCommand m_lastCommandToBeExecuted;
    /**
     * Command whose runIt is in progress; runIt keeps the previous value in a local and restores
     * it at the end, so a prerequisite run inside command A sets this to the prerequisite and
     * afterwards back to A.
     */
    private AbstractCommand m_currentlyRunningCommand;

    private CommandRegistry(SonargraphLicenseHandler licenseHandler, List<ICommandProvider> commandProviders, int executionDumpSize)
    {
        assert commandProviders != null : "'commandProviders' must not be null";
        assert licenseHandler != null : "Parameter 'licenseHandler' of method 'CommandRegistry' must not be null";
        assert executionDumpSize >= 0 : "Parameter 'executionDumpSize' must be >= 0";

        m_forwarder = this;
        m_licenseHandler = licenseHandler;
        // A fixed pool of size one that uses this registry as its ThreadFactory yields exactly one
        // named executor thread.
        m_executorService = Executors.newFixedThreadPool(1, this);
        m_executionDump = new FixedSizeFiFoQueue<>(executionDumpSize);

        for (ICommandProvider nextCommandProvider : commandProviders)
        {
            // Only the ids the license handler returns for a provider are kept, so
            // isCommandLicensed reports false for all other ids.
            final Set<ICommandId> foundLicensedCommandIds = m_licenseHandler.getLicensedCommandIds(nextCommandProvider
                    .getCommandIds());
            for (ICommandId nextLicensed : foundLicensedCommandIds)
            {
                final boolean success = m_licensedCommandIds.add(nextLicensed);
                // With assertions disabled, a duplicate id across providers is silently ignored,
                // because adding it again to the HashSet changes nothing.
                assert success : "Command id already registered: " + nextLicensed;
            }
        }
    }

    /**
     * A null argument restores the registry itself, so m_forwarder is never null.
     */
    public void setCommandResultConsumerForwarder(ICommandResultConsumerForwarder forwarder)
    {
        if (forwarder != null)
        {
            m_forwarder = forwarder;
        }
        else
        {
            m_forwarder = this;
        }
    }

    public static boolean hasInstance()
    {
        if (s_instance != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Must be called once before getInstance; a second call is caught only when assertions are
     * enabled.
     */
    public static void createInstance(SonargraphLicenseHandler licenseHandler, List<ICommandProvider> commandProviders)
    {
        assert hasInstance() == false : "Instance already created";

        int executionDumpSize = DEFAULT_EXECUTION_DUMP_SIZE;
        String envParameter = System.getProperty(SONARGRAPH_EXECUTION_DUMP_SIZE_ENV_PARAMETER);
        if (envParameter != null)
        {
            try
            {
                Integer size = Integer.parseInt(envParameter);
                // Example: "500" gives 500; "0" or "-3" reach the error branch and "abc" the
                // NumberFormatException branch, and both keep 200.
                if (size > 0)
                {
                    executionDumpSize = size;
                }
                else
                {
                    LOGGER.error("Environment parameter '{}' must be a positive integer value, but is '{}'. Using default size '{}'",
                            SONARGRAPH_EXECUTION_DUMP_SIZE_ENV_PARAMETER, envParameter, DEFAULT_EXECUTION_DUMP_SIZE);
                }
            }
            catch (NumberFormatException e)
            {
                LOGGER.error("Environment parameter '{}' must be a positive integer value, but is '{}'. Using default size '{}'",
                        SONARGRAPH_EXECUTION_DUMP_SIZE_ENV_PARAMETER, envParameter, DEFAULT_EXECUTION_DUMP_SIZE);
            }
        }

        s_instance = new CommandRegistry(licenseHandler, commandProviders, executionDumpSize);
    }

    public static CommandRegistry getInstance()
    {
        assert hasInstance() == true : "Instance not created";
        return s_instance;
    }

    /**
     * ExecutorService.shutdown lets commands already submitted finish but accepts no new ones;
     * clearing the instance then allows createInstance to be called again.
     */
    public static void delete()
    {
        if (s_instance != null)
        {
            s_instance.m_executorService.shutdown();
            s_instance = null;
        }
    }

    public SonargraphLicenseHandler getLicenseHandler()
    {
        return m_licenseHandler;
    }

    /**
     * Synchronized like the writes in run and runIt, so a caller on another thread sees the latest
     * value.
     */
    private synchronized AbstractCommand getLastCommandToBeExecuted()
    {
        return m_lastCommandToBeExecuted;
    }

    private synchronized AbstractCommand getCurrentlyRunningCommand()
    {
        return m_currentlyRunningCommand;
    }

    /**
     * Called by the executor to create its single thread; the fixed name also appears as the
     * Thread[...] part of execution messages written on it.
     */
    @Override
    public Thread newThread(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'newThread' must not be null";

        final Thread thread = new Thread(runnable);
        thread.setName("Command Executor");
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }

    public boolean isFeatureAvailable(SonargraphFeature feature)
    {
        assert feature != null : "Parameter 'feature' of method 'isFeatureAvailable' must not be null";
        return m_licenseHandler.isFeatureAvailable(feature);
    }

    /**
     * A name that fromStandardName rejects with IllegalArgumentException is logged as a warning
     * and reported as unavailable, so the caller gets false instead of an exception.
     */
    public boolean isFeatureAvailable(String featureStandardName)
    {
        assert featureStandardName != null && featureStandardName.length() > 0 : "Parameter 'featureStandardName' of method 'isFeatureAvailable' must not be empty";

        try
        {
            final SonargraphFeature feature = SonargraphFeature.fromStandardName(featureStandardName);
            return isFeatureAvailable(feature);
        }
        catch (@SuppressWarnings("unused") IllegalArgumentException e)
        {
            LOGGER.warn("Unrecognized feature: " + featureStandardName);
            return false;
        }

    }

    public boolean isCategoryAvailable(SonargraphCategory category)
    {
        assert category != null : "Parameter 'category' of method 'isCategoryAvailable' must not be null";
        return m_licenseHandler.isCategoryAvailable(category);
    }

    /**
     * Consults only the set built in the constructor, which does not change afterwards.
     */
    public boolean isCommandLicensed(ICommandId commandId)
    {
        assert commandId != null : "'commandId' must not be null";
        return m_licensedCommandIds.contains(commandId);
    }

    /**
     * Executes one command on the current thread. It marks the command as running, checks the
     * license and then the enabled state, and runs the command inside a transaction. It then logs
     * the timing, restores the previous running command and clears the last-scheduled marker if it
     * matches. Finally it lets the command handle any failure and passes the consumer null or the
     * wrapped exception, either directly or through the forwarder. The consumer is called on every
     * path, with null for unlicensed and disabled commands as well.
     */
    private void runIt(final IWorkerContext workerContext, final AbstractCommand command, final CommandResultConsumer consumer,
            boolean isPreRequisite, final boolean forwardCommandConsumption)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runIt' must not be null";
        assert command != null : "Parameter 'command' of method 'runIt' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runIt2' must not be null";

        final long start = System.currentTimeMillis();
        final String currentThreadName = Thread.currentThread().getName();
        AbstractCommand lastRunningCommand;
        // Logging and the running-command swap share the registry lock, so they stay consistent
        // with getCurrentlyRunningCommand and isExecutingCommand.
        synchronized (this)
        {
            if (command.addExecutionInfo() || LOGGER.isDebugEnabled())
            {
                String msg = String.format("[%s] Thread[%s] run %scommand '%s'", Iso8601DateFormat.formatDateAndTime(new Date()),
                        currentThreadName, isPreRequisite ? "pre-requisite " : "", command);
                if (command.addExecutionInfo())
                {
                    m_executionDump.add(msg);
                }
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(msg);
                }
            }

            lastRunningCommand = m_currentlyRunningCommand;
            m_currentlyRunningCommand = command;
        }

        // Both stay null unless the transaction work runs; the result is also null after a
        // failure, so the forwarder then gets nothing to log.
        CommandException commandExecutionException = null;
        OperationResult transactionFinishedResult = null;

        if (isCommandLicensed(command.getId()))
        {
            final Result isEnabled = command.isEnabled();
            if (isEnabled.isSuccess())
            {
                try
                {
                    // Only top-level commands start and stop the worker context; a prerequisite
                    // runs within the activity its caller already started.
                    if (!isPreRequisite)
                    {
                        workerContext.start(command.getPresentationName(), command.getActivityMode(), command.providesProgress());
                    }

                    // The transaction is opened before internalRun and finished only after it
                    // returns normally; any Throwable skips finishTransaction and leads to
                    // cancelTransaction.
                    final long txId = command.startTransaction();
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug(String.format("Executing %scommand '%s' with transaction '%d'", isPreRequisite ? "pre-requisite "
                                : "", command.getId(), txId));
                    }

                    command.internalRun(workerContext);
                    transactionFinishedResult = command.finishTransaction();
                }
                catch (Throwable t)
                {
                    // Because Throwable is caught, Errors are also wrapped into the
                    // CommandException that the command and the consumer receive.
                    LOGGER.error(ExceptionUtility.collectAll(t));
                    commandExecutionException = new CommandException("Exception caught running " + (isPreRequisite ? "pre-requisite "
                            : "") + "command: " + command.getId(), t);

                    // A failure while cancelling is only logged, so the original exception remains
                    // the one reported.
                    try
                    {
                        command.cancelTransaction();
                    }
                    catch (Throwable t1)
                    {
                        LOGGER.error(ExceptionUtility.collectFirstAndLast(t1));
                    }
                }
                finally
                {
                    // Runs whether or not internalRun failed, so a started activity is ended and
                    // the forwarder is told that this licensed, enabled command finished.
                    if (!isPreRequisite)
                    {
                        workerContext.stop();
                    }

                    if (command.addExecutionInfo())
                    {
                        final List<String> additionalExecutionInfo = command.getAdditionalExecutionInfo();
                        if (!additionalExecutionInfo.isEmpty())
                        {
                            final String msg = String.format("[%s] Thread[%s] %scommand '%s' ",
                                    Iso8601DateFormat.formatDateAndTime(new Date()), currentThreadName,
                                    isPreRequisite ? "pre-requisite " : "", command);
                            for (String next : additionalExecutionInfo)
                            {
                                m_executionDump.add(msg + next);
                            }
                        }
                    }
                    m_forwarder.commandExecutionFinished(command.getId());
                }
            }
            else
            {
                // A disabled command is skipped without running; the Result from isEnabled goes
                // into the message to show why.
                if (command.addExecutionInfo())
                {
                    String msg = String.format("[%s] Thread[%s] %scommand not enabled and not executed '%s': %s",
                            Iso8601DateFormat.formatDateAndTime(new Date()), currentThreadName, isPreRequisite ? "pre-requisite "
                                    : "", command, isEnabled);
                    m_executionDump.add(msg);
                    LOGGER.warn(msg);
                }
            }
        }
        else
        {
            // Unlike the other skip messages, this one is added to the log regardless of
            // addExecutionInfo.
            final String msg = String.format("[%s] Thread[%s] %scommand not licensed '%s'",
                    Iso8601DateFormat.formatDateAndTime(new Date()), currentThreadName, isPreRequisite ? "pre-requisite " : "",
                    command);
            m_executionDump.add(msg);
            LOGGER.warn(msg);
        }

        // The elapsed time covers the whole attempt, including the license and enabled checks, so
        // it is logged for skipped commands too.
        String msg = String.format("[%s] Thread[%s] %scommand '%s' executed in %s ms", Iso8601DateFormat.formatDateAndTime(new Date()),
                currentThreadName, isPreRequisite ? "pre-requisite " : "", command, System.currentTimeMillis() - start);
        if (command.addExecutionInfo())
        {
            m_executionDump.add(msg);
        }
        LOGGER.debug(msg);

        synchronized (this)
        {
            m_currentlyRunningCommand = lastRunningCommand;
            // Uses equals, like the duplicate check in run; if a newer command was scheduled in
            // the meantime, the marker belongs to it and is left alone.
            if (command.equals(m_lastCommandToBeExecuted))
            {
                m_lastCommandToBeExecuted = null;
                msg = String.format("[%s] Thread[%s] Removed as last to be executed %scommand '%s'",
                        Iso8601DateFormat.formatDateAndTime(new Date()), currentThreadName, isPreRequisite ? "pre-requisite " : "",
                        command);
                if (command.addExecutionInfo())
                {
                    m_executionDump.add(msg);
                }
                LOGGER.debug(msg);
            }
        }

        // The command sees its own failure before the consumer does.
        if (commandExecutionException != null)
        {
            command.handle(commandExecutionException);
        }
        // Final copy so that the anonymous Runnable below can capture it.
        final CommandException useCommandExecutionException = commandExecutionException;

        // With forwarding, the forwarder decides how the consumer is run; the default forwarder
        // logs the transaction result and then runs it at once on this thread.
        if (forwardCommandConsumption)
        {
            m_forwarder.runCommandResultConsumption(transactionFinishedResult, new Runnable()
            {
                @Override
                public void run()
                {
                    final String msg = String.format("Thread[%s] Running consume for %scommand '%s'", currentThreadName,
                            isPreRequisite ? "pre-requisite " : "", command);
                    LOGGER.debug(msg);
                    consumer.consume(useCommandExecutionException);
                }

                // Gives the command id, so a forwarder that logs or holds the runnable can tell
                // which command it belongs to.
                @Override
                public String toString()
                {
                    return command.getId().toString();
                }
            });
        }
        else
        {
            final String message = String.format("Thread[%s] Running consume for %scommand '%s'", currentThreadName,
                    isPreRequisite ? "pre-requisite " : "", command);
            LOGGER.debug(message);
            consumer.consume(useCommandExecutionException);
        }
    }

    /**
     * Runs on the calling thread while another command is running. It never touches the
     * last-scheduled marker, so it is neither refused as a duplicate nor limited by canBeQueued,
     * and its result always goes through the forwarder.
     */
    public void runPrerequisiteCommand(IWorkerContext workerContext, AbstractCommand command, CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runPrerequisiteCommand' must not be null";
        assert command != null : "Parameter 'command' of method 'runPrerequisiteCommand' must not be null";

        final AbstractCommand currentlyRunning = getCurrentlyRunningCommand();
        assert currentlyRunning != null : "'currentlyRunning' of method 'runPrerequisiteCommand' must not be null";

        // Only an identical instance is rejected; an equal but distinct instance of the running
        // command passes.
        assert command != currentlyRunning : "Same instances";

        runIt(workerContext, command, consumer, true, true);
    }

    //Run in the same or different thread
    //Use canonical equality for running vs new command
    public void run(IWorkerContext workerContext, final AbstractCommand command, final CommandResultConsumer consumer,
            boolean canBeQueued, boolean runInDifferentThread, final boolean forwardCommandConsumption)
    {
        // A command is refused when the last scheduled command has not finished and either
        // canBeQueued is false or that command equals this one; otherwise it becomes the new
        // marker and runs here or on the executor thread.
        assert workerContext != null : "Parameter 'workerContext' of method 'run' must not be null";
        assert command != null : "'command' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'run' must not be null";

        final AbstractCommand lastCommandToBeExecuted = getLastCommandToBeExecuted();

        if (lastCommandToBeExecuted != null)
        {
            String notBeingExecutedMsg = null;

            // Example: with A still marked, run(B, canBeQueued=false) returns at once, run(B,
            // true) proceeds and queues B behind A, and run(A2, true) returns at once when A2
            // equals A.
            if (!canBeQueued)
            {
                notBeingExecutedMsg = String.format(
                        "[%s] Thread[%s] Not running command '%s' because it can not be queued - already running command: %s",
                        Iso8601DateFormat.formatDateAndTime(new Date()), Thread.currentThread().getName(), command,
                        lastCommandToBeExecuted);
            }
            else if (lastCommandToBeExecuted.equals(command))
            {
                notBeingExecutedMsg = String.format("[%s] Thread[%s] Not running command '%s' - it is already running",
                        Iso8601DateFormat.formatDateAndTime(new Date()), Thread.currentThread().getName(), command);
            }

            if (notBeingExecutedMsg != null)
            {
                // Refusals are logged and recorded only for commands that add execution info, and
                // the consumer is never called for a refused command.
                if (command.addExecutionInfo())
                {
                    LOGGER.warn(notBeingExecutedMsg);
                    m_executionDump.add(notBeingExecutedMsg);
                }
                return;
            }
        }

        // Marking the command before submission lets a later run call see it even before the
        // executor thread picks it up.
        synchronized (this)
        {
            LOGGER.debug("About to be scheduled for execution - setting as last to be executed: {}", command);
            m_lastCommandToBeExecuted = command;
        }

        if (runInDifferentThread)
        {
            final String msg = String.format("[%s] Thread[%s] Execute in different thread - submitting command: %s",
                    Iso8601DateFormat.formatDateAndTime(new Date()), Thread.currentThread().getName(), command);
            if (command.addExecutionInfo())
            {
                m_executionDump.add(msg);
            }
            LOGGER.debug(msg);

            // The queued path always forwards result consumption; forwardCommandConsumption only
            // affects the same-thread branch.
            m_executorService.submit(new QueuedCommand(workerContext, command, consumer));
        }
        else
        {
            final String msg = String.format("[%s] Thread[%s] Execute in same thread: %s",
                    Iso8601DateFormat.formatDateAndTime(new Date()), Thread.currentThread().getName(), command);
            if (command.addExecutionInfo())
            {
                m_executionDump.add(msg);
            }
            runIt(workerContext, command, consumer, false, forwardCommandConsumption);
        }
    }

    //result consumed
    public void run(IWorkerContext workerContext, final AbstractCommand command, final CommandResultConsumer consumer,
            boolean canBeQueued, boolean runInDifferentThread)
    {
        // Always forwards result consumption through the forwarder.
        run(workerContext, command, consumer, canBeQueued, runInDifferentThread, true);
    }

    /**
     * Example: if the log holds a, b, c in insertion order, the lines after the header are c, b,
     * a, one per line.
     */
    public String getExecutionContextInfo()
    {
        final StringBuilder context = new StringBuilder(
                "Command execution info (most recently executed command listed first):").append(StringUtility.LINE_SEPARATOR);
        // Reverses a new list built from the elements, so the log's own order is kept.
        List<String> commandStack = new ArrayList<>(m_executionDump.getElements());
        Collections.reverse(commandStack);
        context.append(StringUtility.concat(commandStack, StringUtility.LINE_SEPARATOR));
        return context.toString();
    }

    /**
     * True while a command runs, or while a scheduled command has not finished, including one
     * still waiting for the executor thread.
     */
    public synchronized boolean isExecutingCommand()
    {
        final boolean isExecuting = m_currentlyRunningCommand != null || m_lastCommandToBeExecuted != null;
        LOGGER.info("Currently executing commands: " + isExecuting);
        return isExecuting;
    }

    /**
     * Default forwarder: a failed result is logged as an error, otherwise a result with a warning
     * is logged as a warning, and a null result is not logged; the runnable then runs
     * synchronously on the calling thread.
     */
    @Override
    public void runCommandResultConsumption(OperationResult result, Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runCommandResultConsumption' must not be null";

        if (result != null)
        {
            if (result.isFailure())
            {
                LOGGER.error(result.toString());
            }
            else if (result.containsWarning())
            {
                LOGGER.warn(result.toString());
            }
        }
        runnable.run();
    }

    /**
     * Carries the arguments of run to the executor thread, where runIt executes them as a
     * top-level command.
     */
    private final class QueuedCommand implements Runnable
    {
        private final IWorkerContext m_workerContext;
        private final AbstractCommand m_command;
        private final CommandResultConsumer m_consumer;

        QueuedCommand(IWorkerContext workerContext, AbstractCommand command, CommandResultConsumer consumer)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'QueuedCommand' must not be null";
            assert command != null : "Parameter 'command' of method 'QueuedCommand' must not be null";
            assert consumer != null : "Parameter 'consumer' of method 'QueuedCommand' must not be null";
            m_workerContext = workerContext;
            m_command = command;
            m_consumer = consumer;
        }

        @Override
        public void run()
        {
            // Passes true for forwarding, so background commands always deliver their results
            // through m_forwarder.
            runIt(m_workerContext, m_command, m_consumer, false, true);
        }
    }
}
