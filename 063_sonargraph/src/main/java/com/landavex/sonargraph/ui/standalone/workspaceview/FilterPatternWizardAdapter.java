/*
 * Shared behaviour for the new-filter-pattern wizards in the workspace category: subclasses name a
 * command id and a filter class, and this class derives availability, enablement and context-menu
 * visibility from them. The wizard is available when its command is, enabled only while a software
 * system is open, and offered in the context menu only in the workspace view on a single element
 * of the filter class.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public abstract class FilterPatternWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.WORKSPACE;
    }

    protected abstract CoreCommandId getCommandId();

    @Override
    public final boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(getCommandId());
    }

    /**
     * The provider and selection are ignored; only command availability and the workbench state
     * count.
     */
    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selection)
    {
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return true;
        }
        return false;
    }

    protected abstract Class<? extends Filter> getFilterClass();

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView, final List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selection != null : "Parameter 'selection' of method 'showInContextMenu' must not be null";

        // isAssignableFrom tests the element's runtime class, so an instance of a subclass of the
        // filter class also matches; a selection of zero or several elements, or any other view,
        // hides the entry.
        if (workbenchView.getViewId() == ViewId.WORKSPACE_VIEW && selection.size() == 1
                && getFilterClass().isAssignableFrom(selection.get(0).getClass()))
        {
            return true;
        }
        return false;
    }
}
