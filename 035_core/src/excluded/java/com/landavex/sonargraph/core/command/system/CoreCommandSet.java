/*
 * Exposes every CoreCommandId constant as this set's command ids. Each call builds a new HashSet
 * from the enum values, so changes a caller makes to it never reach later callers.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandSet;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CoreCommandSet implements CommandSet
{

    @Override
    public Set<CommandId> getCommandIds()
    {
        return new HashSet<>(Arrays.asList(CoreCommandId.values()));
    }
}
