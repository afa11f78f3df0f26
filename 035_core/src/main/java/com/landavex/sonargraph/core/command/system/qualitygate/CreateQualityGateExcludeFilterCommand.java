/*
 * Adds an exclude filter to a quality gate. The interaction fills an InteractionData with the
 * target gate, a parent element and a QualityGateExcludeFilterInfo. If collect returns true, these
 * go with the worker context to createExcludeFilter on the software system's
 * IQualityGateExtension. The OperationResultWithOutcome holding the new QualityGateExcludeFilter
 * is then passed to processResult. Unlike the other commands here, the class is not declared
 * final, and nothing from the result is stored on the command.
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
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public class CreateQualityGateExcludeFilterCommand
        extends SoftwareSystemBasedCommand<CreateQualityGateExcludeFilterCommand.ICreateFilterInteraction>
{
    public CreateQualityGateExcludeFilterCommand(ISoftwareSystemProvider controller, ICreateFilterInteraction interaction)
    {
        super(controller, interaction);
    }

    /**
     * Each setter asserts its argument is non-null, while the getters return fields as they stand,
     * so a value collect never sets reaches createExcludeFilter as null.
     */
    public static final class InteractionData implements ICommandInteractionData
    {
        /**
         * Passed to createExcludeFilter as the parent argument, after the gate.
         */
        private NamedElement m_parent;
        /**
         * Settings for the filter to create; the extension receives it as its last argument.
         */
        private QualityGateExcludeFilterInfo m_filterInfo;
        /**
         * The gate the new filter is created for, passed as the first data argument to
         * createExcludeFilter.
         */
        private QualityGate m_qualityGate;

        public InteractionData()
        {
        }

        public QualityGateExcludeFilterInfo getFilterInfo()
        {
            return m_filterInfo;
        }

        public void setFilterInfo(QualityGateExcludeFilterInfo filterInfo)
        {
            assert filterInfo != null : "Parameter 'filterInfo' of method 'setFilterInfo' must not be null";
            m_filterInfo = filterInfo;
        }

        public void setQualityGate(QualityGate qualityGate)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'setQualityGate' must not be null";
            m_qualityGate = qualityGate;
        }

        public QualityGate getQualityGate()
        {
            return m_qualityGate;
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
    }

    public static interface ICreateFilterInteraction extends ICommandInteraction
    {
        /**
         * Returning true continues the run; false skips both createExcludeFilter and
         * processResult.
         */
        boolean collect(InteractionData data);

        void processResult(OperationResultWithOutcome<QualityGateExcludeFilter> result);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_QUALITY_GATE_EXCLUDE_FILTER;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        // A new holder on every run, so no values carry over from an earlier run.
        final InteractionData data = new InteractionData();

        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
            // Reads the gate, parent and filter info from the holder right after collect, in the
            // order createExcludeFilter takes them.
            final OperationResultWithOutcome<QualityGateExcludeFilter> result = extension.createExcludeFilter(workerContext, data.getQualityGate(),
                    data.getParent(), data.getFilterInfo());
            // Called only after createExcludeFilter has returned, with its result unchanged.
            getInteraction().processResult(result);
        }
    }
}
