/*
 * Asks the interaction to fill an ArchitecturalViewRepresentationData, then tells the system's
 * IArchitecturalViewProvider extension to select everything in the chosen representation. A false
 * result from collect ends the run with no change.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class SelectAllCommand extends ArchitecturalViewCommand<SelectAllCommand.ISelectAllInteraction>
{
    /**
     * Callback supplied by the caller; it fills in the data and returns false to cancel the
     * command.
     */
    public interface ISelectAllInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(ArchitecturalViewRepresentationData data);
    }

    public SelectAllCommand(ISoftwareSystemProvider systemProvider, ISelectAllInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.ARCHITECTURAL_VIEW_SELECT_ALL;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Checked only when Java assertions are enabled; the later getSoftwareSystem call relies
        // on a system being loaded.
        assert getController().hasSoftwareSystem() : "No system available";
        final ArchitecturalViewRepresentationData data = new ArchitecturalViewRepresentationData();
        if (getInteraction().collect(data) == false)
        {
            return;
        }

        getController().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).selectAll(data.getRepresentation());
    }
}
