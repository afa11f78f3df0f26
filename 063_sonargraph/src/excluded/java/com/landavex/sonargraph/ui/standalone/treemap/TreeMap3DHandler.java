/*
 * Shared base for tree map toolbar commands that act only in 3D mode. The final enablement method
 * resolves the tree map view from the part and enables the command only when the view exists, is
 * three-dimensional and the subclass hook agrees. The final execute method resolves the view again
 * and hands it to the subclass action.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.ViewMenuItemUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;

public abstract class TreeMap3DHandler extends CommandHandler
{
    /**
     * The default hook allows every action; subclasses override it when a move can run out of
     * range.
     */
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return true;
    }

    protected abstract void executeOn(TreeMapView treeMapView);

    @CanExecute
    public final boolean canExecuteTreeMap(MPart part, MHandledToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        final TreeMapView treeMapView = (TreeMapView) ViewMenuItemUtility.getView(part, TreeMapView.class);
        if (treeMapView != null)
        {
            // Short-circuit evaluation keeps the subclass hook from being consulted while the view
            // is two-dimensional.
            return treeMapView.isThreeDimensional() && isExecutePossible(treeMapView);
        }
        return false;
    }

    @Execute
    public final void executeTreeMap(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final TreeMapView view = (TreeMapView) ViewMenuItemUtility.getView(part, TreeMapView.class);
        assert view != null : "'view' of method 'execute' must not be null";

        executeOn(view);
    }
}
