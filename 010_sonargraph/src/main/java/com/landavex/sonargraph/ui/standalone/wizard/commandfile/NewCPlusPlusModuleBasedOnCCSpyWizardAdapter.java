/*
 * Offers the menu entry that opens a wizard for creating C/C++ modules from a ccspy output
 * directory. The entry is shown only while the module-creation command is available. It is enabled
 * only when the parent adapter's checks pass and the C++ import extension accepts modules from a
 * CCSpyDirectory source.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CCSpyDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusModuleWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusModuleBasedOnCCSpyWizardAdapter extends CPlusPlusModuleWizardAdapter
{
    public String getName()
    {
        return "New C,C++ Module(s) Based On CCSpy Directory";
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
        // The && short-circuits, so canAddModules is consulted only after the parent adapter's
        // checks have passed.
        if (super.isEnabled(selectionProvider, selectedElements) && importer.canAddModules(selectionProvider, CCSpyDirectory.class))
        {
            return true;
        }
        return false;
    }

    public SonargraphWizard create(ISoftwareSystemProvider selectionProvider, List<Element> selectedElements)
    {
        // The wizard title is the menu name, so both show the same text; the selection arguments
        // are not passed on.
        return new NewCPlusPlusModuleCCSpyImportWizard(getName());
    }
}
