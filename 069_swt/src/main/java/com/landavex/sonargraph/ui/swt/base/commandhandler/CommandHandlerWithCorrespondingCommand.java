/*
 * Ties a handler's availability to one command id. SonargraphCommand decides availability for the
 * current software system. The menu-item overload also shows or hides the item to match, then
 * returns the same result.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class CommandHandlerWithCorrespondingCommand extends CommandHandler
{
    protected CommandHandlerWithCorrespondingCommand()
    {
        super();
    }

    public abstract ICommandId getCorrespondingCommandId();

    public static boolean isAvailable(ICommandId commandId)
    {
        assert commandId != null : "Parameter 'commandId' of method 'isAvailable' must not be null";
        return SonargraphCommand.isAvailable(commandId, WorkbenchRegistry.getInstance().getSoftwareSystem());
    }

    @Override
    public boolean isAvailable()
    {
        return isAvailable(getCorrespondingCommandId());
    }

    /**
     * A null menuItem only skips the visibility update, since setVisibility ignores null; the
     * availability result is still returned.
     */
    public final boolean isAvailable(MMenuItem menuItem)
    {
        final boolean isAvailable = isAvailable();
        setVisibility(menuItem, isAvailable);
        return isAvailable;
    }
}
