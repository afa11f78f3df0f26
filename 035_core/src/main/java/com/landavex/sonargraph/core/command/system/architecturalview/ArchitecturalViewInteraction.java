/*
 * Common base for this package's interactions; getHelpTopic returns null unless an implementation
 * overrides it.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.NavigationStateProvider;

public interface ArchitecturalViewInteraction extends NavigationStateProvider
{
    default String getHelpTopic()
    {
        return null;
    }
}
