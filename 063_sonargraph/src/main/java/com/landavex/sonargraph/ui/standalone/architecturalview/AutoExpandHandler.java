/*
 * Toggles auto-expansion of the exploration view from a toolbar item and keeps the item's checked
 * state in step with the view. canExecute syncs the toggle and reports whether the part hosts an
 * ExplorationView. execute flips the view's flag and then mirrors the new value onto the item.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class AutoExpandHandler extends CommandHandler
{
    public AutoExpandHandler()
    {
    }

    @CanExecute
    public final boolean canExecute(final MPart part, final MToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null";

        final ExplorationView view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
        if (view != null)
        {
            // The sync is done here so that the button shows the view's current flag whenever
            // enablement is evaluated.
            toolItem.setSelected(view.isAutoExpandEnabled());
        }

        return view != null;
    }

    @Execute
    public final void execute(final MPart part, final MToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert toolItem != null : "Parameter 'toolItem' of method 'execute' must not be null";

        final ExplorationView view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
        if (view != null)
        {
            view.enableAutoExpand(!view.isAutoExpandEnabled());
            // The value is read back from the view instead of reusing the negated one, so the item
            // shows what the view actually stored.
            toolItem.setSelected(view.isAutoExpandEnabled());
        }
    }
}
