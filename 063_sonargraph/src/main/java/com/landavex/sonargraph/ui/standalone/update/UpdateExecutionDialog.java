/*
 * Runs a p2 update operation inside a modal dialog and reports how it ends. open shows the dialog
 * without blocking and asks the operation for its provisioning job, passing the dialog itself as
 * progress monitor. It then registers the dialog as job listener, schedules the job, and runs its
 * own event loop until the shell is disposed. Task names and the final job result reach the
 * widgets through asynchronous runnables that first check the widgets still exist. On success the
 * single button becomes Restart and okPressed restarts the workbench; on failure, or when no job
 * is available, it stays Close.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dialog is both job listener and progress monitor, so p2 reports into the object that owns
 * the widgets; of the callbacks, only done(IJobChangeEvent), beginTask, subTask and isCanceled do
 * anything.
 */
final class UpdateExecutionDialog extends StandardDialog implements IJobChangeListener, IProgressMonitor
{
    private final static String NO_UPDATE_WITHIN_ECLIPSE = "Updates cannot run from within Eclipse!";
    private final static String DOWNLOAD_INFO = "Downloading the newest version of Sonargraph. This can take a while!";
    private final static String BUTTON_CLOSE = "Close";
    private final static String BUTTON_RESTART = "Restart";

    /**
     * Builds the failure text from the status string and a period, plus the collected exception
     * text when the status carries one. done calls it only for a non-OK result.
     */
    private static final String collect(IStatus status)
    {
        assert status != null : "Parameter 'status' of method 'collect' must not be null";

        final StringBuilder builder = new StringBuilder();
        builder.append(status.toString()).append(".");
        final Throwable throwable = status.getException();
        if (throwable != null)
        {
            builder.append(" With exception:\n");
            builder.append(ExceptionUtility.collectAll(throwable));
        }
        return builder.toString();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateExecutionDialog.class);

    private final IWorkbench m_workbench;
    private final UpdateOperation m_updateOperation;

    /**
     * These widgets are created in fillDialogArea. m_progressBar is replaced once the job ends,
     * and m_restart records whether pressing the button restarts the workbench.
     */
    private Composite m_placeHolder;
    private ProgressBar m_progressBar;
    private StyledText m_info;
    private Button m_button;
    private boolean m_restart;

    UpdateExecutionDialog(Shell shell, IWorkbench workbench, UpdateOperation updateOperation)
    {
        super(shell, "Update", SWT.PRIMARY_MODAL | SWT.TITLE | SWT.RESIZE);
        assert shell != null : "Parameter 'shell' of method 'UpdateExecutionDialog' must not be null";
        assert workbench != null : "Parameter 'workbench' of method 'UpdateExecutionDialog' must not be null";
        assert updateOperation != null : "Parameter 'updateOperation' of method 'UpdateExecutionDialog' must not be null";

        m_workbench = workbench;
        m_updateOperation = updateOperation;
        // Makes super.open return at once, so open can schedule the job and then drive its own
        // event loop.
        setBlockOnOpen(false);
    }

