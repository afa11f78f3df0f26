/*
 * Base for composite commands that show in the context menu only when the view is the files view.
 * A subclass may run them only if the provider has a software system and the element list is not
 * empty. Both methods are final, so subclasses cannot change these rules.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class ArchitectureDiagramCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public final boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContectMenu' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContectMenu' must not be null";

        // Visibility depends on the view id alone; the elements list is not examined, and an empty
        // list still shows the command.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            return true;
        }
        return false;
    }

    protected final boolean mayBeExecuted(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'mayBeExecuted' must not be null";
        assert elements != null : "Parameter 'elements' of method 'mayBeExecuted' must not be null";

        // Both conditions must hold. An empty list gives false even when a system is loaded.
        if (provider.hasSoftwareSystem() && !elements.isEmpty())
        {
            return true;
        }
        return false;
    }
}
