/*
 * Memberless base for treemap command interactions; DeleteTreeMapsInteraction extends it.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.NavigationStateProvider;

public interface TreeMapInteraction extends NavigationStateProvider
{
}
