/*
 * Collapses a representation down to its artifacts through the architectural view provider, with
 * the request taken from an ExpandCollapseData that the shared expand/collapse interaction fills
 * in.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class CollapseToArtifactsCommand extends ArchitecturalViewCommand<IExpandCollapseInteraction>
{

    public CollapseToArtifactsCommand(ISoftwareSystemProvider softwareSystemProvider, IExpandCollapseInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPLORATION_VIEW_COLLAPSE_TO_ARTIFACTS;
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

        // A new data object for each run, so nothing from an earlier run carries over.
        ExpandCollapseData data = new ExpandCollapseData();
        if (!getInteraction().collect(data))
        {
            return;
        }
        // Unlike collapse-all this passes the worker context; no result is handed back to the
        // interaction.
        getController().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).collapseToArtifacts(context, data.getRequest());
    }
}
