/*
 * Exposes the shared start/stop HTTP server handler for remote selection as an Eclipse command.
 * execute delegates to the inherited performExecute, and canExecute adds plugin state checks in
 * front of the inherited tool item check.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.remoting;

import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.StartStopHttpServerForRemoteSelectionHandler;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class EclipseStartStopHttpServerHandler extends StartStopHttpServerForRemoteSelectionHandler
{
    @Execute
    public void execute()
    {
        performExecute();
    }

    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin, @Optional MToolItem toolItem)
    {
        // The plugin conditions are evaluated first, so performCanExecute is consulted only once
        // the plugin is injected, initialized and not stopping.
        if (plugin != null && plugin.isInitialized() && !plugin.isStopping() && super.performCanExecute(toolItem))
        {
            return true;
        }
        return false;
    }
}
