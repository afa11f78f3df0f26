/*
 * Tool item handler that opens an Exploration view for the structure mode returned by
 * OpenExplorationViewMenuItem.getStructureMode(). canExecute decides whether the item is enabled
 * and rewrites its tooltip on every evaluation. execute passes the currently open software system
 * and that mode to StandaloneActions.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

/**
 * Updates the tooltip of the tool item and handles its action
 */
public final class OpenExplorationViewMenuProvider
{
    /**
     * The item is enabled only when the workbench is in the software-system-opened state, the
     * system is non-null, and the system's architectural view provider returns a non-null
     * ExplorationViewOnDemand for the mode. With a loadable mode, the tooltip names that mode's
     * presentation name. Every failing branch falls through to the generic tooltip and returns
     * false.
     */
    @CanExecute
    public boolean canExecute(MToolItem toolItem)
    {
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null";

        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
            if (softwareSystem != null)
            {
                final ExplorationViewStructureMode mode = OpenExplorationViewMenuItem.getStructureMode();
                final IArchitecturalViewProvider provider = softwareSystem.getExtension(IArchitecturalViewProvider.class);
                final ExplorationViewOnDemand onDemand = provider.isLoadable(mode);
                if (onDemand != null)
                {
                    final String toolTip = "Open Exploration view '" + mode.getPresentationName() + "'";
                    toolItem.setTooltip(toolTip);
                    return true;
                }
            }
        }
        // Resetting the tooltip here keeps a mode-specific text from an earlier enabled evaluation
        // from staying on a disabled item.
        toolItem.setTooltip("Open an Exploration view with the selected structure mode");
        return false;
    }

    @Execute
    public void execute()
    {
        // This repeats the opened-state and null checks from canExecute but not the isLoadable
        // check, which is done only in canExecute.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
            if (softwareSystem != null)
            {
                // The mode is fetched again rather than kept from canExecute, so it is the value
                // getStructureMode returns when the item is executed.
                ExplorationViewStructureMode mode = OpenExplorationViewMenuItem.getStructureMode();
                StandaloneActions.getInstance().openExplorationView(softwareSystem, mode);
            }
        }
    }
}
