/*
 * Deletes baselines through the current software system's diff extension. internalRun hands an
 * empty InteractionData to the interaction, which fills it with the chosen baselines. The list
 * then goes to ISystemDiffExtension.deleteBaseline, and whatever that returns is forwarded to the
 * interaction's processResult.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.List;

public final class DeleteBaselineCommand extends SoftwareSystemBasedCommand<DeleteBaselineCommand.IDeleteInteraction>
{
    public final static class InteractionData
    {
        /**
         * Baselines are kept in the order they are added, and duplicates are not filtered out
         * here.
         */
        private final List<Baseline> m_toDelete = new ArrayList<>();

        public void addBaseline(Baseline toDelete)
        {
            assert toDelete != null : "Parameter 'toDelete' of method 'addBaseline' must not be null";
            m_toDelete.add(toDelete);
        }

        public List<Baseline> getToDelete()
        {
            // Returns the live list rather than a copy, so the extension receives exactly what
            // collect added.
            return m_toDelete;
        }
    }

    public interface IDeleteInteraction extends ICommandInteractionWithResult
    {
        public boolean collect(InteractionData data);

        public boolean confirmDeletion(String message);
    }

    public DeleteBaselineCommand(ISoftwareSystemProvider softwareSystemProvider, IDeleteInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_BASELINE;
    }

    @Override
    protected boolean isUndoable()
    {
        // Declared not undoable, so the command offers no way to reverse the deletion.
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ISystemDiffExtension extension = getSoftwareSystem().getExtension(ISystemDiffExtension.class);
        final InteractionData data = new InteractionData();
        // A false return from collect ends the run before the extension is asked to delete
        // anything, and processResult is then not called.
        if (!getInteraction().collect(data))
        {
            return;
        }
        getInteraction().processResult(extension.deleteBaseline(workerContext, data.getToDelete()));
    }
}
