/*
 * Detects component cycles across the whole software system and publishes four component-level
 * metrics for them. The constructor registers incoming, outgoing, instability and rank descriptors
 * from the core metric provider, and analyze() schedules a SystemCyclesJob that receives those
 * descriptors. The job feeds the inherited cycle task with every non-excluded component of every
 * module in the workspace. It anchors cycle groups on the software system and resolves each
 * component to its nested types.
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
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SystemComponentCyclesAnalyzer extends AbstractCycleAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM;
    private final IMetricDescriptor incomingDependenciesMetric;
    private final IMetricDescriptor outgoingDependenciesMetric;
    private final IMetricDescriptor instabilityMetric;
    private final IMetricDescriptor componentRankMetric;

    public SystemComponentCyclesAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId);

        // All four descriptors come from this one core provider and are registered at component
        // level with a null filter.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        incomingDependenciesMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM,
                CoreMetricLevel.COMPONENT, null);

        outgoingDependenciesMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM,
                CoreMetricLevel.COMPONENT, null);

        instabilityMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CoreMetricLevel.COMPONENT, null);

        componentRankMetric = addMetricDescriptorWithFilter(mp, CoreMetricId.CORE_COMPONENT_RANK_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public void analyze(AnalyzerResult result)
    {
        // A new job is built on each call, so each result gets its own job, element and
        // running-job increment.
        final AbstractAnalyzerJob job = new SystemCyclesJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    /**
     * Built on the general cycle task rather than the module task, so it takes no workspace, and
     * its nodes are gathered from all modules.
     */
    private class SystemCyclesJob extends AbstractCycleAnalyzer.CycleAnalysisTask
    {
        private SystemCyclesJob(AnalyzerGroup analyzerGroup, AnalyzerResult analyzerResult, IAnalyzerController controller)
        {
            super(analyzerGroup, analyzerResult, controller);

            setInstabilityMetric(instabilityMetric);
            setIncomingMetric(incomingDependenciesMetric);
            setOutgoingMetric(outgoingDependenciesMetric);
            setRankMetric(componentRankMetric);
        }

        @Override
        protected Collection<NamedElement> collectNamedElements()
        {
            final List<NamedElement> internalCompilationUnits = new ArrayList<>();
            // The workspace is looked up on each call, and modules are visited in the order
            // getChildren returns them.
            for (final Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // Checked once per module: a cancel skips the remaining modules but keeps the
                // components already collected, so a partial list can be returned.
                if (!getWorkerContext().hasBeenCanceled())
                {
                    for (final IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                    {
                        // Excluded components are left out of the cycle graph entirely.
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
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Groups hang off the software system itself, since the analysis spans every module.
            return new ComponentCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean shouldHideCycleGroups()
        {
            // System-wide cycle groups are hidden, while the module analyzer leaves its groups
            // visible.
            return true;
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
}
