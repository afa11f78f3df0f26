/*
 * Computes outgoing dependency metrics over the whole software system in one pass: component-level
 * depends-upon and fan-out, plus system-level ACD, CCD, NCCD and propagation cost. analyze
 * schedules an OutgoingSystemJob. Unlike the module analyzer, this job builds its own node set in
 * internalRun2: it gathers the named elements of every component in every module of the workspace,
 * wraps them in a ParserDependencyNodeAdapterSet, and runs one OutgoingDependencyCumulator with
 * itself as adapter. Per-node callbacks go into two lists attached to the software system. Each
 * system-level callback adds a single value straight to the result against the software system.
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

public final class OutgoingSystemMetricsAnalyzer extends ComponentMetricsAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.OUTGOING_DEPENDENCY_METRICS_SYSTEM;

    private final IMetricDescriptor averageComponentDependencyMetric;
    private final IMetricDescriptor cumulativeComponentDependencyMetric;
    private final IMetricDescriptor normalizedCumulativeComponentDependencyMetric;
    private final IMetricDescriptor dependsUponMetric;
    private final IMetricDescriptor fanOutMetric;
    private final IMetricDescriptor propagationCostMetric;

    public OutgoingSystemMetricsAnalyzer(final AnalyzerController listener)
    {
        super(listener, analyzerId);

        // Here all four aggregates use the SYSTEM level, while depends-upon and fan-out stay
        // component-level under their SYSTEM-scoped ids.
        final MetricProvider mp = getSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        this.averageComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_ACD, CoreMetricLevel.SYSTEM, null);
        this.cumulativeComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_CCD, CoreMetricLevel.SYSTEM, null);
        this.normalizedCumulativeComponentDependencyMetric = getMetricDescriptor(mp, CoreMetricId.CORE_NCCD, CoreMetricLevel.SYSTEM, null);
        this.dependsUponMetric = getMetricDescriptor(mp, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM, CoreMetricLevel.COMPONENT, null);
        this.propagationCostMetric = getMetricDescriptor(mp, CoreMetricId.CORE_PROPAGATION_COST, CoreMetricLevel.SYSTEM, null);
        this.fanOutMetric = getMetricDescriptor(mp, CoreMetricId.CORE_FAN_OUT_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public void analyze(final AnalyzerResult result)
    {
        final AnalyzerJob job = new OutgoingSystemJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class OutgoingSystemJob extends AnalyzerJob implements IOutgoingDependencyCumulatorAdapter
    {
        /**
         * Set in internalRun2 and cleared at its end; it is held only while cumulation runs.
         */
        private NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet;
        private final ValueList dependsUponValues;
        private final ValueList fanOutValues;

        protected OutgoingSystemJob(final AnalyzerGroup group, final AnalyzerResult result, final AnalyzerController controller)
        {
            super(group, result, controller);

            // Created once for the whole run against the software system; the setters key each
            // value inside them by component.
            this.dependsUponValues = createValueList(result, OutgoingSystemMetricsAnalyzer.this.dependsUponMetric, getSoftwareSystem());
            this.fanOutValues = createValueList(result, OutgoingSystemMetricsAnalyzer.this.fanOutMetric, getSoftwareSystem());
        }

        @Override
        public void internalRun2()
        {
            getWorkerContext().working("Creating node adapter set", true);

            final List<NamedElement> forNamedElements = new ArrayList<NamedElement>();
            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            // A workspace without modules ends the run before any progress steps are set, so no
            // metric values are produced.
            if (modules.isEmpty())
            {
                return;
            }

            // Three progress steps weighted 5, 5 and 90. The collection loop below closes the
            // first step with endStep.
            getWorkerContext().setNumberOfSteps(3, new int[] { 5, 5, 90 });

            for (Module nextModule : modules)
            {
                // Cancellation is checked before each module and each component. Returning here
                // drops whatever was collected, and no metrics are produced.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                // The lookup is recursive, so components nested at any depth inside the module are
                // gathered.
                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);

                for (IComponent nextComponent : components)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    final NamedElement nextNamedElement = nextComponent.getNamedElement();
                    // Excluded elements and elements marked deleted by refactoring are skipped, so
                    // they never become nodes. Example: a module with four components, one
                    // excluded and one deleted, contributes two elements.
                    if (!nextNamedElement.isExcluded() && !nextNamedElement.getRefactoringState().hasBeenDeleted())
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }
            }
            getWorkerContext().endStep();

            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            // With nothing collected, no node set is built and no cumulator runs.
            if (forNamedElements.size() > 0)
            {
                getWorkerContext().beginSubTask("Create node adapter set");
                // DEPENDENCY_FILTER and ENDPOINT_FILTER are inherited constants passed into the
                // node set together with a new DependencyEndpointCollector.
                this.nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(), forNamedElements,
                        new DependencyEndpointCollector(), DEPENDENCY_FILTER, ENDPOINT_FILTER);

                getWorkerContext().endSubTask();

                getWorkerContext().beginSubTask("Cumulate dependencies");
                // The set can still have no nodes even when elements were collected; cumulation is
                // skipped in that case.
                if (!this.nodeAdapterSet.getNodes().isEmpty())
                {
                    // Created only for its side effects; it reports back through this job's
                    // adapter methods, including isNodeIncluded.
                    new OutgoingDependencyCumulator(this.nodeAdapterSet.getNodes(), getWorkerContext(), this);
                }
                getWorkerContext().endSubTask();

                // Dropped so the job no longer holds the node set once cumulation is over.
                this.nodeAdapterSet = null;
            }
        }

        @Override
        public void setDependsUpon(final INode<?> node, final int dependsUpon)
        {
            assert node != null : "Parameter 'node' of method 'setDependsUpon' must not be null";
            this.dependsUponValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), dependsUpon);
        }

        @Override
        public void setCumulativeComponentDependency(final int ccd)
        {
            // Each system-level callback adds one value for the software system directly to the
            // result rather than through a ValueList. The int CCD is boxed as Integer and the
            // float aggregates as Float.
            addMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(ccd), OutgoingSystemMetricsAnalyzer.this.cumulativeComponentDependencyMetric);
        }

        @Override
        public void setAverageComponentDependency(final float acd)
        {
            addMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(acd), OutgoingSystemMetricsAnalyzer.this.averageComponentDependencyMetric);
        }

        @Override
        public void setPropagationCost(final float propagationCost)
        {
            addMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(propagationCost), OutgoingSystemMetricsAnalyzer.this.propagationCostMetric);
        }

        @Override
        public void setNormalizedCumulativeComponentDependency(final float nccd)
        {
            addMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(nccd), OutgoingSystemMetricsAnalyzer.this.normalizedCumulativeComponentDependencyMetric);
        }

        @Override
        public void setFanOut(final INode<?> node, final float fanOut)
        {
            // Recorded against the node's underlying element. The cast assumes every node comes
            // from the ParserDependencyNodeAdapter set built above.
            this.fanOutValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), fanOut);
        }

        @Override
        public boolean isNodeIncluded(final INode<?> node)
        {
            assert node != null : "Parameter 'node' of method 'isNodeIncluded' must not be null";
            final NamedElement namedElement = ((ParserDependencyNodeAdapter) node).getUnderlyingObject();
            // False for elements reporting ignoreIssues(), which keeps them out of the cumulation.
            return !namedElement.ignoreIssues();
        }
    }
}
