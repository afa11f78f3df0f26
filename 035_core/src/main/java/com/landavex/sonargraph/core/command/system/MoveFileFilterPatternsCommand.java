/*
 * Moves selected patterns between file filters. The inherited MoveFilterPatternsCommand does all
 * the work, and this subclass only supplies the file-filter command id.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class MoveFileFilterPatternsCommand extends MoveFilterPatternsCommand
{
    public MoveFileFilterPatternsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.MOVE_FILE_FILTER_PATTERNS;
    }
}
