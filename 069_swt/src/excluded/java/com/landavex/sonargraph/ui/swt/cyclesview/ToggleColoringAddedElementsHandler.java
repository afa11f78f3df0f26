/*
 * Tool-item handler for a CycleView that toggles the coloring of elements the system diff reports
 * as added cyclic elements of the view's cycle group. canExecute enables the item only when the
 * view has content, a software system is loaded, the cycle group is valid and at least one added
 * cyclic element exists. execute flips the view's flag and asks the workbench to update its UI
 * state.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.PartViewLookup;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Set;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;

public final class ToggleColoringAddedElementsHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(final MHandledToolItem toolItem, final MPart part)
    {
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null";
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        final CycleView view = PartViewLookup.getView(part, CycleView.class);
        assert view != null : "'view' of method 'execute' must not be null";

        // Checks run in order from cheapest to most costly, and each failed check disables the
        // item.
        if (!view.hasContent())
        {
            return false;
        }

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem == null)
        {
            return false;
        }

        if (view.getCycleGroup() != null && view.getCycleGroup().isValid())
        {
            // The pressed state is synced before the added-element check, so even a disabled item
            // reflects the view's current setting.
            toolItem.setSelected(view.isColoringAddedElements());

            final Set<NamedElement> addedCyclicElements = softwareSystem.getExtension(ISystemDiffProvider.class)
                    .getAddedCyclicElements(view.getCycleGroup());
            // An empty set of added cyclic elements disables the toggle.
            if (addedCyclicElements.size() > 0)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public void execute(final MHandledToolItem toolItem, final MPart part)
    {
        assert toolItem != null : "Parameter 'coloring' of method 'execute' must not be null";
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final CycleView view = PartViewLookup.getView(part, CycleView.class);
        assert view != null : "'view' of method 'execute' must not be null";
        view.toggleColoringAddedElements();
        // Asks the workbench to refresh UI state after the view flag has changed.
        WorkbenchRegistry.getInstance().updateUiState();
    }
}
