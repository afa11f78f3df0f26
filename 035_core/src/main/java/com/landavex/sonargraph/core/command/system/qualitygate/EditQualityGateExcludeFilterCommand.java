/*
 * Edits one exclude filter of a quality gate. internalRun gives a fresh InteractionData to
 * collect, which must set the gate, the filter to change and a QualityGateExcludeFilterInfo
 * holding the new settings. If collect returns true, editExcludeFilter on the system's
 * IQualityGateExtension receives all three, and the OperationResultWithOutcome, typed by
 * QualityGateExcludeFilter, is handed to processResult. If collect returns false the run ends
 * without touching the extension or calling processResult.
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
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public class EditQualityGateExcludeFilterCommand
        extends SoftwareSystemBasedCommand<EditQualityGateExcludeFilterCommand.IEditFilterInteraction>
{

    public EditQualityGateExcludeFilterCommand(ISoftwareSystemProvider softwareSystemProvider, IEditFilterInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    /**
     * All three fields start null and are set only through the asserting setters. internalRun
     * reads them without checking, so a collect that returns true must have called all three
     * setters.
     */
    public static final class InteractionData implements ICommandInteractionData
    {
        private QualityGateExcludeFilter m_excludeFilter;
        /**
         * Describes the new settings for the filter; the filter being edited is held separately in
         * m_excludeFilter.
         */
        private QualityGateExcludeFilterInfo m_filterInfo;
        private QualityGate m_qualityGate;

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

        public void setExcludeFilterToEdit(QualityGateExcludeFilter filter)
        {
            assert filter != null : "Parameter 'filter' of method 'setFilter' must not be null";
            m_excludeFilter = filter;
        }

        public QualityGateExcludeFilter getExcludeFilterToEdit()
        {
            return m_excludeFilter;
        }
    }

    /**
     * Both methods are called on the same interaction within one run, collect first. processResult
     * runs only when collect returned true.
     */
    public interface IEditFilterInteraction extends ICommandInteraction
    {
        boolean collect(InteractionData data);

        void processResult(OperationResultWithOutcome<QualityGateExcludeFilter> result);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_QUALITY_GATE_EXCLUDE_FILTER;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData data = new InteractionData();
        if (getInteraction().collect(data))
        {
            final IQualityGateExtension extension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
            // The values are passed as collect left them. The result's outcome is typed as an
            // exclude filter, not a gate.
            final OperationResultWithOutcome<QualityGateExcludeFilter> result = extension.editExcludeFilter(workerContext,
                    data.getQualityGate(), data.getExcludeFilterToEdit(), data.getFilterInfo());
            getInteraction().processResult(result);
        }
    }
}
