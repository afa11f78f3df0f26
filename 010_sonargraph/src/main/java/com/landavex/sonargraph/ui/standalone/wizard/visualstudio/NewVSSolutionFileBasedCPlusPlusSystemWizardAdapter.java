/*
 * Registers the new-system-from-solution-file wizard under a display name. It is available only
 * while the matching create-system command is available, and each create call returns a fresh
 * wizard.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusSystemWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewVSSolutionFileBasedCPlusPlusSystemWizardAdapter extends CPlusPlusSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New C,C++ System Based On Visual Studio 2010 (or newer) Solution File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_VS_SOLUTION_FILE_BASED_SYSTEM);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider softwareSystemProvider, List<Element> elements)
    {
        return new NewVSSolutionFileBasedCPlusPlusSystemWizard();
    }
}
