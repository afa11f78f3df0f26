/*
 * Provides the shared flow for commands that move filter patterns into a target filter at a given
 * position. The interaction fills a Data object through collect. If it returns true, the patterns,
 * target filter and position are passed to the workspace extension of the loaded system, and the
 * result goes back to the interaction. Because internalRun is final, subclasses only supply the
 * command id.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public abstract class MoveFilterPatternsCommand extends SoftwareSystemBasedCommand<MoveFilterPatternsCommand.IInteraction>
{
    public static interface IInteraction extends ICommandInteraction
    {
        boolean collect(Data data);

        void processMoveResult(OperationResult result);
    }

    /**
     * The constructor is package-private, so only classes in this package create instances, and
     * the interaction fills them through setData.
     */
    public static final class Data implements ICommandInteractionData
    {
        private List<Pattern> m_patterns = null;
        private Filter m_targetFilter = null;
        /**
         * -1 is the initial value and is also accepted by setData. The assertions allow no value
         * below it.
         */
        private int m_targetPosition = -1;

        Data()
        {
        }

        public void setData(List<Pattern> patterns, Filter targetFilter, int targetPosition)
        {
            assert patterns != null && !patterns.isEmpty() : "Parameter 'patterns' of method 'setData' must not be empty";
            assert targetFilter != null : "Parameter 'targetFilter' of method 'setTargesetDatatPosition' must not be null";
            assert targetPosition >= -1 : "'targetPosition' not valid: " + targetPosition;
            // Copies the list so that later changes to the caller's list do not alter the patterns
            // to be moved.
            m_patterns = new ArrayList<Pattern>(patterns);
            m_targetFilter = targetFilter;
            m_targetPosition = targetPosition;
        }

        /**
         * The getters assert that setData has run. With assertions disabled, an unfilled Data
         * yields null patterns, a null filter and -1.
         */
        List<Pattern> getPatterns()
        {
            assert m_patterns != null && !m_patterns.isEmpty() : "Parameter 'm_patterns' of method 'getPatterns' must not be empty";
            return m_patterns;
        }

        Filter getTargetFilter()
        {
            assert m_targetFilter != null : "'m_targetFilter' of method 'getTargetFilter' must not be null";
            return m_targetFilter;
        }

        int getTargetPosition()
        {
            assert m_targetPosition >= -1 : "'m_targetPosition' not valid: " + m_targetPosition;
            return m_targetPosition;
        }
    }

    public MoveFilterPatternsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        final IInteraction interaction = getInteraction();
        final Data data = new Data();

        if (!interaction.collect(data))
        {
            return;
        }

        // The extension is fetched at run time from the provider's current system.
        final OperationResult result = getController().getSoftwareSystem().getExtension(IWorkspaceExtension.class)
                .movePatternsTo(workerContext, data.getPatterns(), data.getTargetFilter(), data.getTargetPosition());

        interaction.processMoveResult(result);
    }
}
