/*
 * Base for the menu commands that switch the issues view between presentation modes; each subclass
 * only supplies its mode.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public abstract class SetPresentationModeHandler extends CommandHandler
{
    protected abstract PresentationMode getPresentationMode();

    /**
     * Also updates the menu item: it is marked selected when the view already shows this mode, and
     * the command is then disabled, so a click can only switch to another mode. Without an issues
     * view the command is disabled.
     */
    @CanExecute
    public final boolean canExecute(final MPart part, final MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        final IssuesView view = RcpUtility.getWorkbenchView(part, IssuesView.class);
        if (view != null)
        {
            menuItem.setSelected(getPresentationMode().equals(view.getPresentationMode()));
            return !menuItem.isSelected();
        }
        return false;
    }

    /**
     * Applies the subclass's mode to the issues view, and does nothing if the part does not
     * resolve to one.
     */
    @Execute
    public final void execute(final MPart part, final MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final IssuesView view = RcpUtility.getWorkbenchView(part, IssuesView.class);
        if (view != null)
        {
            view.setPresentationMode(getPresentationMode());
        }
    }
}
