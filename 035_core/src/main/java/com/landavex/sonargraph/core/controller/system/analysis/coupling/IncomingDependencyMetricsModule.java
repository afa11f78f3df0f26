/*
 * Computes two per-component incoming dependency metrics, the 'used from' count and fan-in,
 * separately within each module. runJobs starts a single job. On each processModule call the job
 * opens fresh value lists keyed to that module and runs an IncomingDependencyCumulator over the
 * module's nodes, passing itself as the adapter. The cumulator filters nodes through
 * isNodeIncluded and delivers its results through setUsedFrom and setFanIn. Those callbacks write
 * into whichever module's lists are current at that moment.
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

public final class IncomingDependencyMetricsModule extends AbstractDependencyMetricsModuleAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.INCOMING_DEPENDENCY_METRICS_MODULE;

    /**
     * Both descriptors come from the core metric provider at component level and are shared by
     * every job this analyzer starts.
     */
    private final IMetricDescriptor m_usedFromModule;
    private final IMetricDescriptor m_fanInDescriptor;

    public IncomingDependencyMetricsModule(IAnalyzerController controller)
    {
        super(controller, ID);
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_usedFromModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_USED_FROM_MODULE, CoreMetricLevel.COMPONENT, null);
        m_fanInDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_FAN_IN_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    private class IncomingDependencyMetricsModuleJob extends DependencyMetricsModuleJob implements IIncomingDependencyCumulatorAdapter
    {
        /**
         * These point at the lists of the module now being processed and are replaced on every
         * processModule call, so a callback lands in the lists of whichever module was assigned
         * last.
         */
        private ValueList m_currentUsedFromList;
        private ValueList m_currentFanInList;

        private IncomingDependencyMetricsModuleJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected void processModule(com.landavex.sonargraph.core.model.workspace.Module module, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet)
        {
            assert module != null : "Parameter 'module' of method 'calculateDependencyMetrics' must not be null";

            // The lists are created before the empty check, so a module with a null or empty node
            // set still gets both lists, with nothing added to them.
            m_currentUsedFromList = createValueList(getResult(), m_usedFromModule, module);
            m_currentFanInList = createValueList(getResult(), m_fanInDescriptor, module);
            if (nodeAdapterSet != null && !nodeAdapterSet.getNodes().isEmpty())
            {
                // The cumulator instance is not kept; its results reach this job only through the
                // adapter callbacks, which use the lists assigned just above, so those assignments
                // must come first.
                new IncomingDependencyCumulator(nodeAdapterSet.getNodes(), getWorkerContext(), this);
            }
        }

        @Override
        public void setUsedFrom(INode<?> node, int usedFrom)
        {
            // The cast requires every node in the set to be a ParserDependencyNodeAdapter; the
            // value is stored against the underlying element, not the adapter.
            m_currentUsedFromList.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), usedFrom);
        }

        @Override
        public void setFanIn(INode<?> node, float fanIn)
        {
            m_currentFanInList.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanIn);
        }

        @Override
        public boolean isNodeIncluded(INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";
            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // Elements flagged with ignoreIssues are reported as excluded, so the cumulator is
            // told to leave them out.
            return !namedElement.ignoreIssues();
        }
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // A new job per call keeps the current-list fields confined to this run.
        final AnalyzerJob job = new IncomingDependencyMetricsModuleJob(getGroup(), result, getController());
        job.start();
    }
}
