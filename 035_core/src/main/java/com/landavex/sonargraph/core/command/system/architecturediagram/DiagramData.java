package com.landavex.sonargraph.core.command.system.architecturediagram;

import com.landavex.sonargraph.core.command.common.CommandData;

/**
 * Marker type for the data objects that diagram interactions fill in.
 */
public interface DiagramData extends CommandData
{
}
