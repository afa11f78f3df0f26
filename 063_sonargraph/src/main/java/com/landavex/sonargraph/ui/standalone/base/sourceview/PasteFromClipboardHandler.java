/*
 * Pastes clipboard text into the active workbench view through the e4 handler protocol. The
 * framework calls canExecute to decide whether the command is enabled and calls execute to run it,
 * injecting the current part each time. The command is enabled only when system modification is
 * available for the current software system. The part's view must also be active, ready and
 * support paste, and the clipboard must hold text. A context-menu contributor places the command
 * in the SOURCE group of views that support paste.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class PasteFromClipboardHandler extends CommandHandler
{
    /**
     * Shows the entry for any view that supports paste, without checking the selection or the
     * clipboard.
     */
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                return workbenchView.supportsPaste();
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SourceMenuGroup.SOURCE;
            }
        };
    }

    @CanExecute
    public boolean canExecute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // Without system-modification availability the command stays disabled whatever the view
        // state.
        if (SonargraphCommand.isAvailable(SonargraphCategory.SYSTEM_MODIFICATION, WorkbenchRegistry.getInstance().getSoftwareSystem()))
        {
            final IWorkbenchView view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
            if (view != null && view.isActive() && view.isReady() && view.supportsPaste() && UiResourceManager.getInstance().clipboardHasText())
            {
                return true;
            }
            return false;
        }

        return false;
    }

    @Execute
    public void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final IWorkbenchView view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // Repeats the view and clipboard checks, so nothing is pasted if that state changed after
        // enablement was evaluated.
        if (view != null && view.isActive() && view.isReady() && view.supportsPaste() && UiResourceManager.getInstance().clipboardHasText())
        {
            view.paste();
        }
    }
}
