/*
 * Creates a new quality gate from a name and a description. internalRun has the interaction fill a
 * QualityGateInteractionData and stops if collect returns false. Otherwise it calls create on the
 * software system's IQualityGateExtension. The result's outcome is stored in m_qualityGate before
 * the whole result goes to handleResult, so callers can read the gate through getQualityGate after
 * the run. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class CreateQualityGateCommand extends SoftwareSystemBasedCommand<CreateQualityGateCommand.IQualityGateInteraction>
{
    /**
     * Null until a run reaches create, and still null after a cancelled run; otherwise it holds
     * whatever outcome create returned.
     */
    private QualityGate m_qualityGate;

    public static class QualityGateInteractionData implements ICommandInteractionData
    {
        private String m_name;
        private String m_description;

        public QualityGateInteractionData()
        {
        }

        public void setName(String name)
        {
            // Rejects a null or zero-length name; a name that is never set stays null and is
            // passed to create as such.
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }

        public void setDescription(String description)
        {
            // An empty description is accepted; only null is rejected.
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            m_description = description;
        }

        public String getDescription()
        {
            return m_description;
        }
    }

    public static interface IQualityGateInteraction extends ICommandInteraction
    {
        boolean collect(QualityGateInteractionData data);

        /**
         * Receives the full result, while the command keeps only its outcome.
         */
        void handleResult(OperationResultWithOutcome<QualityGate> result);
    }

    public CreateQualityGateCommand(ISoftwareSystemProvider controller, IQualityGateInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_QUALITY_GATE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final QualityGateInteractionData data = new QualityGateInteractionData();
        // The early return leaves m_qualityGate unchanged and skips both create and handleResult.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
        final OperationResultWithOutcome<QualityGate> result = extension.create(workerContext, data.getName(), data.getDescription());
        // Stored before handleResult runs, so getQualityGate already returns the new gate while
        // the interaction handles the result.
        m_qualityGate = result.getOutcome();

        getInteraction().handleResult(result);
    }

    public QualityGate getQualityGate()
    {
        return m_qualityGate;
    }
}
