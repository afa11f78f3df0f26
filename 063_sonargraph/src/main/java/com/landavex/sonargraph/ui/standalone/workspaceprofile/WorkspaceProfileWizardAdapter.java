/*
 * Offers the "New Workspace Profile" wizard in the workspace category. isAvailable depends on the
 * pattern-based creation command, and isEnabled also requires an opened software system whose
 * workspace profile provider allows creation. showInContextMenu limits the context menu entry to
 * the files view, for an empty selection or a single directory that the provider accepts. create
 * ignores the selection and always returns a new wizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class WorkspaceProfileWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Workspace Profile";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.WORKSPACE;
    }

    @Override
    public String getImageResource()
    {
        return "WorkspaceProfile";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability depends only on whether the pattern-based profile creation command is
        // available, not on any system state.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_WORKSPACE_PROFILE_PATTERN_BASED);
    }

    @Override
    public boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // The provider is taken from the workbench registry, not from the parameter, and only
        // after an opened software system has been confirmed.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IWorkspaceProfileProvider.class)
                    .isCreationPossible();
        }
        return false;
    }

    public boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView, final List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selection != null : "Parameter 'selection' of method 'showInContextMenu' must not be null";
        // Only the files view shows this entry; every other view gets false whatever is selected.
        if (workbenchView.getViewId() != ViewId.FILES_VIEW)
        {
            return false;
        }
        // An empty selection still shows the entry, because the wizard needs no starting element.
        if (selection.isEmpty())
        {
            return true;
        }
        if (selection.size() == 1)
        {
            final Element element = selection.get(0);
            // A single selection qualifies only if it is a directory path that the provider
            // accepts; a file, another element type or several elements give false.
            if (element instanceof DirectoryPath
                    && provider.getSoftwareSystem().getExtension(IWorkspaceProfileProvider.class).isPossibleDirectory((DirectoryPath) element))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        // The provider and selection are only checked by the assertions; the wizard is built
        // without them.
        return new WorkspaceProfileWizard();
    }

}
