/*
 * Reloads a software system from its directory and opens it in Eclipse. A ReloadSoftwareSystemTask
 * runs first and yields the system info and project mapping. The Sonargraph nature is then added
 * to the mapped projects, and the mapping is stored in the plugin. Finally the inherited
 * openSoftwareSystem runs with the job's monitor. A failed reload, a CommandException or a failed
 * nature step is reported asynchronously and ends the job with CANCEL_STATUS instead of opening.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;

public class ReloadSoftwareSystemJob extends AbstractOpenSoftwareSystemJob implements ISonargraphCompleteModelModifyingJob
{

    private final TFile m_systemDirectory;
    private final ISonargraphEclipsePlugin m_plugin;
    private final FileRegistry m_fileRegistry;

    public ReloadSoftwareSystemJob(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin, ISoftwareSystemProvider provider,
            FileRegistry fileRegistry, TFile systemDir, JobType jobType)
    {
        super(eventBroker, provider, "Reload Sonargraph Software System", jobType, 40);
        assert plugin != null : "Parameter 'plugin' of method 'ReloadSoftwareSystemJob' must not be null";
        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'ReloadSoftwareSystemJob' must not be null";
        assert systemDir != null : "Parameter 'systemDir' of method 'ReloadSoftwareSystemJob' must not be null";
        m_plugin = plugin;
        m_fileRegistry = fileRegistry;
        m_systemDirectory = systemDir;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // No opened system is needed, since this job is what opens it.
        return Precondition.NONE;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        final ReloadSoftwareSystemTask reloadTask = new ReloadSoftwareSystemTask(getProvider(), m_systemDirectory);
        try
        {
            // The reload gets a NullProgressMonitor, so only openSoftwareSystem reports progress
            // on the job's monitor.
            final OperationResult result = reloadTask.execute(new NullProgressMonitor());
            if (result.isFailure())
            {
                UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> UserInterfaceAdapter.getInstance().process(result));
                return Status.CANCEL_STATUS;
            }
        }
        catch (final CommandException ex)
        {
            // Only CommandException is handled here. Any other exception leaves
            // runInWorkspaceInternal, which declares throws Exception.
            UserInterfaceAdapter.getInstance().displayUiElementAsync(
                    () -> UserInterfaceAdapter.getInstance().error("Failed to Load Sonargraph System",
                            "Failed to map Sonargraph workspace to Eclipse projects.\nException: " + ex.getLocalizedMessage()));
            return Status.CANCEL_STATUS;
        }
        // Read only after execute succeeded without a failure result, since both later steps
        // depend on it.
        final SystemMappingInfo systemMappingInfo = reloadTask.getMappedInfo();
        final OperationResult addedNatures = EclipseWorkspaceUtils.addSonargraphNature(m_systemDirectory, systemMappingInfo);
        if (addedNatures.isFailure())
        {
            UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> UserInterfaceAdapter.getInstance().process(addedNatures));
            return Status.CANCEL_STATUS;
        }
        // The mapping is stored in the plugin before the open starts, and only after the natures
        // were added without failure.
        m_plugin.setSystemMapping(systemMappingInfo);
        return openSoftwareSystem(monitor, m_systemDirectory, m_fileRegistry, reloadTask.getSystemInfo(), systemMappingInfo);
    }
}
