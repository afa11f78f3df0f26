/*
 * Toggles highlighting of a drawable slave view's original input from a checkable menu item, and
 * enables that item only while the view is ready and its representation has nodes. Both methods
 * look up the view from the injected part through RcpUtility.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public final class HighlightOriginalSelectionHandler extends CommandHandler
{
    @Execute
    public void execute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        // The item's selected state after the click picks the direction: checked turns
        // highlighting on, unchecked turns it off.
        if (menuItem.isSelected())
        {
            view.highlightOriginalInput();
        }
        else
        {
            view.unhighlightOriginalSelection();
        }
    }

    @CanExecute
    public boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);

        assert view != null : "'view' of method 'execute' must not be null";

        // Both checks must pass. A view that is not ready, or has no nodes, leaves the command
        // disabled.
        if (view.isReady())
        {
            if (view.representationContainsNodes())
            {
                return true;
            }
        }
        return false;
    }
}
