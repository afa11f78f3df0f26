/*
 * Expands every node of the cycle groups view held by the active workbench part. For any other
 * part it logs an error and shows an error dialog naming the part's label. canExecute always
 * returns true, so a wrong active part is only found when the command runs.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.cyclesview.CycleGroupsView;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExpandAllHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpandAllHandler.class);

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_PART) final MPart activePart)
    {
        if (activePart.getObject() instanceof CycleGroupsView)
        {
            final CycleGroupsView cycleGroupsView = (CycleGroupsView) activePart.getObject();
            cycleGroupsView.expandAll();
        }
        else
        {
            // The label is included so the log and the dialog both identify which part was active
            // instead of the cycle groups view.
            LOGGER.error("Failed to expand all on part '{}', expected one of: CycleGroupsView", activePart.getLabel());
            UserInterfaceAdapter.getInstance().error("Failed to expand all on part " + activePart.getLabel(),
                    "Part should be one of CycleGroupsView, but isn't");
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return true;
    }
}
