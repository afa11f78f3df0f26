/*
 * Offers the "New Java System Based On Eclipse Workspace" entry, available exactly when the
 * CREATE_SOFTWARE_SYSTEM_FROM_ECLIPSE_WORKSPACE command is. create ignores the provider and
 * selection it is given and returns a fresh EclipseWorkspaceBasedSystemWizard, which reads the
 * provider from WorkbenchRegistry on its own.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class EclipseWorkspaceBasedSystemWizardAdapter extends JavaSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java System Based On Eclipse Workspace";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_ECLIPSE_WORKSPACE);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider ssp, List<Element> selection)
    {
        return new EclipseWorkspaceBasedSystemWizard();
    }
}
