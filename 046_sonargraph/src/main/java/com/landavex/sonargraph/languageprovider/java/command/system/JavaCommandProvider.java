/*
 * Publishes every JavaCommandId constant as this provider's command ids. The set is a new HashSet
 * built on each call, so changes to a returned set do not reach later calls.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class JavaCommandProvider implements ICommandProvider
{
    @Override
    public Set<ICommandId> getCommandIds()
    {
        return new HashSet<ICommandId>(Arrays.asList(JavaCommandId.values()));
    }
}
