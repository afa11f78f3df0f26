/*
 * Base class for handlers of snapshot-related commands that share one context menu group.
 * Subclasses supply canExecute. The class supplies a contributor that places their entries in a
 * "Snapshot" group set off by separators, with visibility decided by the static showInContextMenu
 * rule.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class SnapshotRelatedHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Package-private constructor, so only classes in this package can extend the handler.
     */
    SnapshotRelatedHandler()
    {
    }

    /**
     * Single menu group shared by all snapshot entries. Its text is derived from the constant name
     * through StringUtility, and its entries appear inline because createSubMenu returns false.
     */
    private enum SnapshotRelatedMenuGroup implements IMenuGroup
    {
        SNAPSHOT;

        @Override
        public String getText()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        @Override
        public String getImageResourceName()
        {
            return "Snapshot";
        }

        @Override
        public boolean createSubMenu()
        {
            return false;
        }
    }

    /**
     * Each subclass decides enablement for the given menu item itself.
     */
    public abstract boolean canExecute(MMenuItem menuItem);

    public static final boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

        final IViewId id = workbenchView.getViewId();
        // With nothing selected, the entries appear only in the navigation, logical namespaces and
        // files views. An empty selection in any other view falls through to false.
        if (currentSelection.isEmpty() && (id == ViewId.NAVIGATION_VIEW || id == ViewId.LOGICAL_NAMESPACES_VIEW || id == ViewId.FILES_VIEW))
        {
            return true;
        }
        else if (currentSelection.size() == 1)
        {
            final Object element = currentSelection.get(0);
            return element instanceof SoftwareSystem || element instanceof SoftwareSystemFile;
        }
        return false;
    }

    public final IContextMenuContributor createContextMenuContributor()
    {
        // Each call creates a new contributor that delegates visibility to the static rule and
        // puts separators before and after the snapshot group.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView view, final List<Element> currentSelection)
            {
                return SnapshotRelatedHandler.showInContextMenu(view, currentSelection);
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SnapshotRelatedMenuGroup.SNAPSHOT;
            }

            @Override
            public boolean addSeparatorBefore()
            {
                return true;
            }

            @Override
            public boolean addSeparatorAfter()
            {
                return true;
            }
        };
    }
}
