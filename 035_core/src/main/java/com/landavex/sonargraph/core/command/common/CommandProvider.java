/*
 * Exposes the set of command identifiers that a provider contributes.
 */
package com.landavex.sonargraph.core.command.common;

import java.util.Set;

public interface CommandProvider
{
    Set<CommandId> getCommandIds();
}
