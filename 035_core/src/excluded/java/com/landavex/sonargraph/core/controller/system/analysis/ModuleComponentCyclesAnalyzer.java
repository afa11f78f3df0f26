/*
 * Detects component cycles within one module's scope and publishes four component-level metrics
 * for them. The constructor registers incoming, outgoing, instability and rank descriptors from
 * the core metric provider. Each analyze() call builds a ModuleCyclesJob bound to the system's
 * workspace, hands it those descriptors and schedules it. The job supplies the hooks that the
 * inherited module cycle task calls: which components become graph nodes, how a cycle group is
 * created, and how to reach each node's types.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ComponentCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ModuleComponentCyclesAnalyzer extends AbstractCycleAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_MODULE;
    private final IMetricDescriptor incomingDependenciesMetric;
    private final IMetricDescriptor outgoingDependenciesMetric;
    private final IMetricDescriptor instabilityMetric;
    private final IMetricDescriptor componentRankMetric;

    public ModuleComponentCyclesAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId);

        // All four descriptors come from this one core provider and are registered at component
        // level with a null filter.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        incomingDependenciesMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT, null);

        outgoingDependenciesMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT, null);

        instabilityMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CoreMetricLevel.COMPONENT, null);

        componentRankMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_COMPONENT_RANK_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    /**
     * An inner class, so the job can read the outer analyzer's descriptors, which are final and
     * set in the constructor before any job exists.
     */
    private class ModuleCyclesJob extends AbstractCycleAnalyzer.ModuleCycleAnalysisTask
    {

        private ModuleCyclesJob(AnalyzerGroup analyzerGroup, AnalyzerResult analyzerResult, IAnalyzerController controller, Workspace workspace)
        {
            super(analyzerGroup, analyzerResult, controller, workspace);

            setInstabilityMetric(instabilityMetric);
            setIncomingMetric(incomingDependenciesMetric);
            setOutgoingMetric(outgoingDependenciesMetric);
            setRankMetric(componentRankMetric);
        }

        @Override
        protected Collection<NamedElement> collectNamedElements()
        {
            final List<NamedElement> internalCompilationUnits = new ArrayList<>();

            // Cancellation is checked once, before collecting: a canceled job returns an empty
            // list, and a cancel that arrives during the loop does not stop it.
            if (!getWorkerContext().hasBeenCanceled())
            {
                for (final IComponent nextComponent : getScope().getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                {
                    // Excluded components are left out of the cycle graph entirely.
                    if (!nextComponent.isExcluded())
                    {
                        internalCompilationUnits.add(nextComponent.getNamedElement());
                    }
                }
            }

            return internalCompilationUnits;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Groups are anchored on the task's scope, whereas the system-wide analyzer anchors
            // them on the software system.
            return new ComponentCycleGroup(null, getScope(), isCritical);
        }

        @Override
        protected boolean shouldHideCycleGroups()
        {
            // Module cycle groups stay visible, whereas the system analyzer hides its groups.
            return false;
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // The assertion expects an IComponent, matching what collectNamedElements() gathers
            // from components.
            assert namedElement != null && namedElement instanceof IComponent : "Unexpected class in method 'getTypes': " + namedElement;
            return namedElement.getChildrenRecursively(IType.class);
        }
    }

    @Override
    protected void analyze(AnalyzerResult result)
    {
        // A new job is built on each call, so each result gets its own job, element and
        // running-job increment.
        final ModuleCyclesJob job = new ModuleCyclesJob(getAnalyzerGroup(), result, getController(), getSoftwareSystem().getUniqueExistingChild(
                Workspace.class));
        job.schedule();
    }
}
