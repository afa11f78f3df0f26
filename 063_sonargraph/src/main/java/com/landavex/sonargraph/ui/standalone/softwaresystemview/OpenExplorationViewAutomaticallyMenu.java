/*
 * Fills a dynamic menu each time it is about to show. It adds one check item for each
 * exploration-view structure mode that fits the open system's languages, then a separator and a
 * "Do Not Open" item. At most one item is checked: the mode equal to the stored automatic setting,
 * or "Do Not Open" when that setting is null. Mode items carry their mode in transient data for
 * their handler, while "Do Not Open" points to its own handler. Nothing is added unless the
 * architecture feature is available.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public final class OpenExplorationViewAutomaticallyMenu implements ISonargraphUIContribution
{
    @AboutToShow
    public void aboutToShow(List<MMenuElement> items)
    {
        assert items != null : "Parameter 'items' of method 'aboutToShow' must not be null";

        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            // May be null when no system is open; each mode is then asked about null languages.
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();

            // No menu item icons on Windows
            final String explorationViewIconUri = Platform.isWindows()
                    ? null : "platform:/plugin/com.landavex.sonargraph.standalone/images/ExplorationView.gif";

            for (ExplorationViewStructureMode next : ExplorationViewStructureMode.values())
            {
                if (next.isAvailableFor(softwareSystem != null ? softwareSystem.getUsedLanguages() : null))
                {
                    MDirectMenuItem nextItem = MMenuFactory.INSTANCE.createDirectMenuItem();
                    nextItem.setType(ItemType.CHECK);
                    nextItem.setLabel(next.getPresentationName());
                    nextItem.setSelected(next.equals(StandaloneActions.getInstance().getOpenExplorationViewAutomatically()));
                    // Stored under the enum's class name, the same key the item handler reads
                    // back; without it, clicking the item does nothing.
                    nextItem.getTransientData().put(ExplorationViewStructureMode.class.getName(), next);
                    nextItem.setIconURI(explorationViewIconUri);
                    nextItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
                    // The bundleclass URI names the handler class, so renaming or moving that
                    // class breaks the link between item and handler.
                    nextItem.setContributionURI(
                            "bundleclass://com.landavex.sonargraph.standalone/" + OpenExplorationViewAutomaticallyMenuItem.class.getName());
                    items.add(nextItem);
                }
            }

            // The separator and the "Do Not Open" item are added even when no mode item was.
            items.add(MMenuFactory.INSTANCE.createMenuSeparator());

            MDirectMenuItem disableItem = MMenuFactory.INSTANCE.createDirectMenuItem();
            disableItem.setType(ItemType.CHECK);
            disableItem.setSelected(StandaloneActions.getInstance().getOpenExplorationViewAutomatically() == null);
            disableItem.setLabel("Do Not Open");
            if (!Platform.isWindows())
            {
                disableItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/DoNotOpen.gif");
            }
            disableItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
            disableItem.setContributionURI(
                    "bundleclass://com.landavex.sonargraph.standalone/" + OpenExplorationViewAutomaticallyDoNotOpenMenuItem.class.getName());
            items.add(disableItem);

        }
    }
}
