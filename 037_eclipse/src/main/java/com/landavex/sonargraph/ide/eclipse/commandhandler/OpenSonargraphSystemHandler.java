/*
 * Assigns a Sonargraph system to the Java projects of the Eclipse workspace and opens it. The
 * execute method turns the workspace projects into module infos and lets the user pick a system
 * directory and mapping in a dialog. It asks before it reloads or replaces an open system. It then
 * schedules a close job for any open system, adds the Sonargraph nature to the mapped projects,
 * stores the reduced mapping in the plugin and schedules an open job. The command is enabled only
 * when the plugin is available and initialized.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.jobs.CloseSoftwareSystemJob;
import com.landavex.sonargraph.ide.eclipse.jobs.OpenSoftwareSystemJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ReparseSystemJob;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.view.OpenSonargraphSystemDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class OpenSonargraphSystemHandler extends CommandHandler
{
    @Execute
    public void execute(IEventBroker eventBroker, ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'execute' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        // With no Java projects there is nothing to map, so the user is warned and no dialog is
        // shown.
        final List<ModuleInfo> workspaceProjects = EclipseWorkspaceUtils.getJavaWorkspaceProjectsAsModuleInfos();

        if (workspaceProjects.isEmpty())
        {
            UserInterfaceAdapter.getInstance()
                    .warning("Empty Workspace",
                            "Sonargraph system assignment requires existing projects in the Eclipse workspace.");
            return;
        }

        final ISoftwareSystemProvider provider = plugin.getSoftwareSystemProvider();
        // Stays null when no system is open. The dialog and the later comparison use it to tell a
        // reload from opening a different system.
        final TFile currentSystemDirectory = provider.hasSoftwareSystem()
                ? provider.getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getFile() : null;

        final OpenSonargraphSystemDialog dialog = new OpenSonargraphSystemDialog(shell, workspaceProjects,
                SoftwareSystemDirectory.getValidator(), provider, currentSystemDirectory);

        // Cancelling the dialog leaves any open system untouched.
        if (dialog.open() != Window.OK)
        {
            return;
        }

        // Picking the directory of the open system means a reload. Picking another directory while
        // a system is open means replacing it. Each case asks for confirmation, and declining ends
        // the command without changes.
        final boolean sameSystem = FileUtility.areEqual(currentSystemDirectory, dialog.getSystemDirectory());
        if (sameSystem)
        {
            if (UserInterfaceAdapter.getInstance().question("Do you want to reload the currently opened system?",
                    false) != UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return;
            }
        }
        else if (provider.hasSoftwareSystem())
        {
            final boolean close = UserInterfaceAdapter.getInstance()
                    .question("Do you want to close the currently opened system?",
                            false) == UserInterfaceAdapter.Feedback.CONFIRMED;
            if (!close)
            {
                return;
            }
        }

        // Only confirmed paths reach this point, so an open system is closed in both the reload
        // and the replace case. Any running reparse is cancelled before the close job is
        // scheduled.
        if (provider.hasSoftwareSystem())
        {
            ReparseSystemJob.doCancel();
            final CloseSoftwareSystemJob closeJob = new CloseSoftwareSystemJob(eventBroker, provider);
            closeJob.schedule();
        }

        final SystemMappingInfo systemMappingInfo = dialog.getSystemMappingInfo();
        // The dynamic system is built from the full mapping, while the nature step, the plugin and
        // the open job all receive the reduced mapping.
        final DynamicSystemInfo dynamicSystem = EclipseWorkspaceUtils.convertToDynamicInfo(systemMappingInfo);
        final SystemMappingInfo reducedMappingInfo = EclipseWorkspaceUtils.reduceSystemMappingInfo(systemMappingInfo);

        final OperationResult addedNatures = EclipseWorkspaceUtils.addSonargraphNature(dialog.getSystemDirectory(), reducedMappingInfo);
        // On failure only the result is reported: the mapping is not stored and no open job is
        // scheduled.
        if (addedNatures.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(addedNatures);
        }
        else
        {
            plugin.setSystemMapping(reducedMappingInfo);

            final OpenSoftwareSystemJob openJob = new OpenSoftwareSystemJob(eventBroker, provider, plugin.getFileRegistry(),
                    dialog.getSystemDirectory(), dynamicSystem, reducedMappingInfo, JobType.PROVIDES_PROGESS);
            openJob.schedule();
        }
    }

    /**
     * The plugin is injected as optional, so it can be null. The command is then disabled, and it
     * also stays disabled until the plugin reports that it is initialized.
     */
    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin)
    {
        if (plugin == null)
        {
            return false;
        }
        else
        {
            return plugin.isInitialized();
        }
    }
}
