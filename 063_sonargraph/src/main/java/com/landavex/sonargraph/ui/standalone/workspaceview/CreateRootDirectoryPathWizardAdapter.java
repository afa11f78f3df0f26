/*
 * Registers the New Root Directory wizard: it names and labels it, decides when it is available,
 * enabled and offered in context menus, and builds CreateRootDirectoryPathWizard from the
 * selection. Enablement needs an opened software system and at least one module of the relevant
 * class that accepts a new root directory, as reported by ModuleSelectionWizardPage.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

public final class CreateRootDirectoryPathWizardAdapter extends StandaloneWizardAdapter
{

    @Override
    public String getName()
    {
        return "New Root Directory";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.ROOT_DIRECTORY;
    }

    @Override
    public String getImageResource()
    {
        return "NewDirectoryPath";
    }

    @Override
    public boolean isAvailable()
    {
        // Available only when the corresponding core create command is available.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ROOT_DIRECTORY_PATH);
    }

    @Override
    public boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selection != null : "Parameter 'selection' of method 'isEnabled' must not be null";

        // Without both the command and an opened software system the result is false whatever is
        // selected.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            // Zero or several elements: enabled when any Module can take a root directory. For
            // example, two selected modules land here, not in the per-class check below.
            if (selection.size() != 1)
            {
                List<? extends Module> modules = ModuleSelectionWizardPage.getModulesOfferingRootDirectoryPathCreation(Module.class);
                return !modules.isEmpty();
            }

            final Class<?> selectedClass = selection.get(0).getClass();

            // A single Module, subclasses included, narrows the check to modules of that concrete
            // class; a single element of any other type leaves the wizard disabled.
            if (Module.class.isAssignableFrom(selectedClass))
            {
                final List<? extends Module> modules = ModuleSelectionWizardPage.getModulesOfferingRootDirectoryPathCreation(selectedClass
                        .asSubclass(Module.class));
                return !modules.isEmpty();
            }
        }

        return false;
    }

    @Override
    public boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView, final List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selection != null : "Parameter 'selection' of method 'showInContextMenu' must not be null";

        final IViewId viewId = workbenchView.getViewId();
        // Listed only in the navigation, workspace and workspace dependencies views, and only when
        // exactly one selected element is a Module.
        if (viewId != ViewId.NAVIGATION_VIEW && viewId != ViewId.WORKSPACE_VIEW && viewId != ViewId.WORKSPACE_DEPENDENCIES_VIEW
                || selection.size() != 1 || !(selection.get(0) instanceof Module))
        {
            return false;
        }

        return true;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // If the lookup yields null, the wizard opens on its module selection page.
        return new CreateRootDirectoryPathWizard(CommandHandler.getSingleSelection(Module.class, selected, false));
    }
}
