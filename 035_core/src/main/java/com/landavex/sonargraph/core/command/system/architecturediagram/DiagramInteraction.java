/*
 * Marker type for architecture diagram interactions that adds no members to
 * NavigationStateProvider.
 */
package com.landavex.sonargraph.core.command.system.architecturediagram;

import com.landavex.sonargraph.core.command.common.NavigationStateProvider;

public interface DiagramInteraction extends NavigationStateProvider
{
}
