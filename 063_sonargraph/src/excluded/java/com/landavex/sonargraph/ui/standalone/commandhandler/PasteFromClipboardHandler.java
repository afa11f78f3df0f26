/*
 * Offers a paste command only when the system clipboard holds non-empty text and the active
 * workbench view reports that it can paste. canExecute also requires system-modification
 * permission for the current system, and it passes that permission result to updateMenuItem.
 * execute hands the paste to the active view. The context-menu contributor applies the same
 * clipboard and canPaste checks to the given view but does not check permission.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.system.base.SystemCommandPermissions;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchView2;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewBase;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;

public final class PasteFromClipboardHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // Decides per view and selection whether the paste entry appears in the context menu; the
        // selection is ignored, and the clipboard is read before the view is asked, so canPaste is
        // not called when there is no text.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(WorkbenchView2 workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                if (!hasTextOnClipboard())
                {
                    return false;
                }
                return workbenchView.canPaste();
            }
        };
    }

    @SuppressWarnings("static-method")
    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        // The menu item is updated from the permission check alone, so a permitted user gets true
        // passed to updateMenuItem even when the clipboard is empty or no view can paste and false
        // is returned below.
        if (SystemCommandPermissions.isPermitted(SonargraphCategory.SYSTEM_MODIFICATION, WorkbenchRegistry.getInstance().getCurrentSystem()))
        {
            updateMenuItem(menuItem, true);
            final WorkbenchViewBase workbenchView = WorkbenchRegistry.getInstance().getActiveView();
            if (hasTextOnClipboard() && workbenchView != null && workbenchView.canPaste())
            {
                return true;
            }
            return false;
        }
        updateMenuItem(menuItem, false);
        return false;
    }

    @Execute
    @SuppressWarnings("static-method")
    public void execute()
    {
        final WorkbenchView2 workbenchView = WorkbenchRegistry.getInstance().getActiveView();
        // The assertion only documents that canExecute found an active view first; with assertions
        // disabled a missing view would fail on the paste call.
        assert workbenchView != null : "Parameter 'workbenchView' of method 'execute' must not be null";
        workbenchView.paste();
    }

    @SuppressWarnings("static-method")
    private boolean hasTextOnClipboard()
    {
        // A new Clipboard is opened on each check and disposed right after reading, so no native
        // clipboard handle outlives the call; a null result (no text available) and an empty
        // string both count as no text.
        final Clipboard clipboard = new Clipboard(Display.getDefault());
        final TextTransfer textTransfer = TextTransfer.getInstance();
        final String textData = (String) clipboard.getContents(textTransfer);
        clipboard.dispose();
        if (textData != null && !textData.isEmpty())
        {
            return true;
        }
        return false;
    }
}
