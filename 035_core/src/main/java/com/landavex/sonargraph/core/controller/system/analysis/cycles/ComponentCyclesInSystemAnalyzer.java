/*
 * Finds component cycles across the whole software system, and shares the component metric and
 * cycle group machinery with the module-level analyzer. The constructor registers four
 * component-level descriptors, using the system-specific metric ids. runJobs builds one job, which
 * copies these descriptors into its base class. The job collects every non-excluded component from
 * every module of the workspace and makes cycle groups owned by the software system. Cycles that
 * stay inside one module are discarded here and are left to the module analyzer. Unlike the module
 * variant, this job extends CyclesAnalyzerJob and looks up the workspace itself.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ComponentCyclesInSystemAnalyzer extends CyclesAnalyzerAdapter
{
    /**
     * ComponentCyclesInSystemMetricsAnalyzerAdapter lists this id as one of its two input
     * analyzers.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_componentRank;

    public ComponentCyclesInSystemAnalyzer(IAnalyzerController controller)
    {
        super(controller, ID);

        // Same provider lookup as the module analyzer, but each id here is the system variant,
        // still at COMPONENT level. So one component can hold both a module and a system value for
        // each figure.
        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM, CoreMetricLevel.COMPONENT,
                null);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM, CoreMetricLevel.COMPONENT,
                null);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CoreMetricLevel.COMPONENT, null);
        m_componentRank = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_COMPONENT_RANK_SYSTEM, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    protected IIssueId getIssueId()
    {
        return ComponentCycleGroup.ISSUE_ID;
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // No workspace is passed, unlike the module job. The job finds the workspace on its own
        // when it collects components.
        AnalyzerJob job = new ComponentCyclesInSystemJob(getGroup(), result, getController());
        job.start();
    }

    /**
     * Non-static inner class, so the constructor can read the outer descriptor fields.
     */
    private class ComponentCyclesInSystemJob extends CyclesAnalyzerJob
    {
        private ComponentCyclesInSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);

            // Component instability, dependency counts and rank found by this job go under the
            // system-level ids.
            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);
            setRankMetric(m_componentRank);
        }

        @Override
        protected Collection<NamedElement> getNamedElements()
        {
            IWorkerContext workerContext = getWorkerContext();

            // Holds the named element of each non-excluded component from all modules, in module
            // order.
            List<NamedElement> internalCompilationUnits = new ArrayList<>();

            // Visits only the direct Module children of the workspace. Components are then
            // gathered recursively inside each module.
            for (Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // Cancel is checked before each module and again before each component. Either
                // check returns an empty list and drops the components already gathered from
                // earlier modules. For example, a cancel while the second of three modules is
                // being read yields an empty list, not the first module's components.
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                for (IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return Collections.emptyList();
                    }
                    // Excluded components are skipped here, just as in the module analyzer.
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
            // Groups are owned by the software system rather than a module scope, with null as the
            // first argument and the critical flag passed through.
            return new ComponentCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // True, so a cycle whose components all sit in one module is dropped here.
            // ComponentCyclesInModulesAnalyzerAdapter answers false and keeps those cycles.
            return true;
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Only component named elements reach this method, through getNamedElements. The check
            // runs only when assertions are enabled.
            assert (namedElement != null && namedElement instanceof IComponent) : "Unexpected class in method 'getTypes': " + namedElement;

            // Collects every nested type below the component, at any depth.
            return namedElement.getChildrenRecursively(IType.class);
        }
    }
}
