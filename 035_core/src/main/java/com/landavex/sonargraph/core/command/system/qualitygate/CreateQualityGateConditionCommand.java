/*
 * Adds a condition to a quality gate. The interaction fills an InteractionData with the target
 * gate, a parent element and an IQualityGateConditionInfo. When collect returns true, these three
 * go with the worker context to createCondition on the software system's IQualityGateExtension.
 * The OperationResultWithOutcome holding the new IQualityGateCondition is then passed to
 * processResult. Nothing from the result is kept on the command, so the interaction is the only
 * place the created condition is seen.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class CreateQualityGateConditionCommand extends SoftwareSystemBasedCommand<CreateQualityGateConditionCommand.ICreateConditionInteraction>
{
    public CreateQualityGateConditionCommand(ISoftwareSystemProvider controller, ICreateConditionInteraction interaction)
    {
        super(controller, interaction);
    }

    /**
     * The setters assert non-null but the getters do not check, so any field that collect leaves
     * unset reaches createCondition as null.
     */
    public final static class InteractionData implements ICommandInteractionData
    {
        private QualityGate m_qualityGate;
        /**
         * Passed to createCondition as the second argument, between the gate and the condition
         * info.
         */
        private NamedElement m_parent;
        /**
         * Describes the condition to create; createCondition receives it as its last argument.
         */
        private IQualityGateConditionInfo m_conditionInfo;

        public InteractionData()
        {
        }

        public QualityGate getQualityGate()
        {
            return m_qualityGate;
        }

        public void setQualityGate(QualityGate qualityGate)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'setQualityGate' must not be null";
            m_qualityGate = qualityGate;
        }

        public void setParent(NamedElement parent)
        {
            assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
            m_parent = parent;
        }

        public NamedElement getParent()
        {
            return m_parent;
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

    public static interface ICreateConditionInteraction extends ICommandInteraction
    {
        /**
         * Returning true goes ahead; false ends the run with no call to createCondition and no
         * processResult.
         */
        boolean collect(InteractionData data);

        void processResult(OperationResultWithOutcome<IQualityGateCondition> result);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_QUALITY_GATE_CONDITION;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        // A fresh holder on each run, so a cancelled run leaves no values behind for the next one.
        final InteractionData data = new InteractionData();

        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
            // The arguments are the gate, the parent and the condition info, read from the holder
            // in that order just after collect filled it.
            final OperationResultWithOutcome<IQualityGateCondition> result = extension.createCondition(workerContext, data.getQualityGate(),
                    data.getParent(), data.getConditionInfo());
            // Called only after createCondition has returned, with its result unchanged.
            getInteraction().processResult(result);
        }
    }
}
