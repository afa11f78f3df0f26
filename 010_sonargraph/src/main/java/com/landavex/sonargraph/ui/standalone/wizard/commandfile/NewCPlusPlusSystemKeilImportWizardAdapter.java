/*
 * Registers the wizard that creates a new C/C++ system from a Keil uVision project file. It is
 * available when the CREATE_COMMAND_BASED_SYSTEM command is available, and create configures the
 * shared command-file system wizard for this format.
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

public final class NewCPlusPlusSystemKeilImportWizardAdapter extends CPlusPlusSystemWizardAdapter
{
    public String getName()
    {
        return "New C,C++ System Based On Keil uVision Batch File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_COMMAND_BASED_SYSTEM);
    }

    public SonargraphWizard create(ISoftwareSystemProvider selectionProvider, List<Element> selectedElements)
    {
        // KEIL_UVISION_PROJECT_FILE is passed as the selection page's file type. The wizard title
        // is getName, and the header and label satisfy the wizard's non-empty assertions.
        return new NewCPlusPlusSystemCommandFileImportWizard(CPlusPlusFileType.KEIL_UVISION_PROJECT_FILE, getName(),
                "Select Keil uVision Project File", "Keil uVision Project File:");
    }
}
