/*
 * Marker type that ties architecture diagram data to command interaction data and adds no members.
 */
package com.landavex.sonargraph.core.command.system.architecturediagram;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;

public interface DiagramData extends ICommandInteractionData
{
}
