/*
 * Empty subtype of ICommandInteractionData, implemented by the load, move, rename and reveal data
 * holders.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;

public interface IArchitecturalViewCommandInteractionData extends ICommandInteractionData
{
}
