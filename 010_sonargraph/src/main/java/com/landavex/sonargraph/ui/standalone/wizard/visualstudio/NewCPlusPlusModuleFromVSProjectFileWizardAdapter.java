/*
 * Registers the new-module-from-project-file wizard under a display name. It is offered only while
 * the create command for project-file based modules is available, and each request builds a fresh
 * wizard.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusModuleWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewCPlusPlusModuleFromVSProjectFileWizardAdapter extends CPlusPlusModuleWizardAdapter
{
    @Override
    public String getName()
    {
        return "New C,C++ Module(s) Based On Visual Studio 2010 (or newer) Project File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_VS_PROJECT_FILE_BASED_MODULE);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider softwareSystemProvider, List<Element> elements)
    {
        return new NewCPlusPlusModuleFromVSProjectFileWizard();
    }
}
