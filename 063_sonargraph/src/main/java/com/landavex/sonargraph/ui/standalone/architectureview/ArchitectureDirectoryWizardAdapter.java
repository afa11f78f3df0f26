/*
 * Wizard adapter for creating an architecture directory. It is available only when the matching
 * create command is available, and it opens an ArchitectureDirectoryWizard aimed at the directory
 * the base class picks.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class ArchitectureDirectoryWizardAdapter extends ArchitectureBasedWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Architecture Directory";
    }

    @Override
    public String getImageResource()
    {
        return "DirectoryPath";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability is tied to the CREATE_ARCHITECTURE_DIRECTORY command, so the wizard follows
        // that command's availability.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURE_DIRECTORY);
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // This is either the single selected architecture directory or the default architecture
        // directory. The wizard's constructor asserts that it is not null.
        final DirectoryPath useDirectoryPath = getDirectoryPath(provider, selected);

        return new ArchitectureDirectoryWizard(useDirectoryPath);
    }
}
