/*
 * Describes the wizard entry for creating a Python software system. It supplies the label, the
 * icon resource and the system category, ties availability to the create-system command, and
 * builds a new PythonSystemWizard.
 */
package com.landavex.sonargraph.ui.standalone.python.wizards;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.python.command.settings.PythonCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class PythonSystemWizardAdapter extends PythonWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Python System";
    }

    @Override
    public final String getImageResource()
    {
        return "NewSoftwareSystem";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.SYSTEM;
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(PythonCommandId.CREATE_SOFTWARE_SYSTEM);
    }

    @Override
    public final boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Unlike the module entry, this entry appears only in the navigation view when the
        // selection is empty. Selecting anything, even a software system, hides it.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && selected.isEmpty())
        {
            return true;
        }

        return false;
    }

    /**
     * The provider and the selection are ignored here. The wizard takes the provider from the
     * workbench registry when it finishes.
     */
    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        return new PythonSystemWizard();
    }
}
