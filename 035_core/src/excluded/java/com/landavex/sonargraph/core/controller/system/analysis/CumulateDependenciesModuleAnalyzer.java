/*
 * Computes cumulative dependency metrics module by module: ACD, CCD, RACD, NCCD and component
 * counts per module, per-component depends-upon and used-from values, and the largest ACD over all
 * modules. runAnalysis schedules a ModuleCumulationJob. Its internalRun2 walks the workspace
 * modules, builds a NodeAdapterSet from each module's included, non-deleted components, and
 * constructs a DependencyCumulator with the job itself as adapter. The cumulator reads nodes
 * through getNodes and reports through the set callbacks, which key their values on the job's
 * module field. So module, nodeAdapterSet and the per-module value lists must be set before each
 * cumulator is created, and they are cleared afterwards.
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
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CumulateDependenciesModuleAnalyzer extends AnalysisAdapter
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.CUMULATE_DEPENDENCIES_MODULE;

    private final IMetricDescriptor acd;
    private final IMetricDescriptor ccd;
    private final IMetricDescriptor racd;
    private final IMetricDescriptor nccd;

    private final IMetricDescriptor dependsUponModule;
    private final IMetricDescriptor usedFromModule;
    private final IMetricDescriptor components;
    private final IMetricDescriptor maxAcd;

    public CumulateDependenciesModuleAnalyzer(final IAnalyzerController controller)
    {
        super(controller, analyzerId);

        final MetricProvider mp = getInstallation2().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // Descriptors come at three levels: module for the cumulated averages and totals,
        // component for depends-upon and used-from, and system for the maximum ACD.
        acd = getOrCreateMetric(mp, CoreMetricId.CORE_ACD, CoreMetricLevel.MODULE, null);
        ccd = getOrCreateMetric(mp, CoreMetricId.CORE_CCD, CoreMetricLevel.MODULE, null);
        racd = getOrCreateMetric(mp, CoreMetricId.CORE_RACD, CoreMetricLevel.MODULE, null);
        nccd = getOrCreateMetric(mp, CoreMetricId.CORE_NCCD, CoreMetricLevel.MODULE, null);

        dependsUponModule = getOrCreateMetric(mp, CoreMetricId.CORE_DEPENDS_UPON_MODULE, CoreMetricLevel.COMPONENT, null);
        usedFromModule = getOrCreateMetric(mp, CoreMetricId.CORE_USED_FROM_MODULE, CoreMetricLevel.COMPONENT, null);
        components = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENTS, CoreMetricLevel.MODULE, null);

        maxAcd = getOrCreateMetric(mp, CoreMetricId.CORE_MAX_ACD, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    public final IAnalyzerGroup getAnalyzerGroup()
    {
        return AnalyzerGroup.DEPENDENCY_METRICS;
    }

    @Override
    public final void runAnalysis(final AnalyzerResult result)
    {
        final AnalyzerJob job = new ModuleCumulationJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class ModuleCumulationJob extends AnalyzerJob implements IDependencyCumulatorAdapter
    {
        /**
         * Non-null only while one module is being cumulated; getNodes relies on it being set at
         * that time.
         */
        private NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet;
        /**
         * The module currently being cumulated, used as the key for every module-level callback
         * value.
         */
        private Module module;
        /**
         * Replaced for each module, so component values land in lists created for that module.
         */
        private ValueList dependsUponValues;
        private ValueList usedFromValues;
        private final ValueList componentsValues;
        private final ValueList ccdValues;
        private final ValueList acdValues;
        private final ValueList nccdValues;
        private final ValueList racdValues;
        /**
         * Starts at the float default 0 and is raised only by a strictly larger ACD. For example,
         * modules with ACD 1.5 and 2.25 leave 2.25.
         */
        private float maxAcdValue;

        private ModuleCumulationJob(final IAnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            // componentsValues and ccdValues are created with the software system as third
            // argument, the float lists with null; all five are still filled with one value per
            // module.
            componentsValues = createValueList(result, components, softwareSystem);
            ccdValues = createValueList(result, ccd, softwareSystem);
            acdValues = createValueList(result, acd, null);
            racdValues = createValueList(result, racd, null);
            nccdValues = createValueList(result, nccd, null);
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            // Only valid during cumulation, when nodeAdapterSet holds the current module's
            // adapters.
            return (nodeAdapterSet.getNodes());
        }

        @Override
        public void internalRun2()
        {
            getWorkerContext().working("Creating node adapter set", true);
            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            // With no modules the method returns before any step setup, and the maximum ACD is not
            // stored at all.
            if (modules.isEmpty())
            {
                return;
            }

            // Each module accounts for three steps: the endStep after collecting components, plus
            // two more, either through the two subtasks or through the two endStep calls in the
            // else branch. Four modules, for example, give twelve steps.
            getWorkerContext().setNumberOfSteps(modules.size() * 3, new int[] { 5, 5, 90 });
            for (final Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    // Returning on cancel also skips storing the maximum ACD at the end.
                    return;
                }

                // Must be assigned before the cumulator runs, because
                // setCumulativeComponentDependency and the other module callbacks key their values
                // on this field.
                module = nextModule;

                dependsUponValues = createValueList(getResult(), dependsUponModule, module);
                usedFromValues = createValueList(getResult(), usedFromModule, module);

                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);
                final List<NamedElement> forNamedElements = new ArrayList<>(components.size());
                for (IComponent nextComponent : components)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    final NamedElement nextNamedElement = nextComponent.getNamedElement();
                    // Only included, non-deleted components become nodes, so excluded or deleted
                    // ones affect neither the dependency counts nor the component count.
                    if (!nextNamedElement.isExcluded() && nextNamedElement.getDeletionState() == DeletionState.NOT_DELETED)
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }
                getWorkerContext().endStep();
                // A module without eligible components gets no cumulator run, so no module-level
                // values are recorded for it.
                if (forNamedElements.size() > 0)
                {
                    getWorkerContext().beginSubTask("Create node adapter set for: " + module.getName());
                    nodeAdapterSet = new NodeAdapterSet<>(getWorkerContext(), forNamedElements);
                    getWorkerContext().endSubTask();
                    getWorkerContext().beginSubTask("Cumulate dependencies");
                    // The cumulator is constructed only for its effect: it pulls nodes from
                    // getNodes and reports results through this job's callbacks, and the instance
                    // is then discarded.
                    new DependencyCumulator(this, getWorkerContext());
                    getWorkerContext().endSubTask();
                    // Clearing the set ensures the next module starts from a fresh node set and
                    // the adapters of this module are not retained.
                    nodeAdapterSet = null;
                }
                else
                {
                    // Skip the two steps that node adapter creation and cumulation would have consumed
                    getWorkerContext().endStep();
                    getWorkerContext().endStep();
                }
                module = null;
            }

            // Stored once, after all modules. If no module produced an ACD above zero, the stored
            // value is 0.
            storeMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(maxAcdValue), maxAcd);
        }

        @Override
        public final void setDependsUpon(final INode<?> node, final int dependsUpon)
        {
            assert node != null : "Parameter 'node' of method 'setDependsUpon' must not be null";
            // The cast holds because every node comes from a NodeAdapterSet of
            // ParserDependencyNodeAdapter; the value is keyed by the underlying component element.
            dependsUponValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), dependsUpon);
        }

        @Override
        public final void setCumulativeComponentDependency(final int ccd)
        {
            ccdValues.addValue(module, ccd);
        }

        @Override
        public final void setAverageComponentDependency(final float acd)
        {
            acdValues.addValue(module, acd);
            // Strict comparison keeps the first module's value on ties; the result is written to
            // the system metric only after the loop.
            if (acd > maxAcdValue)
            {
                maxAcdValue = acd;
            }
        }

        @Override
        public final void setRelativeAverageComponentDependency(final float racd)
        {
            racdValues.addValue(module, racd);
        }

        @Override
        public final void setNormalizedCumulativeComponentDependency(final float nccd)
        {
            nccdValues.addValue(module, nccd);
        }

        @Override
        public void setNumberOfComponents(final int nc)
        {
            componentsValues.addValue(module, nc);
        }

        @Override
        public void setUsedFrom(final INode<?> node, final int usedFrom)
        {
            // The value is keyed by the node's underlying component element, in the list created
            // for the current module.
            usedFromValues.addValue(((ParserDependencyNodeAdapter) node).getUnderlyingObject(), usedFrom);
        }
    }
}
