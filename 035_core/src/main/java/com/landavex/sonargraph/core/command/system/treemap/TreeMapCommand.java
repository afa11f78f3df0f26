/*
 * Common base for treemap commands that ties their interaction to the treemap interaction type. It
 * also redeclares isUndoable as abstract, so each concrete treemap command must state whether it
 * can be undone.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class TreeMapCommand<T extends ITreeMapCommandInteraction> extends SoftwareSystemBasedCommand<T>
{
    protected TreeMapCommand(ISoftwareSystemProvider provider, T interaction)
    {
        super(provider, interaction);
    }

    @Override
    protected abstract boolean isUndoable();
}
