/*
 * Builds the entries of the "open recently used" submenu each time it is about to show, and strips
 * earlier generated entries from that submenu in the main menu. aboutToShow reads the stored path
 * list from the workbench provider. It turns each path whose type is known and whose open command
 * is available into a direct menu item, then appends a separator and a "Clear List" item.
 * removeEntries keeps only the dynamic menu contribution children of the submenu found by
 * MENU_ROOT, so only the contribution that produces the items is left.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.PersistentRecentlyUsedList;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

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

public final class RecentlyUsedSubMenu implements ISonargraphUIContribution
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RecentlyUsedSubMenu.class);
    /**
     * Element id that removeEntries looks up in the main menu; it has to match the id of the
     * submenu in the application model.
     */
    private static final String MENU_ROOT = "com.landavex.sonargraph.standalone.menu.openRecentlyUsed";

    /**
     * Removes every child of the submenu except MDynamicMenuContribution instances, and changes
     * nothing if the submenu is not found. mainApplicationWindow is dereferenced without a check,
     * so it must not be null.
     */
    public static void removeEntries(IEclipseContext eclipseContext, MWindow mainApplicationWindow)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'removeEntries' must not be null";

        MMenu found = RcpUtility.findUniqueModelElement(eclipseContext, mainApplicationWindow.getMainMenu(), MENU_ROOT, MMenu.class);
        if (found != null)
        {
            // Children are collected first and removed afterwards, because removing from
            // getChildren() while iterating over it could throw a ConcurrentModificationException.
            List<MMenuElement> toBeRemoved = new ArrayList<>();
            for (MMenuElement next : found.getChildren())
            {
                // The dynamic contribution itself is kept so the submenu can still be filled on
                // its next showing.
                if (!(next instanceof MDynamicMenuContribution))
                {
                    toBeRemoved.add(next);
                }
            }
            found.getChildren().removeAll(toBeRemoved);
        }
    }

    /**
     * The framework calls this before the submenu opens and displays whatever ends up in items.
     * softwareSystem is null when no system is loaded, and that null is passed on to the command
     * availability checks.
     */
    @AboutToShow
    public void aboutToShow(List<MMenuElement> items)
    {
        assert items != null : "Parameter 'items' of method 'aboutToShow' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final SoftwareSystem softwareSystem = provider.hasSoftwareSystem() ? provider.getSoftwareSystem() : null;

        final PersistentRecentlyUsedList persistentRecentlyUsedList = provider.getRecentlyUsedList();
        final List<String> entries = persistentRecentlyUsedList.getAll();

        // Entries keep the order returned by getAll(). For example, take one system path whose
        // open command is available and one snapshot path whose command is not: items becomes the
        // system item, the separator and Clear List.
        for (String next : entries)
        {
            final MDirectMenuItem nextItem = MMenuFactory.INSTANCE.createDirectMenuItem();

            final ISoftwareSystemProvider.PathType pathType = provider.getPathType(next);
            // A path with no recognized type is only logged and never added to items.
            if (pathType != null)
            {
                switch (pathType)
                {
                case SOFTWARE_SYSTEM:
                    if (SonargraphCommand.isAvailable(CoreCommandId.OPEN_SOFTWARE_SYSTEM, softwareSystem))
                    {
                        nextItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/OpenSystem.gif");
                    }
                    else
                    {
                        // continue skips the item entirely, so a path that cannot be opened right
                        // now is left out of the menu rather than shown disabled.
                        continue;
                    }
                    break;

                case SNAPSHOT:
                    if (SonargraphCommand.isAvailable(CoreCommandId.OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT, softwareSystem))
                    {
                        nextItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/Snapshot.gif");
                    }
                    else
                    {
                        continue;
                    }
                    break;
                default:
                    // With assertions disabled, an unknown type ends up here and the item is added
                    // without an icon.
                    assert false : "Unhandled path type: " + pathType;
                    break;
                }

                items.add(nextItem);
            }
            else
            {
                LOGGER.warn("Unrecognized path: " + next);
            }

            // The label is the full stored path. The click is handled by RecentlyUsedMenuItem,
            // which is referenced through its bundleclass URI.
            nextItem.setLabel(next);

            nextItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
            nextItem.setContributionURI(
                    "bundleclass://com.landavex.sonargraph.standalone/" + RecentlyUsedMenuItem.class.getName());
        }

        // A placeholder handled by EmptyRecentlyUsedMenuItem is added only when no entry was
        // added. This way the part above the separator is never blank.
        if (items.isEmpty())
        {
            final MDirectMenuItem emptyItem = MMenuFactory.INSTANCE.createDirectMenuItem();
            emptyItem.setLabel("<< Empty >>");
            emptyItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
            emptyItem.setContributionURI("bundleclass://com.landavex.sonargraph.standalone/"
                    + EmptyRecentlyUsedMenuItem.class.getName());
            items.add(emptyItem);
        }

        //Separator
        items.add(MMenuFactory.INSTANCE.createMenuSeparator());

        // Clear List is appended on every showing, even when the list is empty.
        MDirectMenuItem clearItem = MMenuFactory.INSTANCE.createDirectMenuItem();
        clearItem.setLabel("Clear List");
        clearItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
        clearItem.setContributionURI(
                "bundleclass://com.landavex.sonargraph.standalone/" + ClearRecentlyUsedMenuItem.class.getName());
        clearItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/ClearRecentlyUsedList.gif");
        items.add(clearItem);
    }
}
