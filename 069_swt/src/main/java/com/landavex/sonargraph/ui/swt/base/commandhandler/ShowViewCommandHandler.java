/*
 * Opens and activates one workbench view, named by a subclass through getViewId(). canExecute ties
 * the menu item's visibility to isAvailable(), hiding the item when the command is unavailable.
 * execute finds the part with that id in the application model, makes it visible if hidden, and
 * activates it through the part service. It then registers the view behind the part as selected in
 * the workbench registry.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public abstract class ShowViewCommandHandler extends CommandHandler
{
    protected ShowViewCommandHandler()
    {
    }

    @CanExecute
    public final boolean canExecute(@Optional MMenuItem menuItem)
    {
        // menuItem is optional, so visibility is changed only when one is injected; the returned
        // enablement still follows isAvailable().
        if (!isAvailable())
        {
            if (menuItem != null)
            {
                menuItem.setVisible(false);
            }

            return false;
        }
        if (menuItem != null)
        {
            menuItem.setVisible(true);
        }
        return true;
    }

    protected abstract IViewId getViewId();

    @Execute
    public final void execute(IEclipseContext context, EPartService service)
    {
        assert context != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert service != null : "Parameter 'partService' of method 'execute' must not be null";
        final IViewId id = getViewId();
        assert id != null : "Parameter 'viewId' of method 'execute' must not be null";
        final MPart part = RcpUtility.findUniqueModelElement(context, null, id.getId(), MPart.class);
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        // A hidden part is made visible first, before showPart activates it by id.
        if (!part.isVisible())
        {
            part.setVisible(true);
        }
        service.showPart(id.getId(), EPartService.PartState.ACTIVATE);

        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // A part not backed by an IWorkbenchView is still shown but is not selected in the
        // registry.
        if (workbenchView != null)
        {
            WorkbenchRegistry.getInstance().selectView(workbenchView);
        }
    }
}
