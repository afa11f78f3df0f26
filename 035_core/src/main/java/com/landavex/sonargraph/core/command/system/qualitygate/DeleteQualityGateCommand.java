/*
 * Asks the interaction for a set of quality gates and a confirmation, then hands the gates to the
 * software system's quality gate extension for deletion in one call. internalRun first lets
 * collect fill an InteractionData, then shows a fixed warning through confirmDeletion. Only when
 * both return true does it look up IQualityGateExtension and pass it the collected list. The
 * command reports itself as not undoable, which matches the wording of the question.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;

public final class DeleteQualityGateCommand extends SoftwareSystemBasedCommand<DeleteQualityGateCommand.IDeleteInteraction>
{
    public interface IDeleteInteraction extends ICommandInteractionWithResult
    {
        boolean collect(InteractionData data);

        boolean confirmDeletion(String question);
    }

    /**
     * Gathers the gates chosen by collect; the list starts empty and only grows.
     */
    public static final class InteractionData
    {
        private final List<QualityGate> m_toDelete;

        public InteractionData()
        {
            m_toDelete = new ArrayList<>();
        }

        public void addQualityGate(QualityGate toDelete)
        {
            assert toDelete != null : "Parameter 'toDelete' of method 'setQualityGate' must not be null";
            m_toDelete.add(toDelete);
        }

        /**
         * Returns the backing list itself, not a copy, so anything added after this call shows up
         * in it.
         */
        public List<QualityGate> getToDelete()
        {
            return m_toDelete;
        }
    }

    public DeleteQualityGateCommand(ISoftwareSystemProvider softwareSystemProvider, IDeleteInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_QUALITY_GATE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData data = new InteractionData();
        final StringBuilder question = new StringBuilder();
        question.append("Deleting quality gates cannot be undone.").append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR)
                .append("Do you want to continue?");

        // The && short-circuits: if collect returns false the user is never asked, and declining
        // the question leaves every gate in place. An empty list is not checked here and reaches
        // the extension as is.
        if (getInteraction().collect(data) && getInteraction().confirmDeletion(question.toString()))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);

            extension.delete(workerContext, data.getToDelete());
        }
    }
}
