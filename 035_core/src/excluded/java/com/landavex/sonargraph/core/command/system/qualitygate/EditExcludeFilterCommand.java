/*
 * Edits an exclude filter of a quality gate through a two-step exchange with the interaction.
 * runInContext hands an empty ExcludeFilterData to provideData, which is expected to fill in the
 * gate, the filter and its new info. Only when it returns true does the command fetch the software
 * system's QualityGateController, pass the three values to updateQualityGateExcludeFilter and
 * forward the outcome to handleResult. When provideData returns false, the controller is not
 * called and handleResult is not called either.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.controllerinterface.system.QualityGateController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;

public class EditExcludeFilterCommand extends SoftwareSystemBasedCommand<EditExcludeFilterCommand.EditExcludeFilterInteraction>
{
    /**
     * Contains all data required to edit a QualityGateExcludeFilter.
     */
    public static final class ExcludeFilterData implements CommandData
    {
        /**
         * All three fields start null and are set only by the interaction inside provideData; the
         * setters assert non-null, so with assertions enabled a field cannot be set back to null.
         */
        private QualityGateExcludeFilter m_filter;
        private QualityGateExcludeFilterInfo m_filterInfo;
        private QualityGate m_qualityGate;

        public QualityGateExcludeFilterInfo getFilterInfo()
        {
            return m_filterInfo;
        }

        public void setFilterInfo(final QualityGateExcludeFilterInfo filterInfo)
        {
            assert filterInfo != null : "Parameter 'filterInfo' of method 'setFilterInfo' must not be null";
            m_filterInfo = filterInfo;
        }

        public void setQualityGate(final QualityGate qualityGate)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'setQualityGate' must not be null";
            m_qualityGate = qualityGate;
        }

        public QualityGate getQualityGate()
        {
            return m_qualityGate;
        }

        public void setFilter(final QualityGateExcludeFilter filter)
        {
            assert filter != null : "Parameter 'filter' of method 'setFilter' must not be null";
            m_filter = filter;
        }

        public QualityGateExcludeFilter getFilter()
        {
            return m_filter;
        }
    }

    public interface EditExcludeFilterInteraction extends CommandInteraction
    {
        /**
         * Fills the given data and returns whether to proceed; returning false ends the edit
         * without any controller call or result callback.
         */
        boolean provideData(ExcludeFilterData data);

        /**
         * Receives the controller's outcome unchanged, success or failure; it is called only after
         * provideData returned true.
         */
        void handleResult(OperationResultWithOutcome<QualityGateExcludeFilter> result);
    }

    public EditExcludeFilterCommand(final ISoftwareSystemProvider softwareSystemProvider, final EditExcludeFilterInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EDIT_QUALITY_GATE_EXCLUDE_FILTER;
    }

    @Override
    protected void runInContext(final IWorkerContext context)
    {
        final ExcludeFilterData data = new ExcludeFilterData();
        if (getInteraction().provideData(data))
        {
            // Looked up on each run rather than cached, so the command uses whatever software
            // system the provider holds at that moment.
            final QualityGateController controller = getProvider().getSoftwareSystem().getExtension(QualityGateController.class);
            // The getters are read here without further checks, so if provideData returned true
            // but left a field unset, a null reaches the controller.
            final OperationResultWithOutcome<QualityGateExcludeFilter> conditionResult = controller.updateQualityGateExcludeFilter(context,
                    data.getQualityGate(), data.getFilter(), data.getFilterInfo());
            getInteraction().handleResult(conditionResult);
        }
    }
}
