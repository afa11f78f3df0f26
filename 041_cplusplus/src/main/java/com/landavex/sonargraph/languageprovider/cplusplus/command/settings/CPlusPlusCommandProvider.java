/*
 * Publishes every CPlusPlusCommandId constant as the set of command ids this provider offers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CPlusPlusCommandProvider
    implements ICommandProvider
{
    @Override
    public Set<ICommandId> getCommandIds()
    {
        // Builds a new set on each call, so a caller can change the result without affecting later
        // calls.
        return new HashSet<ICommandId>(Arrays.asList(CPlusPlusCommandId.values()));
    }
}
