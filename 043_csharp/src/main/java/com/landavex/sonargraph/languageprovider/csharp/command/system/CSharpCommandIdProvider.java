/*
 * Publishes every C# command identifier to the command framework as one set.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CSharpCommandIdProvider implements ICommandProvider
{
    @Override
    public Set<ICommandId> getCommandIds()
    {
        // Builds a new HashSet from values() on each call, so each caller gets its own mutable set
        // holding all constants.
        return new HashSet<>(Arrays.asList(CSharpCommandId.values()));
    }
}
