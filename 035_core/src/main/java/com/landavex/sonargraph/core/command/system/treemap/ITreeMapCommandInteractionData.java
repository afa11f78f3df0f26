/*
 * Marker type shared by the data objects that treemap command interactions fill in; adds no
 * methods.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;

public interface ITreeMapCommandInteractionData extends ICommandInteractionData
{
    // Extend for specific commands...
}
