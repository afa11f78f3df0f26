/*
 * Runs one delta-based refresh of the open software system's parser model and returns the
 * collected outcome as an OperationResult. The constructor keeps the provider, a file path
 * listener and a non-empty list of non-empty module deltas. execute builds a refresh command whose
 * interaction hands the deltas, the write-snapshot option and the listener to the command, and
 * copies the command's refresh messages into a local result. After the command runs on the calling
 * thread, any exception recorded by the consumer is rethrown. A failed result is shown to the
 * user, the system is closed when the failure cause is the licensed language size limit, and the
 * monitor is cancelled.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemParserModelWithDeltaCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class RefreshSoftwareSystemTask implements ISonargraphEclipsePluginTask
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshSoftwareSystemTask.class);

    private final ISoftwareSystemProvider m_provider;
    private final IFilePathListener m_filePathListener;
    /**
     * Stored as given and handed unchanged to the refresh command's data in collect.
     */
    private final List<ModuleDelta> m_moduleDeltas;

    public RefreshSoftwareSystemTask(ISoftwareSystemProvider provider, IFilePathListener filePathListener, List<ModuleDelta> moduleDeltas)
    {
        assert provider != null : "Parameter 'provider' of method 'SonargraphRefreshTask' must not be null";
        assert filePathListener != null : "Parameter 'filePathListener' of method 'RefreshSoftwareSystemTask' must not be null";
        assert moduleDeltas != null : "Parameter 'moduleDeltas' of method 'SonargraphRefreshTask' must not be null";
        // These checks only take effect when assertions are enabled, so an empty list is not
        // rejected in a normal run.
        assert moduleDeltas.size() > 0 : "Parameter 'moduleDeltas' of method 'SonargraphRefreshTask' must not be empty";

        m_provider = provider;
        m_filePathListener = filePathListener;
        m_moduleDeltas = moduleDeltas;

        LOGGER.debug("Refresh system task created with " + moduleDeltas.size() + " delta(s):");
        // At trace level each delta is logged in full, otherwise in short form at debug level; the
        // emptiness assertion runs for every delta whatever the log level.
        for (final ModuleDelta nextModuledelta : moduleDeltas)
        {
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace(nextModuledelta.toString());
            }
            else if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(nextModuledelta.toShortString());
            }
            assert !nextModuledelta.isEmpty() : "Module delta is empty: " + nextModuledelta;
        }
    }

    @Override
    public OperationResult execute(IProgressMonitor monitor) throws CommandException
    {
        assert monitor != null : "Parameter 'monitor' of method 'deltaRefresh' must not be null";

        final long start = System.currentTimeMillis();
        // The command never returns this object; processRefreshResult copies messages into it, and
        // it then decides the failure handling and is the return value.
        final OperationResult refreshResult = new OperationResult("Refresh Software System");

        final RefreshSoftwareSystemParserModelWithDeltaCommand refresh = new RefreshSoftwareSystemParserModelWithDeltaCommand(m_provider,
                new RefreshSoftwareSystemParserModelWithDeltaCommand.IRefreshSoftwareSystemParserModelWithDeltaInteraction()
                {
                    @Override
                    public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
                    {
                        assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                        // No file is given a modification before saving.
                        return Collections.emptyMap();
                    }

                    @Override
                    public boolean collectOpenData(AbstractOpenCommand.OpenData data)
                    {
                        // Lets the command go on without gathering any open data.
                        return true;
                    }

                    @Override
                    public boolean collect(RefreshSoftwareSystemParserModelWithDeltaCommand.RefreshSoftwareSystemParserModelWithDeltaData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // Returning true after filling the data lets the command go on; the
                        // deltas, the WRITE_SNAPSHOT option and the listener all come from this
                        // task's fields.
                        data.addModuleDeltas(m_moduleDeltas);
                        data.addOptions(new ISoftwareSystemProvider.RefreshOption[]
                        { ISoftwareSystemProvider.RefreshOption.WRITE_SNAPSHOT });
                        data.setListener(m_filePathListener);
                        return true;
                    }

                    @Override
                    public void processOpenResult(OperationResult result)
                    {
                        // The open, save and close callbacks fall outside a pure refresh, so each
                        // logs an error with a short stack excerpt; each still returns a fixed
                        // answer so the command can finish.
                        LOGGER.error("Not expected to be called: " + ExceptionUtility.collectFirstAndLast(new Exception()));
                    }

                    @Override
                    public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean hasUndoHistory)
                    {
                        LOGGER.error("Not expected to be called: " + ExceptionUtility.collectFirstAndLast(new Exception()));
                        return true;
                    }

                    @Override
                    public void processSaveResultDueToExternalFileChangesOnOpen(OperationResult saveResult)
                    {
                        LOGGER.error("Not expected to be called: " + ExceptionUtility.collectFirstAndLast(new Exception()));
                    }

                    @Override
                    public boolean closeSoftwareSystem()
                    {
                        LOGGER.error("Not expected to be called: " + ExceptionUtility.collectFirstAndLast(new Exception()));
                        // Unlike the other unexpected callbacks, this one answers false, so the
                        // command is told not to close the system.
                        return false;
                    }

                    @Override
                    public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
                    {
                        LOGGER.error("Not expected to be called: " + ExceptionUtility.collectFirstAndLast(new Exception()));
                        return true;
                    }

                    @Override
                    public boolean processSaveResult(OperationResult result)
                    {
                        LOGGER.error("Not expected to be called: " + ExceptionUtility.collectFirstAndLast(new Exception()));
                        return true;
                    }

                    @Override
                    public void processRefreshResult(OperationResult result)
                    {
                        // This is the only path by which the command's outcome reaches
                        // refreshResult.
                        refreshResult.addMessagesFrom(result);
                    }

                });

        final EclipseWorkerContext workerContext = new EclipseWorkerContext(monitor);
        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
        // The consumer records an exception from the command instead of letting it escape here, so
        // the timing log below is still written.
        refresh.runSynchronouslyAndConsumeDirectly(workerContext, consumer);

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Needed {} ms to execute refresh containing {} module deltas.", System.currentTimeMillis() - start,
                    m_moduleDeltas.size());
        }
        // The recorded exception is rethrown before the result is inspected, so in that case no
        // failure dialog is shown and the monitor is not cancelled.
        if (consumer.getException().isPresent())
        {
            throw consumer.getException().get();
        }
        if (refreshResult.isFailure())
        {
            LOGGER.error("Failed to refresh system: " + refreshResult.toString());
            // Only this cause closes the system; every other failure is just shown to the user.
            if (refreshResult.getErrorCauses().contains(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_GREATER_THAN_LICENSED_LIMIT))
            {
                UserInterfaceAdapter.getInstance().error("Suspending Sonargraph Monitoring", refreshResult.toString());
                // The close interaction applies no modifications, accepts the save data and
                // confirms the close, so nothing asks the user.
                final CloseSoftwareSystemCommand close = new CloseSoftwareSystemCommand(m_provider, new CloseSoftwareSystemCommand.ICloseInteraction()
                {

                    @Override
                    public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
                    {
                        assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                        return Collections.emptyMap();
                    }

                    @Override
                    public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        return true;
                    }

                    @Override
                    public boolean closeSoftwareSystem()
                    {
                        return true;
                    }
                });
                // The close result is not inspected, and refreshResult is still returned below.
                close.runSynchronously();
            }
            else
            {
                UserInterfaceAdapter.getInstance().process(refreshResult);
            }
            // Any failure cancels the monitor, including the case where the system was closed.
            monitor.setCanceled(true);
        }
        // Returned on success and on failure alike; callers must check isFailure themselves.
        return refreshResult;
    }
}
