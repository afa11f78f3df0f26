/*
 * Base class for zoom commands on views that support zooming. The final canExecute and execute
 * methods find the zoom view behind the part. They hand the decision and the zoom step to two
 * subclass hooks, canZoom and zoom.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public abstract class ZoomHandler extends CommandHandler
{
    /**
     * This is asked only after the view has been found and is active and ready, so implementations
     * can assume a usable view.
     */
    protected abstract boolean canZoom(IViewWithZoom view);

    @CanExecute
    @SuppressWarnings("static-method")
    public final boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        final IViewWithZoom viewWithZoom = RcpUtility.getWorkbenchView(part, IViewWithZoom.class);
        if (viewWithZoom != null && viewWithZoom.isActive() && viewWithZoom.isReady() && canZoom(viewWithZoom))
        {
            return true;
        }
        return false;
    }

    /**
     * This is called with any view that was found. The active, ready and canZoom checks belong to
     * canExecute alone.
     */
    protected abstract void zoom(IViewWithZoom view);

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final IViewWithZoom view = RcpUtility.getWorkbenchView(part, IViewWithZoom.class);
        // Only the null check is repeated here. The other conditions are left to the framework,
        // which calls canExecute to gate this method.
        if (view != null)
        {
            zoom(view);
        }
    }
}
