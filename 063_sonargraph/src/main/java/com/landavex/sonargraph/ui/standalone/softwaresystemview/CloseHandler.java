/*
 * Provides the menu handler that closes the current software system. It is enabled whenever the
 * handler is available and the provider has a system. Execution runs a CloseSoftwareSystemCommand
 * with a cancel-allowing CloseCommandInteraction whose closeSoftwareSystem always answers true, so
 * this path closes without the "Close current system?" question. The extracted-system dialog, the
 * snapshot confirmation and the result display still come from CloseCommandInteraction.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class CloseHandler extends SoftwareSystemBasedHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CLOSE_SOFTWARE_SYSTEM;
    }

    @Override
    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        if (isAvailable(menuItem) && WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        final CloseSoftwareSystemCommand command = new CloseSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(),
                new CloseCommandInteraction(true)
                {
                    // Invoking the close command is treated as the confirmation itself.
                    @Override
                    public boolean closeSoftwareSystem()
                    {
                        return true;
                    }
                });
        UserInterfaceAdapter.getInstance().run(command);
    }
}
