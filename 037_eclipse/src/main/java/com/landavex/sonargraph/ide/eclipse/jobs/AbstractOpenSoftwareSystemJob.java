/*
 * Opens a software system for an Eclipse job and then brings it in line with the current workspace
 * files. openSoftwareSystem rejects a system with no modules, runs an OpenSoftwareSystemTask, and
 * clears Sonargraph resource properties on the workspace root if that task is canceled or fails.
 * If the opened system is in the OPENED state, it runs a full reparse. Otherwise it visits each
 * Eclipse project that has a defined module mapping, collects the non-empty module deltas, and
 * applies them in a single RefreshSoftwareSystemTask. All steps share the provider from
 * getProvider() and the caller's progress monitor, which is checked for cancellation between
 * steps.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemInfoMessageCause;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.foundation.common.PluginConstants;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractOpenSoftwareSystemJob extends AbstractSonargraphEclipseJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOpenSoftwareSystemJob.class);

    protected AbstractOpenSoftwareSystemJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, String name, JobType jobType,
            int priority)
    {
        super(eventBroker, provider, name, jobType, priority);
    }

    /**
     * Returns CANCEL_STATUS when there are no modules or the monitor is canceled, an ERROR status
     * holding the open result's text on failure, and otherwise the result of the reparse or an OK
     * status.
     */
    protected final IStatus openSoftwareSystem(IProgressMonitor monitor, TFile systemDirectory, FileRegistry fileRegistry,
            DynamicSystemInfo dynamicSystem, SystemMappingInfo systemMappingInfo) throws CommandException, Exception, CoreException
    {
        final OperationResult mappingResult = new OperationResult("Open software system");
        // The error is shown through displayUiElement, and the method returns a cancel status
        // rather than an error, so no open task is created.
        if (dynamicSystem.getModules().isEmpty())
        {
            mappingResult.addError(SystemInfoMessageCause.NO_MATCHING_MODULE_FOUND, "No mappings for system found");
            UserInterfaceAdapter.getInstance().displayUiElement(() -> UserInterfaceAdapter.getInstance().process(mappingResult));
            return Status.CANCEL_STATUS;
        }

        final OpenSoftwareSystemTask task = new OpenSoftwareSystemTask(getProvider(), fileRegistry, systemDirectory, dynamicSystem,
                systemMappingInfo);
        final OperationResult openResult = task.execute(monitor);
        // Cancellation is checked before failure, so a canceled open is reported as canceled even
        // if its result also failed.
        if (monitor.isCanceled())
        {
            EclipseWorkspaceUtils.clearSonargraphResourceProperties(ResourcesPlugin.getWorkspace().getRoot());
            return Status.CANCEL_STATUS;
        }

        if (openResult.isFailure())
        {
            LOGGER.error("Failed to open system '{}'", systemDirectory.getAbsolutePath());
            EclipseWorkspaceUtils.clearSonargraphResourceProperties(ResourcesPlugin.getWorkspace().getRoot());
            return new Status(IStatus.ERROR, PluginConstants.PLUGIN_ID, openResult.toString());
        }

        // Warnings and errors that did not make the open fail are shown to the user, and opening
        // continues.
        if (openResult.containsWarning() || openResult.containsError())
        {
            UserInterfaceAdapter.getInstance().process(openResult);
        }

        assert getProvider().hasSoftwareSystem() : "No software system available";
        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        // In the OPENED state a full reparse runs. An OK result from the reparse is replaced by
        // this class's own OK message, and any other status is returned unchanged.
        if (softwareSystem.getState() == SoftwareSystemState.OPENED)
        {
            UserInterfaceAdapter.getInstance().information("Reparse Required",
                    "Executing a full reparse for system '" + systemDirectory.getName() + "'");

            LOGGER.debug("No snapshot available on system open or snapshot could not be applied. Executing a full reparse for system '{}'",
                    systemDirectory.getAbsolutePath());

            final IStatus result = ReparseSystemJob.executeFullRefresh(getProvider(), fileRegistry, monitor);
            return result.isOK() ? getOkStatus() : result;
        }
        else
        {
            LOGGER.debug("Successfully opened system '{}' from snapshot", systemDirectory.getAbsolutePath());

            // A CoreException from the delta refresh propagates to the caller. A cancel inside it
            // returns quietly and is caught by the check below.
            executeDeltaRefresh(softwareSystem, systemMappingInfo, fileRegistry, monitor);
        }

        // The monitor is checked again because executeDeltaRefresh returns without reporting when
        // it stops on cancel.
        return monitor.isCanceled() ? Status.CANCEL_STATUS : getOkStatus();
    }

    private Status getOkStatus()
    {
        return new Status(IStatus.OK, PluginConstants.PLUGIN_ID, "OK Software system opened successfully.");
    }

    /**
     * Builds one ModuleDelta per mapped module whose project can be found, then refreshes the
     * system once with all of them. A CommandException from the refresh is rethrown as a
     * CoreException.
     */
    private void executeDeltaRefresh(SoftwareSystem softwareSystem, SystemMappingInfo mappingInfo, FileRegistry fileRegistry,
            IProgressMonitor monitor) throws CoreException
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'executeDeltaRefresh' must not be null";
        assert monitor != null : "Parameter 'monitor' of method 'executeDeltaRefresh' must not be null";

        final List<ModuleDelta> deltas = new ArrayList<>();
        //Only do the additional file checks for modules with a defined mapping
        for (final ModuleMappingInfo nextMapping : mappingInfo.getModuleMappings().stream().filter(m -> m.isMappingDefined())
                .collect(Collectors.toList()))
        {
            // Returning here discards the deltas collected so far, so a canceled run applies no
            // partial refresh.
            if (monitor.isCanceled())
            {
                return;
            }

            // The get() call relies on the filter above: only mappings where isMappingDefined is
            // true reach this line.
            final String moduleName = nextMapping.getSonargraphModule().get().getName();
            final JavaModule nextModule = softwareSystem.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new ShortNameFilter(moduleName), JavaModule.class);

            // A module with no matching Eclipse project is logged at debug level and skipped, and
            // the loop goes on to the next mapping.
            final Optional<IProject> projectOpt = EclipseWorkspaceUtils.getProjectForModule(nextModule.getName());
            if (!projectOpt.isPresent())
            {
                LOGGER.debug("Failed to determine project for module '{}'", nextModule.getName());
                continue;
            }

            final IProject project = projectOpt.get();
            final EclipseProjectFilesVisitor visitor = new EclipseProjectFilesVisitor(getProvider(), nextModule, monitor);
            ModuleDelta moduleDelta = null;
            // A CoreException while visiting one project is logged and leaves moduleDelta null, so
            // only that module is skipped.
            try
            {
                project.accept(visitor);
                if (monitor.isCanceled())
                {
                    return;
                }

                // The visitor builds the delta from the files it saw during accept, so this call
                // must come after the traversal.
                moduleDelta = visitor.finishDeltaCreation();
            }
            catch (final CoreException ex)
            {
                LOGGER.error("Failed to determine files of project '{}'", project.getName(), ex);
            }

            // Empty deltas are dropped so that a module with no changes does not add refresh work.
            if (moduleDelta != null && !moduleDelta.isEmpty())
            {
                deltas.add(moduleDelta);
            }
        }

        // With no deltas the system is left as it was opened, and no refresh task runs.
        if (deltas.isEmpty())
        {
            LOGGER.debug("No module deltas determined");
            return;
        }

        final RefreshSoftwareSystemTask refreshTask = new RefreshSoftwareSystemTask(getProvider(), fileRegistry, deltas);
        // The monitor is checked once more just before the refresh, which is the most costly step.
        if (monitor.isCanceled())
        {
            return;
        }

        try
        {
            LOGGER.debug("Executing delta refresh after system open with {} module deltas", deltas.size());
            refreshTask.execute(monitor);
        }
        catch (CommandException ex)
        {
            // The CommandException is wrapped in an ERROR status with the original exception
            // attached as its cause.
            throw new CoreException(
                    new Status(IStatus.ERROR, PluginConstants.PLUGIN_ID, "Delta refresh failed after system open", ex));
        }
    }
}
