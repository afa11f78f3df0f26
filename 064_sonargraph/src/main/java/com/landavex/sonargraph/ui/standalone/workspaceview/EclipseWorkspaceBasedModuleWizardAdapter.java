/*
 * Offers the Eclipse-workspace module import as a wizard entry that is available exactly when the
 * IMPORT_ECLIPSE_MODULES command is. create ignores both arguments and returns a fresh
 * EclipseWorkspaceBasedModuleWizard, which takes its provider from WorkbenchRegistry itself.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class EclipseWorkspaceBasedModuleWizardAdapter extends JavaModuleWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java Module(s) Based On Eclipse Workspace";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.IMPORT_ECLIPSE_MODULES);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider ssp, List<Element> selection)
    {
        return new EclipseWorkspaceBasedModuleWizard();
    }
}
