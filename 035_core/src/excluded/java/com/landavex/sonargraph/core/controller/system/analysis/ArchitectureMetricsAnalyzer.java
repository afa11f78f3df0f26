/*
 * Computes architecture-violation metrics for the system, each module and each violating component
 * from the architecture-violation issues of the current model. The constructor looks up every
 * metric descriptor once, and runAnalysis then schedules a job that depends on the
 * ARCHITECTURE_CHECK result. The job sends each issue to one system-wide counter and to the
 * counter of the module that contains the dependency's source. After every issue has been counted,
 * each counter writes its totals to the job's result. The counters keep running totals and
 * per-component maps, and they read nothing back until publishMetrics is called.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.utilities.MultipleValueMap;
import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueCategory;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.system.Workspace;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ArchitectureMetricsAnalyzer extends AnalysisAdapter
{
    /**
     * System-level descriptors. The module and component groups below repeat the same metric ids
     * at other levels, so a counter picks one set by its scope flag.
     */
    private final IMetricDescriptor parserViolationsSystem;
    private final IMetricDescriptor ignoredParserViolationsSystem;
    private final IMetricDescriptor componentViolationsSystem;
    private final IMetricDescriptor violatingComponentsSystem;

    private final IMetricDescriptor parserViolationsModule;
    private final IMetricDescriptor ignoredParserViolationsModule;
    private final IMetricDescriptor componentViolationsModule;
    private final IMetricDescriptor violatingComponentsModule;

    private final IMetricDescriptor parserViolationsComponent;
    private final IMetricDescriptor componentViolationsComponent;

    private final IMetricsProvider metricsProvider;

    public ArchitectureMetricsAnalyzer(IAnalyzerController controller)
    {
        super(controller, CoreAnalyzerId.ARCHITECTURE_CHECK_METRICS);

        // Descriptors are looked up once per analyzer instance and reused on every run, so jobs
        // only write values and never create metrics.
        metricsProvider = getInstallation().getExtension(IMetricsProvider.class);
        final MetricProvider mp = metricsProvider.getMetricProvider(CoreProviderId.INSTANCE);
        parserViolationsSystem = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.SYSTEM, null);
        ignoredParserViolationsSystem = getOrCreateMetric(mp, CoreMetricId.CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.SYSTEM, null);
        componentViolationsSystem = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricLevel.SYSTEM, null);
        violatingComponentsSystem = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATING_COMPONENTS, CoreMetricLevel.SYSTEM, null);

        parserViolationsModule = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.MODULE, null);
        ignoredParserViolationsModule = getOrCreateMetric(mp, CoreMetricId.CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.MODULE, null);
        componentViolationsModule = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricLevel.MODULE, null);
        violatingComponentsModule = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATING_COMPONENTS, CoreMetricLevel.MODULE, null);

        parserViolationsComponent = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.COMPONENT, null);
        componentViolationsComponent = getOrCreateMetric(mp, CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public IAnalyzerGroup getAnalyzerGroup()
    {
        return AnalyzerGroup.ARCHITECTURE_METRICS;
    }

    /**
     * A scheduled job that does its work in internalRun2, using the issues of its own result's
     * model.
     */
    private class ArchitectureMetricsJob extends AnalyzerJob
    {
        // Counts architecture violations for either the whole system or a single module
        private class ViolationCounter
        {
            private final NamedElement scope;
            private final boolean systemScope;

            /**
             * violationCount covers issues that are neither ignored nor resolved, and ignoredCount
             * covers ignored ones. A resolved issue that is not ignored adds to neither.
             */
            private int violationCount;
            private int ignoredCount;
            /**
             * Maps each source component to the components its violations point at. publishMetrics
             * reports the stored targets as component violations and the keys as violating
             * components.
             */
            private final MultipleValueMap<IComponent, IComponent> targetsByComponent = new MultipleValueMap<>();
            /**
             * Filled only for module scope, because only module counters publish per-component
             * metrics.
             */
            private final MultipleValueMap<IComponent, Dependency> dependenciesByComponent = new MultipleValueMap<>();

            private ViolationCounter(NamedElement scope, boolean isSystemScope)
            {
                this.scope = scope;
                this.systemScope = isSystemScope;
            }

            /**
             * Ignored is tested before resolution, so an ignored issue counts as ignored even when
             * it also has a resolution. Only unresolved, non-ignored issues are cast to
             * DependencyIssue and mapped by component; internalRun2 asserts that every issue is
             * one.
             */
            private void countIssue(Issue issue)
            {
                if (issue.isIgnored())
                {
                    ignoredCount++;
                }
                else if (issue.getResolution() == null)
                {
                    violationCount++;
                    final Dependency dep = ((DependencyIssue) issue).getAffectedElement();
                    // These assertions state the preconditions: both underlying endpoints are
                    // valid and each sits inside a component. They are checked only when
                    // assertions are enabled.
                    assert (dep.getUnderlyingFrom().isValid());
                    final IComponent from = dep.getUnderlyingFrom().getParent(IComponent.class);

                    assert (dep.getUnderlyingTo().isValid()) : "Invalid " + dep.getUnderlyingTo().getShortName() + ". " + from.toString() + ": " + dep.getLineNumber();
                    final IComponent to = dep.getUnderlyingTo().getParent(IComponent.class);

                    assert (from != null) : dep.getUnderlyingFrom().toString() + " does not belong to a component";
                    assert (to != null) : dep.getUnderlyingTo().toString() + " does not belong to a component. " + from.toString() + ": " + dep.getLineNumber();
                    targetsByComponent.put(from, to);
                    // The system counter publishes only aggregates, so it keeps no dependency
                    // lists.
                    if (!systemScope)
                    {
                        dependenciesByComponent.put(from, dep);
                    }
                }
            }

            /**
             * Must run after every issue has been counted. It writes into the enclosing job's
             * result, at system level or at module level depending on systemScope.
             */
            private void publishMetrics()
            {
                if (systemScope)
                {
                    storeMetricValue(getResult(), scope, violationCount, parserViolationsSystem);
                    storeMetricValue(getResult(), scope, ignoredCount, ignoredParserViolationsSystem);
                    storeMetricValue(getResult(), scope, targetsByComponent.values().size(), componentViolationsSystem);
                    storeMetricValue(getResult(), scope, targetsByComponent.size(), violatingComponentsSystem);
                }
                else
                {
                    storeMetricValue(getResult(), scope, violationCount, parserViolationsModule);
                    storeMetricValue(getResult(), scope, ignoredCount, ignoredParserViolationsModule);
                    storeMetricValue(getResult(), scope, targetsByComponent.values().size(), componentViolationsModule);
                    storeMetricValue(getResult(), scope, targetsByComponent.size(), violatingComponentsModule);

                    // Only components that appear as a violation source are visited, so components
                    // without violations get no component-level value written here.
                    for (IComponent comp : targetsByComponent.keySet())
                    {
                        // Every key here was also put into dependenciesByComponent in the same
                        // countIssue call for a module-scope counter, so this lookup finds that
                        // component's dependencies.
                        final Collection<Dependency> deps = dependenciesByComponent.get(comp);
                        final Collection<IComponent> targets = targetsByComponent.get(comp);

                        // Parser violations per component is the number of stored dependencies,
                        // and component violations is the number of stored targets.
                        storeMetricValue(getResult(), comp.getNamedElement(), deps.size(), parserViolationsComponent);
                        storeMetricValue(getResult(), comp.getNamedElement(), targets.size(), componentViolationsComponent);
                    }
                }

            }
        }

        ArchitectureMetricsJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, AnalyzerResult requiredResult)
        {
            super(group, result, controller, requiredResult);
        }

        @Override
        protected void internalRun2()
        {
            // Limits the issue list to the ARCHITECTURE_VIOLATION category, which is what
            // countIssue's cast to DependencyIssue relies on.
            final IssueFilter filter = new IssueFilter();
            filter.add(IssueCategory.ARCHITECTURE_VIOLATION);
            final IssueList issues = ((VirtualModel) getResult().getCurrentModel()).getIssueList(filter);
            final ViolationCounter systemHandler = new ViolationCounter(getSoftwareSystem(), true);

            final Map<Module, ViolationCounter> moduleHandlers = new HashMap<>();
            // One counter is created up front for each module in the workspace. The lookup in the
            // loop below needs every dependency source to lie in one of these modules.
            for (Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                moduleHandlers.put(module, new ViolationCounter(module, false));
            }

            for (Issue issue : issues.getIssues())
            {
                assert (issue instanceof DependencyIssue);
                systemHandler.countIssue(issue);
                final Dependency dep = ((DependencyIssue) issue).getAffectedElement();
                // The module is taken from the dependency's source, so a violation that crosses
                // modules is counted only in the module it starts from.
                final Module module = dep.getUnderlyingFrom().getParent(Module.class);
                assert module != null;
                moduleHandlers.get(module).countIssue(issue);
            }

            // Publishing waits until the loop is done, because each value is a final total.
            systemHandler.publishMetrics();
            moduleHandlers.values().forEach(handler -> handler.publishMetrics());
        }
    }

    @Override
    protected void runAnalysis(AnalyzerResult result)
    {
        // The job waits on the ARCHITECTURE_CHECK result, then reads the issue list of its own
        // result's model.
        final AnalyzerResult requiredResult = getController().getResultFor(CoreAnalyzerId.ARCHITECTURE_CHECK);
        // The job is only scheduled, and runAnalysis returns without waiting for it to finish.
        final ArchitectureMetricsJob job = new ArchitectureMetricsJob(getAnalyzerGroup(), result, getController(), requiredResult);
        job.schedule();
    }

}
