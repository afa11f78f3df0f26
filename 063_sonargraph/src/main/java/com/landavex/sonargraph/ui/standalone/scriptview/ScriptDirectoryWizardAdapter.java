/*
 * Offers the new script directory wizard. It is available only when the create-Groovy-directory
 * command handler reports that it can run. create works out a target directory from the provider
 * and the current selection with the inherited getDirectoryPath, then opens a
 * ScriptDirectoryWizard for that directory.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class ScriptDirectoryWizardAdapter extends ScriptDirectoryBasedWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Script Directory";
    }

    @Override
    public String getImageResource()
    {
        return "NewDirectoryPath";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_GROOVY_DIRECTORY);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // The wizard's constructor asserts that the path is non-null, so getDirectoryPath must
        // return a directory for any selection list it is given, including an empty one.
        final DirectoryPath useDirectoryPath = getDirectoryPath(provider, selected);
        return new ScriptDirectoryWizard(useDirectoryPath);
    }
}
