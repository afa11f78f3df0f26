/*
 * Moves selected patterns between component filters. All behaviour comes from
 * MoveFilterPatternsCommand, and this subclass only supplies the command id that marks the
 * component-filter variant.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class MoveComponentFilterPatternsCommand extends MoveFilterPatternsCommand
{
    public MoveComponentFilterPatternsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.MOVE_COMPONENT_FILTER_PATTERNS;
    }
}
