/*
 * Computes incoming dependency metrics, used-from and fan-in, for components across the whole
 * software system rather than per module. analyze schedules an IncomingSystemJob, whose
 * constructor creates one pair of component-level value lists attached to the software system.
 * analyzeComponents then runs a single IncomingDependencyCumulator over all nodes with the job as
 * adapter, and every callback adds to those same two lists.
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

public final class IncomingSystemMetricsAnalyzer extends ComponentMetricsAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.INCOMING_DEPENDENCY_METRICS_SYSTEM;

    private final IMetricDescriptor usedFromMetric;
    private final IMetricDescriptor fanInMetric;

    public IncomingSystemMetricsAnalyzer(final AnalyzerController listener)
    {
        super(listener, analyzerId);

        // Same core provider as the module analyzer, but the SYSTEM-scoped metric ids are used, so
        // these values stay apart from the per-module ones.
        final MetricProvider mp = getSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        this.usedFromMetric = getMetricDescriptor(mp, CoreMetricId.CORE_USED_FROM_SYSTEM, CoreMetricLevel.COMPONENT, null);
        this.fanInMetric = getMetricDescriptor(mp, CoreMetricId.CORE_FAN_IN_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public void analyze(final AnalyzerResult result)
    {
        final AnalyzerJob job = new IncomingSystemJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class IncomingSystemJob extends ComponentMetricsTask implements IIncomingDependencyCumulatorAdapter
    {
        /**
         * Final and built in the constructor, unlike in the module job, because there is one
         * cumulation and therefore one pair of lists for the whole run.
         */
        private final ValueList usedFromValues;
        private final ValueList fanInValues;

        protected IncomingSystemJob(final AnalyzerGroup group, final AnalyzerResult result, final AnalyzerController controller)
        {
            super(group, result, controller);

            // The lists belong to the software system; the setters still key each value inside
            // them by component.
            final NamedElement namedElement = getSoftwareSystem();
            this.usedFromValues = createValueList(result, IncomingSystemMetricsAnalyzer.this.usedFromMetric, namedElement);
            this.fanInValues = createValueList(result, IncomingSystemMetricsAnalyzer.this.fanInMetric, namedElement);
        }

        @Override
        protected void analyzeComponents(final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet)
        {
            // A null or empty set skips cumulation, which leaves both lists created but empty.
            if (nodeAdapterSet != null && !nodeAdapterSet.getNodes().isEmpty())
            {
                // Created for its side effects only; it reports back through setUsedFrom, setFanIn
                // and isNodeIncluded on this job.
                new IncomingDependencyCumulator(nodeAdapterSet.getNodes(), getWorkerContext(), this);
            }
        }

        @Override
        public void setUsedFrom(final INode<?> node, final int usedFrom)
        {
            // The cast relies on every node coming from the ParserDependencyNodeAdapter set. The
            // value is recorded against the node's underlying element.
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
            // False for elements reporting ignoreIssues(), which keeps them out of the cumulated
            // counts.
            return !namedElement.ignoreIssues();
        }
    }
}
