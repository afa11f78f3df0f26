/*
 * Menu-item target that switches the console view to the buffer whose id equals the clicked item's
 * label. It pairs with the items that ConsolesSubMenu builds, which are labeled with buffer ids,
 * so the label doubles as the lookup key for showConsole.
 */
package com.landavex.sonargraph.ui.standalone.consoleview;

import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class ConsoleMenuItem
{
    @Execute
    public void execute(final MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";
        // The label is used unchanged, so it must match a buffer id exactly.
        final String name = menuItem.getLabel();

        final MPart consoleViewPart = WorkbenchRegistry.getInstance().getPartService().findPart(ViewId.CONSOLE_VIEW.getId());
        assert consoleViewPart != null : "'consoleViewPart' of method 'execute' must not be null";

        final ConsoleView consoleView = RcpUtility.getWorkbenchView(consoleViewPart, ConsoleView.class);
        assert consoleView != null : "'consoleView' of method 'execute' must not be null";

        consoleView.showConsole(name);
    }
}
