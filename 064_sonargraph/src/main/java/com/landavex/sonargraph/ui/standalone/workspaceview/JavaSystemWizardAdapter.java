/*
 * Base for Java wizard adapters that create a software system. It fixes the image resource and the
 * SYSTEM category, enables the wizard whenever isAvailable allows it, and restricts the context
 * menu to the navigation view when nothing is selected.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class JavaSystemWizardAdapter extends JavaWizardAdapter
{
    protected JavaSystemWizardAdapter()
    {
    }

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
    public boolean isEnabled(final ISoftwareSystemProvider selectedSystem, final List<Element> selectedElements)
    {
        assert selectedSystem != null : "Parameter 'selectedSystem' of method 'isEnabled' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'isEnabled' must not be null";
        // Enablement ignores both arguments; they must still be non-null for the assertions. The
        // result depends only on the subclass's isAvailable.
        return isAvailable();
    }

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider selectedSystem, final IWorkbenchView view, final List<Element> selectedElements)
    {
        assert selectedSystem != null : "Parameter 'selectedSystem' of method 'showInContextMenu' must not be null";
        assert view != null : "Parameter 'view' of method 'showInContextMenu' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'showInContextMenu' must not be null";

        final boolean result;
        // This is narrower than the parent rule, which also accepts the workspace view and
        // selections without filters or patterns. Here only the navigation view with an empty
        // selection returns true. Because the method is final, subclasses cannot widen it.
        if (view.getViewId() == ViewId.NAVIGATION_VIEW && selectedElements.isEmpty())
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }
}
