/*
 * Enables, labels and runs a search in the workbench view behind the given part. The anonymous
 * context-menu contributor decides whether a search entry appears for a selection and what its
 * label is. canExecute first resets the menu and tool item labels to the NONE search label. It
 * then enables the command only for an active, ready view whose search is not NONE, and relabels
 * the items with that search and the view's name. execute repeats the same active and ready checks
 * before calling searchRequested on the view.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.Search;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class SearchHandler extends CommandHandler
{
    /**
     * Suffix added to every label this handler builds, both the reset label and the view-specific
     * one.
     */
    private static final String DOTS = "...";

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // Holds no state; getLabel assumes the view supports a search, which is the first
        // condition showInContextMenu checks.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> selection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                // Both tests must pass: the view has to offer some search at all, and the view
                // itself must accept showing it for this selection.
                if (workbenchView.supportsSearch() == Search.NONE || !workbenchView.showSearchInContextMenu(selection))
                {
                    return false;
                }
                return true;
            }

            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> selection, final String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                final Search search = workbenchView.supportsSearch();
                assert search != Search.NONE : "Search not enabled";
                // For a search whose label is L, the entry reads "L...".
                return search.getLabel() + DOTS;
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SpecialMenuGroup.FIRST;
            }
        };
    }

    /**
     * Called with optional menu and tool items so that their text can be updated each time
     * enablement is evaluated.
     */
    @CanExecute
    public boolean canExecute(final MPart part, @Optional final MMenuItem menuItem, @Optional final MToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // Resetting first means an item relabeled for an earlier view does not keep that view's
        // name when the current part has no searchable view.
        if (menuItem != null)
        {
            menuItem.setLabel(Search.NONE.getLabel() + DOTS);
        }

        if (toolItem != null)
        {
            toolItem.setLabel(Search.NONE.getLabel() + DOTS);
            toolItem.setTooltip(Search.NONE.getLabel() + DOTS);
        }

        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // If any of the three conditions fails, the result is false and the reset labels stay in
        // place.
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady())
        {
            final Search search = workbenchView.supportsSearch();
            final boolean enable = search != Search.NONE;
            if (enable)
            {
                // For search label L and view name P this gives "L In P...". The menu item takes
                // it as its label, while the tool item keeps its reset label and gets it only as a
                // tooltip.
                final String info = search.getLabel() + " In " + workbenchView.getPresentationName() + DOTS;
                if (menuItem != null)
                {
                    menuItem.setLabel(info);
                }

                if (toolItem != null)
                {
                    toolItem.setTooltip(info);
                }
            }
            return enable;
        }

        return false;
    }

    @Execute
    public void execute(final MPart part)
    {
        // Re-checks the view state rather than trusting that canExecute ran; if the view is
        // missing, inactive or not ready, nothing happens.
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady())
        {
            final Search search = workbenchView.supportsSearch();
            assert search != null : "Parameter 'search' of method 'execute' must not be null";
            // Relies on the enablement rule in canExecute that only views with a search other than
            // NONE can trigger this.
            assert !search.equals(Search.NONE) : "Search not possible";
            workbenchView.searchRequested(search);
        }
    }
}
