/*
 * Switches an exploration view, found from the given part, to one presentation mode, and each
 * subclass names that mode through getPresentationMode. canExecute ticks the menu item when the
 * view already shows that mode and disables it then; execute applies the mode. Both look the view
 * up from the part and do nothing when none is found.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public abstract class SetPresentationModeHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Subclasses return the single mode their menu item stands for; it must not be null, since
     * canExecute calls equals on it.
     */
    protected abstract PresentationMode getPresentationMode();

    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SET_ARCHITECTURAL_VIEW_PRESENTATION_MODE;
    }

    @CanExecute
    public final boolean canExecute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";
        ExplorationView view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
        if (view != null)
        {
            // The check mark mirrors the view: a handler for the mode the view already shows is
            // selected and so not executable.
            menuItem.setSelected(getPresentationMode().equals(view.getPresentationMode()));
            return !menuItem.isSelected();
        }
        // No exploration view behind the part leaves the item disabled with its selection
        // untouched.
        return false;
    }

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        ExplorationView view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
        if (view != null)
        {
            view.setPresentationMode(getPresentationMode());
        }
    }
}
