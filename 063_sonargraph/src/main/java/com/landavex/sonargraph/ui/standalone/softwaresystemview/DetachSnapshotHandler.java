/*
 * Provides the detach-snapshot command, enabled only when the inherited availability check passes,
 * a software system is open, and that system is in attached-to-snapshot mode. Running it first
 * asks the user to confirm, and only then reopens the current system from its system directory
 * through OpenRecentlyUsedSoftwareSystemHandler.performOpen.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class DetachSnapshotHandler extends SnapshotRelatedHandler
{

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DETACH_SNAPSHOT;
    }

    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        // The three checks are joined with short-circuit &&, so getSoftwareSystem() is reached
        // only after the opened state has been confirmed.
        if (isAvailable(menuItem) && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && WorkbenchRegistry.getInstance().getSoftwareSystem().getMode() == SoftwareSystemMode.SYSTEM_ATTACHED_TO_SNAPSHOT)
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";

        // Only a CONFIRMED answer reopens the system. Any other feedback returns without changing
        // the open system.
        if (UserInterfaceAdapter.getInstance().question("The currently attached parser model will be discared\n" + "since the base system is going to be reopened.\n\nContinue?",
                false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            OpenRecentlyUsedSoftwareSystemHandler.performOpen(eclipseContext, WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getSystemDirectoryFile(),
                    false);
        }
    }

}
