/*
 * Exposes the wizard for adding Go modules to an existing system: it supplies the menu name,
 * reports availability only when the add-modules Go command is available, and returns a fresh
 * GoModuleWizard on each create call.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

@SuppressWarnings("nls")
public class GoModuleCreationWizardAdapter extends GoModuleWizardAdapter
{
    @Override
    public String getName()
    {
        return "Add Modules To Go System";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(GoCommandId.ADD_GO_MODULES);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Provider and selection are not passed on; the wizard gets the current system from the
        // workbench registry itself.
        return new GoModuleWizard();
    }
}
