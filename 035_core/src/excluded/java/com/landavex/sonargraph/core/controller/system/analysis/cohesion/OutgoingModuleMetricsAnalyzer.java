/*
 * Computes outgoing dependency metrics per module: component-level depends-upon and fan-out, the
 * module-level ACD, CCD, NCCD and propagation cost, and one system-wide maximum ACD. analyze
 * schedules an OutgoingModuleJob. For each module given to analyzeModule, the job stores the
 * module in currentModule, creates that module's component-level lists, and runs an
 * OutgoingDependencyCumulator with itself as adapter. The module-level callbacks carry no node, so
 * they depend on currentModule being set during cumulation. Each reported ACD is also compared
 * with a running maximum, which internalRun2 writes against the software system once the base run
 * returns.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cohesion;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.IOutgoingDependencyCumulatorAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.OutgoingDependencyCumulator;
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
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;

public final class OutgoingModuleMetricsAnalyzer extends ModuleMetricsAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.OUTGOING_DEPENDENCY_METRICS_MODULE;

    private final IMetricDescriptor averageComponentDependencyMetric;
    private final IMetricDescriptor cumulativeComponentDependencyMetric;
    private final IMetricDescriptor normalizedCumulativeComponentDependencyMetric;
    private final IMetricDescriptor dependsUponMetric;
    private final IMetricDescriptor maxAverageComponentDependencyMetric;
    private final IMetricDescriptor fanOutMetric;
    private final IMetricDescriptor propagationCostMetric;

    public OutgoingModuleMetricsAnalyzer(final AnalyzerController listener)
    {
        super(listener, analyzerId);

        // The levels follow what a value is attached to: component for per-node counts, module for
        // the per-module aggregates, and system for the single maximum.
        final MetricProvider mp = getSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        this.averageComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_ACD, CoreMetricLevel.MODULE, null);

        this.cumulativeComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_CCD, CoreMetricLevel.MODULE, null);

        this.propagationCostMetric = getMetricDescriptor(mp, CoreMetricId.CORE_PROPAGATION_COST, CoreMetricLevel.MODULE, null);

        this.normalizedCumulativeComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_NCCD, CoreMetricLevel.MODULE, null);

        this.dependsUponMetric = getMetricDescriptor(mp, CoreMetricId.CORE_DEPENDS_UPON_MODULE, CoreMetricLevel.COMPONENT, null);

        this.fanOutMetric = getMetricDescriptor(mp, CoreMetricId.CORE_FAN_OUT_MODULE, CoreMetricLevel.COMPONENT, null);

        this.maxAverageComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_MAX_ACD, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    public void analyze(final AnalyzerResult result)
    {
        final AnalyzerJob job = new OutgoingModuleJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class OutgoingModuleJob extends ModuleMetricsTask implements IOutgoingDependencyCumulatorAdapter
    {
        /**
         * These four lists span the whole run and hold one value per module, keyed by
         * currentModule whenever the cumulator reports.
         */
        private final ValueList cumulativeComponentValues;
        private final ValueList averageComponentValues;
        private final ValueList normalizedCumulativeComponentValues;
        private final ValueList propagationCostValues;

        // Module being cumulated; the module-level values are recorded against it
        private NamedElement currentModule;
        /**
         * Recreated on each analyzeModule call, as in the incoming module job, so they point at
         * the current module's lists.
         */
        private ValueList dependsUponValues;
        private ValueList fanOutValues;
        /**
         * Starts at 0, the float default, and can only grow. If no module reports an ACD above 0,
         * 0.0 is what gets written.
         */
        private float maxAverageComponentDependency;

        private OutgoingModuleJob(final AnalyzerGroup group, final AnalyzerResult result, final AnalyzerController controller)
        {
            super(group, result, controller);
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            // Only the CCD list is created against the software system; the ACD, NCCD and
            // propagation cost lists are created with a null element. In all four lists, each
            // value is still added against the module being cumulated.
            this.cumulativeComponentValues = createValueList(result, OutgoingModuleMetricsAnalyzer.this.cumulativeComponentDependencyMetric, softwareSystem);
            this.averageComponentValues = createValueList(result, OutgoingModuleMetricsAnalyzer.this.averageComponentDependencyMetric, null);
            this.normalizedCumulativeComponentValues = createValueList(result, OutgoingModuleMetricsAnalyzer.this.normalizedCumulativeComponentDependencyMetric,
                    null);
            this.propagationCostValues = createValueList(result, OutgoingModuleMetricsAnalyzer.this.propagationCostMetric, null);
        }

        @Override
        protected void analyzeModule(final Module module, final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet)
        {
            assert module != null : "Parameter 'module' of method 'calculateDependencyMetrics' must not be null";
            // Must be set before the cumulator is built, because the module-level setters take no
            // node and record against this field.
            this.currentModule = module;
            this.dependsUponValues = createValueList(getResult(), OutgoingModuleMetricsAnalyzer.this.dependsUponMetric, module);
            this.fanOutValues = createValueList(getResult(), OutgoingModuleMetricsAnalyzer.this.fanOutMetric, module);

            // With a null or empty set no cumulation happens, so this module gets no module-level
            // values and has no effect on the maximum ACD.
            if (nodeAdapterSet != null && !nodeAdapterSet.getNodes().isEmpty())
            {
                new OutgoingDependencyCumulator(nodeAdapterSet.getNodes(), getWorkerContext(), this);
            }
            // Cleared once this module's cumulation has returned, so the field never carries a
            // module into the next pass.
            this.currentModule = null;
        }

        @Override
        public void internalRun2()
        {
            super.internalRun2();
            // Written only after the base run returns, so the maximum covers every ACD reported
            // during that run. Example: modules reporting 1.5, 3.2 and 2.0 leave 3.2; with no
            // reports the value stays 0.0.
            addMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(this.maxAverageComponentDependency),
                    OutgoingModuleMetricsAnalyzer.this.maxAverageComponentDependencyMetric);
        }

        @Override
        public final void setDependsUpon(final INode<?> node, final int dependsUpon)
        {
            assert node != null : "Parameter 'node' of method 'setDependsUpon' must not be null";
            // A per-component count, recorded in the current module's list against the node's
            // underlying element. The cast assumes the nodes come from the
            // ParserDependencyNodeAdapter set.
            this.dependsUponValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), dependsUpon);
        }

        @Override
        public final void setCumulativeComponentDependency(final int ccd)
        {
            // CCD arrives as an int and is recorded in the run-wide list under the current module.
            this.cumulativeComponentValues.addValue(this.currentModule, ccd);
        }

        @Override
        public final void setAverageComponentDependency(final float acd)
        {
            this.averageComponentValues.addValue(this.currentModule, acd);

            // The comparison is strict, so an equal value leaves the maximum unchanged; any first
            // positive ACD replaces the initial 0.
            if (acd > this.maxAverageComponentDependency)
            {
                this.maxAverageComponentDependency = acd;
            }
        }

        @Override
        public final void setPropagationCost(final float propagationCost)
        {
            this.propagationCostValues.addValue(this.currentModule, propagationCost);
        }

        @Override
        public final void setNormalizedCumulativeComponentDependency(final float normalizedCCD)
        {
            this.normalizedCumulativeComponentValues.addValue(this.currentModule, normalizedCCD);
        }

        @Override
        public void setFanOut(final INode<?> node, final float fanOut)
        {
            this.fanOutValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanOut);
        }

        @Override
        public boolean isNodeIncluded(final INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";
            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // Elements reporting ignoreIssues() answer false and are left out of the cumulation.
            return !namedElement.ignoreIssues();
        }
    }
}
