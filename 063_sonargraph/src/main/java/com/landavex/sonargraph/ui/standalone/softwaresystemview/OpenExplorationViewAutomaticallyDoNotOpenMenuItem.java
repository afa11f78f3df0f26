/*
 * Menu handler that stores null as the mode for opening Exploration views automatically, in the
 * shared StandaloneActions singleton. It then looks up the Software System view part and, when
 * both the part and its view exist, tells the view that its open data has changed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class OpenExplorationViewAutomaticallyDoNotOpenMenuItem
{
    @Execute
    public void execute()
    {
        StandaloneActions.getInstance().setOpenExplorationViewAutomatically(null);
        
        final MPart part = RcpUtility.findPart(WorkbenchRegistry.getInstance().getEclipseContext(),
                ViewId.SOFTWARE_SYSTEM_VIEW, null);
        // Either lookup can yield null. In both cases the notification is skipped, and only the
        // stored setting changes.
        if(part != null)
        {
            final ISoftwareSystemView softwareSystemView = RcpUtility.getWorkbenchView(part, ISoftwareSystemView.class);
            if (softwareSystemView != null)
            {
                softwareSystemView.softwareSystemOpenDataModified();
            }
        }
    }
}
