/*
 * Command handler that opens the cycle break-up view. Its context-menu contributor offers the
 * command only when the menu belongs to the cycle view, and execute shows the break-up view
 * through RcpUtility. Availability follows the core compute-cycle-break-up command for the
 * software system the workbench registry currently holds.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class CycleBreakUpHandler extends CommandHandler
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

                // The current selection plays no part; only the view id decides whether the entry
                // appears.
                if (workbenchView.getViewId() == ViewId.CYCLE_VIEW)
                {
                    return true;
                }
                return false;
            }
        };
    }

    @Execute
    public void execute(IEclipseContext eclipseContext, EPartService partService)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";

        RcpUtility.showView(eclipseContext, partService, ViewId.CYCLE_BREAK_UP_VIEW);
    }

    @Override
    public boolean isAvailable()
    {
        return SonargraphCommand.isAvailable(CoreCommandId.COMPUTE_CYCLE_BREAK_UP, WorkbenchRegistry.getInstance().getSoftwareSystem());
    }
}
