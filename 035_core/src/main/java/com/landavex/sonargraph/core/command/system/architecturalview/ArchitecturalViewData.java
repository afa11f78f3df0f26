package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;

/**
 * Adds nothing to ICommandInteractionData; it serves as the common type of this package's data holders.
 */
public interface ArchitecturalViewData extends ICommandInteractionData
{
    //Marker interface for this module
}
