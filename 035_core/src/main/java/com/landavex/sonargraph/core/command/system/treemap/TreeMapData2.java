/*
 * Memberless marker for treemap command data; DeleteTreeMapsData implements it.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;

public interface TreeMapData2 extends ICommandInteractionData
{
}
