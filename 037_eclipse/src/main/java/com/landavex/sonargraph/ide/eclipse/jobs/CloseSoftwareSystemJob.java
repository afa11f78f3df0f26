/*
 * Closes the currently open software system inside an Eclipse workspace job, without saving any of
 * its files. runInWorkspaceInternal first stores the system directory in the preferences. It then
 * builds a CloseSoftwareSystemCommand whose anonymous interaction shows the optional notification
 * and supplies empty save data. It runs that command synchronously and rethrows any exception the
 * result consumer captured. The job declares an opened system as its precondition and reports
 * SUSPENDED as its started status.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.view.EclipsePreferenceUtils;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CloseSoftwareSystemJob extends AbstractSonargraphEclipseJob implements ISonargraphCompleteModelModifyingJob
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CloseSoftwareSystemJob.class);

    /**
     * Optional notification text
     */
    private String m_notification;

    /**
     * Creates a job that closes the system silently, because m_notification stays null.
     */
    public CloseSoftwareSystemJob(IEventBroker eventBroker, ISoftwareSystemProvider provider)
    {
        super(eventBroker, provider, "Close Software System", JobType.PROVIDES_PROGESS, 40);
    }

    /**
     * @param notification optional notification that shall be displayed to an interactive user
     */
    public CloseSoftwareSystemJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, String notification)
    {
        super(eventBroker, provider, "Close Software System", JobType.PROVIDES_PROGESS, 40);
        // The assert rejects a null or empty text only when assertions are enabled; otherwise a
        // null notification behaves like the first constructor.
        assert notification != null && notification.length() > 0 : "Parameter 'notification' of method 'CloseSoftwareSystemJob' must not be empty";

        m_notification = notification;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws CommandException
    {
        // With no system in the provider, the job logs and returns a cancel status rather than an
        // error, so nothing is stored in the preferences and nothing is closed.
        if (!getProvider().hasSoftwareSystem())
        {
            LOGGER.info("No software system available");
            return statusCancel("No software system available");
        }

        // The path is stored before the close command runs, while the system and its Files child
        // are still reachable through the provider; it is taken from the system directory in
        // normalized absolute form.
        EclipsePreferenceUtils.storeLastUsedSystemInPreferences(getProvider().getSoftwareSystem().getUniqueExistingChild(Files.class)
                .getSystemDirectory().getFile().getNormalizedAbsolutePath());

        final CloseSoftwareSystemCommand close = new CloseSoftwareSystemCommand(getProvider(), new CloseSoftwareSystemCommand.ICloseInteraction()
        {
            @Override
            public boolean closeSoftwareSystem()
            {
                // Only the second constructor sets m_notification, so the information dialog
                // appears only for jobs created with a notification text.
                if (m_notification != null)
                {
                    UserInterfaceAdapter.getInstance().information("Suspending Sonargraph Analysis", m_notification);
                }

                return true;
            }

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)//NOPMD false positive
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                // An empty map means no file is given a modification on save.
                return Collections.emptyMap();
            }

            @Override
            public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)//NOPMD false positive
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // An empty list marks no modified file to be saved, so pending changes are not
                // written while closing.
                data.setToBeSaved(Collections.emptyList());
                return true;
            }
        });

        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();

        // Runs the command on this job's thread with the job's progress monitor; a failure is not
        // thrown from this call but is captured in the consumer.
        close.runSynchronouslyAndConsumeDirectly(new EclipseWorkerContext(monitor), consumer);

        if (consumer.getException().isPresent())
        {
            // Rethrowing the captured CommandException propagates it out of
            // runInWorkspaceInternal, so the success status below is reached only when the command
            // completed without an exception.
            throw consumer.getException().get();
        }

        return statusOK("Software system closed successfully.");
    }

    @Override
    protected Precondition getPrecondition()
    {
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }
    
    @Override
    protected ISonargraphStatusProvider.SonargraphStatus getJobStartedStatus()
    {
        // While this job runs, the status provider reports SUSPENDED, matching the title of the
        // notification dialog.
        return ISonargraphStatusProvider.SonargraphStatus.SUSPENDED;
    }
}
