/*
 * Offers every CoreCommandId constant as a command id of this provider.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CoreCommandProvider implements ICommandProvider
{
    @Override
    public Set<ICommandId> getCommandIds()
    {
        // A new mutable set is built on each call, so a caller that changes it does not affect
        // later calls.
        final Set<ICommandId> ids = new HashSet<>(Arrays.asList(CoreCommandId.values()));
        return ids;
    }
}
