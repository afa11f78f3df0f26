/*
 * Edits one condition of a quality gate using details supplied by the interaction. The command
 * creates an InteractionData and lets collect fill in the gate, the condition to change and an
 * IQualityGateConditionInfo describing the new settings. If collect returned true, it calls
 * editCondition on the system's IQualityGateExtension. The OperationResultWithOutcome, typed by
 * the condition, goes back through processResult. A false from collect ends the run with no
 * extension call and no processResult.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public class EditQualityGateConditionCommand extends SoftwareSystemBasedCommand<EditQualityGateConditionCommand.IEditConditionInteraction>
{

    public EditQualityGateConditionCommand(ISoftwareSystemProvider softwareSystemProvider, IEditConditionInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    /**
     * Carries three values from collect to internalRun: the gate, the existing condition to change
     * and the new info. Each field starts null. The setters assert a non-null argument, but a
     * field that is never set is read as null.
     */
    public static final class InteractionData implements ICommandInteractionData
    {
        private QualityGate m_qualityGate;
        private IQualityGateCondition m_conditionToEdit;
        private IQualityGateConditionInfo m_conditionInfo;

        public QualityGate getQualityGate()
        {
            return m_qualityGate;
        }

        public void setQualityGate(QualityGate qualityGate)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'setQualityGate' must not be null";
            m_qualityGate = qualityGate;
        }

        public void setConditionToEdit(IQualityGateCondition conditionToEdit)
        {
            assert conditionToEdit != null : "Parameter 'conditionToEdit' of method 'setConditionToEdit' must not be null";
            m_conditionToEdit = conditionToEdit;
        }

        public IQualityGateCondition getConditionToEdit()
        {
            return m_conditionToEdit;
        }

        public IQualityGateConditionInfo getConditionInfo()
        {
            return m_conditionInfo;
        }

        public void setConditionInfo(IQualityGateConditionInfo conditionInfo)
        {
            assert conditionInfo != null : "Parameter 'conditionInfo' of method 'setConditionInfo' must not be null";
            m_conditionInfo = conditionInfo;
        }
    }

    /**
     * collect returns false to cancel. processResult is called only after collect returned true,
     * and at most once per run.
     */
    public interface IEditConditionInteraction extends ICommandInteraction
    {
        boolean collect(InteractionData data);

        void processResult(OperationResultWithOutcome<IQualityGateCondition> result);
    };

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_QUALITY_GATE_CONDITION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData data = new InteractionData();
        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
            // The gate, the condition and the info are passed as collect left them, with no null
            // check here.
            final OperationResultWithOutcome<IQualityGateCondition> result = extension.editCondition(workerContext,
                    data.getQualityGate(), data.getConditionToEdit(), data.getConditionInfo());
            getInteraction().processResult(result);
        }
    }
}
