/*
 * Toggle handler for a DrawableSlaveView in the given part. It is enabled exactly when that view
 * reports ready. On execution it copies the tool item's selected state into the view's
 * only-visible setting, so the view setting always follows the item's current check state.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class OnlyVisibleHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // The part is expected to hold a DrawableSlaveView; the assertion below is the only guard,
        // and with assertions off a null view would fail at isReady.
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);

        assert view != null : "'view' of method 'canExecute' must not be null";

        return view.isReady();
    }

    @Execute
    public void execute(MPart part, MToolItem item)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert item != null : "Parameter 'item' of method 'execute' must not be null";

        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);

        assert view != null : "'view' of method 'canExecute' must not be null";

        view.setOnlyVisible(item.isSelected());
    }
}
