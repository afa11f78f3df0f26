/*
 * Runs the system-wide component cycle analysis as a scheduled job. The constructor resolves four
 * component-level metric descriptors from the core metric provider: incoming and outgoing
 * dependencies, instability and rank. runAnalysis creates a ComponentCyclesJob, whose constructor
 * hands those descriptors to the inherited BaseCycleAnalysis. The job collects the non-excluded
 * components of the workspace modules as the elements to analyze. It also supplies
 * ComponentCycleGroup as the cycle group type and reports that cycles are hidden.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ComponentCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ComponentCyclesAnalyzer extends AbstractCycleAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM;

    private final IMetricDescriptor incomingDependencies;
    private final IMetricDescriptor outgoingDependencies;
    private final IMetricDescriptor instability;
    private final IMetricDescriptor componentRank;

    public ComponentCyclesAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId);
        // One provider lookup is shared by all four descriptor lookups below, so every metric
        // comes from the core provider.
        final MetricProvider mp = getInstallation2().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // All four descriptors are component-level, so their values attach to individual
        // components rather than to modules or the system.
        incomingDependencies = getOrCreateMetric(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, CoreMetricLevel.COMPONENT, null);
        outgoingDependencies = getOrCreateMetric(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, CoreMetricLevel.COMPONENT, null);
        instability = getOrCreateMetric(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CoreMetricLevel.COMPONENT, null);
        componentRank = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENT_RANK_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public final void runAnalysis(final AnalyzerResult result)
    {
        // A new job is built for every run and bound to the given result, so no job state carries
        // over from one analysis run to the next.
        final AnalyzerJob job = new ComponentCyclesJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private class ComponentCyclesJob extends BaseCycleAnalysis
    {
        private ComponentCyclesJob(final IAnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
            // The setters run in the constructor so that the descriptors are in place before the
            // scheduled job executes the base cycle analysis.
            setInstabilityMetric(instability);
            setIncomingDependenciesMetric(incomingDependencies);
            setOutgoingDependenciesMetric(outgoingDependencies);
            setRankMetric(componentRank);
        }

        @Override
        protected Integer getBaseIndex()
        {
            // No base index is supplied for components; the null is passed on to
            // BaseCycleAnalysis, which decides how to treat it.
            return null;
        }

        @Override
        protected Collection<NamedElement> awaitRequiredResultAndRun()
        {
            // Despite the variable name, the list holds the named elements of components, one per
            // non-excluded component found.
            final List<NamedElement> internalCompilationUnits = new ArrayList<>();

            final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
            for (Module nextModule : workspace.getChildren(Module.class))
            {
                // Cancellation is checked once per module. After a cancel, the remaining modules
                // are skipped, and the list gathered so far is returned rather than null.
                if (!getWorkerContext().hasBeenCanceled())
                {
                    // Components are gathered from the whole subtree of the module, and excluded
                    // ones are left out so they take no part in cycle detection.
                    for (IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                    {
                        if (!nextComponent.isExcluded())
                        {
                            internalCompilationUnits.add(nextComponent.getNamedElement());
                        }
                    }
                }
            }
            return internalCompilationUnits;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup()
        {
            // A new group is created on each call, bound to the current result and software
            // system.
            return new ComponentCycleGroup(getResult(), getSoftwareSystem());
        }

        @Override
        protected boolean isHidingCycles()
        {
            // Always true for components, so the base analysis takes its cycle-hiding path for
            // this analyzer.
            return true;
        }
    }
}
