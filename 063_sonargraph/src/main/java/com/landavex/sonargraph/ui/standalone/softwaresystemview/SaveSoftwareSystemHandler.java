/*
 * Binds the plain save command to SaveSoftwareSystemCommand and runs it through
 * UserInterfaceAdapter with a SaveCommandInteraction. The handler is enabled only when the menu
 * item is available, a system is open, and the workbench reports a modifiable file needing save.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class SaveSoftwareSystemHandler extends SoftwareSystemBasedHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SAVE_SOFTWARE_SYSTEM;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Both states go into one hasState call. Unlike save-as, an open system with nothing to
        // save leaves this item disabled.
        return isAvailable(menuItem)
                ? WorkbenchRegistry.getInstance().hasState(
                        new WorkbenchState[] { WorkbenchState.SOFTWARE_SYSTEM_OPENED, WorkbenchState.MODIFIABLE_FILE_NEEDS_SAVE })
                : false;
    }

    @Execute
    public void execute()
    {
        @SuppressWarnings("boxing")
        final SaveCommandInteraction saveCommandInteraction = new SaveCommandInteraction(true);

        // The provider is taken at execution time, so the save applies to the system current at
        // that moment.
        UserInterfaceAdapter.getInstance().run(
                new SaveSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), saveCommandInteraction));
    }
}
