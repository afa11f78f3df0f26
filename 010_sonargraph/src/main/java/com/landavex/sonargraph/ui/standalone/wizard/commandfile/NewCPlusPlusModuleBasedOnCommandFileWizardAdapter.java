/*
 * Offers the menu entry that opens a wizard for creating C/C++ modules from a file of compile
 * commands. Availability follows the module-creation command. Enablement needs both the parent
 * adapter's checks and the C++ import extension's support for a CommandFile source. The created
 * wizard gets fixed texts that ask the user to pick an up-to-date input file.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusModuleWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusModuleBasedOnCommandFileWizardAdapter extends CPlusPlusModuleWizardAdapter
{
    public String getName()
    {
        return "New C,C++ Module(s) Based On Command File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_NEW_MODULES);
    }

    @Override
    public boolean isEnabled(ISoftwareSystemProvider selectionProvider, List<Element> selectedElements)
    {
        final ICppImportExtension importer = selectionProvider.getInstallation().getExtension(ICppImportExtension.class);
        // Because of the &&, canAddModules with CommandFile is asked only once the parent
        // adapter's checks succeed; either check failing disables the entry.
        if (super.isEnabled(selectionProvider, selectedElements) && importer.canAddModules(selectionProvider, CommandFile.class))
        {
            return true;
        }
        return false;
    }

    public SonargraphWizard create(ISoftwareSystemProvider selectionProvider, List<Element> selectedElements)
    {
        // Besides the title, the wizard gets a one-line instruction and a prompt whose blank line
        // separates the reminder from the closing "Input File:" text.
        return new NewCPlusPlusModuleCommandFileImportWizard(getName(), "Read compile commands from selected file",
                "Make sure the selected file is up to date.\n\nInput File:");
    }
}
