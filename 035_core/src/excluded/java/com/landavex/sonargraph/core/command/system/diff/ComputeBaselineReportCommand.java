/*
 * Writes a baseline report for the software system's diff from parameters gathered through the
 * interaction. runInContext creates an empty ComputeBaselineReportData and asks the interaction to
 * fill it. It then calls the SystemDiffController's writeBaseline with the report file, the
 * enabled flag and the baseline type, and hands the outcome back through reportResult. A false
 * answer from requestReportData cancels the run before any write.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SystemDiffController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;

import de.schlichtherle.truezip.file.TFile;

public final class ComputeBaselineReportCommand extends SoftwareSystemBasedCommand<ComputeBaselineReportCommand.ComputeBaselineReportInteraction>
{
    /**
     * Holds the target report file, the baseline type and an enabled flag; the flag defaults to
     * false and the type stays null unless the interaction sets them.
     */
    public static final class ComputeBaselineReportData implements CommandData
    {

        ComputeBaselineReportData()
        {
        }

        /**
         * Package-private and asserted non-null, so the interaction must call setBaselineReport
         * before returning true, or the run fails here when assertions are enabled.
         */
        TFile getBaselineReport()
        {
            assert m_baselineReport != null : "'m_baselineReport' of method 'getBaselineReport' must not be null";
            return m_baselineReport;
        }

        public void setBaselineReport(TFile baselineReport)
        {
            assert baselineReport != null : "Parameter 'baselineReport' of method 'setBaselineReport' must not be null";
            m_baselineReport = baselineReport;
        }

        public void setBaselineType(BaselineType baselineType)
        {
            assert baselineType != null : "Parameter 'type' of method 'setBaselineType' must not be null";
            m_baselineType = baselineType;
        }

        public BaselineType getBaselineType()
        {
            return m_baselineType;
        }

        public void setEnabled(boolean enabled)
        {
            m_enabled = enabled;
        }

        public boolean isEnabled()
        {
            return m_enabled;
        }

        private TFile m_baselineReport;
        private boolean m_enabled;
        private BaselineType m_baselineType;

    }

    /**
     * requestReportData fills the given data and returns false to cancel; reportResult receives a
     * plain OperationResult with no file outcome attached.
     */
    public interface ComputeBaselineReportInteraction extends CommandInteraction
    {
        boolean requestReportData(ComputeBaselineReportData reportData);

        void reportResult(OperationResult result);
    }

    public ComputeBaselineReportCommand(ISoftwareSystemProvider softwareSystemProvider, ComputeBaselineReportInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.COMPUTE_AND_SET_BASELINE;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public boolean isSilent()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext context)
    {
        final ComputeBaselineReportInteraction interaction = getInteraction();

        // Created fresh each run, so the enabled flag starts false every time unless the
        // interaction sets it.
        final ComputeBaselineReportData data = new ComputeBaselineReportData();
        if (!interaction.requestReportData(data))
        {
            return;
        }

        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        final SystemDiffController diffExtension = softwareSystem.getExtension(SystemDiffController.class);

        // The enabled flag and type are forwarded exactly as the interaction left them.
        final OperationResult result = diffExtension.writeBaseline(context, data.getBaselineReport(), data.isEnabled(), data.getBaselineType());
        interaction.reportResult(result);
    }
}
