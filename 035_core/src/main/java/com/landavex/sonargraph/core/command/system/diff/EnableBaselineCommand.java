/*
 * Turns a baseline of a given type on or off. internalRun lets the interaction fill a fresh
 * EnableBaselineInteractionData through setData. It then passes the type and the enable flag to
 * the diff extension's enableBaseline and returns the OperationResult through processResult. A
 * false collect ends the run with no call to the extension and no result callback. The command is
 * modal, reports progress and cannot be undone.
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

public final class EnableBaselineCommand extends SoftwareSystemBasedCommand<EnableBaselineCommand.EnableBaselineCommandInteraction>
{
    /**
     * Both values are written only by setData; getBaselineType asserts a non-null type, so a
     * collect returning true must have called setData.
     */
    public static final class EnableBaselineInteractionData implements ICommandInteractionData
    {
        private BaselineType m_baselineType;
        /**
         * Defaults to false until setData runs, so the default is the disabling choice.
         */
        private boolean m_enable;

        EnableBaselineInteractionData()
        {
        }

        /**
         * Setting type and flag in one call keeps them from being set separately; calling it again
         * overwrites both.
         */
        public void setData(final BaselineType baselineType, final boolean enable)
        {
            assert baselineType != null : "Parameter 'baselineType' of method 'setData' must not be null";

            m_baselineType = baselineType;
            m_enable = enable;
        }

        /**
         * With assertions disabled this can return null if the interaction never called setData.
         */
        BaselineType getBaselineType()
        {
            assert m_baselineType != null : "'m_baselineType' of method 'getBaselineType' must not be null";
            return m_baselineType;
        }

        /**
         * The flag is passed unchanged as the last argument of enableBaseline.
         */
        boolean enable()
        {
            return m_enable;
        }
    }

    public interface EnableBaselineCommandInteraction extends ICommandInteraction
    {
        /** Method invoked from the framework to collect the required data.
         *
         * @param interactionData Interaction data to be populated.
         * @return true, if the interaction was continued and interactionData is valid, else false
         */
        boolean collect(EnableBaselineInteractionData interactionData);

        /** Method invoked from the framework to process the result.
         *
         * @param result Result to be processed.
         */
        void processResult(OperationResult result);
    }

    public EnableBaselineCommand(final ISoftwareSystemProvider provider, final EnableBaselineCommandInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.ENABLE_BASELINE;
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
        final EnableBaselineCommandInteraction interaction = getInteraction();
        final EnableBaselineInteractionData data = new EnableBaselineInteractionData();
        // On cancel the method returns before reading the data, so its assertions never fire for
        // an unfilled object.
        if (!interaction.collect(data))
        {
            return;
        }

        final OperationResult result = getController().getSoftwareSystem().getExtension(ISystemDiffExtension.class)
                .enableBaseline(workerContext, data.getBaselineType(), data.enable());
        interaction.processResult(result);
    }
}
