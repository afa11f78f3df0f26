/*
 * Brings to the front the view whose id arrives as a command parameter. It finds the unique part
 * model element with that id, makes it visible if it is hidden, and activates it through the part
 * service. It then registers the part's workbench view, if there is one, as the selected view in
 * the workbench registry.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class ShowViewHandler extends CommandHandler
{
    @Execute
    public void execute(final IEclipseContext eclipseContext, final EPartService partService,
            @Named("com.landavex.sonargraph.standalone.command.showView.viewId") final String viewId)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";
        assert viewId != null && viewId.length() > 0 : "Parameter 'viewId' of method 'execute' must not be empty";

        final MPart part = RcpUtility.findUniqueModelElement(eclipseContext, null, viewId, MPart.class);

        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        // setVisible runs before showPart, so a hidden part is made visible before activation is
        // requested.
        if (!part.isVisible())
        {
            part.setVisible(true);
        }
        partService.showPart(viewId, EPartService.PartState.ACTIVATE);

        // A part whose content is not a workbench view is still activated, but nothing is selected
        // in the registry.
        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        if (workbenchView != null)
        {
            WorkbenchRegistry.getInstance().selectView(workbenchView);
        }
    }
}
