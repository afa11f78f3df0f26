/*
 * Collapses every node of the tree in the workbench view behind a part by casting that view to
 * IViewWithTree. Enablement does not look at the part; it comes only from the inherited
 * isAvailable.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithTree;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class TreeBasedViewCollapseAllHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part)
    {
        final WorkbenchView view = RcpUtility.getWorkbenchView(part, WorkbenchView.class);
        // When the part hosts no WorkbenchView the command does nothing; any view found must
        // implement IViewWithTree, as the assertion requires.
        if (view != null)
        {
            assert view != null && view instanceof IViewWithTree : "Unexpected class in method 'execute': " + view;
            ((IViewWithTree) view).collapseAll();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        // Delegates entirely to isAvailable from CommandHandler.
        return isAvailable();
    }
}
