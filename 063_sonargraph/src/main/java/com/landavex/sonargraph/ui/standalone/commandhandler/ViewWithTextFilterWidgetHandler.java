/*
 * Lets a checkable menu item show or hide the text filter widget of the view behind the given
 * part. canExecute enables the item only while that view is active and ready, and it also sets the
 * item's check mark to match whether the widget is shown. execute then shows or hides the widget
 * based on that check mark.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithTextFilterWidget;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class ViewWithTextFilterWidgetHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(MPart part, MMenuItem item)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert item != null : "Parameter 'item' of method 'canExecute' must not be null";

        final IViewWithTextFilterWidget view = RcpUtility.getWorkbenchView(part, IViewWithTextFilterWidget.class);

        if (view != null && view.isActive() && view.isReady())
        {
            // The check mark follows the widget, so it stays correct even when the widget was
            // opened or closed some other way.
            item.setSelected(view.isFilterWidgetShown());
            return true;
        }
        // When the view is missing, inactive or not ready, the item is cleared as well as
        // disabled, so it never shows a stale check mark.
        item.setSelected(false);
        return false;
    }

    @Execute
    public void execute(MPart part, MMenuItem item)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert item != null : "Parameter 'item' of method 'execute' must not be null";

        final IViewWithTextFilterWidget view = RcpUtility.getWorkbenchView(part, IViewWithTextFilterWidget.class);
        if (view != null && view.isActive() && view.isReady())
        {
            // This passes the opposite of the item's current checked state. For example, if the
            // item is checked it passes false, which hides the widget.
            view.showFilterWidget(!item.isSelected());
        }
    }
}
