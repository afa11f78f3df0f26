/*
 * Publishes the module capturing wizard under a display name. It is available only when the
 * create-new-modules command is available. create ignores the provider and the selection and
 * builds a new wizard on each call.
 */
package com.landavex.sonargraph.ui.standalone.wizard.capturing;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusModuleWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusModulesCapturingWizardAdapter extends CPlusPlusModuleWizardAdapter
{
    @Override
    public String getName()
    {
        return "New C,C++ Module(s) Based On Make Command Capturing Files";
    }

    @Override
    public boolean isAvailable()
    {
        // Ties availability to the command handler state, so the entry follows whether module
        // creation is currently allowed.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_NEW_MODULES);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // A new instance each time, so no page state is carried over between runs.
        return new NewCPlusPlusModulesCapturingWizard();
    }
}