    @Override
    protected Point getMinimumSize()
    {
        return new Point(450, 200);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createButtonsForButtonBar' must not be null";

        // Id 0 is the JFace OK id, so pressing this single button reaches okPressed. The button
        // starts disabled, so the dialog cannot be closed while the download runs. It is enabled
        // by provisioningJobDone or by the no-job branch of open.
        m_button = createButton(parent, 0, BUTTON_CLOSE, true);
        m_button.setEnabled(false);
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        m_info = new StyledText(composite, SWT.WRAP | SWT.READ_ONLY);
        m_info.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        // The trailing blank lines reserve height for the two-line gap and the task name that
        // working appends later.
        m_info.setText(DOWNLOAD_INFO + "\n\n\n\n");
        m_info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        m_placeHolder = new Composite(composite, SWT.NONE);
        m_placeHolder.setLayout(new FillLayout());

        // The bar is indeterminate because the monitor ignores the amounts passed to worked and
        // internalWorked. The fill-layout placeholder keeps the slot, so the bar can be swapped
        // later.
        m_progressBar = new ProgressBar(m_placeHolder, SWT.INDETERMINATE);
        m_placeHolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    @Override
    protected void okPressed()
    {
        // m_restart is true only after a successful job; otherwise the button just closes the
        // dialog.
        if (m_restart)
        {
            m_workbench.restart();
        }
        super.okPressed();
    }

    private void displayFinishedProgressBar()
    {
        // SWT style bits are fixed at construction, so the indeterminate bar is disposed and
        // replaced by a smooth 0..100 bar set to 100. layout(true) then sizes the new child.
        m_progressBar.dispose();
        m_progressBar = new ProgressBar(m_placeHolder, SWT.SMOOTH);
        m_progressBar.setMinimum(0);
        m_progressBar.setMaximum(100);
        m_progressBar.setSelection(100);
        m_placeHolder.layout(true);
    }

    private void working(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'working' must not be empty";
        // Replaces the whole text, so the download note stays on top and only the latest task name
        // is shown below it.
        m_info.setText(DOWNLOAD_INFO + "\n\n" + info);
    }

    private void provisioningJobDone(String failureInfo)
    {
        displayFinishedProgressBar();

        if (failureInfo == null)
        {
            final String infoText = "Download successful! Click '" + BUTTON_RESTART + "'!";

            final String macInfo = "\n\nNOTE: Restart might not work on older mac operating systems. In that case you have to restart manually after shutting down!";
            m_info.setText(Platform.isMac() ? infoText + macInfo : infoText);
            m_button.setText(BUTTON_RESTART);
            m_restart = true;
            LOGGER.info("Update successful");
        }
        else
        {
            final String firstPart = "Download failed! Consider downloading the latest Sonargraph version manually!\n\nIt can be downloaded here: ";
            final String downloadUrl = "www.examplesoft.example";

            m_info.setText(firstPart + downloadUrl + "!");
            // The range starts right after the first part and spans exactly the address text,
            // leaving the trailing "!" unstyled. The mouse listener looks for this link style.
            final StyleRange linkStyleRange = new StyleRange(firstPart.length(), downloadUrl.toString().length(), null, null);
            linkStyleRange.underline = true;
            linkStyleRange.underlineStyle = SWT.UNDERLINE_LINK;
            linkStyleRange.data = downloadUrl;
            m_info.setStyleRange(linkStyleRange);

            // A click is mapped to a character offset and opens the download page only when it
            // lands inside the link-styled range.
            m_info.addListener(SWT.MouseDown, event -> {
                final int offset = m_info.getOffsetAtPoint(new Point(event.x, event.y));
                // -1 means the click did not hit a character.
                if (offset != -1)
                {
                    StyleRange style = null;
                    try
                    {
                        style = m_info.getStyleRangeAtOffset(offset);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // no style range available at this offset
                    }
                    if (style != null && style.underline && style.underlineStyle == SWT.UNDERLINE_LINK)
                    {
                        Program.launch("https://www.examplesoft.example/products/downloads");
                    }
                }
            });
            m_button.setText(BUTTON_CLOSE);
            m_restart = false;
            LOGGER.warn("Update failed: " + failureInfo);
        }
        m_button.setEnabled(true);
    }

    @Override
    public int open()
    {
        super.open();

        final Shell shell = getShell();
        assert shell != null : "'shell' of method 'open' must not be null";
        assert !shell.isDisposed();

        final Display display = shell.getDisplay();
        assert display != null : "'display' of method 'open' must not be null";
        assert !display.isDisposed();

        // The dialog is passed in as monitor, which routes beginTask and subTask calls back to the
        // info text.
        final ProvisioningJob job = m_updateOperation.getProvisioningJob(this);
        if (job != null)
        {
            job.addJobChangeListener(this);
            job.schedule();
            LOGGER.info("Provisioning job scheduled");
        }
        else
        {
            // Without a job nothing can run, so the dialog goes straight to a finished state
            // showing the fixed message with an enabled Close button.
            displayFinishedProgressBar();
            m_info.setText(NO_UPDATE_WITHIN_ECLIPSE);
            m_restart = false;
            m_button.setText(BUTTON_CLOSE);
            m_button.setEnabled(true);
            LOGGER.info(NO_UPDATE_WITHIN_ECLIPSE);
        }

        // Because the dialog was opened non-blocking, this loop keeps open from returning until
        // the user closes the shell.
        while (!shell.isDisposed())
        {
            try
            {
                if (!display.readAndDispatch())
                {
                    display.sleep();
                }
            }
            catch (Throwable e)
            {
                // Errors are logged so the loop keeps dispatching. With assertions enabled, the
                // assert also surfaces the full exception text.
                LOGGER.error("Catched exception", e);
                assert false : ExceptionUtility.collectAll(e);
            }
        }

        // The display may already be gone after shutdown, so it is updated only while still alive.
        if (!display.isDisposed())
        {
            display.update();
        }

        // Returns 0 however the dialog was closed.
        return 0;
    }

    private boolean isDisposed()
    {
        // True as soon as any of the four widgets is disposed. The bar checked is the current one,
        // which may be the replacement.
        return !(!m_info.isDisposed() && !m_placeHolder.isDisposed() && !m_progressBar.isDisposed() && !m_button.isDisposed());
    }

    @Override
    public void done(IJobChangeEvent event)
    {
        assert event != null : "Parameter 'event' of method 'done' must not be null";
        UserInterfaceAdapter.getInstance().displayUiElementAsync(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isDisposed())
                {
                    // A null argument means success; a non-OK result is turned into text by
                    // collect.
                    provisioningJobDone(event.getResult().isOK() ? null : collect(event.getResult()));
                }
            }
        });
    }

    @Override
    public void aboutToRun(IJobChangeEvent event)
    {
        // not relevant
    }

    @Override
    public void awake(IJobChangeEvent event)
    {
        // not relevant
    }

    @Override
    public void running(IJobChangeEvent event)
    {
        // not relevant
    }

    @Override
    public void scheduled(IJobChangeEvent event)
    {
        // not relevant
    }

    @Override
    public void sleeping(IJobChangeEvent event)
    {
        // not relevant
    }

    @Override
    public void beginTask(String name, int totalWork)
    {
        // Null or empty names are skipped so the assertion in working holds. The widget update is
        // posted asynchronously because the monitor is called from the job's thread.
        if (name != null && !name.isEmpty())
        {
            UserInterfaceAdapter.getInstance().displayUiElementAsync(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!isDisposed())
                    {
                        working(name);
                    }
                }
            });
        }
    }

    @Override
    public void done()
    {
        // not relevant
    }

    @Override
    public void internalWorked(double work)
    {
        // not relevant
    }

    @Override
    public boolean isCanceled()
    {
        // The dialog never requests cancellation, so the job always runs to completion.
        return false;
    }

    @Override
    public void setCanceled(boolean value)
    {
        // not relevant
    }

    @Override
    public void setTaskName(String name)
    {
        // not relevant
    }

    @Override
    public void subTask(String name)
    {
        // Takes the same path as beginTask, so whichever name arrives last is the one displayed.
        if (name != null && !name.isEmpty())
        {
            UserInterfaceAdapter.getInstance().displayUiElementAsync(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!isDisposed())
                    {
                        working(name);
                    }
                }
            });
        }
    }

    @Override
    public void worked(int work)
    {
        // not relevant
    }
}
