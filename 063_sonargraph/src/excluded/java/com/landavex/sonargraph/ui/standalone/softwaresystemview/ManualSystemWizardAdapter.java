/*
 * Registers the new-system wizard with the wizard framework. It supplies the wizard's label, image
 * key and category, ties both availability and enablement to whether the create-software-system
 * command is available, and builds a fresh wizard on each create call. showInContextMenu offers
 * the entry only in the navigation view, and only when nothing is selected there.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class ManualSystemWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public String getName()
    {
        return "New System";
    }

    @Override
    public String getImageResource()
    {
        return "NewSoftwareSystem";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.SYSTEM;
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_SOFTWARE_SYSTEM);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Enablement ignores both the provider and the selection; the selection is checked for
        // null only when assertions are enabled.
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";
        return isAvailable();
    }

    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Compares view ids by identity; any other view returns false whatever the selection is.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW)
        {
            // An empty selection means the menu was opened on blank space, and only then is the
            // entry shown.
            return selected.isEmpty();
        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Provider and selection are not used, since the wizard gets its provider from the
        // workbench registry itself.
        return new ManualSystemWizard();
    }
}
