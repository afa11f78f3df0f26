/*
 * Restricts all architectural list views to connecting with the exploration view and turns sleep
 * support off for each of them; both overrides are final.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.standalone.base.workbench.SimpleWorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;

public abstract class ArchitecturalListView extends SimpleWorkbenchAuxiliaryView
{
    protected ArchitecturalListView()
    {
    }
    
    @Override
    protected final boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";
        // Any other view id returns false, and the force flag is not consulted.
        return ViewId.EXPLORATION_VIEW.equals(view.getViewId());
    }

    @Override
    protected final boolean supportsSleep()
    {
        return false;
    }
}
