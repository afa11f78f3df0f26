/*
 * Finds cycles among all non-excluded components of the whole system and records them as component
 * cycle groups anchored at the system root. The constructor builds four component-level
 * descriptors from the core metric provider, using the system-scoped metric ids. analyze passes
 * them to a SystemCycleAnalysisJob and executes it. The job's CycleGroupJob base calls back into
 * collectNamedElements to gather components across every module of the workspace, into getTypes
 * for each component's types, and into createCycleGroup for each group. Unlike the module
 * analyzer, no workspace is passed in; the job finds it from the system root.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ComponentCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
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
import java.util.Collections;
import java.util.List;

public final class ComponentCyclesSystemAnalyzer extends CycleAnalyzerBase
{
    /**
     * Named as a prerequisite by the system metrics analyzer only; the module metrics analyzer
     * does not list it.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM;

    /**
     * Component-level descriptors created once in the constructor and set into every job; they use
     * the system-scoped metric ids as written.
     */
    private final IMetricDescriptor incomingMetric;
    private final IMetricDescriptor outgoingMetric;
    private final IMetricDescriptor instabilityMetric;
    private final IMetricDescriptor componentRankMetric;

    public ComponentCyclesSystemAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);

        // The descriptors come from the core metric provider, reached through the software
        // system's IMetricsProvider extension.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        incomingMetric = createMetricDescriptor(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, CoreMetricLevel.COMPONENT, null);
        outgoingMetric = createMetricDescriptor(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, CoreMetricLevel.COMPONENT, null);
        instabilityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CoreMetricLevel.COMPONENT, null);
        componentRankMetric = createMetricDescriptor(mp, CoreMetricId.CORE_COMPONENT_RANK_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    protected IIssueId getIssueId()
    {
        return ComponentCycleGroup.ISSUE_ID;
    }

    @Override
    public void analyze(AnalyzerResult result)
    {
        // The job gets no workspace argument; collectNamedElements looks up the workspace under
        // the system root each time it runs.
        AnalyzerJob job = new SystemCycleAnalysisJob(getAnalyzerGroup(), result, getController());
        job.execute();
    }

    private class SystemCycleAnalysisJob extends CycleGroupJob
    {
        private SystemCycleAnalysisJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller)
        {
            super(group, result, controller);

            // The setter calls give the job its descriptors; a job built without them would not
            // have these component metrics.
            setInstabilityMetric(instabilityMetric);
            setIncomingMetric(incomingMetric);
            setOutgoingMetric(outgoingMetric);
            setComponentRankMetric(componentRankMetric);
        }

        @Override
        protected Collection<NamedElement> collectNamedElements()
        {
            final IWorkerContext workerContext = getWorkerContext();
            final List<NamedElement> internalCompilationUnits = new ArrayList<>();

            // Only the workspace's direct Module children are visited. Components inside each
            // module are then found recursively, so components from all modules end up in one list
            // and cycles can cross module boundaries.
            for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : getSystemRoot().getUniqueExistingChild(Workspace.class)
                    .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
            {
                // Cancellation is checked before each module and again before each component.
                // Either check returns an empty list instead of a partial one.
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                for (final IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return Collections.emptyList();
                    }
                    // Excluded components are left out; each kept component contributes its named
                    // element.
                    if (nextComponent.isExcluded() == false)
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
            // Every group is anchored at the system root, with the first argument null, as in the
            // module analyzer.
            return new ComponentCycleGroup(null, getSystemRoot(), isCritical);
        }

        @Override
        protected boolean isSystemLevel()
        {
            // True marks system scope, which matches the system-level metric ids used for this
            // job's descriptors.
            return true;
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Only components are expected, since collectNamedElements yields nothing else; their
            // types are collected recursively.
            assert namedElement != null && namedElement instanceof IComponent : "Unexpected class in method 'getTypes': " + namedElement; //$NON-NLS-1$
            return namedElement.getChildrenRecursively(IType.class);
        }
    }
}
