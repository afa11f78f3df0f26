/*
 * Connects the non-UI core to the SWT display thread and is used as a single shared instance. Its
 * constructor attaches handlers for activity, export-finished and exception events, then installs
 * the instance as the JFace window exception handler, the event forwarder and the command result
 * consumer forwarder, so core callbacks get run on the display thread with syncExec or asyncExec.
 * Most entry points do nothing while the workbench is not running. Activity events drive one
 * progress monitor, held in m_currentProgressMonitor and m_currentWorked: the first event picks a
 * monitor by mode, later events report progress or cancel, and the final event resets it.
 * createInstance needs an existing workbench registry and must come before getInstance; delete
 * detaches the handlers.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandResultConsumerForwarder;
import com.landavex.sonargraph.core.model.common.SonargraphException;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.event.ExportFinishedEvent;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.activity.WorkerContext;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.event.Event;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.event.IEventForwarder;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEvent;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEventBasedWorkerContext;
import com.landavex.sonargraph.ui.swt.dialog.MessageDialogWithContent;
import com.landavex.sonargraph.ui.swt.dialog.OperationResultDialog;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserInterfaceAdapter implements IEventForwarder, ICommandResultConsumerForwarder, Window.IExceptionHandler
{
    /**
     * Answer to a yes/no or yes/no/cancel question; CANCELLED is also returned for any dialog
     * result other than the first two buttons, such as closing the dialog.
     */
    public enum Feedback
    {
        CONFIRMED, DISAGREED, CANCELLED;
    }

    /**
     * Receives the shortened cause traces of exception events and the missing status line warning;
     * full exceptions go to m_logger instead.
     */
    @SuppressWarnings("unused")
    private static final Logger LOGGER = LoggerFactory.getLogger(UserInterfaceAdapter.class);

    /**
     * Appended to activity messages shown as task or subtask, so "Parsing" is shown as
     * "Parsing...".
     */
    private static final String RUNNING = "...";

    /**
     * Consumer used by run(Command) when the caller supplies none.
     */
    private final CommandResultConsumer m_commandResultConsumer = new CommandResultConsumer();
    /**
     * Set by createInstance and cleared by delete.
     */
    private static UserInterfaceAdapter s_instance = null;

    /**
     * Shared no-op monitor used for NONE activities and whenever no status line monitor has been
     * set.
     */
    private final NoneProgressMonitor m_noneProgressMonitor = new NoneProgressMonitor();
    /**
     * Gets the full exceptions of exception events and JFace window exceptions.
     */
    private final org.eclipse.e4.core.services.log.Logger m_logger;

    /**
     * Supplied from outside through setStatusLineProgressMonitor and used for BLOCKING activities.
     */
    private IProgressMonitor m_statusLineProgressMonitor;
    /**
     * Monitor of the activity in progress; null when no activity is shown.
     */
    private IProgressMonitor m_currentProgressMonitor;
    /**
     * Last percentage passed on to the monitor, kept so that worked() gets only the increment.
     */
    private int m_currentWorked;
    /**
     * Fixed at construction; chooses between syncExec and asyncExec when forwarding events other
     * than exception events.
     */
    private boolean m_processEventsSynchronously;

    private UserInterfaceAdapter(org.eclipse.e4.core.services.log.Logger logger, boolean processEventsSynchronously)
    {
        assert logger != null : "Parameter 'logger' of method 'UserInterfaceAdapter' must not be null";
        m_logger = logger;

        m_processEventsSynchronously = processEventsSynchronously;

        // Each handler is attached with this instance as owner, which is what delete uses to
        // detach them again.
        EventManager.getInstance().attach(new EventHandler<ActivityEvent>(ActivityEvent.class, this)
        {
            @Override
            public void handleEvent(ActivityEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Events that arrive while the workbench is not running are dropped, so the
                // display is never touched then.
                if (WorkbenchRegistry.isRunning())
                {
                    handleActivity(event);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ExportFinishedEvent>(ExportFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(ExportFinishedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                final OperationResultWithOutcome<TFile> result = event.getResult();
                // A failed export is reported through the result dialog; a successful one asks
                // whether to open the written file.
                if (result.isFailure())
                {
                    process(result);
                }
                else
                {
                    final TFile targetFile = result.getOutcome();
                    assert targetFile != null : "'targetFile' of export must not be null";
                    // question blocks this handler until the user answers on the display thread;
                    // without a running workbench it returns null, so the comparison is false and
                    // nothing is opened.
                    if (Feedback.CONFIRMED == UserInterfaceAdapter.getInstance().question("Export has been saved to: \n\n" + targetFile.getNormalizedAbsolutePath() + "\n\nDo you want to open it?", false))
                    {
                        // Program.launch opens the file with the program the platform associates
                        // with it; it runs on the display thread and the handler waits for it.
                        displayUiElement(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Program.launch(targetFile.getNormalizedAbsolutePath());
                            }
                        });
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ExceptionEvent>(ExceptionEvent.class, this)
        {
            @Override
            public void handleEvent(ExceptionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                final SonargraphException exception = event.getException();
                final Throwable cause = exception.getCause();
                // Only WARNING severity is logged as a warning; every other severity is logged as
                // an error. The cause, if any, is condensed by collectFirstAndLast for the slf4j
                // logger, while the e4 logger gets the whole exception.
                if (exception.getSeverity() == SonargraphException.Severity.WARNING)
                {
                    if (cause != null)
                    {
                        LOGGER.warn(ExceptionUtility.collectFirstAndLast(cause));
                    }
                    m_logger.warn(exception);
                }
                else
                {
                    if (cause != null)
                    {
                        LOGGER.error(ExceptionUtility.collectFirstAndLast(cause));
                    }
                    m_logger.error(exception);
                }
            }
        });

        // These three hooks route all JFace window exceptions, event dispatches and command result
        // consumptions through this instance; delete does not remove them.
        Window.setExceptionHandler(this);
        EventManager.getInstance().setEventForwarder(this);
        CommandRegistry.getInstance().setCommandResultConsumerForwarder(this);
    }

    public static boolean hasInstance()
    {
        return s_instance != null;
    }

    /**
     * Must be called once, after the workbench registry exists; the flag becomes
     * m_processEventsSynchronously.
     */
    public static void createInstance(org.eclipse.e4.core.services.log.Logger logger, boolean processEventSynchronously)
    {
        assert !hasInstance() : "Instance already created";
        assert logger != null : "Parameter 'logger' of method 'createInstance' must not be null";
        assert WorkbenchRegistry.hasInstance() : "Workbench registry not yet created";
        s_instance = new UserInterfaceAdapter(logger, processEventSynchronously);
    }

    /**
     * With assertions disabled this returns null if createInstance has not been called yet.
     */
    public static UserInterfaceAdapter getInstance()
    {
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    /**
     * Detaches only the three event handlers and forgets the instance; a second call finds no
     * instance and does nothing.
     */
    public static void delete()
    {
        if (s_instance != null)
        {
            EventManager.getInstance().detach(ActivityEvent.class, s_instance);
            EventManager.getInstance().detach(ExportFinishedEvent.class, s_instance);
            EventManager.getInstance().detach(ExceptionEvent.class, s_instance);
            s_instance = null;
        }
    }

    @Override
    public void commandExecutionFinished(final ICommandId id)
    {
        assert id != null : "Parameter 'id' of method 'aboutToRunCommand' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            // Runs SwtUtility.consumeUiEvents on the display thread and waits for it to return
            // before the command thread continues.
            displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    SwtUtility.consumeUiEvents(WorkbenchRegistry.getInstance().getDisplay());
                }
            });
        }
    }

    /**
     * A null result is allowed and skips the dialog. A non-empty result is shown first and the
     * call waits for the dialog's open call to return, then the runnable runs on the display
     * thread, again waiting for it.
     */
    @Override
    public void runCommandResultConsumption(final OperationResult result, final Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runCommandResultConsumption' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            if (result != null)
            {
                process(result);
            }
            WorkbenchRegistry.getInstance().getDisplay().syncExec(runnable);
        }
    }

    @Override
    public void runEventDispatch(Class<? extends Event> eventClass, Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runEventDispatch' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            // Exception events, including subclasses because of isAssignableFrom, run on the
            // calling thread without going through the display; their handler shown above only
            // logs.
            if (ExceptionEvent.class.isAssignableFrom(eventClass))
            {
                runnable.run();
            }
            else
            {
                // syncExec blocks the sender until the handlers have run on the display thread;
                // asyncExec queues them and returns at once, so the sender may go on before the UI
                // has reacted.
                if (m_processEventsSynchronously)
                {
                    WorkbenchRegistry.getInstance().getDisplay().syncExec(runnable);
                }
                else
                {
                    WorkbenchRegistry.getInstance().getDisplay().asyncExec(runnable);
                }
            }
        }
    }

    @Override
    public void runRegistrantRequestPerformed(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'runRegistrantRequestPerformed' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            // Registrant requests are always handled synchronously, whatever
            // m_processEventsSynchronously says.
            WorkbenchRegistry.getInstance().getDisplay().syncExec(runnable);
        }
    }

    /**
     * Runs the runnable on the display thread and waits for it; when the workbench is not running
     * the runnable is dropped.
     */
    public void displayUiElement(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'displayUiElement' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            WorkbenchRegistry.getInstance().getDisplay().syncExec(runnable);
        }
    }

    /**
     * Like displayUiElement but queues the runnable and returns without waiting.
     */
    public void displayUiElementAsync(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'displayUiElementAsync' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            WorkbenchRegistry.getInstance().getDisplay().asyncExec(runnable);
        }
    }

    /**
     * The runnable stores its result while running on the display thread, and syncExec returns
     * only after that, so getResult sees it. Returns null when the workbench is not running.
     */
    public <T> T displayUiElementWithResult(RunnableWithResult<T> runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'displayUiElementWithResult' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            WorkbenchRegistry.getInstance().getDisplay().syncExec(runnable);
            return runnable.getResult();
        }
        return null;
    }

    /**
     * Empty results show no dialog; others open the result dialog on the main window shell and the
     * call waits on the display thread.
     */
    public void process(final OperationResult result)
    {
        assert result != null : "'result' must not be null";

        if (!result.isEmpty())
        {
            displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    OperationResultDialog.open(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), result);
                }
            });
        }
    }

    /**
     * Creates the dialog directly, so it must be called on the display thread; information,
     * warning and error wrap it for other threads.
     */
    public void openDialog(int type, String message, String content)
    {
        assert message != null : "'message' must not be null";
        assert message.length() > 0 : "'message' must not be empty";

        new MessageDialogWithContent(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), message, type, content).open();
    }

    /**
     * Returns the index of the pressed label, for example 1 for the second label, or the value the
     * dialog returns when it is closed without a button.
     */
    private int openQuestionDialog(int dialogType, String message, String content, String[] buttonLabels)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'openQuestionDialog' must not be empty";
        assert buttonLabels != null && buttonLabels.length > 0 : "Parameter 'buttonLabels' of method 'openQuestionDialog' must not be empty";

        MessageDialog d = new MessageDialogWithContent(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), message, dialogType, buttonLabels, content);
        return d.open();
    }

    /**
     * Buttons are Yes, No and optionally Cancel. Index 0 maps to CONFIRMED and 1 to DISAGREED; 2,
     * or closing the dialog, gives CANCELLED, even when no Cancel button was offered.
     */
    private Feedback openQuestionDialog(String message, boolean offerCancel)
    {
        assert message != null : "'message' must not be null";
        assert message.length() > 0 : "'message' must not be empty";

        MessageDialogWithContent d = new MessageDialogWithContent(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), message, MessageDialog.QUESTION, offerCancel ? new String[] { IDialogConstants.YES_LABEL,
                IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL } : new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, null);

        int offset = d.open();
        switch (offset)
        {
        case 0:
            return Feedback.CONFIRMED;

        case 1:
            return Feedback.DISAGREED;
        }
        return Feedback.CANCELLED;
    }

    /**
     * Blocks the caller until the dialog is closed; detailMessage is passed as the dialog's extra
     * content.
     */
    public void information(final String message, final String detailMessage)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'information' must not be empty";
        displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                openDialog(MessageDialog.INFORMATION, message, detailMessage);
            }
        });
    }

    /**
     * Same flow as information, with the warning dialog type.
     */
    public void warning(final String message, final String detailMessage)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'warning' must not be empty";
        displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                openDialog(MessageDialog.WARNING, message, detailMessage);
            }
        });
    }

    /**
     * Same flow as information, with the error dialog type.
     */
    public void error(final String message, final String detailMessage)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'warning' must not be empty";
        displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                openDialog(MessageDialog.ERROR, message, detailMessage);
            }
        });
    }

    /**
     * Returns null rather than a Feedback when the workbench is not running, so callers that
     * compare with a constant treat that as not confirmed.
     */
    public Feedback question(final String question, final boolean offerCancel)
    {
        assert question != null && question.length() > 0 : "Parameter 'question' of method 'question' must not be empty";

        return displayUiElementWithResult(new RunnableWithResult<Feedback>()
        {
            @Override
            public void run()
            {
                setResult(openQuestionDialog(question, offerCancel));
            }
        });
    }

    /**
     * Returns the index of the pressed button; with labels {"Retry", "Skip"}, pressing Skip
     * returns 1.
     */
    public int question(final int dialogType, final String question, final String content, final String[] buttonLabels)
    {
        assert question != null && question.length() > 0 : "Parameter 'question' of method 'question' must not be empty";
        assert buttonLabels != null && buttonLabels.length > 0 : "Parameter 'buttonLabels' of method 'question' must not be empty";

        final Integer result = displayUiElementWithResult(new RunnableWithResult<Integer>()
        {
            @Override
            public void run()
            {
                setResult(openQuestionDialog(dialogType, question, content, buttonLabels));
            }
        });
        // Without a running workbench no dialog is shown; this is reported like a dialog closed
        // without pressing a button.
        return result != null ? result.intValue() : SWT.DEFAULT;
    }

    /**
     * Uses the QUESTION dialog type and no extra content.
     */
    public int question(final String question, String[] buttonLabels)
    {
        assert question != null && question.length() > 0 : "Parameter 'question' of method 'question' must not be empty";
        assert buttonLabels != null && buttonLabels.length > 0 : "Parameter 'buttonLabels' of method 'question' must not be empty";

        return question(MessageDialog.QUESTION, question, null, buttonLabels);
    }

    /**
     * Calls the command's own run method on the calling thread with the given context and
     * consumer; nothing runs while the workbench is not running.
     */
    public void run(Command command, IWorkerContext workerContext, CommandResultConsumer consumer)
    {
        assert command != null : "Parameter 'command' of method 'run' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'run' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'run' must not be null";

        if (WorkbenchRegistry.isRunning())
        {
            command.run(workerContext, consumer);
        }
    }

    /**
     * Commands whose activity mode is NONE share DefaultWorkerContext.INSTANCE; every other mode
     * gets a new ActivityEventBasedWorkerContext built from the workbench provider.
     */
    public void run(Command command, CommandResultConsumer consumer)
    {
        assert command != null : "Parameter 'command' of method 'run' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'run' must not be null";

        if (WorkbenchRegistry.isRunning())
        {
            run(command, command.getActivityMode() != ActivityMode.NONE ? new ActivityEventBasedWorkerContext(WorkbenchRegistry.getInstance().getProvider()) : DefaultWorkerContext.INSTANCE, consumer);
        }
    }

    public void run(Command command)
    {
        run(command, m_commandResultConsumer);
    }

    /**
     * WaitForCommandCompletion runs the command with the display and context given, and its
     * recorded CommandException is returned; null is returned without a running workbench.
     */
    public CommandException runWaitingForCompletion(Command command, IWorkerContext workerContext)
    {
        assert command != null : "Parameter 'command' of method 'runWaitingForCompletion' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'runWaitingForCompletion' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            WaitForCommandCompletion waitForCommandCompletion = new WaitForCommandCompletion(WorkbenchRegistry.getInstance().getDisplay(), command, workerContext);
            waitForCommandCompletion.run();
            return waitForCommandCompletion.getCommandExecutionException();
        }
        else
        {
            return null;
        }
    }

    /**
     * Picks the worker context the same way as run(Command, CommandResultConsumer).
     */
    public CommandException runWaitingForCompletion(Command command)
    {
        assert command != null : "Parameter 'command' of method 'runWaitingForCompletion' must not be null";
        return runWaitingForCompletion(command, command.getActivityMode() != ActivityMode.NONE ? new ActivityEventBasedWorkerContext(WorkbenchRegistry.getInstance().getProvider())
                : DefaultWorkerContext.INSTANCE);
    }

    /**
     * JFace window exceptions are only logged through m_logger.
     */
    @Override
    public void handleException(Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'handleException' must not be null";
        m_logger.error(throwable, "UI related exception");
    }

    /**
     * Puts the default cursor back on every shell, re-enables them and ends the current monitor.
     * Exceptions there are ignored so that the monitor and counter are still cleared, and the next
     * activity starts counting from zero.
     */
    private void reset()
    {
        if (WorkbenchRegistry.isRunning())
        {
            try
            {
                for (final Shell nextShell : WorkbenchRegistry.getInstance().getDisplay().getShells())
                {
                    nextShell.setCursor(null);
                    nextShell.setEnabled(true);
                }

                if (m_currentProgressMonitor != null)
                {
                    m_currentProgressMonitor.done();
                }
            }
            catch (Exception e)
            {
                // ignore
            }
            m_currentWorked = 0;
            m_currentProgressMonitor = null;
        }
    }

    public void setStatusLineProgressMonitor(IProgressMonitor progressMonitor)
    {
        m_statusLineProgressMonitor = progressMonitor;
    }

    /**
     * Falls back to the no-op monitor, logging a warning each time this happens.
     */
    private IProgressMonitor getStatusLineProgressMonitor()
    {
        if (m_statusLineProgressMonitor != null)
        {
            return m_statusLineProgressMonitor;
        }
        LOGGER.warn("No status line manager avaliable");
        return m_noneProgressMonitor;
    }

    /**
     * Parent for modal progress dialogs: the first shell that holds focus, or the main window
     * shell if none does.
     */
    private Shell getCurrentlyFocusedShell()
    {
        for (final Shell nextShell : WorkbenchRegistry.getInstance().getDisplay().getShells())
        {
            if (nextShell.isFocusControl())
            {
                return nextShell;
            }
        }
        return WorkbenchRegistry.getInstance().getMainApplicationWindowShell();
    }

    private void handleActivity(ActivityEvent activityEvent)
    {
        assert activityEvent != null : "Parameter 'activityEvent' of method 'handleActivity' must not be null";
        final Activity activity = activityEvent.getActivity();
        assert activity != null : "'activity' of method 'handleActivity' must not be null";

        final WorkerContext workerContext = activityEvent.getWorkerContext();
        assert workerContext != null : "'workerContext' of method 'handleActivity' must not be null";

        // Three phases: the first running event creates and starts a monitor, later running events
        // update or cancel it, and the final event, when the activity is no longer running, resets
        // the UI.
        if (activity.isRunning())
        {
            if (activity.hasJustBeenStarted())
            {
                switch (activity.getMode())
                {
                // Blocks the whole UI: every shell gets the wait cursor and is disabled until
                // reset runs, and progress goes to the status line.
                case BLOCKING:
                    final Cursor waitCursor = UiResourceManager.getInstance().getCursor(SWT.CURSOR_WAIT);
                    for (final Shell nextShell : WorkbenchRegistry.getInstance().getDisplay().getShells())
                    {
                        nextShell.setCursor(waitCursor);
                        nextShell.setEnabled(false);
                    }
                    m_currentProgressMonitor = getStatusLineProgressMonitor();
                    break;

                case MODAL:
                    // The last ModalDialog argument tells the dialog whether it may be cancelled;
                    // MODAL_CANCELABLE passes true.
                    m_currentProgressMonitor = new ModalDialog(getCurrentlyFocusedShell(), activity.getCurrentMessage(), activity.providesProgress(), false);
                    break;

                case MODAL_CANCELABLE:
                    m_currentProgressMonitor = new ModalDialog(getCurrentlyFocusedShell(), activity.getCurrentMessage(), activity.providesProgress(), true);
                    break;

                case NONE:
                    m_currentProgressMonitor = m_noneProgressMonitor;
                    break;

                // Other modes leave m_currentProgressMonitor as it was.
                default:
                    break;
                }

                try
                {
                    // The total is the activity's own total when it provides progress, otherwise
                    // UNKNOWN for an indeterminate display; monitor failures are ignored here.
                    m_currentProgressMonitor.beginTask(activity.getCurrentMessage() + RUNNING, activity.providesProgress() ? activity.getTotal() : IProgressMonitor.UNKNOWN);
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
            else if (m_currentProgressMonitor != null)
            {
                // Later events that arrive while no monitor is set are ignored.
                boolean isCanceled = false;
                try
                {
                    isCanceled = m_currentProgressMonitor.isCanceled();
                }
                catch (Exception e)
                {
                    // a failing monitor is treated as canceled
                    isCanceled = true;
                }

                if (isCanceled)
                {
                    // The UI is restored before the worker context is told to cancel, so shells
                    // are usable again even if cancellation takes time.
                    reset();
                    assert workerContext != null : "'workerContext' must not be null";
                    workerContext.cancel();
                }
                else
                {
                    // worked() expects increments, not totals: if 30 percent was passed before and
                    // the activity now reports 45, worked(15) is called and m_currentWorked
                    // becomes 45.
                    final int workIncrement = activity.getWorkedInPercent() - m_currentWorked;
                    m_currentProgressMonitor.worked(workIncrement);
                    m_currentWorked = activity.getWorkedInPercent();
                    // For a main step the task name is cleared and the message is shown as subtask
                    // instead.
                    if (activity.isMainStep())
                    {
                        m_currentProgressMonitor.setTaskName("");
                        m_currentProgressMonitor.subTask(activity.getCurrentMessage() + RUNNING);
                    }
                }
            }
        }
        else
        {
            reset();
        }
    }

    /**
     * Monitor that ignores every call and never reports cancellation, so NONE activities and a
     * missing status line can never cancel a worker.
     */
    private static final class NoneProgressMonitor implements IProgressMonitor
    {

        NoneProgressMonitor()
        {
        }

        @Override
        public void beginTask(String name, int totalWork)
        {
            //nothing to do
        }

        @Override
        public void worked(int work)
        {
            //nothing to do
        }

        @Override
        public boolean isCanceled()
        {
            return false;
        }

        @Override
        public void done()
        {
            //nothing to do
        }

        @Override
        public void internalWorked(double work)
        {
            //nothing to do
        }

        @Override
        public void setCanceled(boolean value)
        {
            //nothing to do
        }

        @Override
        public void setTaskName(String name)
        {
            //nothing to do
        }

        @Override
        public void subTask(String name)
        {
            //nothing to do
        }
    }
}
