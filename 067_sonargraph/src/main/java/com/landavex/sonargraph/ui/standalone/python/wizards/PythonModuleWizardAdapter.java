/*
 * Describes the wizard entry for creating a Python module. It supplies the label, the icon
 * resource and the module category, decides when the entry is enabled or offered in a context
 * menu, and builds a fresh PythonModuleWizard when asked. The entry is enabled only when the
 * module command is available and the provider holds a software system whose language is Python.
 */
package com.landavex.sonargraph.ui.standalone.python.wizards;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.command.settings.PythonCommandId;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class PythonModuleWizardAdapter extends PythonWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Python Module";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(PythonCommandId.CREAYE_PYTHON_MODULE);
    }

    /**
     * Returns a new wizard on every call; the provider and the selection are not used here.
     */
    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        return new PythonModuleWizard();
    }

    @Override
    public final String getImageResource()
    {
        return "Module";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.MODULE;
    }

    @Override
    public final boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // Availability is checked first, and a system must be present before it is fetched,
        // because getSoftwareSystem is reached only after hasSoftwareSystem returns true. A system
        // in any other language yields false.
        if (isAvailable() && provider.hasSoftwareSystem())
        {
            final SoftwareSystem softwareSystem = provider.getSoftwareSystem();

            if (softwareSystem.getLanguage().equals(PythonLanguage.INSTANCE))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // The entry shows only in the navigation view, and only when nothing is selected or the
        // single selected element is a software system. For example, two selected elements, or one
        // selected module, hide the entry.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && (selected.isEmpty() || (selected.size() == 1 && selected.get(0) instanceof SoftwareSystem)))
        {
            return true;
        }
        return false;
    }
}
