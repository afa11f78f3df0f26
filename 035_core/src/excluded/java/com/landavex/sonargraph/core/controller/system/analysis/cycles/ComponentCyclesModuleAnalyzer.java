/*
 * Finds cycles among the components of one module and records them as component cycle groups. The
 * constructor builds four component-level metric descriptors from the core metric provider, using
 * the module-scoped metric ids. analyze then hands these descriptors to a new
 * ModuleCycleAnalysisJob along with the workspace, and executes the job. The job's base class
 * calls back into collectNamedElements for the module's non-excluded components, into getTypes for
 * the types inside each component, and into createCycleGroup for each group it records.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ComponentCyclesModuleAnalyzer extends CycleAnalyzerBase
{
    /**
     * Both the module and the system metrics analyzers pass this id to their base constructors
     * among their prerequisite analyzer ids.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_MODULE;

    /**
     * Created once in the constructor and shared by every job this analyzer starts, so they must
     * be set before analyze runs.
     */
    private final IMetricDescriptor incomingMetric;
    private final IMetricDescriptor outgoingMetric;
    private final IMetricDescriptor instabilityMetric;
    private final IMetricDescriptor componentRankMetric;

    public ComponentCyclesModuleAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);

        // All four descriptors come from the core metric provider, which is reached through the
        // software system's IMetricsProvider extension.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        incomingMetric = createMetricDescriptor(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT, null);
        outgoingMetric = createMetricDescriptor(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT, null);
        instabilityMetric = createMetricDescriptor(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CoreMetricLevel.COMPONENT, null);
        componentRankMetric = createMetricDescriptor(mp, CoreMetricId.CORE_COMPONENT_RANK_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    protected IIssueId getIssueId()
    {
        return ComponentCycleGroup.ISSUE_ID;
    }

    @Override
    protected void analyze(AnalyzerResult result)
    {
        // The workspace is taken as the analyzed system's single Workspace child and handed to the
        // job together with the group, result and controller.
        final ModuleCycleAnalysisJob job = new ModuleCycleAnalysisJob(getAnalyzerGroup(), result, getController(), getAnalyzedSystem().getUniqueExistingChild(Workspace.class));
        job.execute();
    }

    private class ModuleCycleAnalysisJob extends ModuleCycleGroupJob
    {
        private ModuleCycleAnalysisJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller, workspace);

            // Wires the analyzer's descriptors into the job; without these calls the job would
            // have no descriptors for these component metrics.
            setInstabilityMetric(instabilityMetric);
            setIncomingMetric(incomingMetric);
            setOutgoingMetric(outgoingMetric);
            setComponentRankMetric(componentRankMetric);
        }

        @Override
        protected Language getLanguage()
        {
            // No single language is reported, and collectNamedElements does not filter components
            // by language either.
            return null;
        }

        @Override
        protected Collection<NamedElement> collectNamedElements()
        {
            final List<NamedElement> internalCompilationUnits = new ArrayList<>();
            final IWorkerContext workerContext = getWorkerContext();

            // A cancellation check runs before each component. If the run is cancelled, the
            // partial list is thrown away and an empty one is returned, so the job never sees a
            // truncated set.
            for (final IComponent nextComponent : getModule().getChildrenRecursively(IComponent.class, ProgrammingElement.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                // Excluded components are skipped. The list holds each component's named element,
                // even though the variable is named after compilation units.
                if (nextComponent.isExcluded() == false)
                {
                    internalCompilationUnits.add(nextComponent.getNamedElement());
                }
            }
            return internalCompilationUnits;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Each group is anchored at the current module; the first constructor argument is
            // always null here.
            return new ComponentCycleGroup(null, getModule(), isCritical);
        }

        @Override
        protected boolean isSystemLevel()
        {
            // False marks module scope, which matches the module-level metric ids chosen in the
            // constructor.
            return false;
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Only components are expected, since collectNamedElements returns nothing else; their
            // types are gathered recursively.
            assert namedElement != null && namedElement instanceof IComponent : "Unexpected class in method 'getTypes': " + namedElement; //$NON-NLS-1$
            return namedElement.getChildrenRecursively(IType.class);
        }
    }
}
