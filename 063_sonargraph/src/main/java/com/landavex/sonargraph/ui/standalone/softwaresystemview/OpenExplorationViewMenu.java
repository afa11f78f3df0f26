/*
 * Rebuilds the items each time the menu is about to show, and leaves the menu empty when no system
 * is open. Each available mode becomes a check item that is checked when it equals the mode
 * currently held by the item handler class. Each item carries its mode in transient data under the
 * enum's class name and points to that handler by a bundleclass URI.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

/**
 * Dynamically fills a menu with the exploration view structure modes available for the current system.
 */
public final class OpenExplorationViewMenu implements ISonargraphUIContribution
{
    @AboutToShow
    public void aboutToShow(List<MMenuElement> items)
    {
        assert items != null : "Parameter 'items' of method 'aboutToShow' must not be null";

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem != null)
        {
            // Read once before the loop, so every item is compared against the same mode; if this
            // mode is null, equals leaves every item unchecked.
            final ExplorationViewStructureMode checkedMode = OpenExplorationViewMenuItem.getStructureMode();
            final String explorationViewIconUri = "platform:/plugin/com.landavex.sonargraph.standalone/images/ExplorationView.gif";

            for (final ExplorationViewStructureMode next : ExplorationViewStructureMode.values())
            {
                // Unlike the automatic-open menu, no feature check is made here, and the icon is
                // set on every platform.
                if (next.isAvailableFor(softwareSystem.getUsedLanguages()))
                {
                    final MDirectMenuItem nextItem = MMenuFactory.INSTANCE.createDirectMenuItem();
                    nextItem.setType(ItemType.CHECK);
                    nextItem.setLabel(next.getPresentationName());
                    nextItem.setSelected(next.equals(checkedMode));
                    nextItem.getTransientData().put(ExplorationViewStructureMode.class.getName(), next);
                    nextItem.setIconURI(explorationViewIconUri);
                    nextItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
                    nextItem.setContributionURI(
                            "bundleclass://com.landavex.sonargraph.standalone/" + OpenExplorationViewMenuItem.class.getName());
                    items.add(nextItem);
                }
            }
        }
    }
}
