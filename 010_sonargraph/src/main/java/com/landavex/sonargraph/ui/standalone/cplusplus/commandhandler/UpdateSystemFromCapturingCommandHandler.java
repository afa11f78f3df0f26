/*
 * Updates a C/C++ software system from capturing files. Availability requires the superclass
 * check, an opened system and the C/C++ language in use. canExecute additionally asks the
 * installation's ICaptureExtension whether the capturing data can be updated. execute wraps the
 * provider and a standard interaction in an UpdateSystemBasedOnCapturingFilesCommand and runs it
 * through the UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.UpdateSystemBasedOnCapturingFilesCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandardCommandInteractionWithResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class UpdateSystemFromCapturingCommandHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CPlusPlusCommandId.UPDATE_CAPTURING_BASED_SYSTEM;
    }

    @Override
    public boolean isAvailable()
    {
        if (!super.isAvailable())
        {
            return false;
        }
        else if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && WorkbenchRegistry.getInstance().isLanguageUsed(CPlusPlusLanguage.INSTANCE))
        {
            return true;
        }
        return false;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // The checks run in order, so the capture extension is only looked up once a software
        // system is present; any failed step returns false.
        if (isAvailable(menuItem))
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            if (provider.hasSoftwareSystem())
            {
                final ICaptureExtension captureExtension = provider.getInstallation().getExtension(ICaptureExtension.class);
                return captureExtension.canUpdateCapturingData(provider);
            }
        }
        return false;
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // The assertion restates the precondition that canExecute already checked through
        // hasSoftwareSystem.
        assert provider.hasSoftwareSystem() : "No system available";
        final ICommandInteractionWithResult interaction = new StandardCommandInteractionWithResult();
        // The command is handed to the UserInterfaceAdapter to run, rather than being executed
        // inline here.
        UserInterfaceAdapter.getInstance().run(new UpdateSystemBasedOnCapturingFilesCommand(provider, interaction));
    }
}
