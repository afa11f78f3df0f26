/*
 * Registers the cycle ignore wizard with the standalone wizard framework. It supplies the display
 * name, category and image key, and it decides availability, enablement and context-menu
 * visibility. create then builds a wizard with no existing filter.
 */
package com.landavex.sonargraph.ui.standalone.wizards;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class CycleIgnoreWizardAdapter extends StandaloneWizardAdapter
{

    @Override
    public String getName()
    {
        return "New Pattern Based Cycle Ignore Filter"; //$NON-NLS-1$
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.OTHER;
    }

    @Override
    public String getImageResource()
    {
        return "IgnoreView"; //$NON-NLS-1$
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the command handler registered for the create-or-edit cycle ignore
        // filter command id.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_OR_EDIT_PATTERN_BASED_CYCLE_IGNORE_FILTER);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null"; //$NON-NLS-1$
        // hasSoftwareSystem is tested before getSoftwareSystem, so the issue provider is only
        // queried when a system is loaded. The system's IIssueProvider extension then has the
        // final say on whether a new filter may be created.
        if (isAvailable() && provider.hasSoftwareSystem() && provider.getSoftwareSystem().getExtension(IIssueProvider.class).isCreatePatternBasedCycleIgnoreFilterPossible())
        {
            return true;
        }
        return false;
    }

    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null"; //$NON-NLS-1$
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null"; //$NON-NLS-1$
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null"; //$NON-NLS-1$

        // An empty selection in the files view qualifies, and the cycle groups and ignore views
        // qualify with any selection. For example, an empty selection in the cycle groups view
        // returns true here.
        if ((selected.isEmpty() && workbenchView.getViewId() == ViewId.FILES_VIEW) || workbenchView.getViewId() == ViewId.CYCLE_GROUPS_VIEW
                || workbenchView.getViewId() == ViewId.IGNORE_VIEW)
        {
            return true;
        }

        // In any other view a non-empty selection must consist only of CycleGroupIssue elements.
        // For example, [issue, issue] gives true, while [issue, other] stops at the second element
        // with false. An empty selection in such a view falls through to false.
        if (!selected.isEmpty())
        {
            for (final Element next : selected)
            {
                if (next instanceof CycleGroupIssue)
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // The filter is null, so the pages start blank; the selection does not prefill anything.
        return new CycleIgnoreWizard(provider, null);
    }
}
