/*
 * Reopens an entry from a recently-used menu, where the menu item's label is the file path. The
 * provider classifies that path, and the matching parameterized command is created with the path
 * as its file parameter and run through the handler service. Paths the provider cannot classify
 * are only logged, and nothing is run.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RecentlyUsedMenuItem
{
    private final static Logger LOGGER = LoggerFactory.getLogger(RecentlyUsedMenuItem.class);

    @Execute
    public void execute(final ECommandService commandService, final EHandlerService handlerService, final MMenuItem menuItem)
    {
        assert commandService != null : "Parameter 'commandService' of method 'execute' must not be null";
        assert handlerService != null : "Parameter 'handlerService' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // The label itself is the path, so it must hold the full path and not a shortened display
        // name.
        final String path = menuItem.getLabel();
        // A null path type means the provider recognised the path as neither a software system nor
        // a snapshot.
        final ISoftwareSystemProvider.PathType pathType = provider.getPathType(path);
        if (pathType != null)
        {
            // The command stays null for any path type other than the two handled below, so
            // nothing runs in that case.
            ParameterizedCommand command = null;
            switch (pathType)
            {
                case SOFTWARE_SYSTEM:
                    // The label is passed as the only parameter under the file-parameter id of the
                    // command being created.
                    command = commandService.createCommand(
                            "com.landavex.sonargraph.standalone.command.recentlyUsedOpenSoftwareSystem", Collections.singletonMap(
                                    "com.landavex.sonargraph.standalone.command.recentlyUsedOpenSoftwareSystem.fileParam", menuItem.getLabel()));
                    break;
                case SNAPSHOT:
                    command = commandService.createCommand("com.landavex.sonargraph.standalone.command.recentlyUsedOpenSoftwareSystemFromSnapshot",
                            Collections.singletonMap(
                                    "com.landavex.sonargraph.standalone.command.recentlyUsedOpenSoftwareSystemFromSnapshot.fileParam",
                                    menuItem.getLabel()));
                    break;
                default:
                    // With assertions off, an unknown type falls through to the null check and is
                    // silently ignored.
                    assert false : "Unhandled path type: " + pathType;
            }
            if (command != null)
            {
                // executeHandler runs whichever handler is currently active for the created
                // command, with the path parameter attached.
                handlerService.executeHandler(command);
            }
        }
        else
        {
            // The whole path goes into the warning so the unrecognised entry can be identified.
            LOGGER.warn("Unhandled path (neither software system nor snapshot): " + path);
        }
    }
}
