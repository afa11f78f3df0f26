/*
 * Eclipse e4 handler for a toolbar toggle that turns coloring on or off in the view behind the
 * given part. The framework calls canExecute to decide whether the item is enabled, and that same
 * call syncs the tool item's icon and selected state with the view's current coloring flag.
 * execute flips the flag on the same view and then refreshes UI elements through the workbench
 * registry so the tool item can pick up the new state.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithColorManager;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;

public final class ToggleParentColoringHandler extends CommandHandler
{
    /**
     * Icon URIs for coloring on and off; canExecute swaps between them to match the view.
     */
    private static final String ENABLED = "platform:/plugin/com.landavex.sonargraph.ui.swt/images/ColoringEnabled.gif"; //$NON-NLS-1$
    private static final String DISABLED = "platform:/plugin/com.landavex.sonargraph.ui.swt/images/ColoringDisabled.gif"; //$NON-NLS-1$

    @CanExecute
    public boolean canExecute(MHandledToolItem toolItem, MPart part)
    {
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null"; //$NON-NLS-1$
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null"; //$NON-NLS-1$
        final IViewWithColorManager view = RcpUtility.getWorkbenchView(part, IViewWithColorManager.class);
        // False when the part does not resolve to a view with a color manager or that view is not
        // ready yet; the icon and selection are then left as they were.
        final boolean canExecute = (view != null && view.isReady());
        if (canExecute)
        {
            if (view.isColoringEnabled())
            {
                toolItem.setIconURI(ENABLED);
                toolItem.setSelected(true);
            }
            else
            {
                toolItem.setIconURI(DISABLED);
                toolItem.setSelected(false);
            }
        }
        return canExecute;
    }

    @Execute
    public void execute(MHandledToolItem toolItem, MPart part)
    {
        assert toolItem != null : "Parameter 'coloring' of method 'execute' must not be null"; //$NON-NLS-1$
        assert part != null : "Parameter 'part' of method 'execute' must not be null"; //$NON-NLS-1$

        final IViewWithColorManager view = RcpUtility.getWorkbenchView(part, IViewWithColorManager.class);
        if (view != null && view.isReady())
        {
            // Turns coloring off if it is on and on if it is off. It uses the same readiness guard
            // as canExecute, so a click on a view that is not ready does nothing.
            view.enableColoring(!view.isColoringEnabled());
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }
}
