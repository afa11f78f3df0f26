/*
 * Computes per-element metrics for a single analyzer cycle group and keeps them on the command,
 * where the caller reads them with getMetrics after the run. internalRun lets the interaction fill
 * Data with the cycle group. Only when collect returns true does it delegate to
 * ICycleElementMetricsExtension.calculateElementMetrics with the worker context. The command runs
 * with ActivityMode.NONE and cannot be undone.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ICycleElementMetricsExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleElementMetrics;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

public final class CalculateCycleElementMetricsCommand extends SoftwareSystemBasedCommand<CalculateCycleElementMetricsCommand.IInteraction>
{
    /**
     * Null until a run in which collect returned true. It stays null if the interaction declines.
     */
    private List<CycleElementMetrics> m_metrics;

    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(Data data);
    }

    public final static class Data implements ICommandInteractionData
    {
        private AnalyzerCycleGroup m_analyzerCycleGroup;

        /**
         * Package-private, so only this package creates Data; the group getter is package-private
         * as well.
         */
        Data()
        {
        }

        public void setAnalyzerCycleGroup(AnalyzerCycleGroup analyzerCycleGroup)
        {
            assert analyzerCycleGroup != null : "Parameter 'analyzerCycleGroup' of method 'setAnalyzerCycleGroup' must not be null";
            m_analyzerCycleGroup = analyzerCycleGroup;
        }

        AnalyzerCycleGroup getAnalyzerCycleGroup()
        {
            // If collect returns true without setting a group, this assertion fails when
            // assertions are enabled.
            assert m_analyzerCycleGroup != null : "Parameter 'm_analyzerCycleGroup' of method 'getAnalyzerCycleGroup' must not be null";
            return m_analyzerCycleGroup;
        }
    }

    public CalculateCycleElementMetricsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.COMPUTE_CYCLE_ELEMENT_METRICS;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final Data data = new Data();
        if (getInteraction().collect(data))
        {
            m_metrics = getSoftwareSystem().getExtension(ICycleElementMetricsExtension.class).calculateElementMetrics(workerContext,
                    data.getAnalyzerCycleGroup());
        }
    }

    /**
     * Meant to be read after the command has run. It returns null when no calculation took place.
     */
    public List<CycleElementMetrics> getMetrics()
    {
        return m_metrics;
    }

    /**
     * Two commands are equal only when they are the same instance.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        return false;
    }
}
