/*
 * Offers the "New Script File" entry, available only while the create-Groovy-script command is
 * available. Creating resolves a target directory from the current selection through the inherited
 * getDirectoryPath and opens ScriptWizard in its create mode.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class ScriptWizardAdapter extends ScriptDirectoryBasedWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Script File";
    }

    @Override
    public String getImageResource()
    {
        return "NewGroovyScript";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_GROOVY_SCRIPT);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // ScriptWizard's create constructor asserts a non-null directory, so this lookup must
        // yield one for any selection this adapter is invoked with.
        DirectoryPath useDirectoryPath = getDirectoryPath(provider, selected);

        return new ScriptWizard(useDirectoryPath);
    }
}
