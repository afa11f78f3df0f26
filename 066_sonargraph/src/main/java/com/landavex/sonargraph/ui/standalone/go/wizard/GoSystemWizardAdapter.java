/*
 * Presents the Go system creation wizard. It reports the name, icon and SYSTEM category, ties
 * availability to the CREATE_SOFTWARE_SYSTEM_FROM_FROM_GO_MODULES command, and builds a new
 * GoSystemWizard on each create call.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class GoSystemWizardAdapter extends GoWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Go System Based On go.mod Files";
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
        // Availability depends only on this command ID and not on any loaded system.
        return CommandHandlerWithCorrespondingCommand.isAvailable(GoCommandId.CREATE_SOFTWARE_SYSTEM_FROM_FROM_GO_MODULES);
    }

    @Override
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Unlike the module adapter, this check does not require a loaded system. The entry
        // therefore shows whenever nothing is selected in the navigation view, even before any
        // system exists.
        return workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && selected.isEmpty();
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // The provider and selection are ignored; the wizard takes its input from its own pages
        // and the workbench registry.
        return new GoSystemWizard();
    }
}
