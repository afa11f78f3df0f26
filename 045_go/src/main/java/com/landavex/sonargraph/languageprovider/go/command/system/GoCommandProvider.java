package com.landavex.sonargraph.languageprovider.go.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;

import java.util.EnumSet;
import java.util.Set;

/**
 * Publishes every GoCommandId constant as the available command ids; EnumSet.allOf builds a new
 * set on each call.
 */
public final class GoCommandProvider implements ICommandProvider
{
    @Override
    public Set<? extends ICommandId> getCommandIds()
    {
        return EnumSet.allOf(GoCommandId.class);
    }
}
