/*
 * Abstract base for commands on the current system's architecture diagrams; it narrows the
 * interaction type and leaves each subclass to declare whether it is undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturediagram;

import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class ArchitectureDiagramCommand<T extends IArchitectureDiagramCommandInteraction> extends SoftwareSystemBasedCommand<T>
{
    protected ArchitectureDiagramCommand(ISoftwareSystemProvider provider, T interaction)
    {
        super(provider, interaction);
    }

    @Override
    protected abstract boolean isUndoable();
}
