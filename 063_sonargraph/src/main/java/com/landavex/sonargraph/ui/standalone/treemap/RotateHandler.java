/*
 * Shared base for the four rotate commands. The e4-annotated methods find the TreeMapView behind
 * the part and pass it to the two abstract hooks. Subclasses therefore supply only the
 * direction-specific check and action.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;

public abstract class RotateHandler extends CommandHandler
{
    protected abstract boolean isExecutePossible(TreeMapView treeMapView);

    protected abstract void execute(TreeMapView treeMapView);

    public RotateHandler()
    {
    }

    @CanExecute
    public final boolean canExecute(MPart part, MHandledToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        final TreeMapView treeMapView = RcpUtility.getWorkbenchView(part, TreeMapView.class);
        // A part that is not a TreeMapView disables the command instead of failing, and the
        // toolItem argument is not consulted.
        return treeMapView != null ? isExecutePossible(treeMapView) : false;
    }

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final TreeMapView view = RcpUtility.getWorkbenchView(part, TreeMapView.class);
        // Relies on canExecute having found the view, because e4 checks @CanExecute before calling
        // @Execute.
        assert view != null : "'view' of method 'execute' must not be null";

        execute(view);
    }
}
