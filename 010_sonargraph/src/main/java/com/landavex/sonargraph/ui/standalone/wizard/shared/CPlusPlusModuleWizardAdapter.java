/*
 * Decides when a C++ module-creation wizard is offered. Its icon and category are fixed. It is
 * enabled only when a C++ software system is open, and it appears in the context menu only in the
 * navigation view. Subclasses supply the wizard itself and may override the enablement check.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.ui.standalone.wizard.CPlusPlusWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class CPlusPlusModuleWizardAdapter extends CPlusPlusWizardAdapter
{
    @Override
    public final String getImageResource()
    {
        return "CPlusPlusModule";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.MODULE;
    }

    @Override
    public boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // isAvailable comes from the parent adapter, and all three conditions must hold. The
        // language test runs only after hasSoftwareSystem is true, so getSoftwareSystem is never
        // asked for an absent system.
        if (isAvailable() && provider.hasSoftwareSystem() && provider.getSoftwareSystem().getLanguage().equals(CPlusPlusLanguage.INSTANCE))
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView,
            final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // && binds tighter than ||, so the entry shows for an empty selection or for exactly one
        // selected element that is a SoftwareSystem. Two elements, or one element of another kind,
        // hide it.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && (selected.isEmpty() || selected.size() == 1 && selected.get(0) instanceof SoftwareSystem))
        {
            return true;
        }
        return false;
    }
}
