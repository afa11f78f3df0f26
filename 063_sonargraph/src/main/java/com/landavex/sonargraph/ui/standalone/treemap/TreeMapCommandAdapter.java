/*
 * Base for treemap composite commands that fixes when they appear and when they may run. Both
 * methods are final, so subclasses cannot change these rules.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class TreeMapCommandAdapter extends CompositeCommandAdapter
{
    /**
     * Depends only on the view. In the files view any selection, even an empty one, shows the
     * command, and no other view shows it.
     */
    public final boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContectMenu' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContectMenu' must not be null";

        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            return true;
        }

        return false;
    }

    /**
     * Needs a loaded software system and at least one element. An empty list gives false even when
     * a system is present.
     */
    protected final boolean mayBeExecuted(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'mayBeExecuted' must not be null";
        assert elements != null : "Parameter 'elements' of method 'mayBeExecuted' must not be null";

        if (provider.hasSoftwareSystem() && !elements.isEmpty())
        {
            return true;
        }

        return false;
    }
}
