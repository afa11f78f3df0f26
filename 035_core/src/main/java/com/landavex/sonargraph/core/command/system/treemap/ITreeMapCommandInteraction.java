/*
 * Common marker type for the interactions of every treemap command; adds no methods.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;

public interface ITreeMapCommandInteraction extends ICommandInteraction
{
    // Extend for specific commands...
}
