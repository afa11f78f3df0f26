/*
 * Builds the dynamic submenu of "new" wizards and can strip the menu's static entries. Each time
 * the menu is about to show, the wizard adapters from the registry are walked in registry order
 * and only the available ones are kept. A new submenu starts whenever the category changes from
 * the previous adapter's, and a separator goes between neighbouring items from different bundles.
 * Every item points at the same RunWizardMenuItem class and differs only in label and icon.
 * removeEntries works on the menu with the MENU_ROOT id in the main window's main menu and keeps
 * only its dynamic contributions.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.WizardRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MDynamicMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NewWizardsSubMenu implements ISonargraphUIContribution
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NewWizardsSubMenu.class);
    /**
     * Model element id of the submenu root that removeEntries looks up under the main menu.
     */
    private static final String MENU_ROOT = "com.landavex.sonargraph.standalone.menu.newWizards";

    /**
     * Finds the unique menu with the MENU_ROOT id; if there is none, nothing happens. Children
     * that are MDynamicMenuContribution stay in place, and every other child is removed.
     */
    public static void removeEntries(IEclipseContext eclipseContext, MWindow mainApplicationWindow)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'removeEntries' must not be null";

        final MMenu found = RcpUtility.findUniqueModelElement(eclipseContext, mainApplicationWindow.getMainMenu(), MENU_ROOT, MMenu.class);
        if (found != null)
        {
            // Children are gathered first and removed in one call afterwards, so the live children
            // list is never changed while it is being iterated.
            final List<MMenuElement> toBeRemoved = new ArrayList<>();
            for (final MMenuElement next : found.getChildren())
            {
                if (!(next instanceof MDynamicMenuContribution))
                {
                    toBeRemoved.add(next);
                }
            }
            found.getChildren().removeAll(toBeRemoved);
        }
    }

    /**
     * Adds submenus to the items list the framework injects. Grouping depends only on adjacency in
     * registry order. Categories A, A, B, A give three submenus, and the second A submenu has the
     * same label as the first.
     */
    @AboutToShow
    public void aboutToShow(List<MMenuElement> items)
    {
        assert items != null : "Parameter 'items' of method 'aboutToShow' must not be null";

        final List<SonargraphWizardAdapter> wizardAdapters = WizardRegistry.getInstance().getWizardAdapters();
        LOGGER.debug("NewWizardsSubMenu gets {} wizards from registry", wizardAdapters.size());
        SonargraphWizardAdapter.Category currentCategory = null;
        String currentBundleId = null;
        MMenu currentSubMenu = null;
        for (final SonargraphWizardAdapter nextWizardAdapter : wizardAdapters)
        {
            LOGGER.debug("Check wizard {}...", nextWizardAdapter.getName());
            if (nextWizardAdapter.isAvailable())
            {
                LOGGER.debug("...available");
                // Categories are compared by reference. A null currentCategory means this is the
                // first available adapter, so the first one always opens a submenu.
                if (currentCategory == null || nextWizardAdapter.getCategory() != currentCategory)
                {
                    currentSubMenu = MMenuFactory.INSTANCE.createMenu();
                    currentCategory = nextWizardAdapter.getCategory();
                    currentSubMenu.setLabel(currentCategory.getPresentationName());
                    LOGGER.debug("Added new category {}", currentCategory.getPresentationName());
                    currentSubMenu.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/"
                            + currentCategory.getImageResource() + ".gif");
                    items.add(currentSubMenu);
                    // Clearing the bundle id means a fresh submenu never starts with a separator.
                    currentBundleId = null;
                }

                assert currentSubMenu != null : "Parameter 'currentSubMenu' of method 'aboutToShow' must not be null";
                // Adjacent items from bundles x, x, y produce item, item, separator, item. The
                // bundle id is updated after every item, so only changes between neighbours count.
                if (currentBundleId != null && !nextWizardAdapter.getBundleId().equals(currentBundleId))
                {
                    currentSubMenu.getChildren().add(MMenuFactory.INSTANCE.createMenuSeparator());
                    LOGGER.debug("Added separator");
                }
                currentBundleId = nextWizardAdapter.getBundleId();

                final MDirectMenuItem nextItem = MMenuFactory.INSTANCE.createDirectMenuItem();
                nextItem.setLabel(nextWizardAdapter.getName() + "...");
                LOGGER.debug("Added new menu item {}", nextWizardAdapter.getName());
                nextItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
                // All items share this contribution class; nothing wizard-specific is set here
                // apart from label and icon.
                nextItem.setContributionURI("bundleclass://com.landavex.sonargraph.standalone/" + RunWizardMenuItem.class.getName());
                // The icon comes from the adapter's own bundle, not the standalone bundle, under
                // images/ with ".gif" appended to the image resource name.
                nextItem.setIconURI("platform:/plugin/" + nextWizardAdapter.getBundleId() + "/images/"
                        + nextWizardAdapter.getImageResource() + ".gif");
                currentSubMenu.getChildren().add(nextItem);
            }
            else
            {
                LOGGER.debug("...not available");
            }
        }
    }
}
