/*
 * Marker interface for data that diagram command interactions fill; it declares nothing.
 */
package com.landavex.sonargraph.core.command.system.architecturediagram;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;

public interface IArchitectureDiagramCommandInteractionData extends ICommandInteractionData
{
}
