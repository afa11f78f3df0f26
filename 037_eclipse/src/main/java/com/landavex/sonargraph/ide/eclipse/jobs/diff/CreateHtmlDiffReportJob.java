/*
 * Generates a system diff report for the opened software system in an Eclipse background job, then
 * opens the produced file in the workbench editor registered for it. runInWorkspaceInternal builds
 * a CreateSystemDiffReportCommand whose interaction supplies the target directory and a
 * one-element format set taken from the constructor, then runs it synchronously on the job's
 * thread. When the command reports success, the file for the chosen format is passed to
 * showFileInView, which is queued for the UI thread. An exception captured by the result consumer
 * is rethrown, so the OK status is returned only when no exception was recorded.
 */
package com.landavex.sonargraph.ide.eclipse.jobs.diff;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.diff.CreateSystemDiffReportCommand;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.jobs.AbstractSonargraphEclipseJob;
import com.landavex.sonargraph.ide.eclipse.jobs.JobsCommandResultConsumer;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.Map;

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

public final class CreateHtmlDiffReportJob extends AbstractSonargraphEclipseJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CreateHtmlDiffReportJob.class);

    /**
     * Directory the command writes the report into; it reaches the command only through collect.
     */
    private final TFile m_targetDirectory;
    /**
     * The single requested format, also used as the key that picks the produced file out of the
     * command's result map.
     */
    private final IReport.Format m_format;

    public CreateHtmlDiffReportJob(ISoftwareSystemProvider provider, TFile targetDirectory, IReport.Format format)
    {
        super(provider, "Create System Diff HTML Report", JobType.PROVIDES_PROGESS, 10);

        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'CreateHtmlDiffReportJob' must not be null";
        assert format != null : "Parameter 'format' of method 'CreateHtmlDiffReportJob' must not be null";

        m_targetDirectory = targetDirectory;
        m_format = format;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // Declares an opened software system as the requirement this job reports to its base
        // class.
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        final CreateSystemDiffReportCommand reportCommand = new CreateSystemDiffReportCommand(getProvider(),
                new CreateSystemDiffReportCommand.ICreateSystemDiffReportInteraction()
                {

                    @Override
                    public void handleSystemDiffReportResult(OperationResultWithOutcome<Map<IReport.Format, TFile>> createReportResult)
                    {
                        // Nothing is opened when the command reports failure.
                        if (createReportResult.isSuccess())
                        {
                            // Eclipse jobs run on worker threads, but the workbench window and
                            // page used in showFileInView must be reached from the UI thread. The
                            // map lookup uses m_format because collect asked for that format only,
                            // so it is the key the file is expected under.
                            UserInterfaceAdapter.getInstance().displayUiElementAsync(
                                    () -> showFileInView(createReportResult.getOutcome().get(m_format)));
                        }
                    }

                    @Override
                    public boolean collect(CreateSystemDiffReportCommand.CreateSystemDiffReportCommandInteractionData data)
                    {
                        data.setOutputDirectory(m_targetDirectory);
                        // A fresh set holding exactly one element, so the command is asked only
                        // for the format this job was built with.
                        final HashSet<IReport.Format> reportFormats = new HashSet<>();
                        reportFormats.add(m_format);
                        data.setReportFormats(reportFormats);
                        return true;
                    }
                });

        // The worker context wraps the job's progress monitor for the command, and the run call
        // returns only after the command has finished.
        final EclipseWorkerContext workerContext = new EclipseWorkerContext(monitor);
        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
        reportCommand.runSynchronouslyAndConsumeDirectly(workerContext, consumer);
        // Exceptions from the command are recorded in the consumer rather than thrown by the run
        // call. Rethrowing one here fails the job instead of reaching the OK status below.
        if (consumer.getException().isPresent())
        {
            throw consumer.getException().get();
        }
        return new Status(Status.OK, "com.landavex.sonargraph.ide.eclipse", "Successfully created system diff HTML report");
    }

    private void showFileInView(TFile fileToOpen)
    {
        assert fileToOpen != null : "Parameter 'fileToOpen' of method 'showFileInView' must not be null";
        assert fileToOpen.exists() && fileToOpen.isFile() : "fileToOpen is not an existing file: " + fileToOpen;

        // Wrapping the local file as an IFileStore lets IDE.openEditorOnFileStore open a file that
        // lies outside the workspace.
        final IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
        // getActiveWorkbenchWindow returns null off the UI thread, which is why this method is
        // only reached through displayUiElementAsync.
        final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try
        {
            IDE.openEditorOnFileStore(page, fileStore);
        }
        catch (PartInitException e)
        {
            // A failure to open is logged with its stack trace and shown as an error dialog with
            // just the message. It has no effect on the status the job returns, which is fixed
            // independently of this method.
            LOGGER.error("Failed to show diff report '" + fileToOpen.getAbsolutePath() + "' in default editor", e);
            UserInterfaceAdapter.getInstance().error("Failed to Open System Diff Report",
                    "Failed to show diff report '" + fileToOpen.getNormalizedAbsolutePath() + "' in default workbench editor:\n" + e.getMessage());
        }
    }
}
