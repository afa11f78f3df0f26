/*
 * Registers the compiler definition wizard in the configuration category. It appears in the
 * context menu only for an empty selection in the navigation view, and it is available only when
 * the create-compiler-definition command is available. It is always enabled, and each call to
 * create builds a fresh wizard without using the selection.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.CPlusPlusWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class NewCPlusPlusCompilerDefinitionWizardAdapter extends CPlusPlusWizardAdapter
{
    @Override
    public String getName()
    {
        return "New C,C++ Compiler Definition";
    }

    @Override
    public SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.CONFIGURATION;
    }

    @Override
    public String getImageResource()
    {
        return "Installation";
    }

    @Override
    public final boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView,
            final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        final boolean shown;
        // Both conditions are needed, so an empty selection in another view, or any selected
        // element in the navigation view, hides the entry.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && selected.isEmpty())
        {
            shown = true;
        }
        else
        {
            shown = false;
        }
        return shown;
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_COMPILER_DEFINITION_COMMAND);
    }

    @Override
    public boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // Always enabled; availability is decided by isAvailable instead.
        return true;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // Each invocation gets a new wizard and with it a new, empty model.
        return new NewCPlusPlusCompilerDefinitionWizard(provider);
    }
}
