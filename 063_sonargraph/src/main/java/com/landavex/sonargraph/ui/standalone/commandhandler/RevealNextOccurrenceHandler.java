/*
 * Enables and runs a "find next" command that moves a workbench view's search to its next hit.
 * canExecute and execute each look up the view behind the active part and apply the same four-part
 * readiness check. canExecute also relabels any menu or tool item that shows the command, and the
 * context-menu contributor shows the entry only where the view allows it.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class RevealNextOccurrenceHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The entry appears in the view's context menu only while the view reports that a next
        // search hit can be revealed, and it is placed in the first special menu group.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> selection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";

                return workbenchView.isRevealNextInSearchPossible();
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SpecialMenuGroup.FIRST;
            }
        };
    }

    @SuppressWarnings("boxing")
    @CanExecute
    public boolean canExecute(MPart part, @Optional MMenuItem menuItem, @Optional MToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // Labels are reset to the generic text on every evaluation, so a view name set by an
        // earlier call does not linger once the command becomes disabled.
        if (menuItem != null)
        {
            menuItem.setLabel("Find Next");
        }
        if (toolItem != null)
        {
            toolItem.setLabel("Find Next");
            toolItem.setTooltip("Find Next");
        }

        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // The lookup can yield null, and the command is enabled only for an active, ready view
        // that has a next hit.
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady() && workbenchView.isRevealNextInSearchPossible())
        {

            // For a view presented as "Search", this gives "Find Next In Search".
            final String info = "Find Next In " + workbenchView.getPresentationName();
            if (menuItem != null)
            {
                menuItem.setLabel(info);
            }
            if (toolItem != null)
            {
                toolItem.setTooltip(info);
            }
            return true;
        }

        return false;
    }

    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // The same check is repeated here, so nothing happens if the view's state changed after
        // enablement was last evaluated.
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady() && workbenchView.isRevealNextInSearchPossible())
        {

            workbenchView.revealNextInSearch();
        }
    }
}
