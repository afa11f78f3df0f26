/*
 * Exposes the set of command ids that an implementation supplies.
 */
package com.landavex.sonargraph.core.command.common;

import java.util.Set;

public interface ICommandProvider
{
    Set<? extends ICommandId> getCommandIds();
}
