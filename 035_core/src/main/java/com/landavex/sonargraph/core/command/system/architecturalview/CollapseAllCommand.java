/*
 * Asks the architectural view provider to collapse all of one representation chosen through the
 * interaction. Nothing is reported back: the collapseAll call is the whole effect, and a false
 * from collect ends the run before it.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class CollapseAllCommand extends ArchitecturalViewCommand<CollapseAllCommand.ICollapseAllInteraction>
{

    public interface ICollapseAllInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Returning true without calling setRepresentation trips the getter's assertion in
         * internalRun.
         */
        boolean collect(ArchitecturalViewRepresentationData data);
    }

    public CollapseAllCommand(ISoftwareSystemProvider softwareSystemProvider, ICollapseAllInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPLORATION_VIEW_COLLAPSE_ALL;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final ArchitecturalViewRepresentationData representationData = new ArchitecturalViewRepresentationData();
        if (!getInteraction().collect(representationData))
        {
            return;
        }

        // Uses the IArchitecturalViewProvider extension, as the focus operation does, rather than
        // IArchitecturalViewExtension, and passes no worker context.
        getController().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).collapseAll(representationData.getRepresentation());
    }
}
