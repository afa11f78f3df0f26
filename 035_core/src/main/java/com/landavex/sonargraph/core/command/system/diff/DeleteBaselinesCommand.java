/*
 * Deletes the baselines the user picks. internalRun looks up the diff extension, lets the
 * interaction add baselines to a fresh InteractionData, and on a true collect passes the gathered
 * list to deleteBaselines. The extension's result goes to processResult. A false collect ends the
 * run without deleting anything or reporting a result.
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

public final class DeleteBaselinesCommand extends SoftwareSystemBasedCommand<DeleteBaselinesCommand.IDeleteInteraction>
{
    /**
     * Collects baselines in the order they are added. Duplicates are not filtered, so adding the
     * same baseline twice puts it in the list twice.
     */
    public static final class InteractionData
    {
        private final List<Baseline> m_toDelete = new ArrayList<>();

        public void addBaseline(final Baseline toDelete)
        {
            assert toDelete != null : "Parameter 'toDelete' of method 'addBaseline' must not be null";
            m_toDelete.add(toDelete);
        }

        List<Baseline> getToDelete()
        {
            // Returns the live list, not a copy; package-private, so only the command reads it.
            return m_toDelete;
        }
    }

    public interface IDeleteInteraction extends ICommandInteractionWithResult
    {
        boolean collect(final InteractionData data);

        boolean confirmDeletion(String message);
    }

    public DeleteBaselinesCommand(final ISoftwareSystemProvider provider, final IDeleteInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_BASELINES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        // The extension is fetched before collect, so the lookup happens even on runs the user
        // cancels.
        final ISystemDiffExtension extension = getSoftwareSystem().getExtension(ISystemDiffExtension.class);
        final InteractionData data = new InteractionData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        // If collect returns true without adding any baseline, an empty list is passed to
        // deleteBaselines; internalRun makes no check for that case.
        getInteraction().processResult(extension.deleteBaselines(workerContext, data.getToDelete()));
    }
}
