/*
 * Base for Java wizard adapters. It supplies a fixed bundle id and decides when a wizard is
 * offered in a context menu: only in the navigation or workspace view, and only when the selection
 * contains no filter or pattern.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class JavaWizardAdapter extends SonargraphWizardAdapter
{
    private final static String BUNDLE_ID = "com.landavex.sonargraph.standalone.java";

    protected JavaWizardAdapter()
    {
        //Nothing to do
    }

    @Override
    public final String getBundleId()
    {
        return BUNDLE_ID;
    }

    @Override
    public boolean showInContextMenu(final ISoftwareSystemProvider selectedSystem, final IWorkbenchView view, final List<Element> selectedElements)
    {
        assert selectedSystem != null : "Parameter 'selectedSystem' of method 'showInContextMenu' must not be null";
        assert view != null : "Parameter 'view' of method 'showInContextMenu' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'showInContextMenu' must not be null";

        final boolean result;
        // Examples: an empty selection in the workspace view gives true. A selection of a module
        // plus a filter in the navigation view gives false. Any other view gives false whatever is
        // selected.
        if (view.getViewId() == ViewId.NAVIGATION_VIEW || view.getViewId() == ViewId.WORKSPACE_VIEW)
        {
            if (selectedElements.isEmpty())
            {
                result = true;
            }
            else
            {
                // The scan stops at the first Filter or Pattern; one such element is enough to
                // hide the entry.
                boolean filterOrPatternSelected = false;
                for (Element next : selectedElements)
                {
                    if (next instanceof Filter || next instanceof Pattern)
                    {
                        filterOrPatternSelected = true;
                        break;
                    }
                }
                result = !filterOrPatternSelected;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }
}
