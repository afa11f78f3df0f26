/*
 * Steps forward through the navigation history that ViewNavigationManager holds as a singleton.
 * The command is enabled only while a next state exists, so execute runs only after that check has
 * passed.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Handler that restores the next navigation state
 */
public final class NavigateForwardHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        return ViewNavigationManager.getInstance().hasNextNavigationState();
    }

    @Execute
    public void execute()
    {
        ViewNavigationManager.getInstance().restoreNextNavigationState();
    }
}
