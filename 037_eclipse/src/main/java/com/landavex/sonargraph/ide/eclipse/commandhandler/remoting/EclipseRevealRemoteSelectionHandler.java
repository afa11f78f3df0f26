/*
 * Reveals the current remote selection in the Eclipse Package Explorer or Project Explorer.
 * execute tries first the view stored as preferred by ConfigureRemoteSelectionHandler, then the
 * other one, and schedules an EclipseRevealRemoteSelectionJob with the tree viewer it found. Both
 * lookup methods follow the same steps: find the part, activate it and unwrap the view
 * implementation to reach its tree viewer. canExecute enables the command only while the remote
 * selection server runs and has a selection.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.remoting;

import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.ide.eclipse.jobs.EclipseRevealRemoteSelectionJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.PreferredViewForRevealingRemoteSelection;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityPart;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

public final class EclipseRevealRemoteSelectionHandler extends CommandHandler
{
    /**
     * Part ids of the JDT Package Explorer and the Project Explorer, each used for findPart and
     * for showPart.
     */
    private static final String PACKAGE_EXPLORER = "org.eclipse.jdt.ui.PackageExplorer";
    private static final String PROJECT_EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";

    @Execute
    public Object execute(ISonargraphEclipsePlugin plugin, EPartService partService)
    {
        TreeViewer viewer;
        // Example: with the Project Explorer preferred but closed or hidden, its lookup returns
        // null and the Package Explorer is used instead, and the same holds the other way round.
        if (ConfigureRemoteSelectionHandler.getPreferredView() == PreferredViewForRevealingRemoteSelection.PACKAGE_EXPLORER)
        {
            viewer = getPackageExplorerTreeViewer(partService);
            if (viewer == null)
            {
                viewer = getProjectExplorerTreeViewer(partService);
            }
        }
        else
        {
            viewer = getProjectExplorerTreeViewer(partService);
            if (viewer == null)
            {
                viewer = getPackageExplorerTreeViewer(partService);
            }
        }

        // The user sees an error only when neither explorer yields a viewer; no job is scheduled
        // then.
        if (viewer == null)
        {
            UserInterfaceAdapter.getInstance().error("Failed to Reveal Remote Selection",
                    "Neither 'Package Explorer' nor 'Project Explorer' views could be found\nto reveal remote selection request.");
            return null;
        }

        // The reveal itself is left to the job, which receives the plugin and the chosen viewer;
        // execute returns right after scheduling it.
        final EclipseRevealRemoteSelectionJob job = new EclipseRevealRemoteSelectionJob(plugin, viewer);
        job.schedule();
        return null;
    }

    private TreeViewer getProjectExplorerTreeViewer(EPartService partService)
    {
        assert partService != null : "Parameter 'partService' of method 'getProjectExplorerTreeViewer' must not be null";
        // A part that is absent or not visible is skipped without calling showPart, so this lookup
        // does not open an explorer the user has closed.
        MPart projectExplorerPart = partService.findPart(PROJECT_EXPLORER);
        if (projectExplorerPart == null || !projectExplorerPart.isVisible())
        {
            return null;
        }

        // Activation brings the view to the front before its viewer is handed to the job. The part
        // returned by showPart replaces the one found.
        projectExplorerPart = partService.showPart(PROJECT_EXPLORER, EPartService.PartState.ACTIVATE);

        ProjectExplorer projectExplorerViewPart;
        if (projectExplorerPart == null)
        {
            projectExplorerViewPart = null; // View not open!
        }
        else if (projectExplorerPart.getObject() instanceof CompatibilityPart)
        {
            IWorkbenchPart workbenchPart = ((CompatibilityPart)projectExplorerPart.getObject()).getPart();
            if (workbenchPart instanceof ProjectExplorer)
            {
                projectExplorerViewPart = (ProjectExplorer)workbenchPart;
            }
            else
            {
                projectExplorerViewPart = null;
            }
        }
        else if (projectExplorerPart.getObject() instanceof ProjectExplorer)
        {
            projectExplorerViewPart = (ProjectExplorer)projectExplorerPart.getObject();
        }
        else
        {
            projectExplorerViewPart = null;
        }

        if (projectExplorerViewPart != null)
        {
            return projectExplorerViewPart.getCommonViewer();
        }
        return null;
    }

    /**
     * Same steps as the Project Explorer lookup, but it unwraps an IPackagesViewPart and returns
     * that view's getTreeViewer result.
     */
    private TreeViewer getPackageExplorerTreeViewer(EPartService partService)
    {
        assert partService != null : "Parameter 'partService' of method 'getTreeViewerOf' must not be null";
        MPart packageExplorerPart = partService.findPart(PACKAGE_EXPLORER);
        if (packageExplorerPart == null || !packageExplorerPart.isVisible())
        {
            return null;
        }
        packageExplorerPart = partService.showPart(PACKAGE_EXPLORER, EPartService.PartState.ACTIVATE);

        IPackagesViewPart packagesViewPart;
        if (packageExplorerPart == null)
        {
            packagesViewPart = null;
        }
        else if (packageExplorerPart.getObject() instanceof CompatibilityPart)
        {
            IWorkbenchPart workbenchPart = ((CompatibilityPart)packageExplorerPart.getObject()).getPart();
            if (workbenchPart instanceof IPackagesViewPart)
            {
                packagesViewPart = (IPackagesViewPart)workbenchPart;
            }
            else
            {
                packagesViewPart = null;
            }
        }
        else if (packageExplorerPart.getObject() instanceof IPackagesViewPart)
        {
            packagesViewPart = (IPackagesViewPart)packageExplorerPart.getObject();
        }
        else
        {
            packagesViewPart = null;
        }

        if (packagesViewPart != null)
        {
            return packagesViewPart.getTreeViewer();
        }
        return null;
    }

    /**
     * Requires an injected, initialized plugin that is not stopping, a running remote selection
     * server and an existing remote selection. The provider comes from the installation, so no
     * software system needs to be loaded.
     */
    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin)
    {
        if (plugin != null && plugin.isInitialized() && !plugin.isStopping())
        {
            final IRemoteSelectionProvider selectionProvider = plugin.getSoftwareSystemProvider().getInstallation()
                    .getExtension(IRemoteSelectionProvider.class);
            if (selectionProvider.isServerRunning() && selectionProvider.hasRemoteSelection())
            {
                return true;
            }
        }
        return false;
    }
}
