/*
 * Refreshes the open software system as a RefreshCommand whose reload hook always returns true.
 * Any IRefreshInteraction can supply the user input.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class RefreshSoftwareSystemCommand extends RefreshCommand
{
    public RefreshSoftwareSystemCommand(ISoftwareSystemProvider provider, IRefreshInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.REFRESH_SOFTWARE_SYSTEM;
    }

    @Override
    protected boolean refreshOnSoftwareSystemReload()
    {
        return true; //always a refresh!
    }
}
