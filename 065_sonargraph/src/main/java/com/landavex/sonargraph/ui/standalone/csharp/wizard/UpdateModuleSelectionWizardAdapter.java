/*
 * Offers the update module selection wizard under a display name, available under the same command
 * as solution file import.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public class UpdateModuleSelectionWizardAdapter extends CSharpModuleWizardAdapter
{
    @Override
    public String getName()
    {
        return "Update C# Module Selection Based On Visual Studio Solution File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CSharpCommandId.IMPORT_SOLUTION_FILE);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // The provider and selection are ignored; the wizard reads the provider from the registry
        // itself.
        return new UpdateModuleSelectionWizard();
    }

}
