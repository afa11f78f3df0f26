/*
 * Finds cycles among the components inside the scope of a module-level job, and reuses the shared
 * cycle search in CyclesAnalyzerAdapter and CyclesAnalyzerJobOnModules. The constructor registers
 * four component-level metric descriptors with the core metric provider. Each job copies them into
 * its base class, and runJobs builds one job for the system's workspace and starts it. The job
 * supplies the components to examine, the types inside each one and the kind of cycle group to
 * create, and the base job does the rest. Cycle groups found here belong to the job's scope, and
 * cycles that stay within one module are kept.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.base.Language;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ComponentCyclesInModulesAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * Passed to the base constructor. ComponentCyclesInModulesMetricsAnalyzerAdapter lists this
     * same id (COMPONENT_CYCLES_MODULE) as its only input, so its metrics rest on the cycle groups
     * this analyzer produces.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COMPONENT_CYCLES_MODULE;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_componentRank;

    public ComponentCyclesInModulesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // All four descriptors come from the core metric provider at COMPONENT level, with the
        // module-specific metric ids. They must be set here because every job's constructor reads
        // them.
        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT,
                null);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT,
                null);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CoreMetricLevel.COMPONENT, null);
        m_componentRank = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_COMPONENT_RANK_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    /**
     * Non-static inner class, so each job can read the outer adapter's descriptor fields without
     * them being passed in.
     */
    private class ComponentCyclesInModulesJob extends CyclesAnalyzerJobOnModules
    {
        private ComponentCyclesInModulesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller, workspace);

            // Hands the descriptors to the base job, which writes the per-component instability,
            // dependency counts and rank under these module-level ids.
            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);
            setRankMetric(m_componentRank);
        }

        @Override
        protected Language getLanguage()
        {
            // Returns null rather than a language, so the base job gets no language filter from
            // this analysis.
            return null;
        }

        @Override
        protected Collection<NamedElement> getNamedElements()
        {
            // Gets the named element of every component below the job's scope that is not
            // excluded.
            List<NamedElement> internalCompilationUnits = new ArrayList<>();

            IWorkerContext workerContext = getWorkerContext();

            // Recursive query over the scope for IComponent children, with ProgrammingElement as
            // the second class argument.
            for (IComponent nextComponent : getScope().getChildrenRecursively(IComponent.class, ProgrammingElement.class))
            {
                // Checked once per component. A cancel returns an empty list and drops whatever
                // was already gathered, so a canceled run never passes a partial component set to
                // the cycle search.
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                // Excluded components take no part in the search. For example, a scope with
                // components A (excluded), B and C yields [B, C].
                if (!nextComponent.isExcluded())
                {
                    internalCompilationUnits.add(nextComponent.getNamedElement());
                }
            }

            return internalCompilationUnits;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Each group is created under the job's scope, with null as the first argument, and
            // keeps the critical flag that the base job chose.
            return new ComponentCycleGroup(null, getScope(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Keeps cycle groups whose components all lie in one module.
            // ComponentCyclesInSystemAnalyzer answers true here, so cycles inside a single module
            // come from this analyzer.
            return false;
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Only components are expected here, since getNamedElements supplies only their named
            // elements. The check runs only when assertions are enabled.
            assert (namedElement != null && namedElement instanceof IComponent) : "Unexpected class in method 'getTypes': " + namedElement;

            // Returns every type nested anywhere below the component, not only its direct
            // children.
            return namedElement.getChildrenRecursively(IType.class);
        }
    }

    @Override
    protected IIssueId getIssueId()
    {
        // Uses the same issue id as ComponentCyclesInSystemAnalyzer, so both analyzers report
        // component cycles under one issue kind.
        return ComponentCycleGroup.ISSUE_ID;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // The workspace is looked up as the unique existing child of the software system and
        // handed to the job. A new job is built on each run, and only this one is started.
        ComponentCyclesInModulesJob job = new ComponentCyclesInModulesJob(getGroup(), result, getController(),
                getSoftwareSystem().getUniqueExistingChild(Workspace.class));
        job.start();
    }
}
