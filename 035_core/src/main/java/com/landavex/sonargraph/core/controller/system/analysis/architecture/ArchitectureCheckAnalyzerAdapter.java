/*
 * Runs the architecture check over the configured architecture files. Each file goes to the first
 * of two analyzer managers, physical or logical, whose model matches it. The managers collect the
 * assigned elements, report empty, deprecated and non-matching artifacts, build a filtered
 * parser-dependency graph and check its edges through ArchitectureCheck. The architecture
 * violation and deprecation issues on the current model are then counted per system, module and
 * component by MetricHandler instances and stored as metrics in the analyzer result. Provider ids
 * registered during a run are removed again when the result is cleared.
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecture;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IArchitectureFileProvider;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.transients.AssignedElementsResult;
import com.landavex.sonargraph.core.model.analysis.transients.ComponentsWithViolationsResult;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureProviderId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueInfo;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.DeprecatedArtifactNotEmptyissue;
import com.landavex.sonargraph.core.model.architecture.EmptyArchitectureElementIssue;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.IAssignableFilter;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.PatternHasNoMatchesIssue;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.TopLevelLogicalProgrammingElementCollector;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.utilities.HashSupport;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ArchitectureCheckAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * Node filter for every dependency graph built here: a programming element takes part only if
     * it is not excluded and has not been deleted by a refactoring.
     */
    private static final Predicate<ProgrammingElement> PE = pe -> !pe.isExcluded() && !pe.getRefactoringState().hasBeenDeleted();
    /**
     * Edge filter for the same graphs. A parser dependency is kept only if neither it nor its
     * target is excluded, it is architecture-relevant and it has not been deleted by a
     * refactoring, so an excluded target can never produce a violation.
     */
    private static final Predicate<ParserDependency> PD = pd -> !pd.isExcluded() && !pd.getTo().isExcluded() && pd.isArchitectureRelevant()
            && !pd.getRefactoringState().hasBeenDeleted();

    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureCheckAnalyzerAdapter.class);
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.ARCHITECTURE_CHECK;

    /**
     * System-level unassigned counts. The physical manager writes the component count and the
     * logical manager writes the logical-element count.
     */
    private final IMetricDescriptor m_systemUnassignedComponents;
    private final IMetricDescriptor m_systemUnassignedLogicalElements;

    /**
     * System totals taken from the job-wide artifact counters and from each manager's total of
     * elements assigned to deprecated artifacts.
     */
    private final IMetricDescriptor m_systemArtifactCount;
    private final IMetricDescriptor m_systemEmptyArtifactCount;
    private final IMetricDescriptor m_systemComponentsInDeprecatedArtifacts;
    private final IMetricDescriptor m_systemElementsInDeprecatedArtifacts;

    /**
     * Module-level unassigned counts, written once per workspace module by the matching manager,
     * including zero values.
     */
    private final IMetricDescriptor m_moduleUnassignedComponents;
    private final IMetricDescriptor m_moduleUnassignedLogicalElements;

    /**
     * System-level violation metrics written by the system MetricHandler; the module and component
     * groups below mirror them for module-scope handlers.
     */
    private final IMetricDescriptor m_systemViolationsParserDependencies;
    private final IMetricDescriptor m_systemIgnoredViolationsParserDependencies;
    private final IMetricDescriptor m_systemViolationsComponentDependencies;
    private final IMetricDescriptor m_systemViolatingComponents;

    private final IMetricDescriptor m_moduleViolationsParserDependencies;
    private final IMetricDescriptor m_moduleIgnoredViolationsParserDependencies;
    private final IMetricDescriptor m_moduleViolationsComponentDependencies;
    private final IMetricDescriptor m_moduleViolatingComponents;

    /**
     * Component-level violation metrics, written only from module-scope handlers, which also write
     * explicit zeros for components without violations.
     */
    private final IMetricDescriptor m_componentViolationsParserDependencies;
    private final IMetricDescriptor m_componentViolationsComponentDependencies;

    /**
     * Deprecation counts at system and module level, fed from WARNING issues by the matching
     * MetricHandler scope.
     */
    private final IMetricDescriptor m_systemDeprecatedParserDependencies;
    private final IMetricDescriptor m_systemIgnoredDeprecatedParserDependencies;
    private final IMetricDescriptor m_moduleDeprecatedParserDependencies;
    private final IMetricDescriptor m_moduleIgnoredDeprecatedParserDependencies;

    /**
     * Registers one descriptor per metric and level with the core metric provider. A metric id
     * reported on several levels gets a separate descriptor for each, for example violated parser
     * dependencies at system, module and component level, so each field must be used with the
     * scope it was created for.
     */
    public ArchitectureCheckAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_systemUnassignedComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_UNASSIGNED_COMPONENTS, CoreMetricLevel.SYSTEM);
        m_systemUnassignedLogicalElements = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_UNASSIGNED_LOGICAL_ELEMENTS, CoreMetricLevel.SYSTEM);

        m_systemArtifactCount = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ARTIFACT_COUNT, CoreMetricLevel.SYSTEM);
        m_systemEmptyArtifactCount = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_EMPTY_ARTIFACT_COUNT, CoreMetricLevel.SYSTEM);
        m_systemComponentsInDeprecatedArtifacts = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_COMPONENTS_IN_DEPRECATED_ARTIFACTS, CoreMetricLevel.SYSTEM);
        m_systemElementsInDeprecatedArtifacts = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_LOGICAL_ELEMENTS_IN_DEPRECATED_ARTIFACTS, CoreMetricLevel.SYSTEM);

        m_moduleUnassignedComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_UNASSIGNED_COMPONENTS, CoreMetricLevel.MODULE);
        m_moduleUnassignedLogicalElements = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_UNASSIGNED_LOGICAL_ELEMENTS, CoreMetricLevel.MODULE);

        m_systemViolationsParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.SYSTEM);
        m_systemIgnoredViolationsParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.SYSTEM);
        m_systemViolationsComponentDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricLevel.SYSTEM);
        m_systemViolatingComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_VIOLATING_COMPONENTS, CoreMetricLevel.SYSTEM);

        m_moduleViolationsParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.MODULE);
        m_moduleIgnoredViolationsParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.MODULE);
        m_moduleViolationsComponentDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricLevel.MODULE);
        m_moduleViolatingComponents = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_VIOLATING_COMPONENTS, CoreMetricLevel.MODULE);
        m_componentViolationsParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES, CoreMetricLevel.COMPONENT);
        m_componentViolationsComponentDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES, CoreMetricLevel.COMPONENT);

        m_systemDeprecatedParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_DEPRECATED_PARSER_DEPENDENCIES, CoreMetricLevel.SYSTEM);
        m_systemIgnoredDeprecatedParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_IGNORED_DEPRECATED_PARSER_DEPENDENCIES, CoreMetricLevel.SYSTEM);
        m_moduleDeprecatedParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_DEPRECATED_PARSER_DEPENDENCIES, CoreMetricLevel.MODULE);
        m_moduleIgnoredDeprecatedParserDependencies = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_IGNORED_DEPRECATED_PARSER_DEPENDENCIES, CoreMetricLevel.MODULE);
    }

    @Override
    protected long getLastModifiedTimestamp()
    {
        // Returns the newest of the base timestamp and every architecture file's modification
        // time, so a change to any architecture file raises the returned value.
        long result = super.getLastModifiedTimestamp();
        for (ArchitectureFile af : getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture().getChildren(ArchitectureFile.class))
        {
            result = Long.max(result, af.getFile().lastModified());
        }
        return result;
    }

    /**
     * One run of the check. Its fields are shared by all analyzers of both managers, so artifact
     * counts and the set of already reported filters accumulate across every checked file of
     * either model.
     */
    private class ArchitectureAnalyzerJob extends AnalyzerJob
    {
        /**
         * Filters already handled by reportNonMatchingFilters. Because the set belongs to the
         * whole job, a filter reached from several elements or files yields at most one issue per
         * run.
         */
        private Set<IAssignableFilter> m_neverMatchedFilters = new THashSet<IAssignableFilter>();
        private int m_artifactCount;
        private int m_emptyArtifactCount;

        /**
         * Accumulates counts for one scope, either the whole system or a single module. Issues are
         * fed in through processIssue, then finish writes the counts as metrics. Per-component
         * values exist only for module scopes.
         */
        private class MetricHandler
        {
            private final NamedElement m_scope;
            private final boolean m_isSystemScope;
            private int m_violations;
            private int m_deprecations;
            private int m_ignoredViolations;
            private int m_ignoredDeprecations;
            /**
             * Maps each source component to the target components it violates. Its key count
             * becomes the violating-components metric and values().size() becomes the
             * component-dependency metric.
             */
            private final MultipleValueMap<IComponent, IComponent> m_componentViolations = new MultipleValueMap<IComponent, IComponent>();
            /**
             * Maps each source component to every violating dependency it has. It is filled only
             * for module scopes, where finish reads it for the per-component counts.
             */
            private final MultipleValueMap<IComponent, Dependency> m_violationMap = new MultipleValueMap<IComponent, Dependency>();
            private final Set<IComponent> m_componentsWithViolations = new THashSet<IComponent>();
            private final Set<IComponent> m_componentsWithDeprecations = new THashSet<IComponent>();

            private MetricHandler(NamedElement scope, boolean isSystemScope)
            {
                m_scope = scope;
                m_isSystemScope = isSystemScope;
            }

            /**
             * Classifies one issue by severity: ERROR counts as a violation, and anything else is
             * expected to be WARNING and counts as a deprecation. Ignored issues count toward both
             * their total and the ignored total. Both endpoints are resolved to their own or
             * nearest enclosing component. Example: three ERROR issues from component A, one of
             * them ignored, give m_violations 3, m_ignoredViolations 1 and put A in the violating
             * set.
             */
            private void processIssue(DependencyIssue issue)
            {
                assert issue != null : "Parameter 'issue' of method 'processIssue' must not be null";
                final Dependency dependency = issue.getAffectedElement();
                assert dependency.getUnderlyingFrom().isValid();
                final IComponent from = dependency.getUnderlyingFrom().getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert from != null : dependency.getUnderlyingFrom().toString() + " does not belong to a component";
                assert dependency.getUnderlyingTo().isValid() : "Invalid " + dependency.getUnderlyingTo().getShortName() + ". " + from.toString()
                        + ": " + dependency.getLineNumber();
                final IComponent to = dependency.getUnderlyingTo().getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert to != null : dependency.getUnderlyingTo().toString() + " does not belong to a component. " + from.toString() + ": "
                        + dependency.getLineNumber();

                if (issue.getSeverity() == Severity.ERROR)
                {
                    m_violations++;
                    // Stores the pair of components only once, so several parser dependencies
                    // between the same two components count as one component dependency.
                    m_componentViolations.putIfNotPresent(from, to);
                    m_componentsWithViolations.add(from);
                    // The system handler never writes per-component metrics, so it skips the
                    // per-dependency map.
                    if (!m_isSystemScope)
                    {
                        m_violationMap.put(from, dependency);
                    }

                    if (issue.isIgnored())
                    {
                        m_ignoredViolations++;
                    }
                }
                else
                {
                    assert issue.getSeverity() == Severity.WARNING;
                    m_deprecations++;
                    m_componentsWithDeprecations.add(from);
                    if (issue.isIgnored())
                    {
                        m_ignoredDeprecations++;
                    }
                }
            }

            /**
             * Writes the six counters to the system or the module descriptors, depending on scope.
             * For a module it also writes, for each non-excluded component below it, the number of
             * violating parser dependencies and of violated target components, with 0 for
             * components without violations. A cancellation returns with the per-component metrics
             * only partly written.
             */
            private void finish(IWorkerContext workerContext, AnalyzerResult result)
            {
                assert workerContext != null : "Parameter 'workerContext' of method 'finish' must not be null";
                assert result != null : "Parameter 'result' of method 'finish' must not be null";

                if (m_isSystemScope)
                {
                    storeMetricValue(result, m_scope, m_violations, m_systemViolationsParserDependencies);
                    storeMetricValue(result, m_scope, m_ignoredViolations, m_systemIgnoredViolationsParserDependencies);
                    storeMetricValue(result, m_scope, m_componentViolations.values().size(), m_systemViolationsComponentDependencies);
                    storeMetricValue(result, m_scope, m_componentViolations.size(), m_systemViolatingComponents);
                    storeMetricValue(result, m_scope, m_deprecations, m_systemDeprecatedParserDependencies);
                    storeMetricValue(result, m_scope, m_ignoredDeprecations, m_systemIgnoredDeprecatedParserDependencies);
                }
                else
                {
                    storeMetricValue(result, m_scope, m_violations, m_moduleViolationsParserDependencies);
                    storeMetricValue(result, m_scope, m_ignoredViolations, m_moduleIgnoredViolationsParserDependencies);
                    storeMetricValue(result, m_scope, m_componentViolations.values().size(), m_moduleViolationsComponentDependencies);
                    storeMetricValue(result, m_scope, m_componentViolations.size(), m_moduleViolatingComponents);
                    storeMetricValue(result, m_scope, m_deprecations, m_moduleDeprecatedParserDependencies);
                    storeMetricValue(result, m_scope, m_ignoredDeprecations, m_moduleIgnoredDeprecatedParserDependencies);

                    // Starts with every non-excluded component, so that each one not removed in
                    // the next loop gets explicit zero values.
                    Set<NamedElement> remainingComponentsInModule = new THashSet<NamedElement>();
                    m_scope.getChildrenRecursively(IComponent.class, IComponent.class).stream().filter(c -> !c.isExcluded())
                            .forEach(c -> remainingComponentsInModule.add(c.getNamedElement()));

                    for (IComponent comp : m_componentViolations.keySet())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        final Collection<Dependency> deps = m_violationMap.get(comp);
                        final Collection<IComponent> targets = m_componentViolations.get(comp);
                        final NamedElement componentElement = comp.getNamedElement();

                        // For example, five violating dependencies from this component into two
                        // other components store 5 for parser dependencies and 2 for component
                        // dependencies.
                        storeMetricValue(result, componentElement, deps.size(), m_componentViolationsParserDependencies);
                        storeMetricValue(result, componentElement, targets.size(), m_componentViolationsComponentDependencies);
                        remainingComponentsInModule.remove(componentElement);
                    }

                    for (NamedElement comp : remainingComponentsInModule)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        storeMetricValue(result, comp, 0, m_componentViolationsParserDependencies);
                        storeMetricValue(result, comp, 0, m_componentViolationsComponentDependencies);
                    }

                }

            }

            /**
             * Returns the live set rather than a copy; internalRun copies it before handing it to
             * the result.
             */
            private Set<IComponent> getComponentsWithViolations()
            {
                return m_componentsWithViolations;
            }

            public Set<IComponent> getComponentsWithDeprecations()
            {
                return m_componentsWithDeprecations;
            }
        }

        /**
         * Checks one architecture file. It builds the map from elements to artifacts, reports
         * empty, deprecated and non-matching artifacts, and receives violating dependencies from
         * ArchitectureCheck as its IConsumer. Subclasses forward violations and
         * deprecated-assignment counts to their manager.
         */
        private abstract class ArchitectureAnalyzer implements ArchitectureCheck.IConsumer
        {
            /**
             * Filled by getAssignedElements and read by checkForViolations, so it stays empty
             * until assignment collection has run. If an element is assigned twice, the later
             * artifact overwrites the earlier one.
             */
            private final Map<NamedElement, Artifact> m_assignmentMap = new THashMap<NamedElement, Artifact>();
            private final ArchitectureFile m_architectureFile;
            private final VirtualModel m_vm;
            private final ArchitectureProviderId m_issueProviderId;

            protected ArchitectureAnalyzer(ArchitectureFile architectureFile, VirtualModel vm)
            {
                assert architectureFile != null : "Parameter 'architectureFile' of method 'ArchitectureAnalyzer' must not be null";
                assert vm != null : "Parameter 'vm' of method 'ArchitectureAnalyzer' must not be null";
                m_architectureFile = architectureFile;
                m_vm = vm;
                // Derived from the file's identifying path. It is passed to
                // ArchitectureCheck.checkEdge for this file's edges and registered in the issue
                // info by the manager.
                m_issueProviderId = new ArchitectureProviderId(architectureFile.getIdentifyingPath());
            }

            ArchitectureProviderId getIssueProviderId()
            {
                return m_issueProviderId;
            }

            /**
             * Lists every element assigned to any artifact of this file and records its artifact
             * in the assignment map along the way. An element claimed by two artifacts appears
             * twice in the list. A cancellation returns an empty list, possibly leaving the map
             * partly filled.
             */
            List<NamedElement> getAssignedElements()
            {
                final IWorkerContext workerContext = getWorkerContext();

                final List<NamedElement> assignedComponents = new ArrayList<NamedElement>();
                for (final Artifact nextArtifact : m_architectureFile.getArtifacts())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return Collections.emptyList();
                    }
                    for (final IAssignableToArtifact nextComponent : nextArtifact.getAssignedElements())
                    {
                        m_assignmentMap.put(nextComponent.getNamedElement(), nextArtifact);
                        assignedComponents.add(nextComponent.getNamedElement());
                    }
                }

                return assignedComponents;
            }

            /**
             * Marks the source artifact and its enclosing containers as having violations. The
             * walk stops at the first container that is already marked, because this walk marks a
             * container together with everything above it. A second violation from the same
             * artifact therefore stops at once.
             */
            @Override
            public void addViolatingDependency(Artifact fromArtifact, Artifact toArtifact, ParserDependency parserDependency)
            {
                assert fromArtifact != null : "Parameter 'fromArtifact' of method 'addViolatingDependency' must not be null";
                assert toArtifact != null : "Parameter 'toArtifact' of method 'addViolatingDependency' must not be null";
                assert parserDependency != null : "Parameter 'parserDependency' of method 'addViolatingDependency' must not be null";

                IArchitectureElementContainer current = fromArtifact;
                while (current != null && !current.hasViolations())
                {
                    current.setHasViolations(true);
                    // Climbs to the direct parent container; reaching the top yields null, which
                    // ends the loop.
                    current = current.getContainer().getParent(IArchitectureElementContainer.class, ParentMode.ONLY_DIRECT_PARENT);
                }
            }

            /**
             * Checks the outgoing graph edges of each used component that is internal and assigned
             * to an internal artifact of this file, completing one work item per component. Edges
             * are skipped when the target has no artifact in this file, is in the same artifact,
             * or is in an artifact below the source artifact. All other edges go to
             * ArchitectureCheck.checkEdge with this analyzer as consumer.
             */
            private void checkForViolations(IWorkerContext workerContext, Set<NamedElement> usedComponents,
                    NodeAdapterSet<ParserDependencyNodeAdapter> dependencyGraph)
            {
                assert workerContext != null : "Parameter 'workerContext' of method 'checkForViolations' must not be null";
                assert usedComponents != null : "Parameter 'usedComponents' of method 'checkForViolations' must not be null";
                assert dependencyGraph != null : "Parameter 'dependencyGraph' of method 'checkForViolations' must not be null";

                workerContext.beginBlockOfWork(usedComponents.size());

                for (NamedElement componentElement : usedComponents)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Only check internal components
                    if (componentElement.isExternal())
                    {
                        workerContext.workItemCompleted();
                        continue;
                    }

                    // Null when the component is assigned only by another file or by none; such
                    // components are just counted as done.
                    final Artifact fromArtifact = m_assignmentMap.get(componentElement);

                    // Do not check external artifacts
                    if (fromArtifact != null && !fromArtifact.isExternal())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        // The graph was built from the same assigned-element set that drives this
                        // loop, so an assigned internal component is expected to have a node.
                        final ParserDependencyNodeAdapter node = dependencyGraph.getNodeAdapterFor(componentElement);
                        assert node != null;
                        for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : node.getOutgoingEdges())
                        {
                            final Artifact toArtifact = m_assignmentMap.get(edge.getTo().getUnderlyingObject());

                            //no need to analyze elements in the same artifact
                            if (toArtifact == null || toArtifact == fromArtifact || toArtifact.hasAsParent(fromArtifact, false))
                            {
                                continue;
                            }
                            // Both casts rely on graph nodes wrapping only elements that can be
                            // assigned to artifacts.
                            ArchitectureCheck.checkEdge(edge, fromArtifact, toArtifact, (IAssignableToArtifact)componentElement,
                                    (IAssignableToArtifact)edge.getTo().getUnderlyingObject(), m_issueProviderId, m_architectureFile, m_vm, this,
                                    workerContext);
                        }
                    }
                    workerContext.workItemCompleted();
                }
                workerContext.endStep();
            }

            /**
             * Receives the assigned-element count of each non-empty deprecated artifact;
             * subclasses add it to their manager's total.
             */
            protected abstract void handleAssignmentToDeprecatedArtifacts(int assignedElements);

            /**
             * Raises one issue for each filter that matched nothing, unless the filter is optional
             * or was already handled earlier in this job. The element must have at least one
             * non-matching filter.
             */
            private void reportNonMatchingFilters(ArchitectureElement element, List<IAssignableFilter> nonMatchingFilters)
            {
                assert element != null : "Parameter 'element' of method 'reportNonMatchingFilters' must not be null";
                assert nonMatchingFilters != null && nonMatchingFilters.size() > 0 : "Parameter 'nonMatchingFilters' of method 'reportNonMatchingFilters' must not be empty";

                final String localName = element.getLocalName();
                for (IAssignableFilter filter : nonMatchingFilters)
                {
                    // add returns false for a filter seen before, and it also records optional
                    // filters even though they never raise an issue.
                    if (m_neverMatchedFilters.add(filter) && !filter.isOptional())
                    {

                        final String nextOriginalPattern = filter.getOriginalPattern();
                        assert nextOriginalPattern != null && nextOriginalPattern.length() > 0 : "'nextOriginalPattern' of method 'reportNonMatchingFilters' must not be empty";

                        // The key is an MD5 hex string of the element's local name followed by the
                        // pattern, so the same pattern on the same element gives the same key in
                        // every run.
                        final String key = HashSupport.MD5.getHexString(localName + nextOriginalPattern);
                        // A value of -1 means the element has no referencing line, so the issue is
                        // attached to the element at the filter's own line. Otherwise it goes to
                        // the defining file when there is one. If not, it goes to the element with
                        // a message naming the pattern and the element, at the element's context
                        // line.
                        if (element.getReferencedFromLineNumber() == -1)
                        {
                            element.addIssue(new PatternHasNoMatchesIssue(element, "Pattern does not match any assignable", key, filter.getLineNumber()));
                        }
                        else
                        {
                            final NamedElement target = element.getDefiningFile();
                            if (target == null)
                            {
                                final String description = String.format("Pattern '%s' of element '%s' does not match any assignable in this context",
                                        nextOriginalPattern, element.getName());
                                element.addIssue(new PatternHasNoMatchesIssue(element, description, key, element.getContextLineNumber()));
                            }
                            else
                            {
                                target.addIssue(new PatternHasNoMatchesIssue(target, "Pattern does not match any assignable", key, filter
                                        .getLineNumber()));
                            }
                        }
                    }
                }
            }

            /**
             * Classifies each artifact of the file. Empty ones get an issue and count as empty
             * unless they are optional or deprecated. Non-empty, non-deprecated ones have their
             * filters, interfaces and connectors checked. Non-empty deprecated ones get an issue
             * and add their assigned-element count to the deprecated total. Every artifact
             * processed raises the job-wide count, so two files with three artifacts each yield 6.
             */
            private void checkArtifacts()
            {
                final IWorkerContext workerContext = getWorkerContext();
                // Check for empty and deprecated artifacts
                for (final Artifact nextArtifact : m_architectureFile.getArtifacts())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Check artifact
                    if (nextArtifact.isEmpty())
                    {
                        // Empty artifacts that are optional or deprecated are neither reported nor
                        // counted as empty.
                        if (!nextArtifact.isOptional() && !nextArtifact.isDeprecated())
                        {
                            nextArtifact.addIssue(new EmptyArchitectureElementIssue(nextArtifact, "Artifact '" + nextArtifact.getName() + "'",
                                    nextArtifact.getContextLineNumber()));
                            m_emptyArtifactCount++;
                        }
                    }
                    else if (!nextArtifact.isDeprecated())
                    {
                        final List<IAssignableFilter> nonMatchingFilters = nextArtifact.getNonMatchingFilters();
                        if (!nonMatchingFilters.isEmpty())
                        {
                            reportNonMatchingFilters(nextArtifact, nonMatchingFilters);
                        }

                        // Check interfaces
                        for (final Interface nextInterface : nextArtifact.getInterfaces())
                        {
                            // Optional interfaces are skipped entirely, so neither emptiness nor
                            // unmatched patterns are reported for them; connectors below follow
                            // the same rule.
                            if (nextInterface.isOptional())
                            {
                                continue;
                            }
                            if (nextInterface.isEmpty())
                            {
                                nextInterface.addIssue(new EmptyArchitectureElementIssue(nextInterface, "Interface '" + nextInterface.getName() + "'",
                                        nextInterface.getContextLineNumber()));
                            }
                            else
                            {
                                final List<IAssignableFilter> nonMatchingInterfaceFilters = nextInterface.getNonMatchingFilters();
                                if (!nonMatchingInterfaceFilters.isEmpty())
                                {
                                    reportNonMatchingFilters(nextInterface, nonMatchingInterfaceFilters);
                                }
                            }
                        }

                        // Check connectors
                        for (final Connector nextConnector : nextArtifact.getConnectors())
                        {
                            if (nextConnector.isOptional())
                            {
                                continue;
                            }
                            if (nextConnector.isEmpty())
                            {
                                nextConnector.addIssue(new EmptyArchitectureElementIssue(nextConnector, "Connector '" + nextConnector.getName() + "'",
                                        nextConnector.getContextLineNumber()));
                            }
                            else
                            {
                                final List<IAssignableFilter> nonMatchingConnectorFilters = nextConnector.getNonMatchingFilters();
                                if (!nonMatchingConnectorFilters.isEmpty())
                                {
                                    reportNonMatchingFilters(nextConnector, nonMatchingConnectorFilters);
                                }
                            }
                        }
                    }
                    else
                    {
                        // A deprecated artifact that still has assigned elements gets an issue,
                        // and its assigned-element count goes to the manager.
                        nextArtifact.addIssue(new DeprecatedArtifactNotEmptyissue(nextArtifact, "Artifact '" + nextArtifact.getName() + "'",
                                nextArtifact.getContextLineNumber()));

                        handleAssignmentToDeprecatedArtifacts(nextArtifact.getNumberOfAssignedElements());
                    }
                    m_artifactCount++;
                }
            }
        }

        /**
         * Groups the analyzers for every file of one architecture model. Its phases run in the
         * order internalRun calls them: collect assigned elements, count unassigned ones, check
         * artifacts, store the deprecated-assignment metric, build the graph, then check
         * violations. All analyzers of the model share its assigned-element set and dependency
         * graph.
         */
        private abstract class ArchitectureAnalyzerManager
        {
            private final List<ArchitectureAnalyzer> m_analyzers = new ArrayList<ArchitectureAnalyzer>();
            private final Set<NamedElement> m_assignedElements = new THashSet<NamedElement>();
            private final ArchitectureModel m_model;
            /**
             * Null until calculateDependencies runs with a non-empty assigned set;
             * checkForViolations uses it only under that same condition.
             */
            private NodeAdapterSet<ParserDependencyNodeAdapter> m_dependencyGraph = null;
            private int m_elementsAssignedToDeprecatedArtifacts = 0;

            protected ArchitectureAnalyzerManager(ArchitectureModel model)
            {
                assert model != null : "Parameter 'model' of method 'ArchitectureAnalyzerManager' must not be null";
                m_model = model;
            }

            /**
             * Accepts the file only when its model equals this manager's model. It then creates an
             * analyzer, keeps it and registers its provider id in the issue info. It returns false
             * otherwise, so the caller can offer the file to the next manager.
             */
            private boolean offerArchitectureFile(ArchitectureFile architectureFile, ArchitectureViolationIssueInfo issueInfo, VirtualModel vm)
            {
                assert architectureFile != null : "Parameter 'architectureFile' of method 'createAnalyzer' must not be null";
                assert issueInfo != null : "Parameter 'issueInfo' of method 'offerArchitectureFile' must not be null";
                assert vm != null : "Parameter 'vm' of method 'createAnalyzer' must not be null";
                if (architectureFile.getModel().equals(m_model))
                {
                    final ArchitectureAnalyzer analyzer = createAnalyzer(architectureFile, vm);
                    m_analyzers.add(analyzer);
                    issueInfo.addIssueProviderId(analyzer.getIssueProviderId());
                    return true;
                }
                return false;
            }

            protected void handleAssignmentToDeprecatedArtifacts(int assignedElements)
            {
                m_elementsAssignedToDeprecatedArtifacts += assignedElements;
            }

            protected abstract ArchitectureAnalyzer createAnalyzer(ArchitectureFile architectureFile, VirtualModel vm);

            /**
             * Unites the assigned elements of all analyzers, dropping duplicates between files.
             * The returned set is the field itself, which later feeds both graph building and
             * violation checking.
             */
            private Set<NamedElement> collectAssignedElements()
            {
                final IWorkerContext workerContext = getWorkerContext();
                for (ArchitectureAnalyzer analyzer : m_analyzers)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return Collections.emptySet();
                    }
                    m_assignedElements.addAll(analyzer.getAssignedElements());
                }

                return m_assignedElements;
            }

            protected abstract void addUnassignedElement(IAssignableToArtifact element);

            protected abstract void storeUnassignedMetrics(Collection<IAssignableToArtifact> unassigned);

            /**
             * Asks the architecture provider for the internal elements this model leaves
             * unassigned, counts each against its module, then stores the module and system
             * totals.
             */
            private void calculateUnassignedElementsPerModuleMetrics(IArchitectureFileProvider architectureProvider)
            {
                final Collection<IAssignableToArtifact> unassignedElements = architectureProvider.getUnassignedInternalComponents(m_model);
                unassignedElements.forEach(e -> addUnassignedElement(e));
                storeUnassignedMetrics(unassignedElements);
            }

            protected abstract void doStoreDeprecatedAssignmentMetrics(int value);

            private void storeDeprecatedAssignmentMetrics()
            {
                doStoreDeprecatedAssignmentMetrics(m_elementsAssignedToDeprecatedArtifacts);
            }

            public void checkArtifacts()
            {
                m_analyzers.forEach(a -> a.checkArtifacts());
            }

            protected abstract NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Set<NamedElement> assignedElements);

            /**
             * Builds the graph inside a sub task when there are assigned elements; otherwise it
             * ends a step in place of the sub task and leaves the graph null.
             */
            private void calculateDependencies()
            {
                if (!m_assignedElements.isEmpty())
                {
                    getWorkerContext().beginSubTask("Calculating dependencies for model: " + m_model);
                    m_dependencyGraph = createNodeAdapterSet(m_assignedElements);
                    getWorkerContext().endSubTask();
                }
                else
                {
                    getWorkerContext().endStep();
                }
            }

            private void checkForViolations()
            {
                final IWorkerContext workerContext = getWorkerContext();

                if (!m_assignedElements.isEmpty())
                {
                    m_analyzers.forEach(a -> a.checkForViolations(workerContext, m_assignedElements, m_dependencyGraph));
                }
            }

            /**
             * Adds the dependency to the aggregate for its pair of artifacts, creating the inner
             * map and the aggregate on first use. For example, three violating dependencies from X
             * to Y are all added to one AggregatedDependency.
             */
            protected void addViolatingDependency(Map<Artifact, Map<Artifact, AggregatedDependency>> violationMap, Artifact from, Artifact to,
                    ParserDependency dep)
            {
                Map<Artifact, AggregatedDependency> targetMap = violationMap.get(from);
                if (targetMap == null)
                {
                    targetMap = new THashMap<Artifact, AggregatedDependency>();
                    violationMap.put(from, targetMap);
                }
                AggregatedDependency aggrDep = targetMap.get(to);
                if (aggrDep == null)
                {
                    aggrDep = new AggregatedDependency(from, to);
                    targetMap.put(to, aggrDep);
                }
                aggrDep.add(dep);
            }
        }

        /**
         * Handles the physical model. Unassigned counts are kept per module, and the graph
         * endpoints are gathered with a plain DependencyEndpointCollector.
         */
        private class PhysicalArchitectureAnalyzerManager extends ArchitectureAnalyzerManager
        {
            private class PhysicalArchitectureAnalyzer extends ArchitectureAnalyzer
            {
                private PhysicalArchitectureAnalyzer(ArchitectureFile architectureFile, VirtualModel vm)
                {
                    super(architectureFile, vm);
                }

                @Override
                public void addViolatingDependency(Artifact from, Artifact to, ParserDependency dep)
                {
                    // Records the violation in this manager's aggregate map before the base class
                    // marks the artifact's containers.
                    PhysicalArchitectureAnalyzerManager.this.addViolatingDependency(m_violationMap, from, to, dep);
                    super.addViolatingDependency(from, to, dep);
                }

                @Override
                protected void handleAssignmentToDeprecatedArtifacts(int assignedElements)
                {
                    PhysicalArchitectureAnalyzerManager.this.handleAssignmentToDeprecatedArtifacts(assignedElements);
                }
            }

            /**
             * Seeded with 0 for every module, so modules without unassigned components still get a
             * zero metric; addUnassignedElement asserts that the module was seeded.
             */
            private final Map<Module, Integer> m_unassignedComponentsPerModule = new THashMap<Module, Integer>();
            private final Map<Artifact, Map<Artifact, AggregatedDependency>> m_violationMap = new THashMap<Artifact, Map<Artifact, AggregatedDependency>>();

            private PhysicalArchitectureAnalyzerManager()
            {
                super(ArchitectureModel.PHYSICAL);

                // A cancellation during seeding returns early and leaves later modules unseeded.
                final IWorkerContext workerContext = getWorkerContext();
                for (final Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    m_unassignedComponentsPerModule.put(module, 0);
                }
            }

            @Override
            protected ArchitectureAnalyzer createAnalyzer(ArchitectureFile architectureFile, VirtualModel vm)
            {
                return new PhysicalArchitectureAnalyzer(architectureFile, vm);
            }

            @Override
            protected void addUnassignedElement(IAssignableToArtifact element)
            {
                final Module module = element.getNamedElement().getParent(Module.class);
                assert module != null : "Element has no module: " + element.getNamedElement().getDebugInfo();
                Integer val = m_unassignedComponentsPerModule.get(module);
                assert val != null : "Unknown module: " + module.getDebugInfo();
                m_unassignedComponentsPerModule.put(module, val + 1);
            }

            @Override
            protected void storeUnassignedMetrics(Collection<IAssignableToArtifact> unassigned)
            {
                // Module values come from the per-module counters and the system value from the
                // collection size. For example, modules with 2 and 3 unassigned components store
                // 2, 3 and a system value of 5.
                m_unassignedComponentsPerModule.forEach((mod, v) -> storeMetricValue(getResult(), mod, v, m_moduleUnassignedComponents));
                storeMetricValue(getResult(), getSoftwareSystem(), unassigned.size(), m_systemUnassignedComponents);
            }

            @Override
            protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Set<NamedElement> assignedElements)
            {
                return new ParserDependencyNodeAdapterSet(getWorkerContext(), assignedElements, new DependencyEndpointCollector(), PE, PD);
            }

            @Override
            protected void doStoreDeprecatedAssignmentMetrics(int value)
            {
                storeMetricValue(getResult(), getSoftwareSystem(), value, m_systemComponentsInDeprecatedArtifacts);
            }
        }

        /**
         * Handles the logical model. Elements reach their module through their namespace root, and
         * the graph is built from a top-level logical element collector.
         */
        private class LogicalArchitectureAnalyzerManager extends ArchitectureAnalyzerManager
        {
            private class LogicalArchitectureAnalyzer extends ArchitectureAnalyzer
            {
                private LogicalArchitectureAnalyzer(ArchitectureFile architectureFile, VirtualModel vm)
                {
                    super(architectureFile, vm);
                }

                @Override
                public void addViolatingDependency(Artifact from, Artifact to, ParserDependency dep)
                {
                    LogicalArchitectureAnalyzerManager.this.addViolatingDependency(m_violationMap, from, to, dep);
                    super.addViolatingDependency(from, to, dep);
                }

                @Override
                protected void handleAssignmentToDeprecatedArtifacts(int assignedElements)
                {
                    LogicalArchitectureAnalyzerManager.this.handleAssignmentToDeprecatedArtifacts(assignedElements);
                }
            }

            private final Map<Module, Integer> m_unassignedElementsPerModule = new THashMap<Module, Integer>();
            private final Map<Artifact, Map<Artifact, AggregatedDependency>> m_violationMap = new THashMap<Artifact, Map<Artifact, AggregatedDependency>>();

            private LogicalArchitectureAnalyzerManager()
            {
                super(ArchitectureModel.LOGICAL);

                final IWorkerContext workerContext = getWorkerContext();
                for (final Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    m_unassignedElementsPerModule.put(module, 0);
                }
            }

            @Override
            protected ArchitectureAnalyzer createAnalyzer(ArchitectureFile architectureFile, VirtualModel vm)
            {
                return new LogicalArchitectureAnalyzer(architectureFile, vm);
            }

            @Override
            protected void addUnassignedElement(IAssignableToArtifact element)
            {
                // A logical element finds its module through the enclosing module-based namespace
                // root and that root's physical element; the constructor seeded the map with every
                // module.
                final ModuleBasedLogicalNamespaceRoot root = element.getNamedElement().getParent(ModuleBasedLogicalNamespaceRoot.class);
                assert root != null;
                final Module module = root.getPhysicalElement();
                m_unassignedElementsPerModule.put(module, m_unassignedElementsPerModule.get(module) + 1);
            }

            @Override
            protected void storeUnassignedMetrics(Collection<IAssignableToArtifact> unassigned)
            {
                m_unassignedElementsPerModule.forEach((mod, v) -> storeMetricValue(getResult(), mod, v, m_moduleUnassignedLogicalElements));
                storeMetricValue(getResult(), getSoftwareSystem(), unassigned.size(), m_systemUnassignedLogicalElements);
            }

            @Override
            protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Set<NamedElement> assignedElements)
            {
                final TopLevelLogicalProgrammingElementCollector collector = new TopLevelLogicalProgrammingElementCollector();
                // Casts every assigned element to a logical programming element, which this
                // model's assignments are expected to be.
                assignedElements.forEach(e -> collector.addLogicalprogrammingElement(((LogicalProgrammingElement)e)));
                return new ParserDependencyNodeAdapterSet(getWorkerContext(), assignedElements, collector, PE, PD);
            }

            @Override
            protected void doStoreDeprecatedAssignmentMetrics(int value)
            {
                storeMetricValue(getResult(), getSoftwareSystem(), value, m_systemElementsInDeprecatedArtifacts);
            }
        }

        ArchitectureAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Resolves the configured architecture files, distributes them to the two managers and
         * runs the phases in five weighted progress steps, checking for cancellation between them.
         * Each architecture violation or deprecation issue on the current model is then counted
         * once by the system handler and once by the handler of the module where the dependency
         * starts. Without a resolvable file it adds only empty results, so consumers still find
         * both result children.
         */
        @Override
        protected void internalRun()
        {
            LOGGER.debug("Architecture check");

            final IWorkerContext workerContext = getWorkerContext();
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final IArchitectureFileProvider architectureProvider = softwareSystem.getExtension(IArchitectureFileProvider.class);
            final ArchitectureCheckConfiguration configuration = getAnalyzer().getConfiguration(ArchitectureCheckConfiguration.class);
            assert configuration != null : "'configuration' of method 'internalRun' must not be null";

            final List<ArchitectureFile> toBeChecked;
            final List<String> identifyingPaths = configuration.getIdentifyingPaths();
            if (identifyingPaths.isEmpty())
            {
                toBeChecked = Collections.emptyList();
            }
            else
            {
                toBeChecked = new ArrayList<ArchitectureFile>(identifyingPaths.size());
                for (String next : identifyingPaths)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Paths without a matching file are dropped, so a configuration that names
                    // only unknown files takes the empty branch below.
                    final ArchitectureFile nextArchitectureFile = architectureProvider.getArchitectureFile(next);
                    if (nextArchitectureFile != null)
                    {
                        toBeChecked.add(nextArchitectureFile);
                    }
                }
            }

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final AnalyzerResult result = getResult();

            if (!toBeChecked.isEmpty())
            {
                // Declares five steps with relative weights 5, 15, 20, 50 and 10, which sum to
                // 100.
                workerContext.setNumberOfSteps(5, new int[] {5, 15, 20, 50, 10});

                final ArchitectureViolationIssueInfo issueInfo = new ArchitectureViolationIssueInfo(result);
                result.addChild(issueInfo);

                // The physical manager is offered each file first. The inner loop stops at the
                // first manager that accepts, so each file is checked by at most one manager.
                final List<ArchitectureAnalyzerManager> analyzerManagers = Arrays.asList(new PhysicalArchitectureAnalyzerManager(),
                        new LogicalArchitectureAnalyzerManager());

                final VirtualModel currentModel = getCurrentModel();
                for (ArchitectureFile nextArchitectureFile : toBeChecked)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    for (ArchitectureAnalyzerManager analyzerManager : analyzerManagers)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        if (analyzerManager.offerArchitectureFile(nextArchitectureFile, issueInfo, currentModel))
                        {
                            break;
                        }
                    }
                }

                // These provider ids are removed again by clearResult through the issue info
                // stored in the result.
                getInstallation().addProviderIds(issueInfo.getProviderIds());
                workerContext.endStep();

                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Set<NamedElement> assignedElements = new THashSet<NamedElement>();
                // A union over both models that later becomes the AssignedElementsResult.
                // Collecting also fills each analyzer's assignment map, which checkForViolations
                // reads later.
                analyzerManagers.forEach(m -> assignedElements.addAll(m.collectAssignedElements()));

                analyzerManagers.forEach(m -> m.calculateUnassignedElementsPerModuleMetrics(architectureProvider));
                analyzerManagers.forEach(m -> m.checkArtifacts());
                analyzerManagers.forEach(m -> m.storeDeprecatedAssignmentMetrics());

                // Both counters were accumulated by checkArtifacts across all files of both
                // models.
                storeMetricValue(result, getSoftwareSystem(), m_artifactCount, m_systemArtifactCount);
                storeMetricValue(result, getSoftwareSystem(), m_emptyArtifactCount, m_systemEmptyArtifactCount);

                workerContext.endStep();

                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                workerContext.beginSubTask("Computing dependencies");
                // One step per manager, matching the one sub task or step that each
                // calculateDependencies call closes.
                workerContext.setNumberOfSteps(analyzerManagers.size());
                analyzerManagers.forEach(m -> m.calculateDependencies());
                workerContext.endSubTask();

                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                workerContext.beginSubTask("Checking dependencies");
                // The step count here is the number of checked files, while each analyzer's
                // checkForViolations opens its own block of work.
                workerContext.setNumberOfSteps(toBeChecked.size());
                analyzerManagers.forEach(m -> m.checkForViolations());
                workerContext.endSubTask();

                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // One handler for the whole system plus one for each workspace module, so every
                // issue's source module has a handler.
                final MetricHandler systemHandler = new MetricHandler(softwareSystem, true);
                final Map<Module, MetricHandler> moduleHandlers = new THashMap<Module, MetricHandler>();
                for (final Module module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    moduleHandlers.put(module, new MetricHandler(module, false));
                }

                for (final Issue nextIssue : currentModel.getIssueList(
                        new IssueFilter(IssueCategory.ARCHITECTURE_VIOLATION, IssueCategory.ARCHITECTURE_DEPRECATION)).getIssues())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    assert nextIssue instanceof DependencyIssue : "Unexpected class in method 'internalRun': " + nextIssue;
                    final DependencyIssue nextDependencyIssue = (DependencyIssue)nextIssue;
                    systemHandler.processIssue(nextDependencyIssue);

                    final Dependency dep = nextDependencyIssue.getAffectedElement();
                    // The issue is counted for the module that contains the dependency's source,
                    // just as the components are taken from the source side in processIssue.
                    final Module module = dep.getUnderlyingFrom().getParent(Module.class);
                    assert module != null : "'module' of method 'internalRun' must not be null";
                    moduleHandlers.get(module).processIssue(nextDependencyIssue);
                }
                systemHandler.finish(workerContext, result);
                moduleHandlers.values().forEach(h -> h.finish(workerContext, result));

                // Copies are handed to the result, so the result does not share the handler's live
                // sets.
                final Set<IComponent> componentsWithViolations = new THashSet<IComponent>(systemHandler.getComponentsWithViolations());
                final Set<IComponent> componentsWithDeprecations = new THashSet<IComponent>(systemHandler.getComponentsWithDeprecations());

                result.addChild(new ComponentsWithViolationsResult(result, componentsWithViolations, componentsWithDeprecations));
                result.addChild(new AssignedElementsResult(result, assignedElements));
                workerContext.endStep();

            }
            else
            {
                // With no file to check, empty sets are still published so both result children
                // exist.
                result.addChild(new ComponentsWithViolationsResult(result, Collections.<IComponent> emptySet(), Collections.<IComponent> emptySet()));
                result.addChild(new AssignedElementsResult(result, Collections.<NamedElement> emptySet()));
            }

            LOGGER.debug("Architecture check - done");
        }
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Runs the whole check as one job over the given result.
        new ArchitectureAnalyzerJob(getGroup(), result, getController()).start();
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        // Clears the base result first, then undoes the provider-id registration and removes the
        // issue info node. A result from a run without files has no issue info and skips this
        // part.
        final boolean done = super.clearResult(result);
        final ArchitectureViolationIssueInfo issueInfo = result.getUniqueChild(ArchitectureViolationIssueInfo.class);
        if (issueInfo != null)
        {
            getController().getInstallation().removeProviderIds(issueInfo.getProviderIds());
            issueInfo.remove();
        }
        return done;
    }

    @Override
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'getIssueIds' must not be null";
        // Adds the five issue types this check raises, for empty elements, unmatched patterns,
        // non-empty deprecated artifacts, violations and deprecations, to the base list.
        List<IIssueId> ids = new ArrayList<IIssueId>(super.getIssueIds(result));
        ids.add(CoreIssueId.EMPTY_ARCHITECTURE_ELEMENT);
        ids.add(CoreIssueId.PATTERN_HAS_NO_MATCHES);
        ids.add(CoreIssueId.DEPRECATED_ARTIFACT_NOT_EMPTY);
        ids.add(ArchitectureViolationIssueId.INSTANCE);
        ids.add(ArchitectureDeprecationIssueId.INSTANCE);
        return ids;
    }

}
