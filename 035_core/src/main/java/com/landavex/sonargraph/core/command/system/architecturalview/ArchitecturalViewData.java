package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandData;

/**
 * Adds nothing to CommandData; it serves as the common type of this package's data holders.
 */
public interface ArchitecturalViewData extends CommandData
{
    //Marker interface for this module
}
