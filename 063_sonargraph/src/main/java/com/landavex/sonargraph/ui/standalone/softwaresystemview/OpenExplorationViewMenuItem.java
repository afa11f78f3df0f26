/*
 * Opens an exploration view in the structure mode carried by a menu item and remembers that mode
 * as a preference. canExecute enables the item only while a software system is open and the item's
 * transient data holds an ExplorationViewStructureMode under the enum's class name. execute reads
 * the same entry and stores the mode's standard name under the "OpenExplorationView" key in the
 * standalone preference node. It then saves the node, refreshes UI elements and asks
 * StandaloneActions to open the view. getStructureMode reads the stored value back.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class OpenExplorationViewMenuItem
{
    /**
     * Preference key written by execute and read by getStructureMode.
     */
    private static final String OPEN_EXPLORATION_VIEW = "OpenExplorationView";

    /**
     * Returns the last mode stored by execute. PHYSICAL_WITH_ROOT_DIRECTORIES is the default when
     * nothing is stored or the stored text is not a known standard name. For example, an
     * unrecognised stored value makes fromStandardName throw IllegalArgumentException, and the
     * catch returns the default.
     */
    static ExplorationViewStructureMode getStructureMode()
    {
        final IEclipsePreferences node = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        final String value = node.get(OPEN_EXPLORATION_VIEW, ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES.getStandardName());
        ExplorationViewStructureMode structureMode;
        try
        {
            structureMode = ExplorationViewStructureMode.fromStandardName(value);
        }
        catch (final IllegalArgumentException e)
        {
            structureMode = ExplorationViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES;
        }
        return structureMode;
    }

    @CanExecute
    public boolean canExecute(final MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final Map<String, Object> transientData = menuItem.getTransientData();
            // A missing entry gives null, which also fails instanceof, so an item without a mode
            // stays disabled.
            if (transientData.get(ExplorationViewStructureMode.class.getName()) instanceof ExplorationViewStructureMode == true)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public void execute(final MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final Map<String, Object> transientData = menuItem.getTransientData();
        final Object selectedItem = transientData.get(ExplorationViewStructureMode.class.getName());
        if (selectedItem instanceof ExplorationViewStructureMode)
        {
            final ExplorationViewStructureMode structureMode = (ExplorationViewStructureMode) selectedItem;

            final IEclipsePreferences node = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
            node.put(OPEN_EXPLORATION_VIEW, structureMode.getStandardName());
            // Saving before refreshUIElements means the new mode is already stored when UI
            // elements refresh.
            PreferencesUtility.save(node);
            WorkbenchRegistry.getInstance().refreshUIElements();

            // A system is expected here because canExecute required the SOFTWARE_SYSTEM_OPENED
            // state.
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'execute' must not be null";
            StandaloneActions.getInstance().openExplorationView(softwareSystem, structureMode);
        }
    }
}
