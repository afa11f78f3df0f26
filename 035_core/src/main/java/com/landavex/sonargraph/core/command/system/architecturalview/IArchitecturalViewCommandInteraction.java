/*
 * Base interaction for the commands in this package. getOwnerInfo returns null unless an
 * implementer overrides it.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;

public interface IArchitecturalViewCommandInteraction extends ICommandInteraction
{
    default String getOwnerInfo()
    {
        return null;
    }
}
