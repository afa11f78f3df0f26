/*
 * Reports each CoreCommandId constant as a command id, building a new HashSet on every call so
 * callers can change it freely.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SystemCommandIdProvider implements CommandProvider
{
    @Override
    public Set<CommandId> getCommandIds()
    {
        return new HashSet<>(Arrays.asList(CoreCommandId.values()));
    }
}
