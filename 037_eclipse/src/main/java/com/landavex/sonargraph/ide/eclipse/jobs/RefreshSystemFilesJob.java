/*
 * Eclipse job that refreshes the software system's own definition files and turns the outcome into
 * an Eclipse status. The refresh command calls back into an anonymous interaction, which stores
 * the latest operation result, any reported modification of the system files and the files delta
 * in fields. runInWorkspaceInternal then reads them through the Optional getters. A recorded
 * command exception is rethrown first. A missing or failed result gives an ERROR status. A deleted
 * system clears the stored preference and the resource properties and suspends analysis, while a
 * modified one resets the analysis status; both give a WARNING. Otherwise the status is OK and
 * reports the number of modified files. belongsTo and isRunning tie every instance to one job
 * family.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.RefreshCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemFilesCommand;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.view.EclipsePreferenceUtils;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RefreshSystemFilesJob extends AbstractSonargraphEclipseJob implements ISonargraphCompleteModelModifyingJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshSystemFilesJob.class);

    /**
     * belongsTo compares with this constant by reference, so lookups must pass this very object,
     * as isRunning does.
     */
    private static final String FAMILY = "com.landavex.sonargraph.ide.eclipse.jobs.refresh";

    /**
     * Written by both processPrepareRefreshResult and processRefreshResult, so whichever callback
     * runs last decides the result; it stays null if neither runs.
     */
    private OperationResult m_refreshResult;
    /**
     * Null unless the command reported a modification of the system files.
     */
    private PrepareRefreshResult.SoftwareSystemFileModification m_refreshModification;
    private ModifiableFileDelta m_systemFilesDelta;
    private final ISonargraphEclipsePlugin m_plugin;

    public RefreshSystemFilesJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, ISonargraphEclipsePlugin plugin)
    {
        super(eventBroker, provider, "Refresh Software System Files", JobType.PROVIDES_PROGESS, 40);
        m_plugin = plugin;
    }

    @Override
    protected ISonargraphStatusProvider.SonargraphStatus getJobStartedStatus()
    {
        return null;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // The job relies on an opened software system, since the interaction is built from
        // getProvider().getSoftwareSystem().
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected final IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws CommandException
    {
        assert monitor != null : "Parameter 'monitor' of method 'runInWorkspace' must not be null";

        final RefreshSoftwareSystemFilesCommand refresh = new RefreshSoftwareSystemFilesCommand(getProvider(),
                new RefreshSoftwareSystemFilesCommand.RefreshSoftwareSystemFilesInteraction(getProvider().getSoftwareSystem())
                {
                    @Override
                    public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
                    {
                        assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                        return Collections.emptyMap();
                    }

                    @Override
                    public RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse confirmPreRefreshSoftwareSystemFileModification(
                            PrepareRefreshResult.SoftwareSystemFileModification modification)
                    {
                        // Every modification, DELETED included, is recorded and answered with
                        // CONTINUE; the job handles the cases only after the command ends.
                        m_refreshModification = modification;
                        return RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
                    }

                    @Override
                    public boolean confirmPreRefreshActions(PrepareRefreshResult result)
                    {
                        // The delta is kept for the file count reported at the end, and true
                        // confirms the pre-refresh actions.
                        m_systemFilesDelta = result.getSystemFilesDelta();
                        return true;
                    }

                    @Override
                    public void processPrepareRefreshResult(PrepareRefreshResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processRefreshPrepareResult' must not be null";
                        m_refreshResult = result;
                    }

                    @Override
                    public void processRefreshResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processRefreshResult' must not be null";
                        m_refreshResult = result;
                    }
                });
        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
        // Runs on the job's thread; the consumer keeps any exception so it can be rethrown below.
        refresh.runSynchronouslyAndConsumeDirectly(new EclipseWorkerContext(monitor), consumer);

        if (consumer.getException().isPresent())
        {
            throw consumer.getException().get();
        }
        // Absent only when neither result callback ran, which is reported as a fatal error.
        final Optional<OperationResult> resultOpt = getRefreshResult();
        if (!resultOpt.isPresent())
        {
            LOGGER.error("Fatal error occured while refreshing system files.");
            return new Status(IStatus.ERROR, "com.landavex.sonargraph.ide.eclipse",
                    "Fatal error occured while refreshing system files.\nPlease try again.");
        }
        final OperationResult result = resultOpt.get();
        if (result.isFailure())
        {
            // The failure is shown to the user asynchronously so the job thread does not wait on
            // the UI, and the ERROR status carries the error messages.
            UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> UserInterfaceAdapter.getInstance().process(result));
            return new Status(IStatus.ERROR, "com.landavex.sonargraph.ide.eclipse", result.getErrorMessages().toString());
        }
        // Reached only on success, so a modification is handled only after a refresh that did not
        // fail.
        if (getRefreshModification().isPresent())
        {
            final PrepareRefreshResult.SoftwareSystemFileModification modification = getRefreshModification().get();
            if (modification == PrepareRefreshResult.SoftwareSystemFileModification.DELETED)
            {
                //Software system files have been deleted
                EclipsePreferenceUtils.storeLastUsedSystemInPreferences(null);
                // The last used system is stored as null and the workspace root's Sonargraph
                // properties are cleared before analysis is marked SUSPENDED.
                EclipseWorkspaceUtils.clearSonargraphResourceProperties(ResourcesPlugin.getWorkspace().getRoot());
                m_plugin.updateSonargraphAnalysisStatus(ISonargraphEclipsePlugin.AnalysisStatus.SUSPENDED);
                return new Status(IStatus.WARNING, "com.landavex.sonargraph.ide.eclipse",
                        "Software System Deleted: The system definition no longer exists.");
            }
            else if (modification == PrepareRefreshResult.SoftwareSystemFileModification.MODIFIED)
            {
                // A modified definition only resets the analysis status; no reload happens in this
                // method.
                m_plugin.resetSonargraphAnalysisStatus();
                LOGGER.info("After UserInterfaceAdapter.getInstance().information");
                return new Status(IStatus.WARNING, "com.landavex.sonargraph.ide.eclipse",
                        "Software System Modified: The system definition has been modified. The system will be reloaded and refreshed.");
            }
        }

        if (getSystemFilesDelta().isPresent())
        {
            final ModifiableFileDelta delta = getSystemFilesDelta().get();
            // A delta with 3 modified files gives "Refreshed 3 system files."; a delta with 0
            // falls through to the no-changes status, as does a missing delta.
            if (delta.getNumberOfModifiedFiles() > 0)
            {
                return new Status(IStatus.OK, "com.landavex.sonargraph.ide.eclipse",
                        "Refreshed " + delta.getNumberOfModifiedFiles() + " system files.");
            }
        }
        return new Status(IStatus.OK, "com.landavex.sonargraph.ide.eclipse", "No changes detected in system files.");
    }

    @Override
    protected final boolean hasResult()
    {
        // Always true for this job.
        return true;
    }

    public Optional<PrepareRefreshResult.SoftwareSystemFileModification> getRefreshModification()
    {
        return Optional.ofNullable(m_refreshModification);
    }

    public Optional<OperationResult> getRefreshResult()
    {
        return Optional.ofNullable(m_refreshResult);
    }

    public Optional<ModifiableFileDelta> getSystemFilesDelta()
    {
        return Optional.ofNullable(m_systemFilesDelta);
    }

    public static boolean isRunning()
    {
        // Any job whose belongsTo accepts FAMILY counts, so one running instance of this class is
        // enough.
        Job[] jobs = Job.getJobManager().find(FAMILY);
        if (jobs.length > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean belongsTo(Object family)
    {
        // An instance of this class passed as the family also matches, as does any family the base
        // class accepts.
        if (family instanceof RefreshSystemFilesJob || super.belongsTo(family) || family == FAMILY)
        {
            return true;
        }
        return false;
    }

}
