/*
 * Computes outgoing dependency metrics for the whole software system: system values for CORE_ACD,
 * CORE_CCD, CORE_NCCD and CORE_PROPAGATION_COST, and per-component values for depends-upon and
 * fan-out. The constructor registers the six metric descriptors with the core metric provider, and
 * runJobs starts a job that reads them through the enclosing instance. The job collects the named
 * elements of every component in every workspace module, wraps them in a parser dependency node
 * adapter set and hands its nodes to an OutgoingDependencyCumulator. The cumulator then calls back
 * into the job's adapter methods, which write system values straight into the result and component
 * values into two value lists.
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
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

public final class OutgoingDependencyMetricsSystem extends AbstractDependencyMetricsSystem
{
    /**
     * Passed to the superclass constructor as this analyzer's identifier.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.OUTGOING_DEPENDENCY_METRICS_SYSTEM;

    /**
     * Four of these descriptors are system-level; m_dependsUponSystem and m_fanOutDescriptor are
     * component-level because their values are recorded per component.
     */
    private final IMetricDescriptor m_acdMetric;
    private final IMetricDescriptor m_ccdMetric;
    private final IMetricDescriptor m_nccdMetric;
    private final IMetricDescriptor m_dependsUponSystem;
    private final IMetricDescriptor m_fanOutDescriptor;
    private final IMetricDescriptor m_propagationCostDescriptor;

    public OutgoingDependencyMetricsSystem(IAnalyzerController listener)
    {
        super(listener, ID);

        // All descriptors below are added to this one core metric provider, looked up through the
        // installation's metrics provider extension.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        /** Description stays null */
        m_acdMetric = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ACD, CoreMetricLevel.SYSTEM, null);
        m_ccdMetric = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CCD, CoreMetricLevel.SYSTEM, null);
        m_nccdMetric = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NCCD, CoreMetricLevel.SYSTEM, null);
        m_dependsUponSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM, CoreMetricLevel.COMPONENT, null);
        m_propagationCostDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_PROPAGATION_COST, CoreMetricLevel.SYSTEM, null);
        m_fanOutDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_FAN_OUT_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // A new job is built on each call, so its value lists are fresh for the given result.
        AnalyzerJob job = new OutgoingDependencyMetricsSystemJob(getGroup(), result, getController());
        job.start();
    }

    /**
     * A non-static inner class, so it reads the descriptor fields of the enclosing analyzer; it is
     * also the adapter the cumulator reports its results to.
     */
    private class OutgoingDependencyMetricsSystemJob extends AnalyzerJob implements IOutgoingDependencyCumulatorAdapter
    {
        /**
         * Set only while internalRun is cumulating and reset to null afterwards.
         */
        private NodeAdapterSet<ParserDependencyNodeAdapter> m_nodeAdapterSet;
        private final ValueList m_dependsUponValues;
        private final ValueList m_fanOutValues;

        protected OutgoingDependencyMetricsSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);

            // Both lists are created before internalRun runs, so they exist when the cumulator's
            // per-node callbacks arrive.
            m_dependsUponValues = createValueList(result, m_dependsUponSystem, getSoftwareSystem());
            m_fanOutValues = createValueList(result, m_fanOutDescriptor, getSoftwareSystem());
        }

        @Override
        public void internalRun()
        {
            getWorkerContext().working("Creating node adapter set", true);
            final List<NamedElement> forNamedElements = new ArrayList<>();

            // Returning here on an empty module list happens before any steps are declared, and no
            // metric values are stored.
            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            if (modules.isEmpty())
            {
                return;
            }

            // Three progress steps weighted 5, 5 and 90; collecting the elements below is the
            // first.
            getWorkerContext().setNumberOfSteps(3, new int[] { 5, 5, 90 });
            for (Module nextModule : modules)
            {
                // Cancellation is checked per module and again per component; a cancel returns at
                // once and stores nothing.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);
                for (IComponent nextComponent : components)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }

                    final NamedElement nextNamedElement = nextComponent.getNamedElement();

                    // Excluded elements and elements deleted by a refactoring are left out, so
                    // they never become nodes and get no values.
                    if (!nextNamedElement.isExcluded() && !nextNamedElement.getRefactoringState().hasBeenDeleted())
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }
            }
            getWorkerContext().endStep();

            // If every component was filtered out, for example because all were excluded, the
            // adapter set is never built and no metrics are stored.
            if (!getWorkerContext().hasBeenCanceled() && forNamedElements.size() > 0)
            {
                getWorkerContext().beginSubTask("Create node adapter set");

                // The adapter set is built from the collected elements, a fresh endpoint
                // collector, and the PE and PD values referenced on the enclosing class.
                m_nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(), forNamedElements, new DependencyEndpointCollector(),
                        OutgoingDependencyMetricsSystem.PE, OutgoingDependencyMetricsSystem.PD);
                getWorkerContext().endSubTask();

                getWorkerContext().beginSubTask("Cumulate dependencies");
                if (!m_nodeAdapterSet.getNodes().isEmpty())
                {
                    // Constructing the cumulator does the work; its results reach this job only
                    // through the set... callbacks below, so the guard skips it when no nodes were
                    // produced.
                    new OutgoingDependencyCumulator(m_nodeAdapterSet.getNodes(), getWorkerContext(), this);
                }
                getWorkerContext().endSubTask();

                // Drops the adapter set so it is not held once the job is done.
                m_nodeAdapterSet = null;
            }
        }

        @Override
        public void setDependsUpon(INode<?> node, int dependsUpon)
        {
            assert node != null : "Parameter 'node' of method 'setDependsUpon' must not be null";

            // Nodes come from the ParserDependencyNodeAdapterSet, so the cast holds; the value is
            // keyed by the component's named element.
            m_dependsUponValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), dependsUpon);
        }

        @Override
        public void setCumulativeComponentDependency(int ccd)
        {
            // System-level values are stored once on the software system in the result, not in a
            // value list.
            storeMetricValue(getResult(), getSoftwareSystem(), ccd, m_ccdMetric);
        }

        @Override
        public void setAverageComponentDependency(float acd)
        {
            storeMetricValue(getResult(), getSoftwareSystem(), acd, m_acdMetric);
        }

        @Override
        public void setPropagationCost(float propagationCost)
        {
            storeMetricValue(getResult(), getSoftwareSystem(), propagationCost, m_propagationCostDescriptor);
        }

        @Override
        public void setNormalizedCumulativeComponentDependency(float nccd)
        {
            storeMetricValue(getResult(), getSoftwareSystem(), nccd, m_nccdMetric);
        }

        @Override
        public void setFanOut(INode<?> node, float fanOut)
        {
            // Same cast and keying as setDependsUpon, but the fan-out is recorded as a float.
            m_fanOutValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanOut);
        }

        @Override
        public boolean isNodeIncluded(INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";
            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // Returns false for elements flagged to ignore issues and true for all others.
            return !namedElement.ignoreIssues();
        }
    }
}
