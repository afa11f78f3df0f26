/*
 * Runs component cycle analysis over modules and records component-level metrics for it. The
 * constructor resolves five component-level descriptors from the core metric provider. The job
 * hands four of them (instability, incoming, outgoing, rank) to its ModuleCycleAnalysis base and
 * keeps the types descriptor for its own value list. beforeModule creates a fresh value list,
 * awaitRequiredResultAndRun supplies the non-excluded components of the context element as the
 * elements to analyse, and handleTypeCount writes type counts into the current list, so
 * beforeModule must run before handleTypeCount. A single job covers the whole workspace.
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
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ComponentCyclesModuleAnalyzer extends AbstractCycleAnalyzer
{
    /**
     * Id this analyzer registers under, passed to the base constructor.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.COMPONENT_CYCLES_MODULE;

    private final IMetricDescriptor incomingDependencies;
    private final IMetricDescriptor outgoingDependencies;
    private final IMetricDescriptor instability;
    private final IMetricDescriptor types;
    private final IMetricDescriptor componentRank;

    public ComponentCyclesModuleAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId);
        final IMetricsProvider metricsProvider = getInstallation().getExtension(IMetricsProvider.class);
        final MetricProvider mp = metricsProvider.getMetricProvider(CoreProviderId.INSTANCE);
        incomingDependencies = getOrCreateMetric(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT, null);
        outgoingDependencies = getOrCreateMetric(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE, CoreMetricLevel.COMPONENT, null);
        instability = getOrCreateMetric(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CoreMetricLevel.COMPONENT, null);
        types = getOrCreateMetric(mp, CoreMetricId.CORE_TYPES_MODULE, CoreMetricLevel.COMPONENT, null);
        componentRank = getOrCreateMetric(mp, CoreMetricId.CORE_COMPONENT_RANK_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    private class ComponentCyclesModuleJob extends ModuleCycleAnalysis
    {
        /**
         * Holds the types values for the current context; it is replaced in beforeModule and is
         * null until then.
         */
        private ValueList valueList;

        private ComponentCyclesModuleJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller, workspace);

            // The base class receives these four descriptors. Types is kept out because its values
            // go through handleTypeCount instead.
            setInstabilityMetric(instability);
            setIncomingDependenciesMetric(incomingDependencies);
            setOutgoingDependenciesMetric(outgoingDependencies);
            setRankMetric(componentRank);
        }

        @Override
        protected void beforeModule(Module module)
        {
            // The list is created on the context element, not on the module argument.
            valueList = createValueList(getResult(), types, getContextElement());
        }

        @Override
        protected Collection<NamedElement> awaitRequiredResultAndRun()
        {
            final List<NamedElement> internalCompilationUnits = new ArrayList<>();
            // A canceled run returns an empty list instead of collecting components.
            if (!getWorkerContext().hasBeenCanceled())
            {
                for (IComponent nextComponent : getContextElement().getChildrenRecursively(IComponent.class, ProgrammingElement.class))
                {
                    // Excluded components are left out of the analysed set.
                    if (!nextComponent.isExcluded())
                    {
                        internalCompilationUnits.add(nextComponent.getNamedElement());
                    }
                }
            }
            return internalCompilationUnits;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup()
        {
            return new ComponentCycleGroup(getResult(), getContextElement());
        }

        @Override
        protected boolean isHidingCycles()
        {
            return false;
        }

        @Override
        protected void handleTypeCount(NamedElement element, int value)
        {
            // Needs valueList from beforeModule; a call made before it would fail on null.
            valueList.addValue(element, value);
        }
    }

    @Override
    protected void runAnalysis(AnalyzerResult result)
    {
        // One job is scheduled with the workspace of the software system.
        final ComponentCyclesModuleJob job = new ComponentCyclesModuleJob(getAnalyzerGroup(), result, getController(), getSoftwareSystem().getUniqueExistingChild(Workspace.class));
        job.schedule();
    }
}
