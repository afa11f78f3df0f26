/*
 * Command handler that brings the dynamic help view to the front. It looks up the unique MPart
 * whose id is the dynamic help view id in the Eclipse context and makes it visible if it is
 * hidden. It then asks the part service to show and activate the part under that same id.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class DynamicHelpHandler extends CommandHandler
{
    @Execute
    public void execute(IEclipseContext eclipseContext, EPartService partService)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";

        final MPart dynamicHelpPart = RcpUtility.findUniqueModelElement(eclipseContext, null, ViewId.DYNAMIC_HELP_VIEW.getId(), MPart.class);
        assert dynamicHelpPart != null : "Parameter 'dynamicHelpPart' of method 'execute' must not be null";

        // Visibility is switched on only when needed, before showPart activates the part by its
        // id.
        if (!dynamicHelpPart.isVisible())
        {
            dynamicHelpPart.setVisible(true);
        }

        partService.showPart(ViewId.DYNAMIC_HELP_VIEW.getId(), EPartService.PartState.ACTIVATE);
    }
}
