/*
 * Registers the wizard for adding a Java source root directory or archive to a module and decides
 * when it is offered. isAvailable follows the CREATE_SOURCE_ROOT_DIRECTORY_PATH command. isEnabled
 * adds two conditions: a software system must be open, and at least one JavaModule must offer root
 * directory path creation. showInContextMenu requires the superclass check plus a selection of
 * exactly one JavaModule. create hands the single selected module to a new
 * CreateSourceRootDirectoryArchivePathWizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class CreateSourceRootDirectoryArchivePathWizardAdapter extends JavaWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java Source Root Directory/Archive";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.ROOT_DIRECTORY;
    }

    @Override
    public String getImageResource()
    {
        return "NewSourceDirectoryArchive";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.CREATE_SOURCE_ROOT_DIRECTORY_PATH);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selection != null : "Parameter 'selection' of method 'isEnabled' must not be null";
        // Both guards run before the module query, so the query only happens when the command is
        // available and a software system is open.
        if (!isAvailable() || !WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return false;
        }
        // The selection does not affect the result; the entry is enabled exactly when the module
        // query returns a non-empty list.
        return !ModuleSelectionWizardPage.getModulesOfferingRootDirectoryPathCreation(JavaModule.class).isEmpty();
    }

    @Override
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selection != null : "Parameter 'selection' of method 'showInContextMenu' must not be null";
        if (super.showInContextMenu(provider, workbenchView, selection))
        {
            // Only a selection of exactly one JavaModule passes; for example, two modules or one
            // non-module element both yield false even when the superclass check succeeds.
            if (selection.size() == 1 && selection.get(0) instanceof JavaModule)
            {
                return true;
            }

        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        // getSingleSelection, called with its flag set to false, picks the JavaModule from the
        // selection, and that result is passed straight to the wizard's constructor.
        return new CreateSourceRootDirectoryArchivePathWizard(CommandHandler.getSingleSelection(JavaModule.class, selected, false));
    }

}
