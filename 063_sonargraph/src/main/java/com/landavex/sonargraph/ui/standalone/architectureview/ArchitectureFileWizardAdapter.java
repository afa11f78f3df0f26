/*
 * Adds a "New Architecture File" entry to the wizard framework. The entry is available only while
 * CREATE_ARCHITECTURE_FILE can run. create opens an ArchitectureFileWizard for the directory that
 * the base class derives from the provider and the current selection.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class ArchitectureFileWizardAdapter extends ArchitectureBasedWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Architecture File";
    }

    @Override
    public String getImageResource()
    {
        return "ArchitectureFile";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURE_FILE);
    }

    /**
     * Both arguments must be non-null; an empty selection is passed to getDirectoryPath unchanged.
     */
    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        final DirectoryPath useDirectoryPath = getDirectoryPath(provider, selected);

        return new ArchitectureFileWizard(useDirectoryPath);
    }
}
