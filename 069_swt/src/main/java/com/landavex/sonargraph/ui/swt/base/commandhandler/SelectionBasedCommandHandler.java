/*
 * Base for commands whose enablement depends on the active workbench view selection. The framework
 * calls canExecute, which delegates to internalCanExecute only when isAvailable(menuItem) holds
 * and a selection is injected. Otherwise it calls the commandNotAvailable hook and returns false.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;

import jakarta.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public abstract class SelectionBasedCommandHandler extends CommandHandlerWithCorrespondingCommand
{
    protected SelectionBasedCommandHandler()
    {
    }

    /**
     * The default answer is false, so a subclass must override this to enable its command.
     */
    protected boolean internalCanExecute(IEclipseContext context, MMenuItem toolItem, WorkbenchViewSelection selection)
    {
        assert context != null : "Parameter 'eclipseContext' of method 'internalCanExecute' must not be null";
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        return false;
    }

    /**
     * Empty hook, called on every evaluation in which the command is unavailable or no selection
     * is present.
     */
    protected void commandNotAvailable(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
    }

    @CanExecute
    public final boolean canExecute(IEclipseContext eclipseContext, @Optional MMenuItem menuItem,
            @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'canExecute' must not be null";
        // A null selection is handled like unavailability, so overrides of internalCanExecute
        // receive a non-null selection.
        if (isAvailable(menuItem) && selection != null)
        {
            return internalCanExecute(eclipseContext, menuItem, selection);
        }
        commandNotAvailable(eclipseContext, menuItem, selection);
        return false;
    }
}
