/*
 * Decides when a C++ system-creation wizard is offered. It is enabled whenever the parent adapter
 * reports it available, whatever system is open or selected. It appears in the context menu only
 * in the navigation view with nothing selected. Icon and category are fixed for every subclass.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.wizard.CPlusPlusWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class CPlusPlusSystemWizardAdapter extends CPlusPlusWizardAdapter
{
    @Override
    public final String getImageResource()
    {
        return "NewSoftwareSystem";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.SYSTEM;
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // provider is not asserted here because the result does not depend on it.
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        return isAvailable();
    }

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView,
            final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Unlike the module adapter, a selected software system hides this entry; only an empty
        // selection counts.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && selected.isEmpty())
        {
            return true;
        }
        return false;
    }
}
