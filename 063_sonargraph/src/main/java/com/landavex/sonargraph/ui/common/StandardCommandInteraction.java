/*
 * Implements ICommandInteraction by returning whatever navigation state the shared
 * ViewNavigationManager instance currently reports. The method is final, so subclasses cannot
 * replace this lookup.
 */
package com.landavex.sonargraph.ui.common;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

public class StandardCommandInteraction implements ICommandInteraction
{
    @Override
    public final INavigationState getNavigationState()
    {
        return ViewNavigationManager.getInstance().getCurrentNavigationState();
    }
}
