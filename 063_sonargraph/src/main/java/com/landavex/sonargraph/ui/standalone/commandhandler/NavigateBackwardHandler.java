/*
 * Steps back through the navigation history that ViewNavigationManager holds as a singleton. The
 * command is enabled only while a previous state exists, so execute runs only after that check has
 * passed.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Handler that restores the previous navigation state
 */
public final class NavigateBackwardHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        return ViewNavigationManager.getInstance().hasPreviousNavigationState();
    }

    @Execute
    public void execute()
    {
        ViewNavigationManager.getInstance().restorePreviousNavigationState();
    }
}
