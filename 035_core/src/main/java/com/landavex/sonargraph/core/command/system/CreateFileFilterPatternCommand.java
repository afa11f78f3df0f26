/*
 * File variant of the filter pattern command; it inherits the interaction-driven pattern creation
 * and contributes only its own command id.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class CreateFileFilterPatternCommand extends CreateFilterPatternCommand
{
    public CreateFileFilterPatternCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_FILE_FILTER_PATTERN;
    }
}
