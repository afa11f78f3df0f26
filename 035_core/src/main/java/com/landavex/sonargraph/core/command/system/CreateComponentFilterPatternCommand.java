/*
 * Component variant of the filter pattern command: all collection and pattern creation is
 * inherited, and only the reported command id differs.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class CreateComponentFilterPatternCommand extends CreateFilterPatternCommand
{
    public CreateComponentFilterPatternCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_COMPONENT_FILTER_PATTERN;
    }
}
