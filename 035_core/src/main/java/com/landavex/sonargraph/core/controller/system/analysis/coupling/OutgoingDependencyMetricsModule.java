/*
 * Computes outgoing dependency metrics. For each component it records the 'depends upon' count and
 * fan-out; for each module it records ACD, CCD, NCCD and propagation cost; for the system it
 * records the largest ACD. runJobs starts one job. Each processModule call marks the module as
 * current, opens fresh component-level lists for it and runs an OutgoingDependencyCumulator over
 * its nodes, passing the job as the adapter. Node callbacks write to the current module's lists
 * and module callbacks key their value to the current module. setAverageComponentDependency keeps
 * a running maximum, which internalRun stores on the software system once the inherited run
 * returns.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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

public final class OutgoingDependencyMetricsModule extends AbstractDependencyMetricsModuleAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.OUTGOING_DEPENDENCY_METRICS_MODULE;

    /**
     * The levels differ: ACD, CCD, NCCD and propagation cost are module-level, depends-upon and
     * fan-out are component-level, and max ACD is system-level.
     */
    private final IMetricDescriptor m_acdMetric;
    private final IMetricDescriptor m_ccdMetric;
    private final IMetricDescriptor m_nccdMetric;
    private final IMetricDescriptor m_dependsUponModule;
    private final IMetricDescriptor m_maxAcdDescriptor;
    private final IMetricDescriptor m_fanOutDescriptor;
    private final IMetricDescriptor m_propagationCostDescriptor;

    public OutgoingDependencyMetricsModule(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_acdMetric = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ACD, CoreMetricLevel.MODULE, null);
        m_ccdMetric = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CCD, CoreMetricLevel.MODULE, null);
        m_propagationCostDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_PROPAGATION_COST, CoreMetricLevel.MODULE, null);
        m_nccdMetric = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NCCD, CoreMetricLevel.MODULE, null);
        m_dependsUponModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DEPENDS_UPON_MODULE, CoreMetricLevel.COMPONENT, null);
        m_fanOutDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_FAN_OUT_MODULE, CoreMetricLevel.COMPONENT, null);
        m_maxAcdDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_MAX_ACD, CoreMetricLevel.SYSTEM, null);
    }

    private class OutgoingDependencyMetricsModuleJob extends DependencyMetricsModuleJob implements IOutgoingDependencyCumulatorAdapter
    {
        /**
         * These module-level lists live for the whole job and collect entries from every module,
         * each keyed by m_currentModule at the time of the callback.
         */
        private final ValueList m_ccdList;
        private final ValueList m_acdList;
        private final ValueList m_nccdList;
        private final ValueList m_propagationCostList;

        /**
         * This is set for the duration of processModule and cleared afterwards, so module-level
         * callbacks are tied to a module only within that window.
         */
        private NamedElement m_currentModule;
        private ValueList m_currentDependsUponList;
        private ValueList m_currentFanOutList;
        /**
         * It starts at the float default 0, so when no ACD is reported, or none is positive, 0 is
         * stored as the maximum.
         */
        private float m_maxAcd;

        private OutgoingDependencyMetricsModuleJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);

            final SoftwareSystem softwareSystem = getSoftwareSystem();
            // The CCD list is created with the software system and the other three with a null
            // element; each value is still added with the current module as its key.
            m_ccdList = createValueList(result, m_ccdMetric, softwareSystem);
            m_acdList = createValueList(result, m_acdMetric, null);
            m_nccdList = createValueList(result, m_nccdMetric, null);
            m_propagationCostList = createValueList(result, m_propagationCostDescriptor, null);
        }

        @Override
        protected void processModule(com.landavex.sonargraph.core.model.workspace.Module module, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet)
        {
            assert module != null : "Parameter 'module' of method 'calculateDependencyMetrics' must not be null";
            // The current module is assigned before the cumulator runs, because the module-level
            // callbacks read it to key their values.
            m_currentModule = module;
            m_currentDependsUponList = createValueList(getResult(), m_dependsUponModule, module);
            m_currentFanOutList = createValueList(getResult(), m_fanOutDescriptor, module);

            if (nodeAdapterSet != null && !nodeAdapterSet.getNodes().isEmpty())
            {
                new OutgoingDependencyCumulator(nodeAdapterSet.getNodes(), getWorkerContext(), this);
            }
            // Clearing it stops the finished module from being reused as a key outside
            // processModule.
            m_currentModule = null;
        }

        @Override
        public void internalRun()
        {
            // The maximum is stored only after super.internalRun() returns, so it covers every ACD
            // reported during that run.
            super.internalRun();
            storeMetricValue(getResult(), getSoftwareSystem(), m_maxAcd, m_maxAcdDescriptor);
        }

        @Override
        final public void setDependsUpon(INode<?> node, int dependsUpon)
        {
            assert node != null : "Parameter 'node' of method 'setDependsUpon' must not be null";
            // The int count is stored against the node's underlying element in the current
            // module's list.
            m_currentDependsUponList.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), dependsUpon);
        }

        @Override
        final public void setCumulativeComponentDependency(int ccd)
        {
            m_ccdList.addValue(m_currentModule, ccd);
        }

        @Override
        final public void setAverageComponentDependency(float acd)
        {
            m_acdList.addValue(m_currentModule, acd);
            // The comparison is strict, so an equal value leaves the maximum unchanged. For
            // example, reports of 1.5, 3.2 and 2.0 move m_maxAcd from 0 to 1.5, then to 3.2, where
            // it stays.
            if (acd > m_maxAcd)
            {
                m_maxAcd = acd;
            }
        }

        @Override
        final public void setPropagationCost(float propagationCost)
        {
            m_propagationCostList.addValue(m_currentModule, propagationCost);
        }

        @Override
        final public void setNormalizedCumulativeComponentDependency(float nccd)
        {
            m_nccdList.addValue(m_currentModule, nccd);
        }

        @Override
        public void setFanOut(INode<?> node, float fanOut)
        {
            // The cast requires every node to be a ParserDependencyNodeAdapter, as it does in the
            // other node callbacks.
            m_currentFanOutList.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanOut);
        }

        @Override
        public boolean isNodeIncluded(INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";

            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // Elements flagged with ignoreIssues are reported as excluded, so the cumulator leaves
            // them out of its calculation.
            return !namedElement.ignoreIssues();
        }
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // A new job per call means m_maxAcd and the module-level lists start empty on each run.
        final AnalyzerJob job = new OutgoingDependencyMetricsModuleJob(getGroup(), result, getController());
        job.start();
    }
}
