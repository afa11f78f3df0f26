/*
 * Offers a wizard entry for creating a TypeScript system from a tsconfig.json file. The entry is
 * offered only while the matching creation command is available, and each create call returns a
 * new wizard, ignoring the given system provider and selected elements.
 */
package com.landavex.sonargraph.ui.standalone.typescript.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class TypescriptSystemCreationWizardAdapter extends TypescriptSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New TypeScript System Based On tsconfig.json File";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the command handler registered for the create-from-tsconfig command
        // id.
        return CommandHandlerWithCorrespondingCommand.isAvailable(TypescriptCommandId.CREATE_SOFTWARE_SYSTEM_FROM_TS_CONFIG_FILE);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        return new TypescriptSystemWizard();
    }
}
