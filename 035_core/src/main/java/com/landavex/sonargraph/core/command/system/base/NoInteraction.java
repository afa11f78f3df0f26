/*
 * Shared placeholder interaction for commands without user input; the private constructor keeps
 * INSTANCE unique.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;

public final class NoInteraction implements ICommandInteraction
{
    public static final NoInteraction INSTANCE = new NoInteraction();

    private NoInteraction()
    {
    }
}
