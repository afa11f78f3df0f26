/*
 * Holds an abstract base for refresh command handlers and a shared context-menu contributor for
 * refreshing the software system. The contributor offers the action only when nothing is selected
 * and the view is the navigation, logical namespaces or files view.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public abstract class RefreshBasedHandler extends CommandHandlerWithCorrespondingCommand
{
    protected RefreshBasedHandler()
    {
    }

    public static final class RefreshSoftwareSystemContextMenuContributor implements IContextMenuContributor
    {
        @Override
        public int hashCode()
        {
            return 1;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            return (obj instanceof RefreshSoftwareSystemContextMenuContributor);
        }

        @Override
        public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
        {
            assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
            assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

            // A non-empty selection hides the entry in every view, and any other view hides it
            // even with an empty selection.
            if (currentSelection.isEmpty() && (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW || workbenchView.getViewId() == ViewId.LOGICAL_NAMESPACES_VIEW
                    || workbenchView.getViewId() == ViewId.FILES_VIEW))
            {
                return true;
            }
            return false;
        }
    }

}
