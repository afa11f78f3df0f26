/*
 * Opens the cycle groups view through E4HandlerUtil.showView with its view id and class. The
 * command is enabled only when the plugin is injected and initialized and its provider holds a
 * software system.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.cyclesview.CycleGroupsView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class OpenCycleGroupsViewHandler extends CommandHandler
{
    @Execute
    public void execute(EPartService partService)
    {
        // The id and the class are passed together, and showView uses both to find or create the
        // part.
        E4HandlerUtil.showView(partService, ViewId.CYCLE_GROUPS_VIEW, CycleGroupsView.class);
    }

    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin)
    {
        // The null check comes first, so isInitialized is never called on a missing plugin;
        // getSoftwareSystemProvider is reached only once the plugin is initialized.
        if (plugin != null && plugin.isInitialized())
        {
            final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
            if (systemProvider.hasSoftwareSystem())
            {
                return true;
            }
        }

        return false;
    }

}
