/*
 * Passes the tool item's selected state to WorkbenchMasterView.setLink. The call is static, so it
 * goes to no single view instance.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchMasterView;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;

public final class MasterViewLinkHandler extends CommandHandler
{
    @Execute
    public void execute(MHandledToolItem toolItem)
    {
        assert toolItem != null : "Parameter 'toolItem' of method 'execute' must not be null";
        WorkbenchMasterView.setLink(toolItem.isSelected());
    }
}
