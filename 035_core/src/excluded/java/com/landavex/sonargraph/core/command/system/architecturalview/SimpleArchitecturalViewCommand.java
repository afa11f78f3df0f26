/*
 * Base for commands that are always undoable and never silent. Both overrides are final, so no
 * subclass can change either answer.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class SimpleArchitecturalViewCommand<T extends ArchitecturalViewInteraction> extends ArchitecturalViewCommand<T>
{
    protected SimpleArchitecturalViewCommand(ISoftwareSystemProvider provider, T interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final boolean isUndoable()
    {
        return true;
    }

    @Override
    public final boolean isSilent()
    {
        return false;
    }
}
