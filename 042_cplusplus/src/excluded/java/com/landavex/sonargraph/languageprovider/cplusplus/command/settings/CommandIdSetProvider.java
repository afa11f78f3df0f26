/*
 * Supplies the full set of C++ command ids by copying every constant of CPlusPlusCommandId into a
 * new HashSet on each call, so callers may change the returned set freely.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandIdProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Provide set of all command ids for C++ language support.
 */
public final class CommandIdSetProvider implements ICommandIdProvider
{
    @Override
    public Set<ICommandId> getCommandIds()
    {
        return new HashSet<>(Arrays.asList(CPlusPlusCommandId.values()));
    }
}
