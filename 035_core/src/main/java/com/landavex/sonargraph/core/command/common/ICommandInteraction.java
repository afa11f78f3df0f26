/*
 * Interaction whose navigation state is null unless an implementation overrides the default.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.model.element.INavigationState;

public interface ICommandInteraction
{
    default INavigationState getNavigationState()
    {
        return null;
    }
}
