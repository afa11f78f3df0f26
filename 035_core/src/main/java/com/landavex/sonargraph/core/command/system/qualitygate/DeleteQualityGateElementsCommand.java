/*
 * Removes a chosen set of elements from one quality gate and passes the outcome back to the
 * interaction. internalRun creates an empty DeleteInteractionData and lets collect fill in the
 * gate and the element list. If collect returns true, it calls deleteQualityGateElements on the
 * system's IQualityGateExtension with both values. The returned OperationResultWithOutcome, typed
 * by QualityGate, goes to handleResult. When collect returns false nothing is deleted and
 * handleResult is not called.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public class DeleteQualityGateElementsCommand extends SoftwareSystemBasedCommand<DeleteQualityGateElementsCommand.IDeleteInteraction>
{
    public interface IDeleteInteraction extends ICommandInteraction
    {
        boolean collect(DeleteInteractionData data);

        void handleResult(OperationResultWithOutcome<QualityGate> result);
    }

    /**
     * Both fields stay null until their setters run. The setters assert a non-null argument, but
     * nothing checks that collect called them before internalRun reads them.
     */
    public static final class DeleteInteractionData implements ICommandInteractionData
    {
        private List<IQualityGateElement> m_toDelete;
        private QualityGate m_qualityGate;

        public void setQualityGate(QualityGate qualityGate)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'setQualityGate' must not be null";
            m_qualityGate = qualityGate;
        }

        public QualityGate getQualityGate()
        {
            return m_qualityGate;
        }

        /**
         * Stores the caller's list by reference rather than copying it, so changes the caller
         * makes to that list before internalRun reads it are seen by the command.
         */
        public void setElementsToDelete(List<IQualityGateElement> toDelete)
        {
            assert toDelete != null : "Parameter 'toDelete' of method 'setElementsToDelete' must not be null";
            m_toDelete = toDelete;
        }

        public List<IQualityGateElement> getElementsToDelete()
        {
            return m_toDelete;
        }
    }

    public DeleteQualityGateElementsCommand(ISoftwareSystemProvider softwareSystemProvider, IDeleteInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_QUALITY_GATE_ELEMENTS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final DeleteInteractionData data = new DeleteInteractionData();
        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);

            // The gate and the elements are passed exactly as collect left them, with no null or
            // empty check here.
            final OperationResultWithOutcome<QualityGate> result = extension.deleteQualityGateElements(workerContext,
                    data.getQualityGate(), data.getElementsToDelete());
            getInteraction().handleResult(result);
        }
    }
}
