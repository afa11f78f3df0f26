/*
 * Clears the filter of the Refactorings view found in the active workbench part, which e4 injects.
 * If the active part holds any other object, the command only logs an error and shows an error
 * dialog. canExecute always returns true, so a wrong part is caught only when the command runs.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.refactoringsview.RefactoringsView;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClearRefatoringFilterHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ClearRefatoringFilterHandler.class);

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_PART) final MPart activePart)
    {
        // getObject returns the part's implementation; null and every other type go to the error
        // branch.
        if (activePart.getObject() instanceof RefactoringsView)
        {
            final RefactoringsView refactoringsView = (RefactoringsView) activePart.getObject();
            refactoringsView.clearFilter();
        }
        else
        {
            LOGGER.error("Failed to clear filter on Refactorings view");
            UserInterfaceAdapter.getInstance().error("Failed to clear filter on Refactorings view",
                    "Refactorings view should be active part, but isn't");
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return true;
    }
}
