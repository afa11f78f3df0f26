/*
 * Publishes the system capturing wizard under a display name. It is available only when the
 * create-command-based-system command is available. create ignores the provider and the selection
 * and builds a new wizard on each call.
 */
package com.landavex.sonargraph.ui.standalone.wizard.capturing;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusSystemWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusSystemCapturingWizardAdapter extends CPlusPlusSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New C,C++ System Based On Make Command Capturing Files";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the handler state of the command-based system creation command.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_COMMAND_BASED_SYSTEM);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // A fresh wizard each time; whether it shows import pages or a warning is decided later in
        // its addPages.
        return new NewCPlusPlusSystemCapturingWizard();
    }
}
