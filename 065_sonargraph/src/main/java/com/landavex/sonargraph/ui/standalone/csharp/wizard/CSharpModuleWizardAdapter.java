/*
 * Abstract base for C# wizard adapters in the module category. It fixes the image resource and the
 * category, enables the wizard only when it is available and the current software system uses the
 * C# language, and offers it in the navigation view's context menu for an empty selection or a
 * selected software system.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class CSharpModuleWizardAdapter extends CSharpWizardAdapter
{
    @Override
    public final String getImageResource()
    {
        return "CSharpModule";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.MODULE;
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // hasSoftwareSystem is checked first, so getSoftwareSystem is called only when a system
        // exists.
        return isAvailable() && provider.hasSoftwareSystem() && provider.getSoftwareSystem().getLanguage().equals(CSharpLanguage.INSTANCE);
    }

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Because && binds tighter than ||, this accepts an empty selection, or exactly one
        // element that is a SoftwareSystem.
        return workbenchView.getViewId() == ViewId.NAVIGATION_VIEW
                && (selected.isEmpty() || selected.size() == 1 && selected.get(0) instanceof SoftwareSystem);
    }
}
