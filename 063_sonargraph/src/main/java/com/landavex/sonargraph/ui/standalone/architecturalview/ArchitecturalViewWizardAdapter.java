/*
 * Base adapter for architectural view wizards. It fixes the wizard category, and by default it
 * offers the wizard in a context menu only within the exploration view. Subclasses may override
 * showInContextMenu to use the provider or the selection.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class ArchitecturalViewWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.ARCHITECTURAL_VIEW;
    }

    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";
        // Decides by view id alone; this default ignores the provider and the selected elements.
        return workbenchView.getViewId().equals(ViewId.EXPLORATION_VIEW);
    }
}
