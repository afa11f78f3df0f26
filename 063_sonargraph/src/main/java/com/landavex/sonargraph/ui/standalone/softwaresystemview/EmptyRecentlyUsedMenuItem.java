package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Disabled placeholder menu item shown when the list of recently used
 * entries is empty.
 */
public final class EmptyRecentlyUsedMenuItem
{
    public static final String EMPTY = "<< Empty >>";
    /**
     * Always disabled, so the empty execute cannot be triggered from the menu.
     */
    @CanExecute
    public boolean canExecute()
    {
        return false;
    }

    @Execute
    public void execute()
    {

    }

}
