/*
 * Computes the same cumulative dependency metrics as the module variant, but over a single graph
 * of all workspace components. runAnalysis schedules a SystemCumulationJob. Its internalRun2
 * gathers the included, non-deleted components of every module into one list, builds one
 * NodeAdapterSet and constructs a DependencyCumulator with the job as adapter. System-wide values
 * (CCD, ACD, RACD, NCCD, component count) are stored on the software system directly as the
 * callbacks arrive. Per-component depends-upon and used-from values go into two value lists
 * created once in the job constructor.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.foundation.common.graph.DependencyCumulator;
import com.landavex.sonargraph.core.foundation.common.graph.IDependencyCumulatorAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CumulateDependenciesSystemAnalyzer extends AnalysisAdapter
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.CUMULATE_DEPENDENCIES_SYSTEM;

    private final IMetricDescriptor acd;
    private final IMetricDescriptor ccd;
    private final IMetricDescriptor racd;
    private final IMetricDescriptor nccd;

    private final IMetricDescriptor dependsUponSystem;
    private final IMetricDescriptor usedFromSystem;
    private final IMetricDescriptor components;

    public CumulateDependenciesSystemAnalyzer(final IAnalyzerController listener)
    {
        super(listener, analyzerId);

        final MetricProvider mp = getInstallation2().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // These are the same metric ids as in the module analyzer, requested at system level, so
        // the two analyzers fill separate descriptors.
        acd = getOrCreateMetric(mp, CoreMetricId.CORE_ACD, CoreMetricLevel.SYSTEM, null);
        ccd = getOrCreateMetric(mp, CoreMetricId.CORE_CCD, CoreMetricLevel.SYSTEM, null);
        racd = getOrCreateMetric(mp, CoreMetricId.CORE_RACD, CoreMetricLevel.SYSTEM, null);
        nccd = getOrCreateMetric(mp, CoreMetricId.CORE_NCCD, CoreMetricLevel.SYSTEM, null);

        // Depends-upon and used-from are component-level, with one value per component in the
        // system-wide graph.
        dependsUponSystem = getOrCreateMetric(mp, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM, CoreMetricLevel.COMPONENT, null);
        usedFromSystem = getOrCreateMetric(mp, CoreMetricId.CORE_USED_FROM_SYSTEM, CoreMetricLevel.COMPONENT, null);
        components = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENTS, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    public final IAnalyzerGroup getAnalyzerGroup()
    {
        return AnalyzerGroup.DEPENDENCY_METRICS;
    }

    @Override
    public final void runAnalysis(final AnalyzerResult result)
    {
        final AnalyzerJob job = new SystemCumulationJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class SystemCumulationJob extends AnalyzerJob implements IDependencyCumulatorAdapter
    {
        private NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet;
        /**
         * Created once in the constructor and final, since a run cumulates only one graph and
         * needs no per-module lists.
         */
        private final ValueList dependsUponValues;
        private final ValueList usedFromValues;

        protected SystemCumulationJob(final IAnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
            dependsUponValues = createValueList(result, dependsUponSystem, getSoftwareSystem());
            usedFromValues = createValueList(result, usedFromSystem, getSoftwareSystem());
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            // Only valid while the single cumulation runs, when nodeAdapterSet is set.
            return (nodeAdapterSet.getNodes());
        }

        @Override
        public void internalRun2()
        {
            getWorkerContext().working("Creating node adapter set", true);
            final List<NamedElement> forNamedElements = new ArrayList<>();
            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            // With no modules the method returns before any step setup, and no metric is stored.
            if (modules.isEmpty())
            {
                return;
            }

            // Three steps in total, since there is one collection pass and one cumulation, unlike
            // the three steps per module in the module analyzer.
            getWorkerContext().setNumberOfSteps(3, new int[] { 5, 5, 90 });
            for (final Module nextModule : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    // A cancel during collection returns before any metric is stored, because
                    // system values are written only from the cumulator callbacks.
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
                    // The same filter as the module analyzer: excluded or deleted components never
                    // become nodes.
                    if (!nextNamedElement.isExcluded() && nextNamedElement.getDeletionState() == DeletionState.NOT_DELETED)
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }
            }

            getWorkerContext().endStep();
            // Cancellation is checked again after collection. If no component qualified, no
            // cumulator runs and no system-level values are stored.
            if (!getWorkerContext().hasBeenCanceled() && forNamedElements.size() > 0)
            {
                getWorkerContext().beginSubTask("Create node adapter set");
                nodeAdapterSet = new NodeAdapterSet<>(getWorkerContext(), forNamedElements);
                getWorkerContext().endSubTask();
                getWorkerContext().beginSubTask("Cumulate dependencies");
                // Constructed only for its effect: it reads getNodes and reports through the
                // callbacks below, which write results straight into the analyzer result.
                new DependencyCumulator(this, getWorkerContext());
                getWorkerContext().endSubTask();
                // Clearing the set ensures the node adapters are not retained after the
                // cumulation.
                nodeAdapterSet = null;
            }
        }

        @Override
        public void setDependsUpon(final INode<?> node, final int dependsUpon)
        {
            assert node != null : "Parameter 'node' of method 'setDependsUpon' must not be null";
            // The cast holds because the nodes come from a NodeAdapterSet of
            // ParserDependencyNodeAdapter; the value is keyed by the underlying component element.
            dependsUponValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), dependsUpon);
        }

        @Override
        public void setCumulativeComponentDependency(final int ccd)
        {
            // The qualified outer reference is needed because the parameter named ccd shadows the
            // analyzer's descriptor field of the same name.
            storeMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(ccd), CumulateDependenciesSystemAnalyzer.this.ccd);
        }

        @Override
        public void setAverageComponentDependency(final float acd)
        {
            // As above, the parameter acd shadows the outer descriptor field, so the field is
            // reached through the qualified this.
            storeMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(acd), CumulateDependenciesSystemAnalyzer.this.acd);
        }

        @Override
        public void setRelativeAverageComponentDependency(final float racd)
        {
            storeMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(racd), CumulateDependenciesSystemAnalyzer.this.racd);
        }

        @Override
        public void setNormalizedCumulativeComponentDependency(final float nccd)
        {
            storeMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(nccd), CumulateDependenciesSystemAnalyzer.this.nccd);
        }

        @Override
        public void setNumberOfComponents(final int nc)
        {
            // The count comes from the cumulator, so it covers only the included, non-deleted
            // components that became nodes.
            storeMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(nc), CumulateDependenciesSystemAnalyzer.this.components);
        }

        @Override
        public void setUsedFrom(final INode<?> node, final int usedFrom)
        {
            // Stored per underlying component element in the single system-wide used-from list.
            usedFromValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), usedFrom);
        }
    }
}
