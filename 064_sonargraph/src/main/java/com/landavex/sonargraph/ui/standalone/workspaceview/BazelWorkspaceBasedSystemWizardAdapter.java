package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

/**
 * Entry for creating a system. It is controlled by its own command id, separate from the module
 * import entries.
 */
public final class BazelWorkspaceBasedSystemWizardAdapter extends JavaSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java System Based On Bazel Workspace";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_BAZEL_WORKSPACE);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider softwareSystemProvider, List<Element> selected)
    {
        // Ignores both arguments. The wizard gets its provider from the workbench registry.
        return new BazelWorkspaceBasedSystemWizard();
    }
}
