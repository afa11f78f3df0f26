/*
 * Base for handlers that act on the whole software system; it decides when they appear in a view's
 * context menu. createContextMenuContributor returns a contributor that delegates to the private
 * showInContextMenu. That method shows the entry for an empty selection in the navigation, logical
 * namespaces or files views, or for exactly one selected element that showInContextMenuFor
 * accepts. Subclasses supply canExecute and may override showInContextMenuFor.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class SoftwareSystemBasedHandler extends CommandHandlerWithCorrespondingCommand
{
    protected SoftwareSystemBasedHandler()
    {
    }

    public abstract boolean canExecute(MMenuItem menuItem);

    /**
     * By default only a SoftwareSystem or a SoftwareSystemFile qualifies.
     */
    protected boolean showInContextMenuFor(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'showInContextMenuFor' must not be null";
        if (element instanceof SoftwareSystem == false && element instanceof SoftwareSystemFile == false)
        {
            return false;
        }
        return true;
    }

    private boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

        final IViewId inViewWithId = workbenchView.getViewId();
        // An empty selection in any other view falls through and returns false.
        if (currentSelection.isEmpty() && (inViewWithId == ViewId.NAVIGATION_VIEW || inViewWithId == ViewId.LOGICAL_NAMESPACES_VIEW
                || inViewWithId == ViewId.FILES_VIEW))
        {
            return true;
        }

        // A selection of two or more elements is rejected, even if every element would qualify
        // alone.
        if (currentSelection.size() == 1)
        {
            return showInContextMenuFor(currentSelection.get(0));
        }

        return false;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                // The qualified call reaches the outer private method. An unqualified call would
                // resolve to this same inner method and recurse.
                return SoftwareSystemBasedHandler.this.showInContextMenu(workbenchView, currentSelection);
            }
        };
    }
}
