/*
 * Computes per-component incoming dependency metrics, used-from and fan-in, separately within each
 * module. analyze schedules an IncomingModuleJob. For each module handed to analyzeModule, the job
 * creates a fresh pair of value lists for that module and runs an IncomingDependencyCumulator over
 * the module's nodes, passing itself as adapter. The cumulator's callbacks write into whichever
 * lists the most recent analyzeModule call created, and isNodeIncluded decides which nodes take
 * part.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cohesion;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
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
import com.landavex.sonargraph.core.model.workspace.Module;

public final class IncomingModuleMetricsAnalyzer extends ModuleMetricsAnalyzer
{
    /**
     * Public so other code can refer to this analyzer's id without an instance; the constructor
     * also hands it to the base class.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.INCOMING_DEPENDENCY_METRICS_MODULE;

    private final IMetricDescriptor usedFromMetric;
    private final IMetricDescriptor fanInMetric;

    public IncomingModuleMetricsAnalyzer(final AnalyzerController listener)
    {
        super(listener, analyzerId);
        // Both descriptors come from the core metric provider and are fixed for the analyzer's
        // lifetime. Both are component-level, so each value is attached to a single component
        // rather than to the module.
        final MetricProvider mp = getSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        this.usedFromMetric = getMetricDescriptor(mp, CoreMetricId.CORE_USED_FROM_MODULE, CoreMetricLevel.COMPONENT, null);
        this.fanInMetric = getMetricDescriptor(mp, CoreMetricId.CORE_FAN_IN_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public void analyze(final AnalyzerResult result)
    {
        // analyze only creates and schedules the job; the metric values themselves are produced by
        // that job.
        final AnalyzerJob job = new IncomingModuleJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class IncomingModuleJob extends ModuleMetricsTask implements IIncomingDependencyCumulatorAdapter
    {
        /**
         * Reassigned on every analyzeModule call, so these refer to the lists of the module
         * currently being cumulated.
         */
        private ValueList usedFromValues;
        private ValueList fanInValues;

        private IncomingModuleJob(final AnalyzerGroup group, final AnalyzerResult result, final AnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected void analyzeModule(final Module module, final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet)
        {
            assert module != null : "Parameter 'module' of method 'calculateDependencyMetrics' must not be null";
            // The lists are created before the empty check, so a module with no nodes still gets
            // its two lists, only without values.
            this.usedFromValues = createValueList(getResult(), IncomingModuleMetricsAnalyzer.this.usedFromMetric, module);
            this.fanInValues = createValueList(getResult(), IncomingModuleMetricsAnalyzer.this.fanInMetric, module);

            if (nodeAdapterSet != null && !nodeAdapterSet.getNodes().isEmpty())
            {
                // Construction alone runs the cumulation and the instance is not kept; results
                // come back through the setter callbacks below.
                new IncomingDependencyCumulator(nodeAdapterSet.getNodes(), getWorkerContext(), this);
            }
        }

        @Override
        public void setUsedFrom(final INode<?> node, final int usedFrom)
        {
            // The cast assumes the node is a ParserDependencyNodeAdapter from the set given to the
            // cumulator; any other INode type would fail here. The value is keyed by the node's
            // underlying element.
            this.usedFromValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), usedFrom);
        }

        @Override
        public void setFanIn(final INode<?> node, final float fanIn)
        {
            this.fanInValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanIn);
        }

        @Override
        public boolean isNodeIncluded(final INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";
            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // Elements that report ignoreIssues() answer false, so the cumulator is told to leave
            // them out of the used-from and fan-in counts.
            return !namedElement.ignoreIssues();
        }
    }
}
