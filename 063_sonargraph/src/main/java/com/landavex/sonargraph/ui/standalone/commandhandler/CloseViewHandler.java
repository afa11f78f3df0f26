/*
 * Closes the currently selected workbench view by hiding its part through the part service. A
 * shared lookup returns that view only when its part exists and is closeable. canExecute also
 * requires isAvailable(), and execute repeats the lookup.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class CloseViewHandler extends CommandHandler
{
    /**
     * Despite its name, returns the closeable view itself, or null when nothing is selected, the
     * view has no part, or the part is not closeable.
     */
    private IWorkbenchView isCurrentViewCloseable()
    {
        final IWorkbenchView workbenchView = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
        if (workbenchView != null)
        {
            final MPart part = workbenchView.getPart();
            if (part != null && part.isCloseable())
            {
                return workbenchView;
            }
        }

        return null;
    }

    @CanExecute
    public boolean canExecute()
    {
        if (isAvailable() && isCurrentViewCloseable() != null)
        {
            return true;
        }

        return false;
    }

    @Execute
    public void execute(EPartService partService)
    {
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";
        final IWorkbenchView closeable = isCurrentViewCloseable();
        // Relies on canExecute having succeeded for the same selection, so the lookup is expected
        // to find a closeable view here.
        assert closeable != null : "Parameter 'closeable' of method 'execute' must not be null";

        partService.hidePart(closeable.getPart());
    }
}
