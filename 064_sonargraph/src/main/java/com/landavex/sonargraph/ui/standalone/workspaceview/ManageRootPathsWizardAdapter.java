/*
 * Registers the root-path wizard with the workbench under the root directory category, with its
 * name and image resource key. The wizard is enabled only when three things hold: the apply
 * command is available, a software system is open, and at least one Java module offers root
 * directory path creation. The provider and selection are checked for null but otherwise ignored,
 * both when deciding enablement and when creating the wizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class ManageRootPathsWizardAdapter extends JavaWizardAdapter
{
    @Override
    public String getName()
    {
        return "Manage Java Root Directories/Archives";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.ROOT_DIRECTORY;
    }

    @Override
    public String getImageResource()
    {
        return "DetectRootDirectoryPaths";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability is tied to the handler for the apply command, so without that handler the
        // wizard is neither available nor enabled.
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.APPLY_ROOT_DIRECTORY_PATHS_MODIFICATION);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selection != null : "Parameter 'selection' of method 'isEnabled' must not be null";

        if (isAvailable())
        {
            final WorkbenchRegistry registry = WorkbenchRegistry.getInstance();
            // A one-element array asks only whether a software system is currently opened.
            if (registry.hasState(new WorkbenchState[] { WorkbenchState.SOFTWARE_SYSTEM_OPENED }))
            {
                // An empty list of qualifying Java modules disables the wizard even when a system
                // is open.
                return !ModuleSelectionWizardPage.getModulesOfferingRootDirectoryPathCreation(JavaModule.class).isEmpty();
            }
        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // A fresh wizard is returned on each call, so no page state carries over between runs.
        return new ManageRootPathsWizard();
    }
}
