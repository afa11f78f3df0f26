/*
 * Edits a file filter pattern: collecting, editing and reporting are all inherited from
 * EditFilterPatternCommand, and this class contributes only its command id.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class EditFileFilterPatternCommand extends EditFilterPatternCommand
{
    public EditFileFilterPatternCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_FILE_FILTER_PATTERN;
    }

}
