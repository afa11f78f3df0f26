/*
 * Generates a report of the open software system in one chosen format into a given directory, then
 * opens the produced file in an Eclipse editor. runInWorkspaceInternal builds a
 * CreateReportCommand whose collect callback supplies the directory and a one-element format set.
 * On a successful result, its handleResult callback queues showFileInView through
 * UserInterfaceAdapter to run asynchronously. The command runs synchronously; an exception
 * captured by the result consumer is rethrown, otherwise an OK status is returned.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.system.CreateReportCommand;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CreateHtmlReportJob extends AbstractSonargraphEclipseJob
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CreateHtmlReportJob.class);

    /**
     * Directory the report is written into, handed to the command in collect.
     */
    private final TFile m_targetDirectory;
    /**
     * The single requested format; it is also used to pick which generated file to open.
     */
    private final IReport.Format m_format;

    public CreateHtmlReportJob(ISoftwareSystemProvider provider, TFile targetDirectory, IReport.Format format)
    {
        super(provider, "Create System HTML Report", JobType.PROVIDES_PROGESS, 10);
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'CreateHtmlReportJob' must not be null";
        assert format != null : "Parameter 'format' of method 'CreateHtmlReportJob' must not be null";
        m_targetDirectory = targetDirectory;
        m_format = format;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        final CreateReportCommand reportCommand = new CreateReportCommand(getProvider(), new CreateReportCommand.IReportInteraction()
        {
            @Override
            public void handleResult(OperationResultWithOutcome<CreateReportResult> createReportResult)
            {
                // On a failed result nothing is opened.
                if (createReportResult.isSuccess())
                {
                    // Opening the editor is passed to UserInterfaceAdapter's asynchronous display
                    // call instead of running on this job thread; getTargetFile(m_format) selects
                    // the output file for the format requested in collect.
                    UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> showFileInView(createReportResult.getOutcome()
                            .getTargetFile(m_format)));
                }
            }

            @Override
            public boolean collect(CreateReportCommand.ReportInteractionData data)
            {
                data.setReportDirectory(m_targetDirectory);
                // A fresh set holding only m_format, so the command is asked for exactly one
                // format per job.
                final Set<IReport.Format> reportFormats = new HashSet<>();
                reportFormats.add(m_format);
                data.setReportFormats(reportFormats);
                return true;
            }
        });

        final EclipseWorkerContext workerContext = new EclipseWorkerContext(monitor);
        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
        // Runs the command on this job's thread with the job's progress monitor; failures are
        // captured in the consumer rather than thrown from this call.
        reportCommand.runSynchronously(workerContext, consumer);

        if (consumer.getException().isPresent())
        {
            // Rethrowing the captured exception keeps the OK status below from being returned
            // after a failed run.
            throw consumer.getException().get();
        }

        return new Status(IStatus.OK, "com.landavex.sonargraph.ide.eclipse", "Successfully created HTML report");
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    private void showFileInView(TFile fileToOpen)
    {
        assert fileToOpen != null : "Parameter 'fileToOpen' of method 'showFileInView' must not be null";
        // Both asserts are checked only with assertions enabled; the file is expected to exist
        // because the command has just produced it.
        assert fileToOpen.exists() && fileToOpen.isFile() : "fileToOpen is not an existing file: " + fileToOpen;

        // The TFile is converted to a URI so the local EFS file system can supply a store, which
        // lets IDE open a file by its location on disk.
        final IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
        // The editor opens in the active page of the active workbench window.
        final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try
        {
            IDE.openEditorOnFileStore(page, fileStore);
        }
        catch (final PartInitException e)
        {
            // A PartInitException is not rethrown: it is logged with its stack trace and shown to
            // the user as an error dialog, and the status already returned by the job is
            // unaffected.
            LOGGER.error("Failed to show HTML report '" + fileToOpen.getAbsolutePath() + "' in default editor", e);
            UserInterfaceAdapter.getInstance().error("Failed to Open System Diff Report",
                    "Failed to show HTML report '" + fileToOpen.getNormalizedAbsolutePath() + "' in default workbench editor:\n" + e.getMessage());
        }
    }
}
