/*
 * Computes the 'used from' count and fan-in for components across the whole software system rather
 * than per module. runJobs starts one job, whose two value lists are keyed to the software system
 * and created once in its constructor. processSystem runs an IncomingDependencyCumulator over the
 * system-wide node set, passing the job as the adapter. The cumulator consults isNodeIncluded and
 * delivers each node's results through setUsedFrom and setFanIn, which add to those two lists.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.graph.IIncomingDependencyCumulatorAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.IncomingDependencyCumulator;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

public final class IncomingDependencyMetricsSystem extends AbstractDependencyMetricsSystem
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.INCOMING_DEPENDENCY_METRICS_SYSTEM;

    /**
     * Component-level descriptors from the core metric provider, used only to create the job's two
     * value lists.
     */
    private final IMetricDescriptor m_usedFromSystem;
    private final IMetricDescriptor m_fanInDescriptor;

    public IncomingDependencyMetricsSystem(IAnalyzerController listener)
    {
        super(listener, ID);
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_usedFromSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_USED_FROM_SYSTEM, CoreMetricLevel.COMPONENT, null);
        m_fanInDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_FAN_IN_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    private class IncomingDependencyMetricsSystemJob extends DependencyMetricsSystemJob implements IIncomingDependencyCumulatorAdapter
    {
        /**
         * These are final and built in the constructor, unlike the per-module variant, because one
         * system scope covers the whole run.
         */
        private final ValueList m_usedFromValues;
        private final ValueList m_fanInValues;

        protected IncomingDependencyMetricsSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
            // Both lists are created before any processing, so they exist even when processSystem
            // finds a null or empty node set and adds nothing.
            m_usedFromValues = createValueList(result, m_usedFromSystem, getSoftwareSystem());
            m_fanInValues = createValueList(result, m_fanInDescriptor, getSoftwareSystem());
        }

        @Override
        protected void processSystem(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet)
        {
            if (nodeAdapterSet != null && !nodeAdapterSet.getNodes().isEmpty())
            {
                // The cumulator instance is discarded; its output arrives only through the
                // setUsedFrom and setFanIn callbacks below, with this job acting as the adapter.
                new IncomingDependencyCumulator(nodeAdapterSet.getNodes(), getWorkerContext(), this);
            }
        }

        @Override
        public void setUsedFrom(INode<?> node, int usedFrom)
        {
            // The cast requires every node to be a ParserDependencyNodeAdapter; the int count is
            // stored against the node's underlying element.
            m_usedFromValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), usedFrom);
        }

        @Override
        public void setFanIn(INode<?> node, float fanIn)
        {
            // Fan-in arrives as a float, while the used-from count is an int; both are keyed by
            // the same underlying element.
            m_fanInValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanIn);
        }

        @Override
        public boolean isNodeIncluded(INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";
            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // Elements flagged with ignoreIssues are excluded from the cumulation.
            return !namedElement.ignoreIssues();
        }
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // Each run gets a fresh job, so its value lists are created against the given result.
        final AnalyzerJob job = new IncomingDependencyMetricsSystemJob(getGroup(), result, getController());
        job.start();
    }
}
