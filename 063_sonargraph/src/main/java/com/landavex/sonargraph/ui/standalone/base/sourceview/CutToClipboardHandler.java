/*
 * Cut command for workbench views. It is enabled only when the current software system allows
 * commands in the system-modification category and the part's view is active, ready and supports
 * cut. Executing delegates to the view's own cut().
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.Element;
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

public final class CutToClipboardHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";

                // Whether the entry appears in the context menu depends only on the view's cut
                // support, not on the selection or on the system-modification check made in
                // canExecute.
                return workbenchView.supportsCut();
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SourceMenuGroup.SOURCE;
            }
        };
    }

    @CanExecute
    public boolean canExecute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // Cutting changes content, so it needs the system-modification category to be available
        // for the software system held by the workbench registry.
        if (SonargraphCommand.isAvailable(SonargraphCategory.SYSTEM_MODIFICATION, WorkbenchRegistry.getInstance().getSoftwareSystem()))
        {
            final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
            if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady())
            {
                if (workbenchView.supportsCut())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady())
        {
            // Only the view's state and its cut support are checked here; the view then performs
            // the cut itself.
            if (workbenchView.supportsCut())
            {
                workbenchView.cut();
            }
        }
    }
}
