/*
 * Handles view-option menu items of a resolutions view: when the item is checked, it tells the
 * ResolutionsView behind the given part that its options changed.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public final class ViewOptionsChangedResolutionsViewHandler extends CommandHandler
{
    @Execute
    public void execute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        // If no ResolutionsView is found for the part, the call is skipped. Unchecking the item
        // also does nothing, so only a checked item leads to viewOptionsChanged.
        final ResolutionsView<?> resolutionsView = RcpUtility.getWorkbenchView(part, ResolutionsView.class);
        if (resolutionsView != null && menuItem.isSelected())
        {
            resolutionsView.viewOptionsChanged();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        // Enablement follows the inherited isAvailable.
        return isAvailable();
    }
}
