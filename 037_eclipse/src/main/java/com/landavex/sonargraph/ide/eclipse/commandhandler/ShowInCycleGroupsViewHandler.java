/*
 * Offers a context-menu command that, for a selected cycle-group marker, opens the cycle groups
 * view and selects that marker's cycle group there. canExecute requires a loaded software system
 * and hides the menu item unless the selection is such a marker. execute checks the marker itself
 * again before reading the key.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ide.eclipse.e3.E3MarkerItem;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.cyclesview.CycleGroupsView;

import jakarta.inject.Named;

import java.util.Arrays;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class ShowInCycleGroupsViewHandler extends CommandHandler
{
    @Execute
    public void execute(final EPartService partService, @Named("org.eclipse.ui.selection") @Optional final Object selection)
    {
        if (E3MarkerItem.isCycleGroupMarker(selection))
        {
            // The view is shown before the selection is applied, and the group key is wrapped as a
            // one-element list, so exactly one group ends up selected.
            final CycleGroupsView cycleGroupsView = E4HandlerUtil.showView(partService, ViewId.CYCLE_GROUPS_VIEW, CycleGroupsView.class);
            final String cycleGroupName = E3MarkerItem.getCycleGroupKey(selection);
            assert cycleGroupName != null : "cycleGroupName must be present for a cycle marker";
            cycleGroupsView.setSelectedCycleGroups(Arrays.asList(cycleGroupName));
        }
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin,
            @Named("org.eclipse.ui.selection") @Optional final Object selection,
            final MMenuItem menu)
    {
        // On this early return the menu item's visibility is left as it was; only with a loaded
        // system does the marker check below set it.
        if (plugin == null || !plugin.isInitialized() || !plugin.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            return false;
        }
        final boolean isCycleGroup = E3MarkerItem.isCycleGroupMarker(selection);
        menu.setVisible(isCycleGroup);
        return isCycleGroup;
    }
}
