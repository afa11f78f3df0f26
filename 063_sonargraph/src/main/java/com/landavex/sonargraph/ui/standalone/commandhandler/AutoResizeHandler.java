/*
 * Toggles automatic resizing for the workbench view behind the given part. canExecute first copies
 * the view's current auto-resize flag onto the toggle tool item, then enables the command only for
 * a view that is both active and ready. execute flips that flag.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithAutoResize;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class AutoResizeHandler extends CommandHandler
{
    @CanExecute
    public final boolean canExecute(MPart part, MToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null";

        final IViewWithAutoResize view = RcpUtility.getWorkbenchView(part, IViewWithAutoResize.class);
        if (view != null)
        {
            // The tool item's selected state is synced even when the command ends up disabled, so
            // the toggle always shows the view's real setting.
            toolItem.setSelected(view.isAutoResizeEnabled());
        }

        if (view != null && view.isActive() && view.isReady())
        {
            return true;
        }
        return false;
    }

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final IViewWithAutoResize view = RcpUtility.getWorkbenchView(part, IViewWithAutoResize.class);
        if (view != null)
        {
            // Inverts the current flag, so an enabled view becomes disabled and vice versa; a part
            // that is not an auto-resize view is ignored.
            view.enableAutoResize(!view.isAutoResizeEnabled());
        }
    }
}
