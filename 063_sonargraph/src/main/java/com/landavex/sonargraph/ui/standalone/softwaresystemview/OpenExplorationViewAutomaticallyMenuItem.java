/*
 * Menu handler that applies the structure mode attached to the chosen menu item as the mode for
 * opening Exploration views automatically. The mode is read from the item's transient data and
 * stored in the StandaloneActions singleton. The Software System view is then notified, if its
 * part and view can be found.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class OpenExplorationViewAutomaticallyMenuItem
{
    @Execute
    public void execute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";
        // The transient data is keyed by the fully qualified name of ExplorationViewStructureMode,
        // so the code that builds these menu items must put the mode under that same key.
        Object object = menuItem.getTransientData().get(ExplorationViewStructureMode.class.getName());

        // A missing entry (null) or a value of another type fails this check, so neither the
        // setting nor the view is touched.
        if (object instanceof ExplorationViewStructureMode)
        {
            ExplorationViewStructureMode mode = (ExplorationViewStructureMode) object;
            StandaloneActions.getInstance().setOpenExplorationViewAutomatically(mode);

            final MPart part = RcpUtility.findPart(WorkbenchRegistry.getInstance().getEclipseContext(),
                    ViewId.SOFTWARE_SYSTEM_VIEW, null);
            if (part != null)
            {
                final ISoftwareSystemView softwareSystemView = RcpUtility.getWorkbenchView(part, ISoftwareSystemView.class);
                if (softwareSystemView != null)
                {
                    softwareSystemView.softwareSystemOpenDataModified();
                }
            }
        }
    }
}
