/*
 * Looks up menu items in the Eclipse 4 application model; the class is static-only and cannot be
 * instantiated. findSonargraphItem scans the menus directly under each menu contribution for an
 * item with a given element id. findSonargraphMenuItems builds a map from command id to handled
 * menu item in three passes: a model-service search over the application, the menus of part
 * descriptors, and the direct children of menu contributions. Only commands whose id starts with
 * BUNDLE_PREFIX are kept, and a command id found in a later pass replaces the item stored by an
 * earlier one.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class E4ModelUtil
{
    private static final Logger LOGGER = LoggerFactory.getLogger(E4ModelUtil.class);
    /**
     * Prefix that command ids and menu element ids must start with to be collected.
     */
    protected static final String BUNDLE_PREFIX = "com.landavex.sonargraph.ide.eclipse";

    private E4ModelUtil()
    {

    }

    /**
     * Only two levels are searched: children of a contribution that are menus, then those menus'
     * children. The first element with the id that is an MItem is returned. An element with the id
     * that is not an MItem is skipped and the search goes on, and null means nothing matched.
     */
    public static MItem findSonargraphItem(MApplication application, EModelService modelService, String itemId)
    {
        assert application != null : "Parameter 'application' of method 'findSonargraphItem' must not be null";
        assert modelService != null : "Parameter 'modelService' of method 'findSonargraphItem' must not be null";
        assert itemId != null : "Parameter 'itemId' of method 'findSonargraphItem' must not be null";

        for (final MMenuContribution menuContribution : application.getMenuContributions())
        {

            for (final MMenuElement menu : menuContribution.getChildren())
            {

                if (menu instanceof MMenu)
                {

                    for (final MMenuElement menuItem : ((MMenu) menu).getChildren())
                    {
                        if (itemId.equals(menuItem.getElementId()))
                        {
                            if (menuItem instanceof MItem)
                            {
                                return (MItem) menuItem;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Keys are command ids, so two menu items bound to the same command leave only the last one
     * found in the map.
     */
    public static Map<String, MMenuItem> findSonargraphMenuItems(EModelService modelService, MApplication application)
    {
        final Map<String, MMenuItem> commandIdToMenuItem = new HashMap<>();

        //find MHandledItem in Part
        final List<MHandledMenuItem> modelItems = modelService.findElements(application, null, MHandledMenuItem.class, null, 125);

        // Handled items without a command, or whose command id is null or lacks the prefix, are
        // skipped.
        for (final MHandledMenuItem nextMenuItem : modelItems)
        {
            final MCommand nextModelCommand = nextMenuItem.getCommand();
            if (nextModelCommand != null)
            {
                final String nextCommandId = nextModelCommand.getElementId();

                if (nextCommandId != null && nextCommandId.startsWith(BUNDLE_PREFIX))
                {
                    LOGGER.debug("Found Command/MenuItem in MApplication: {} {}", nextCommandId, nextMenuItem.getElementId());
                    commandIdToMenuItem.put(nextCommandId, nextMenuItem);
                }
            }
        }

        //find MHandledItem in PartDescription
        final List<MPartDescriptor> partDescriptions = application.getDescriptors();
        // Part descriptor menus are walked by hand. Only descriptors whose id starts with the
        // broader "com.landavex" prefix are considered, and only the direct children of their
        // menus are examined.
        for (final MPartDescriptor partDescriptor : partDescriptions)
        {
            if (partDescriptor.getElementId().startsWith("com.landavex"))
            {
                LOGGER.debug("Found Sonargraph PartDescriptor {}", partDescriptor.getElementId());

                final List<MMenu> menus = partDescriptor.getMenus();
                for (final MMenu menu : menus)
                {
                    for (final MMenuElement menuElement : menu.getChildren())
                    {
                        // The element id is filtered before the type check, and the command id is
                        // filtered again below. An item passes only if both its own id and its
                        // command's id carry the prefix.
                        if (menuElement.getElementId().startsWith(BUNDLE_PREFIX))
                        {
                            if (menuElement instanceof MHandledMenuItem)
                            {
                                final MHandledMenuItem handledItem = (MHandledMenuItem) menuElement;
                                final MCommand nextModelCommand = handledItem.getCommand();
                                // Prefixed handled items here are required to carry a command with
                                // a non-empty id; these asserts are the only check before the id
                                // is read.
                                assert nextModelCommand != null : "'nextModelCommand' of method 'startupComplete' must not be null: "
                                        + handledItem.getElementId();
                                final String nextCommandId = nextModelCommand.getElementId();
                                assert nextCommandId != null && nextCommandId.length() > 0 : "Parameter 'nextCommandId' of method 'startupComplete' must not be empty";
                                if (nextCommandId.startsWith(BUNDLE_PREFIX))
                                {
                                    LOGGER.debug("Found Command/MenuItem in MPartDescriptor: {} {}", nextCommandId,
                                            handledItem.getElementId());
                                    commandIdToMenuItem.put(nextCommandId, handledItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        //find MHandledItem in Menu contribution
        for (final MMenuContribution menuContribution : application.getMenuContributions())
        {

            // Only direct children of each contribution are examined here, unlike
            // findSonargraphItem, which looks one menu level deeper.
            for (final MMenuElement menuElement : menuContribution.getChildren())
            {
                if (menuElement.getElementId().startsWith(BUNDLE_PREFIX))
                {
                    if (menuElement instanceof MHandledMenuItem)
                    {
                        final MHandledMenuItem handledItem = (MHandledMenuItem) menuElement;
                        final MCommand nextModelCommand = handledItem.getCommand();
                        assert nextModelCommand != null : "'nextModelCommand' of method 'startupComplete' must not be null: "
                                + handledItem.getElementId();
                        final String nextCommandId = nextModelCommand.getElementId();
                        assert nextCommandId != null && nextCommandId.length() > 0 : "Parameter 'nextCommandId' of method 'startupComplete' must not be empty";
                        if (nextCommandId.startsWith(BUNDLE_PREFIX))
                        {
                            LOGGER.debug("Found Command/MenuItem in MMenuContribution: {} {}", nextCommandId,
                                    handledItem.getElementId());
                            // Being the last pass, an entry put here wins over any entry for the
                            // same command id from the two earlier passes.
                            commandIdToMenuItem.put(nextCommandId, handledItem);
                        }
                    }
                }
            }
        }
        return commandIdToMenuItem;
    }
}
