/*
 * Selects every element in one representation of the architectural view. runInContext lets the
 * interaction fill a plain RepresentationHolder. If collectInput returns true, it calls selectAll
 * on the IArchitecturalViewProvider extension with that representation. Nothing is reported back,
 * and the command is not undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class SelectAllArchitecturalViewCommand extends ArchitecturalViewCommand<SelectAllArchitecturalViewCommand.SelectAllInteraction>
{
    public static interface SelectAllInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(RepresentationHolder data);
    }

    public SelectAllArchitecturalViewCommand(ISoftwareSystemProvider softwareSystemProvider, SelectAllInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.ARCHITECTURAL_VIEW_SELECT_ALL;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // The software system must be loaded, since it is dereferenced to find the view provider.
        assert getProvider().hasSoftwareSystem() : "No system available";

        final RepresentationHolder data = new RepresentationHolder();
        // A false return skips the selection entirely.
        if (getInteraction().collectInput(data))
        {
            final IArchitecturalViewProvider viewProvider = getProvider().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
            viewProvider.selectAll(data.getRepresentation());
        }
    }
}
