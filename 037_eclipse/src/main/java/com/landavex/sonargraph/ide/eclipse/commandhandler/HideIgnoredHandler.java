/*
 * Tells the cycle groups view in the active part that its view options changed, so it can apply
 * them. When another part is active, the command does nothing and, unlike the expand and collapse
 * handlers, reports no error.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.cyclesview.CycleGroupsView;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class HideIgnoredHandler extends CommandHandler
{
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_PART) final MPart activePart)
    {
        if (activePart.getObject() instanceof CycleGroupsView)
        {
            final CycleGroupsView cycleGroupsView = (CycleGroupsView) activePart.getObject();
            cycleGroupsView.viewOptionsChanged();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return true;
    }
}
