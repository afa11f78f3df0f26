/*
 * Registers the manual C/C++ module wizard under a fixed display name. It is offered only when the
 * handler for the CREATE_MANUAL_MODULE command is available.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusModuleWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

final public class NewCPlusPlusModuleManualWizardAdapter extends CPlusPlusModuleWizardAdapter
{
    public String getName()
    {
        return "New C,C++ Module(s)";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_MANUAL_MODULE);
    }

    /**
     * Ignores the provider and the selection and returns a new wizard on every call; the wizard
     * takes the system from the workbench registry itself.
     */
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        return new NewCPlusPlusModuleManualWizard();
    }
}
