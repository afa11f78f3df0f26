/*
 * Registers the wizard that creates a new C/C++ system from a ccspy capture directory. It is
 * available when the CREATE_COMMAND_BASED_SYSTEM command is available. It has no isEnabled
 * override, so enablement is left to CPlusPlusSystemWizardAdapter.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusSystemWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusSystemCCSpyImportWizardAdapter extends CPlusPlusSystemWizardAdapter
{
    public String getName()
    {
        return "New C,C++ System Based On CCSpy Capturing Directory";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_COMMAND_BASED_SYSTEM);
    }

    public SonargraphWizard create(ISoftwareSystemProvider selectionProvider, List<Element> selectedElements)
    {
        // The selection arguments are ignored, and the wizard's title is fixed in its own
        // constructor.
        return new NewCPlusPlusSystemCCSpyImportWizard();
    }
}
