/*
 * Fixes two behaviours for the edit-operation commands: each one is undoable and reports no
 * progress. The methods are final, so subclasses supply only getId and internalRun.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class EditArtifactOperationCommand<T extends IArchitecturalViewCommandInteraction> extends ArchitecturalViewCommand<T>
{
    protected EditArtifactOperationCommand(ISoftwareSystemProvider softwareSystemProvider, T interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final boolean isUndoable()
    {
        return true;
    }

    @Override
    public final boolean providesProgress()
    {
        return false;
    }
}
