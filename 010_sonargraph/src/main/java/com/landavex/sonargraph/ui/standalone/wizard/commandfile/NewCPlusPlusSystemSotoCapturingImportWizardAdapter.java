/*
 * Registers the wizard that creates a new C/C++ system from a Sotograph command capturing file. It
 * is available when the CREATE_COMMAND_BASED_SYSTEM command is available, and create configures
 * the shared command-file system wizard for this format.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusSystemWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusSystemSotoCapturingImportWizardAdapter extends CPlusPlusSystemWizardAdapter
{
    public String getName()
    {
        return "New C,C++ System Based On Sotograph Command Capturing File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_COMMAND_BASED_SYSTEM);
    }

    public SonargraphWizard create(ISoftwareSystemProvider selectionProvider, List<Element> selectedElements)
    {
        // CTP_FILE is passed as the selection page's file type. The title comes from getName, and
        // the header and label are non-empty as the wizard's assertions require.
        return new NewCPlusPlusSystemCommandFileImportWizard(CPlusPlusFileType.CTP_FILE, getName(),
                "Select Sotograph Command Capturing File", "Sotograph Command Capturing File:");
    }
}
