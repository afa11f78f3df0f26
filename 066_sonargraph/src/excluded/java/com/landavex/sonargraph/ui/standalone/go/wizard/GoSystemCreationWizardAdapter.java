/*
 * Exposes the wizard that creates a new Go system from go.mod files: it gives the display name,
 * ties availability to the matching Go command, and returns a new GoSystemWizard for every create
 * call.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.go.command.system.GoCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

@SuppressWarnings("nls")
public final class GoSystemCreationWizardAdapter extends GoSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Go System Based On go.mod Files";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(GoCommandId.CREATE_SOFTWARE_SYSTEM_FROM_FROM_GO_MODULES);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Provider and selection are not passed on; each call builds a separate wizard instance.
        return new GoSystemWizard();
    }
}
