/*
 * Expands the architectural view down to artifacts, driven by an expand/collapse request the
 * interaction provides. internalRun fills an ExpandCollapseData through collect and stops if
 * collect returns false. Otherwise it hands the request to the system's
 * IArchitecturalViewProvider.expandToArtifacts. No result is passed back to the interaction.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class ExpandToArtifactsCommand extends ArchitecturalViewCommand<IExpandCollapseInteraction>
{
    public ExpandToArtifactsCommand(ISoftwareSystemProvider softwareSystemProvider, IExpandCollapseInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPLORATION_VIEW_EXPAND_TO_ARTIFACTS;
    }

    @Override
    public boolean isUndoable()
    {
        // The command is not undoable, so it is not placed among undoable commands.
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final ExpandCollapseData data = new ExpandCollapseData();
        // A false return cancels the expansion. When it returns true, setRequest must have been
        // called, or getRequest fails.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewProvider explorationViewProvider = getController().getSoftwareSystem().getExtension(
                IArchitecturalViewProvider.class);

        explorationViewProvider.expandToArtifacts(workerContext, data.getRequest());
    }
}
