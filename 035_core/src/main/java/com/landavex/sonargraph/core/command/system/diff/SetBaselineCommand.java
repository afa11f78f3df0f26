/*
 * Sets a baseline of a given type from a baseline report file that the interaction supplies,
 * rather than computing a new one. internalRun lets the interaction fill a fresh
 * SetBaselineInteractionData and returns silently if collect gives false. Otherwise it calls the
 * diff extension's setBaseline with the type and report file and hands the OperationResult back
 * through processResult. Modal, progress-reporting and not undoable, like the enable and compute
 * commands.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class SetBaselineCommand extends SoftwareSystemBasedCommand<SetBaselineCommand.SetBaselineCommandInteraction>
{
    /**
     * Only setData writes the fields, and it asserts both arguments together, so with assertions
     * on an instance holds either both values or neither.
     */
    public static final class SetBaselineInteractionData implements ICommandInteractionData
    {
        private TFile m_baselineReport;
        private BaselineType m_baselineType;

        /**
         * Package-private constructor: interactions only fill the instance that internalRun
         * creates and passes to collect.
         */
        SetBaselineInteractionData()
        {
        }

        /**
         * Takes the type first, then the report, the same order in which setBaseline receives
         * them.
         */
        public void setData(final BaselineType baselineType, final TFile baselineReport)
        {
            assert baselineReport != null : "Parameter 'baselineReport' of method 'setData' must not be null";
            assert baselineType != null : "Parameter 'baselineType' of method 'setData' must not be null";

            m_baselineReport = baselineReport;
            m_baselineType = baselineType;
        }

        /**
         * The assertion catches a collect that returned true without calling setData; with
         * assertions off, null is returned.
         */
        TFile getBaselineReport()
        {
            assert m_baselineReport != null : "'m_baselineReport' of method 'getBaselineReport' must not be null";
            return m_baselineReport;
        }

        BaselineType getBaselineType()
        {
            assert m_baselineType != null : "'m_baselineType' of method 'getBaselineType' must not be null";
            return m_baselineType;
        }
    }

    public interface SetBaselineCommandInteraction extends ICommandInteraction
    {
        /** Method invoked from the framework to collect the required data.
         *
         * @param interactionData Interaction data to be populated.
         * @return true, if the interaction was continued and interactionData is valid, else false
         */
        boolean collect(SetBaselineInteractionData interactionData);

        /** Method invoked from the framework to process the result.
         *
         * @param result Result to be processed.
         */
        void processResult(OperationResult result);
    }

    public SetBaselineCommand(final ISoftwareSystemProvider provider, final SetBaselineCommandInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SET_BASELINE;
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
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final SetBaselineCommandInteraction interaction = getInteraction();
        final SetBaselineInteractionData data = new SetBaselineInteractionData();
        // A false result skips both the extension call and processResult, so a cancelled run
        // leaves the baseline unchanged.
        if (!interaction.collect(data))
        {
            return;
        }

        // Type then report file, matching the order setData received them.
        final OperationResult result = getController().getSoftwareSystem().getExtension(ISystemDiffExtension.class)
                .setBaseline(workerContext, data.getBaselineType(), data.getBaselineReport());
        interaction.processResult(result);
    }
}
