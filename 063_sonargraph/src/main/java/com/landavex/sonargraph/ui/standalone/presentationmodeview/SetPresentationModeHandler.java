/*
 * Base for radio-style menu handlers that switch a PresentationModeView to one fixed mode supplied
 * by the subclass. canExecute keeps the menu check mark in step with the view's current mode, and
 * execute applies the subclass's mode to the view.
 */
package com.landavex.sonargraph.ui.standalone.presentationmodeview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public abstract class SetPresentationModeHandler extends CommandHandler
{
    /**
     * The single mode this handler stands for; it is compared with the view's mode and passed to
     * setPresentationMode.
     */
    protected abstract PresentationMode getPresentationMode();

    @CanExecute
    public final boolean canExecute(final MPart part, final MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        final PresentationModeView view = RcpUtility.getWorkbenchView(part, PresentationModeView.class);
        if (view != null)
        {
            // The item is checked when its mode is the current one, and a checked item is
            // disabled. For example, with the view in FLAT, the flat item is checked and disabled
            // while the hierarchical and mixed items stay enabled.
            menuItem.setSelected(getPresentationMode().equals(view.getPresentationMode()));
            return !menuItem.isSelected();
        }
        // A part that does not resolve to a presentation-mode view disables the item.
        return false;
    }

    @Execute
    public final void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final PresentationModeView view = RcpUtility.getWorkbenchView(part, PresentationModeView.class);
        // No view found means the command silently does nothing.
        if (view != null)
        {
            view.setPresentationMode(getPresentationMode());
        }
    }
}
