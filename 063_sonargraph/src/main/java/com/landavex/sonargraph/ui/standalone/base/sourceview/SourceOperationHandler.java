/*
 * Base handler for source-editing commands: each subclass names one block operation, and this
 * class decides its visibility and enablement and hands it to the part's IViewWithSourceOperations
 * view. Availability first depends on SonargraphCommand.isAvailable for the SYSTEM_MODIFICATION
 * category of the registry's current software system, which also decides whether the menu item is
 * shown at all. The context menu contributor places the command in the SOURCE menu group whenever
 * the view reports it can execute an operation.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class SourceOperationHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                // The contributor can receive any workbench view, so views without source
                // operations fail this type check and never get the entry.
                if (workbenchView instanceof IViewWithSourceOperations)
                {
                    if (((IViewWithSourceOperations) workbenchView).canExecuteOperation())
                    {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SourceMenuGroup.SOURCE;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(final MPart part, @Optional final MMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // When system modification is unavailable, the menu item is hidden rather than only
        // disabled; otherwise it is made visible, and the view checks below decide whether it is
        // enabled.
        if (SonargraphCommand.isAvailable(SonargraphCategory.SYSTEM_MODIFICATION, WorkbenchRegistry.getInstance().getSoftwareSystem()))
        {
            setVisibility(menuItem, true);
            final IViewWithSourceOperations view = RcpUtility.getWorkbenchView(part,
                    IViewWithSourceOperations.class);
            if (view != null && view.isActive() && view.isReady() && view.canExecuteOperation())
            {
                return true;
            }
            return false;
        }

        setVisibility(menuItem, false);
        return false;
    }

    @Execute
    public final void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final IViewWithSourceOperations view = RcpUtility.getWorkbenchView(part, IViewWithSourceOperations.class);
        // These are the same view checks as in canExecute, so a call on a view that is no longer
        // active or ready does nothing; otherwise the subclass's operation is passed to the view.
        if (view != null && view.isActive() && view.isReady() && view.canExecuteOperation())
        {
            view.handleOperation(getBlockOperation());
        }
    }

    /**
     * Supplies the single operation that each concrete handler passes to handleOperation.
     */
    protected abstract EditableSourceViewWidget.Operation getBlockOperation();
}
