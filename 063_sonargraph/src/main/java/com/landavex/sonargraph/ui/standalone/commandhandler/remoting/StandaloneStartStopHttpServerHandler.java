/*
 * Exposes the inherited start and stop logic for the remote selection HTTP server to injection,
 * with execute and canExecute delegating to performExecute and performCanExecute, the latter given
 * the injected tool item.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler.remoting;

import com.landavex.sonargraph.ui.swt.base.commandhandler.StartStopHttpServerForRemoteSelectionHandler;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class StandaloneStartStopHttpServerHandler extends StartStopHttpServerForRemoteSelectionHandler
{
    @Execute
    public void execute()
    {
        super.performExecute();
    }

    @CanExecute
    public boolean canExecute(MToolItem toolItem)
    {
        return super.performCanExecute(toolItem);
    }

}
