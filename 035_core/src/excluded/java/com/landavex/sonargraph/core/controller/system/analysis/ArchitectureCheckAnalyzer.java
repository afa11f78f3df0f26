/*
 * Checks the system's code against its architecture files and records the result as issues and
 * metrics. The analyzer schedules a job. The job resolves the configured architecture files and
 * hands each one to a physical or a logical manager, chosen by the file's model. The manager wraps
 * the file in a per-file checker. Each manager then works in a fixed order: it gathers the
 * components assigned to artifacts, counts the unassigned ones per module, checks artifacts,
 * interfaces and connectors for emptiness or deprecation, builds a parser dependency graph over
 * the assigned components, and turns disallowed dependencies into violation issues plus aggregated
 * dependencies on the source artifact. The job's two counters are shared by both managers, and
 * clearing a result removes the issues and ids a run registered.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueInfo;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationProviderId;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.DeprecatedArtifactNotEmptyissue;
import com.landavex.sonargraph.core.model.architecture.EmptyArchitectureElementIssue;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.Skip;
import com.landavex.sonargraph.core.model.programming.TopLevelLogicalProgrammingElementCollector;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Registers its metric descriptors once, at construction. Each call of analyze schedules a fresh
 * job, and clearResult undoes what a job added to the result and to the installation.
 */
public final class ArchitectureCheckAnalyzer extends AnalyzerAdapter
{
    /**
     * Identifier handed to the base class in the constructor.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.ARCHITECTURE_CHECK;

    /**
     * Metric descriptors created in the constructor. The job stores values against them per module
     * for the two module-level ones and for the whole software system otherwise.
     */
    private final IMetricDescriptor systemUnassignedComponents;
    private final IMetricDescriptor moduleUnassignedComponents;
    private final IMetricDescriptor systemUnassignedLogicalElements;
    private final IMetricDescriptor moduleUnassignedLogicalElements;
    private final IMetricDescriptor artifactCount;
    private final IMetricDescriptor emptyArtifactCount;
    private final IMetricDescriptor componentsInDeprecatedArtifacts;
    private final IMetricDescriptor elementsInDeprecatedArtifacts;

    /**
     * Runs one architecture check against the result it was created with. Its managers and
     * checkers are inner classes, so they read the job's result, worker context and software
     * system and update the job's two counters.
     */
    private class ArchitectureCheckJob extends AbstractAnalyzerJob
    {
        /**
         * Incremented once for every artifact of every checked file, in both models. It is stored
         * as the artifact count metric after the structural checks.
         */
        private int checkedArtifactCount;
        /**
         * Counts empty artifacts that are neither optional nor deprecated. It shadows the outer
         * descriptor field of the same name, which is why the descriptor is reached through
         * ArchitectureCheckAnalyzer.this.
         */
        private int emptyArtifactCount;

        //------------------------------------ architecture analyzer ------------------------------------------------
        private abstract class ArchitectureFileChecker
        {
            /**
             * State for checking one architecture file. The artifact map must be filled by
             * collectAssignedComponents before checkForViolations runs, because any component
             * missing from it is treated as outside this file.
             */
            private final ArchitectureFile architectureFile;
            //Mapping of component -> associated artifact
            //Populated by collectAssignedComponents() and used to check if two components are in the same artifact
            private final Map<NamedElement, Artifact> artifactsByComponent;
            /**
             * Number of core parser dependency types. A restriction set of this size still allows
             * every type, so comparing sizes tells an unrestricted match from a restricted one.
             */
            private final int dependencyTypeCount;
            private final VirtualModel virtualModel;
            /**
             * Built from the file's identifying path, so each file's violations carry their own
             * provider id; the manager also registers this id with the issue info.
             */
            private final ArchitectureViolationProviderId providerId;

            protected ArchitectureFileChecker(final ArchitectureFile architectureFile, final VirtualModel vm)
            {
                assert architectureFile != null : "Parameter 'architectureFile' of method 'ArchitectureAnalyzer' must not be null";
                assert vm != null : "Parameter 'vm' of method 'ArchitectureAnalyzer' must not be null";
                this.artifactsByComponent = new HashMap<>();
                this.dependencyTypeCount = CoreParserDependencyType.values().length;
                this.architectureFile = architectureFile;
                this.virtualModel = vm;
                this.providerId = new ArchitectureViolationProviderId(this.architectureFile.getIdentifyingPath());
                // Clears violations held by the file's artifacts before any check runs, so only
                // violations found by this checker end up on them.
                this.architectureFile.getChildren(Artifact.class).forEach(a -> a.clearArchitectureViolations());
            }

            ArchitectureViolationProviderId getProviderId()
            {
                return providerId;
            }

            /**
             * Returns every component assigned to any artifact of the file, in artifact order. A
             * component assigned to two artifacts appears twice in the list, while the map keeps
             * only the artifact seen last. The manager adds the list to a set, so the duplicates
             * vanish there.
             */
            List<NamedElement> collectAssignedComponents()
            {
                final List<NamedElement> assignedComponents = new ArrayList<>();
                for (final Artifact nextArtifact : architectureFile.getArtifacts())
                {
                    for (final IAssignableToArtifact nextComponent : nextArtifact.getAssignedElements())
                    {
                        artifactsByComponent.put(nextComponent.getNamedElement(), nextArtifact);
                        assignedComponents.add(nextComponent.getNamedElement());
                    }
                }
                return assignedComponents;
            }

            /**
             * Lets the model-specific subclass add one violating parser dependency to its
             * manager's aggregation. It is called once per offending dependency, after the issue
             * has been attached to that dependency.
             */
            protected abstract void reportDependencyViolation(final Artifact from, final Artifact to, final ParserDependency dep);

            /**
             * Decides whether the dependencies on one edge, from component in artifact from to
             * target in artifact to, are allowed. It attaches a violation issue to each dependency
             * that is not. Three outcomes are tracked: allowed without restriction, allowed only
             * for the types left in dependencyRestrictions, or not allowed. A component in no
             * connector of from is never allowed.
             */
            private void checkEdge(final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, final Artifact from, final Artifact to,
                    final IAssignableToArtifact component, final IAssignableToArtifact target)
            {
                assert from != null : "Parameter 'from' of method 'checkEdge' must not be null";
                assert to != null : "Parameter 'to' of method 'checkEdge' must not be null";
                // dependencyRestrictions holds the dependency types still permitted. It starts
                // with every type, so a match that never narrows it means full access.
                boolean belongsToAConnector = false;
                boolean isAllowedDependency = false;
                boolean isRestrictedDependency = false;
                EnumSet<CoreParserDependencyType> dependencyRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
                // Only connectors of from that contain the component count. The label lets a full
                // match leave both loops at once.
                l1: for (final Connector con : from.getChildren(Connector.class))
                {
                    if (!con.contains(component))
                    {
                        continue;
                    }
                    belongsToAConnector = true;

                    for (Interface iface : con.getConnectedInterfaces())
                    {
                        // Once an interface has narrowed the types, each further matching
                        // interface is evaluated on a fresh set of its own. That set's types are
                        // added to the shared set, so access through several interfaces widens
                        // what is allowed.
                        if (isRestrictedDependency)
                        {
                            EnumSet<CoreParserDependencyType> localRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
                            if (iface.includes(target, res -> localRestrictions.retainAll(res)))
                            {
                                // A further interface that narrows nothing grants full access and
                                // cancels the restriction gathered so far.
                                if (localRestrictions.size() == dependencyTypeCount)
                                {
                                    isAllowedDependency = true;
                                    isRestrictedDependency = false;
                                    break l1;
                                }
                                dependencyRestrictions.addAll(localRestrictions);
                            }
                        }
                        else if (iface.includes(target, restrictions -> dependencyRestrictions.retainAll(restrictions)))
                        {
                            // On the first matching interface the shared set itself is narrowed.
                            // Example: if it shrinks to EXTENDS and IMPLEMENTS, the edge becomes
                            // restricted. A later interface allowing only IMPLEMENTS adds nothing
                            // new, while one allowing every type makes the edge fully allowed.
                            if (dependencyRestrictions.size() == dependencyTypeCount)
                            {
                                isAllowedDependency = true;
                                break l1;
                            }
                            isRestrictedDependency = true;
                        }
                    }
                }

                // check parents in the architecture file
                if (belongsToAConnector && !isAllowedDependency)
                {
                    // Walks from up through its enclosing artifacts. An unrestricted level whose
                    // parent also holds to may grant access through the default interface of to's
                    // branch. A local level stops the walk, and any other level is passed through.
                    for (Artifact element = from; element != null; element = element.getParent(Artifact.class))
                    {
                        if (element.isUnrestricted())
                        {
                            NamedElement parent = element.getParent();
                            if (to.hasAsParent(parent, false))
                            {
                                //Only allow parent if component originates from default connector
                                final Connector defaultConnector = from.getUniqueChild(c -> c.getShortName().equals("default"), Connector.class);
                                // The default connector looked up here belongs to from, not to the
                                // level being climbed. The assert expects from to have one.
                                assert defaultConnector != null;
                                if (!defaultConnector.getAssignedElements().contains(component))
                                {
                                    break;
                                }
                                //Only allow if it is the first parent that contains 'to'
                                final Artifact sibling = parent.getChildren(Artifact.class).stream().filter(artifact -> to == artifact || to.hasAsParent(artifact, false)).findFirst()
                                        .orElse(null);
                                // sibling is the first child artifact of parent that is to or
                                // contains to. If it is the climbed level itself, to lies inside
                                // that level and this route grants nothing.
                                assert sibling != null;
                                if (sibling == element)
                                {
                                    break;
                                }
                                // The default interface of sibling decides. A full match allows
                                // the edge. A partial match joins the union if the edge is already
                                // restricted, or starts the restriction otherwise. Either way the
                                // walk ends at the first unrestricted level that holds to.
                                final Interface defaultInterface = sibling
                                        .getUniqueChild(c -> c.getShortName().equals("default"), Interface.class);
                                EnumSet<CoreParserDependencyType> localRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
                                if (defaultInterface.includes(target, res -> localRestrictions.retainAll(res)))
                                {
                                    if (localRestrictions.size() == dependencyTypeCount)
                                    {
                                        isAllowedDependency = true;
                                        isRestrictedDependency = false;
                                    }
                                    else if (isRestrictedDependency)
                                    {
                                        dependencyRestrictions.addAll(localRestrictions);
                                    }
                                    else
                                    {
                                        dependencyRestrictions.retainAll(localRestrictions);
                                        isRestrictedDependency = true;
                                    }
                                }
                                break;
                            }
                        }
                        else if (element.isLocal())
                        {
                            // A local artifact ends the walk, so levels above it are never
                            // consulted.
                            break;
                        }
                    }
                }

                //Check dependency types on parser dependency level
                if (isRestrictedDependency)
                {
                    // we know that the dependencyRestrictions are smaller than CoreParserDependencyType.values().length
                    Set<ProgrammingElement> superTypes = new HashSet<>();
                    // When extends or implements is permitted, the targets of allowed dependencies
                    // of those types are collected. Any dependency onto one of them, or onto an
                    // element nested in one, is then accepted whatever its own type. For example,
                    // a dependency of another type onto a member of a permitted supertype passes.
                    if (dependencyRestrictions.contains(CoreParserDependencyType.EXTENDS)
                            || dependencyRestrictions.contains(CoreParserDependencyType.IMPLEMENTS))
                    {
                        superTypes = edge.getDependencies().stream()
                                .filter(d -> d.getGenericDependencyType() == CoreParserDependencyType.EXTENDS
                                        || d.getGenericDependencyType() == CoreParserDependencyType.IMPLEMENTS)
                                .filter(d -> dependencyRestrictions.contains(d.getGenericDependencyType())).map(ParserDependency::getTo).collect(Collectors.toSet());
                    }
                    for (final ParserDependency dep : edge.getDependencies())
                    {
                        final ProgrammingElement depTo = dep.getTo();
                        if (superTypes.contains(depTo) || superTypes.stream().anyMatch(t -> depTo.hasAsParent(t, false)))
                        {
                            continue;
                        }
                        // Any other dependency whose generic type lies outside the permitted set
                        // gets an issue and is added to the aggregated violations. Dependencies of
                        // permitted types pass silently.
                        if (!dependencyRestrictions.contains(dep.getGenericDependencyType()))
                        {
                            final String description = String.format("[%s] '%s' cannot use core dependency type '%s' on '%s'", dep.getDependencyInfo(), from.getName(),
                                    dep.getGenericDependencyType().getPresentationName(), to.getName());

                            final Issue violation = new ArchitectureViolationIssue(dep, description, providerId, Artifact.getArtifactPath(architectureFile, from),
                                    Artifact.getArtifactPath(architectureFile, to));
                            virtualModel.addElementIssue(dep, violation);
                            reportDependencyViolation(from, to, dep);
                        }
                    }
                    // A restricted edge is fully handled at this point. Without this return the
                    // next block would flag all its dependencies again, since isAllowedDependency
                    // is false here.
                    return;
                }
                // Reached only without a restriction. An allowed edge is done; otherwise every
                // dependency on the edge becomes a violation. The message says whether the
                // component lacked any connector or whether its connectors did not reach the
                // target.
                if (!belongsToAConnector || !isAllowedDependency)
                {
                    for (final ParserDependency dep : edge.getDependencies())
                    {

                        final String description;
                        if (!belongsToAConnector)
                        {
                            description = String.format("[%s] '%s' does not belong to any connector in '%s' and therefore cannot access '%s'", dep.getDependencyInfo(),
                                    component.getNamedElement().getShortName(), from.getName(), to.getName());
                        }
                        else
                        {
                            description = String.format("[%s] '%s' cannot access '%s' from '%s'", dep.getDependencyInfo(), from.getName(),
                                    target.getNamedElement().getShortName(), to.getName());
                        }
                        final Issue violation = new ArchitectureViolationIssue(dep, description, providerId, Artifact.getArtifactPath(architectureFile, from),
                                Artifact.getArtifactPath(architectureFile, to));
                        virtualModel.addElementIssue(dep, violation);
                        reportDependencyViolation(from, to, dep);
                    }
                }
            }

            /**
             * Checks the outgoing edges of the components this file maps to artifacts.
             * usedComponents is the manager's union over all its files, so components of other
             * files are missing from this file's map and are skipped. It reports one work item per
             * component and, on cancellation, returns without ending the step.
             */
            private void checkForViolations(final IWorkerContext workerContext, final Set<NamedElement> usedComponents,
                    final NodeAdapterSet<ParserDependencyNodeAdapter> dependencyGraph)
            {
                assert workerContext != null : "Parameter 'workerContext' of method 'checkForViolations' must not be null";
                assert usedComponents != null : "Parameter 'usedComponents' of method 'checkForViolations' must not be null";
                assert dependencyGraph != null : "Parameter 'dependencyGraph' of method 'checkForViolations' must not be null";
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                workerContext.beginBlockOfWork(usedComponents.size());

                for (final NamedElement componentElement : usedComponents)
                {
                    if (componentElement.isExternal())
                    {
                        workerContext.workItemCompleted();
                        continue; //only consider components defined in the source code
                    }

                    //Skip components that are not defined in the architecture
                    final Artifact fromArtifact = artifactsByComponent.get(componentElement);
                    // Only components of this file that sit in non-external artifacts are checked.
                    // The graph was built from the same assigned set, so the assert expects a node
                    // for each.
                    if (fromArtifact != null && !fromArtifact.isExternal())
                    {
                        final ParserDependencyNodeAdapter node = dependencyGraph.getNodeAdapterFor(componentElement);
                        assert node != null;
                        for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : node.getOutgoingEdges())
                        {
                            final Artifact toArtifact = artifactsByComponent.get(edge.getTo().getUnderlyingObject());
                            if (toArtifact == null || toArtifact == fromArtifact || toArtifact.hasAsParent(fromArtifact, false))
                            {
                                //skip the component if it doesn't map to an artifact (external) or the artifact is in the same parent artifact
                                continue;
                            }

                            // Edges into an artifact nested in from are skipped above, but edges
                            // from a nested artifact to its enclosing artifact do reach checkEdge.
                            // Both casts rely on every assigned component being an
                            // IAssignableToArtifact.
                            checkEdge(edge, fromArtifact, toArtifact, (IAssignableToArtifact) componentElement,
                                    (IAssignableToArtifact) edge.getTo().getUnderlyingObject());
                        }
                    }
                    workerContext.workItemCompleted();
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                }
                workerContext.endStep();
            }

            /**
             * Hook through which the subclass passes the number of elements assigned to a
             * non-empty deprecated artifact into its manager's running total.
             */
            protected abstract void onDeprecatedArtifactElements(int assignedElements);

            /**
             * Validates the file's artifacts and their children. An empty artifact that is neither
             * optional nor deprecated gets an empty-element issue and raises the job's empty
             * count; empty optional or deprecated artifacts pass. A non-empty deprecated artifact
             * gets a deprecated-not-empty issue and reports its element count. A non-empty active
             * artifact has its empty non-optional interfaces and its empty connectors flagged.
             * Every artifact raises checkedArtifactCount.
             */
            private void checkArtifactStructure()
            {
                for (final Artifact nextArtifact : architectureFile.getArtifacts())
                {
                    if (nextArtifact.isEmpty())
                    {
                        if (!nextArtifact.isOptional() && !nextArtifact.isDeprecated())
                        {
                            nextArtifact.addIssue(new EmptyArchitectureElementIssue(nextArtifact, "Artifact '" + nextArtifact.getName() + "'", nextArtifact
                                    .getContextLineNumber()));
                            emptyArtifactCount++;
                        }
                    }
                    else
                    {
                        if (!nextArtifact.isDeprecated())
                        {
                            for (final Interface nextInterface : nextArtifact.getChildren(Interface.class))
                            {
                                if (nextInterface.isEmpty() && !nextInterface.isOptional())
                                {
                                    nextInterface.addIssue(new EmptyArchitectureElementIssue(nextInterface, "Interface '" + nextInterface.getName() + "'", nextInterface
                                            .getContextLineNumber()));
                                }
                            }
                            for (final Connector nextConnector : nextArtifact.getChildren(Connector.class))
                            {
                                if (nextConnector.isEmpty())
                                {
                                    nextConnector.addIssue(new EmptyArchitectureElementIssue(nextConnector, "Connector '" + nextConnector.getName() + "'", nextConnector
                                            .getContextLineNumber()));
                                }
                            }
                        }
                        else
                        {
                            nextArtifact.addIssue(new DeprecatedArtifactNotEmptyissue(nextArtifact, "Artifact '" + nextArtifact.getName() + "'", nextArtifact
                                    .getContextLineNumber()));

                            onDeprecatedArtifactElements(nextArtifact.getNumberOfAssignedElements());
                        }
                    }
                    checkedArtifactCount++;
                }
            }

            /**
             * Entry point used by the manager's runAnalyzers. Only the structural check runs here;
             * dependency checks run later through checkDependencies.
             */
            static void runChecks(final ArchitectureFileChecker checker)
            {
                checker.checkArtifactStructure();
            }
        }

        private abstract class AnalyzerManager
        {
            /**
             * Holds the checkers of every file whose model matches this manager's model, plus the
             * union of their assigned components. The graph stays null until calculateDependencies
             * runs, and stays null when nothing is assigned.
             */
            private final List<ArchitectureFileChecker> fileCheckers = new ArrayList<>();
            private final Set<NamedElement> assignedComponents = new HashSet<>();
            private final IArchitecturalModelProvider.ArchitectureModel architectureModel;
            private NodeAdapterSet<ParserDependencyNodeAdapter> dependencyGraph = null;
            /**
             * Running total of elements assigned to non-empty deprecated artifacts. The checkers
             * feed it, and reportTotalUnassigned stores it.
             */
            private int assignedElementCount = 0;

            protected AnalyzerManager(final IArchitecturalModelProvider.ArchitectureModel model)
            {
                assert model != null : "Parameter 'model' of method 'ArchitectureAnalyzerManager' must not be null";
                this.architectureModel = model;
            }

            /**
             * Accepts a file only if its model equals this manager's model, then creates its
             * checker and registers the checker's provider id with the issue info. Returning true
             * lets the caller stop offering the file to other managers.
             */
            private final boolean offerArchitectureFile(final ArchitectureFile architectureFile, final ArchitectureViolationIssueInfo issueInfo, final VirtualModel vm)
            {
                assert architectureFile != null : "Parameter 'architectureFile' of method 'createAnalyzer' must not be null";
                assert issueInfo != null : "Parameter 'issueInfo' of method 'offerArchitectureFile' must not be null";
                assert vm != null : "Parameter 'vm' of method 'createAnalyzer' must not be null";

                if (architectureFile.getModel().equals(architectureModel))
                {
                    final ArchitectureFileChecker analyzer = createAnalyzer(architectureFile, vm);
                    fileCheckers.add(analyzer);
                    issueInfo.addIssueProviderId(analyzer.getProviderId());
                    return true;
                }
                return false;
            }

            protected void addAssignedElementCount(final int assignedElements)
            {
                this.assignedElementCount += assignedElements;
            }

            protected abstract ArchitectureFileChecker createAnalyzer(final ArchitectureFile architectureFile, final VirtualModel vm);

            /**
             * Must run before calculateDependencies and checkDependencies, because it fills
             * assignedComponents and, through each checker, that checker's artifact map.
             */
            private void collectComponents()
            {
                for (final ArchitectureFileChecker analyzer : fileCheckers)
                {
                    assignedComponents.addAll(analyzer.collectAssignedComponents());
                }
            }

            protected abstract void countUnassignedComponent(final IAssignableToArtifact element);

            protected abstract void reportUnassignedComponents(final Collection<IAssignableToArtifact> unassigned);

            /**
             * Asks the collector for the elements of this model that no artifact holds. Each one
             * is counted against its module, then the per-module and system totals are stored.
             */
            private void processUnassignedElements(AssignableCollector architectureProvider)
            {
                final Collection<IAssignableToArtifact> unassignedElements = architectureProvider.getUnassignedElements(architectureModel);
                unassignedElements.forEach(e -> countUnassignedComponent(e));
                reportUnassignedComponents(unassignedElements);
            }

            protected abstract void reportUnassignedCount(final int value);

            /**
             * Stores assignedElementCount, so it must run after runAnalyzers has summed the
             * elements of deprecated artifacts.
             */
            private void reportTotalUnassigned()
            {
                reportUnassignedCount(assignedElementCount);
            }

            public void runAnalyzers()
            {
                fileCheckers.forEach(c -> ArchitectureFileChecker.runChecks(c));
            }

            protected abstract NodeAdapterSet<ParserDependencyNodeAdapter> createDependencyGraph(final Set<NamedElement> assignedElements);

            /**
             * With nothing assigned, no graph is built and the step is ended right here.
             * checkDependencies then returns early, so the null graph is never passed to a
             * checker.
             */
            private void calculateDependencies()
            {
                if (assignedComponents.isEmpty())
                {
                    getWorkerContext().endStep(); //Dependencies calculated
                    return;
                }
                getWorkerContext().beginSubTask("Calculating dependencies for model: " + architectureModel);
                dependencyGraph = createDependencyGraph(assignedComponents);

                getWorkerContext().endSubTask(); //Dependencies calculated
            }

            protected abstract Map<Artifact, Map<Artifact, AggregatedDependency>> getViolatingDependencies();

            /**
             * Runs every checker over the shared graph, then gives each source artifact the
             * aggregated violating dependencies collected during those checks.
             */
            private void checkDependencies(final IWorkerContext workerContext)
            {
                if (assignedComponents.isEmpty())
                {
                    return;
                }
                fileCheckers.forEach(checker -> checker.checkForViolations(workerContext, assignedComponents, dependencyGraph));

                for (final Map.Entry<Artifact, Map<Artifact, AggregatedDependency>> entry : getViolatingDependencies().entrySet())
                {
                    entry.getKey().addViolatingDependencies(entry.getValue().values());
                }
            }

            /**
             * Groups violating dependencies by source and target artifact, creating each map entry
             * on first use. Example: two dependencies from A to B and one from A to C leave A
             * mapped to B with two dependencies and to C with one.
             */
            protected void recordViolation(final Map<Artifact, Map<Artifact, AggregatedDependency>> violationMap, final Artifact from, final Artifact to,
                    final ParserDependency dep)
            {
                Map<Artifact, AggregatedDependency> targetMap = violationMap.get(from);
                if (targetMap == null)
                {
                    targetMap = new HashMap<>();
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

            /**
             * Entry points through which performArchitectureChecks drives each manager's private
             * steps in order.
             */
            static void runCollect(final AnalyzerManager manager)
            {
                manager.collectComponents();
            }

            static void runReport(final AnalyzerManager manager)
            {
                manager.reportTotalUnassigned();
            }

            static void runDependencies(final AnalyzerManager manager)
            {
                manager.calculateDependencies();
            }
        }

        private class LogicalAnalyzerManager extends AnalyzerManager
        {
            /**
             * Per-module counts of unassigned logical elements, pre-filled with zero in the
             * constructor. Every workspace module therefore gets a metric value, even when it has
             * nothing unassigned.
             */
            private final Map<Module, Integer> unassignedCountPerModule = new HashMap<>();
            private final Map<Artifact, Map<Artifact, AggregatedDependency>> violatingDependencies = new HashMap<>();

            /**
             * Seeds a zero for every module of the workspace. countUnassignedComponent adds to an
             * existing entry, so each unassigned element's module has to be among these.
             */
            private LogicalAnalyzerManager()
            {
                super(IArchitecturalModelProvider.ArchitectureModel.LOGICAL);
                for (final Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    unassignedCountPerModule.put(module, 0);
                }
            }

            @Override
            protected Map<Artifact, Map<Artifact, AggregatedDependency>> getViolatingDependencies()
            {
                return violatingDependencies;
            }

            @Override
            protected ArchitectureFileChecker createAnalyzer(ArchitectureFile architectureFile, VirtualModel vm)
            {
                return new LogicalFileChecker(architectureFile, vm);
            }

            @Override
            protected void countUnassignedComponent(final IAssignableToArtifact element)
            {
                // The module is found through the element's module-based namespace root. The
                // assert expects every unassigned logical element to have such a root.
                final ModuleBasedLogicalNamespaceRoot root = element.getNamedElement().getParent(ModuleBasedLogicalNamespaceRoot.class);
                assert root != null;
                final Module module = root.getModule();
                unassignedCountPerModule.put(module, unassignedCountPerModule.get(module) + 1);
            }

            @Override
            protected void reportUnassignedComponents(final Collection<IAssignableToArtifact> unassigned)
            {
                // Stores one value per module, zeros included, and the system total as the number
                // of unassigned elements.
                unassignedCountPerModule.forEach((mod, v) -> storeMetricValue(getResult(), mod, v, moduleUnassignedLogicalElements));
                storeMetricValue(getResult(), getSoftwareSystem(), unassigned.size(), systemUnassignedLogicalElements);
            }

            @Override
            protected NodeAdapterSet<ParserDependencyNodeAdapter> createDependencyGraph(final Set<NamedElement> assignedElements)
            {
                // Each assigned component of a logical file is cast to LogicalProgrammingElement
                // and fed to the top-level collector. Excluded elements and member lookup
                // dependencies are skipped while the graph is built.
                final TopLevelLogicalProgrammingElementCollector collector = new TopLevelLogicalProgrammingElementCollector();
                assignedElements.forEach(e -> collector.addLogicalprogrammingElement((LogicalProgrammingElement) e));
                return new NodeAdapterSet<>(getWorkerContext(), assignedElements, collector,
                        EndpointType.PARSER_DEPENDENCY, EnumSet.of(Skip.EXCLUDED, Skip.MEMBER_LOOKUP_DEPENDENCIES));
            }

            @Override
            protected void reportUnassignedCount(final int value)
            {
                // Stores the deprecated-artifact element total of logical files under the
                // elements-in-deprecated-artifacts metric.
                storeMetricValue(getResult(), getSoftwareSystem(), value, elementsInDeprecatedArtifacts);
            }

            private class LogicalFileChecker extends ArchitectureFileChecker
            {
                private LogicalFileChecker(final ArchitectureFile architectureFile, final VirtualModel vm)
                {
                    super(architectureFile, vm);
                }

                @Override
                protected void reportDependencyViolation(final Artifact from, final Artifact to, final ParserDependency dep)
                {
                    // Records into this manager's own violation map, which checkDependencies later
                    // hands to the source artifacts.
                    recordViolation(violatingDependencies, from, to, dep);
                }

                @Override
                protected void onDeprecatedArtifactElements(final int assignedElements)
                {
                    addAssignedElementCount(assignedElements);
                }
            }
        }

        private class PhysicalAnalyzerManager extends AnalyzerManager
        {
            private final Map<Module, Integer> unassignedCountPerModule = new HashMap<>();
            private final Map<Artifact, Map<Artifact, AggregatedDependency>> violatingDependencies = new HashMap<>();

            /**
             * Mirrors the logical manager, but counts unassigned components and stores them under
             * the component metrics.
             */
            private PhysicalAnalyzerManager()
            {
                super(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL);
                for (final Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    unassignedCountPerModule.put(module, 0);
                }
            }

            @Override
            protected Map<Artifact, Map<Artifact, AggregatedDependency>> getViolatingDependencies()
            {
                return violatingDependencies;
            }

            @Override
            protected ArchitectureFileChecker createAnalyzer(final ArchitectureFile architectureFile, final VirtualModel vm)
            {
                return new PhysicalFileChecker(architectureFile, vm);
            }

            @Override
            protected void countUnassignedComponent(final IAssignableToArtifact element)
            {
                // Physical elements are counted under their Module ancestor, which must have been
                // seeded in the constructor.
                final Module module = element.getNamedElement().getParent(Module.class);
                unassignedCountPerModule.put(module, unassignedCountPerModule.get(module) + 1);
            }

            @Override
            protected void reportUnassignedComponents(final Collection<IAssignableToArtifact> unassigned)
            {
                unassignedCountPerModule.forEach((mod, v) -> storeMetricValue(getResult(), mod, v, moduleUnassignedComponents));
                storeMetricValue(getResult(), getSoftwareSystem(), unassigned.size(), systemUnassignedComponents);

            }

            @Override
            protected NodeAdapterSet<ParserDependencyNodeAdapter> createDependencyGraph(final Set<NamedElement> assignedElements)
            {
                // Uses a generic endpoint collector with no cast to logical elements, and the same
                // skip settings as the logical graph.
                return new NodeAdapterSet<>(getWorkerContext(), assignedElements, new DependencyEndpointCollector(),
                        EndpointType.PARSER_DEPENDENCY, EnumSet.of(Skip.EXCLUDED, Skip.MEMBER_LOOKUP_DEPENDENCIES));
            }

            @Override
            protected void reportUnassignedCount(final int value)
            {
                // Stores the deprecated-artifact total of physical files under the
                // components-in-deprecated-artifacts metric.
                storeMetricValue(getResult(), getSoftwareSystem(), value, componentsInDeprecatedArtifacts);
            }

            private class PhysicalFileChecker extends ArchitectureFileChecker
            {
                private PhysicalFileChecker(final ArchitectureFile architectureFile, final VirtualModel vm)
                {
                    super(architectureFile, vm);
                }

                @Override
                protected void reportDependencyViolation(final Artifact from, final Artifact to, final ParserDependency dep)
                {
                    recordViolation(violatingDependencies, from, to, dep);
                }

                @Override
                protected void onDeprecatedArtifactElements(final int assignedElements)
                {
                    addAssignedElementCount(assignedElements);
                }
            }
        }

        public ArchitectureCheckJob(final AnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected void internalRun2()
        {
            // The collector extension supplies both the architecture files, looked up by path, and
            // the unassigned elements per model.
            final AssignableCollector architectureProvider = getSoftwareSystem().getExtension(AssignableCollector.class);
            final ArchitectureCheckConfiguration configuration = getAnalyzer().getConfiguration(ArchitectureCheckConfiguration.class);

            assert configuration != null : "'configuration' of method 'internalRun' must not be null";

            // Paths that resolve to no file are dropped. If none resolves, no check runs and no
            // metric is stored.
            final List<String> identifyingPaths = configuration.getIdentifyingPaths();
            if (!identifyingPaths.isEmpty())
            {
                final List<ArchitectureFile> toBeChecked = new ArrayList<>(identifyingPaths.size());
                for (final String next : identifyingPaths)
                {
                    final ArchitectureFile nextArchitectureFile = architectureProvider.getArchitectureFile(next);
                    if (nextArchitectureFile != null)
                    {
                        toBeChecked.add(nextArchitectureFile);
                    }
                }
                if (!toBeChecked.isEmpty())
                {
                    performArchitectureChecks(architectureProvider, toBeChecked, getResult());
                }
            }
            else
            {
                // Without configured files, every metric is stored as zero: per module for the two
                // module-level metrics and per system for the rest.
                for (final Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    storeMetricValue(getResult(), module, 0, moduleUnassignedLogicalElements);
                    storeMetricValue(getResult(), module, 0, moduleUnassignedComponents);
                }
                storeMetricValue(getResult(), getSoftwareSystem(), 0, systemUnassignedComponents);
                storeMetricValue(getResult(), getSoftwareSystem(), 0, systemUnassignedLogicalElements);
                storeMetricValue(getResult(), getSoftwareSystem(), 0, artifactCount);
                storeMetricValue(getResult(), getSoftwareSystem(), 0, ArchitectureCheckAnalyzer.this.emptyArtifactCount);
                storeMetricValue(getResult(), getSoftwareSystem(), 0, componentsInDeprecatedArtifacts);
                storeMetricValue(getResult(), getSoftwareSystem(), 0, elementsInDeprecatedArtifacts);
            }
        }

        /**
         * The order of steps matters. Files are distributed to managers before anything runs.
         * Artifact maps are filled before dependencies are computed. Structural checks finish
         * before the artifact and deprecation counts are stored. The graph exists before
         * violations are checked. Cancellation is tested before the structural step and again
         * before the dependency steps.
         */
        private void performArchitectureChecks(final AssignableCollector architectureProvider, final List<ArchitectureFile> toBeChecked, final AnalyzerResult result)
        {
            assert architectureProvider != null : "Parameter 'architectureProvider' of method 'performArchitectureChecks' must not be null";
            assert toBeChecked != null && !toBeChecked.isEmpty() : "Parameter 'toBeChecked' of method 'performArchitectureChecks' must not be empty";
            assert result != null : "Parameter 'result' of method 'performArchitectureChecks' must not be null";

            // The issue info is attached to the result so that clearResult can later find the
            // issue ids and provider ids this run registered.
            final ArchitectureViolationIssueInfo issueInfo = new ArchitectureViolationIssueInfo(result);
            final VirtualModel vm = (VirtualModel) getResult().getCurrentModel();
            result.addChild(issueInfo);
            issueInfo.addIssueId(ArchitectureViolationIssueId.INSTANCE);

            //prepare the analyzers
            List<AnalyzerManager> analyzerManagers = new ArrayList<>();
            // The physical manager is offered each file first. A file whose model matches neither
            // manager is ignored.
            analyzerManagers.add(new PhysicalAnalyzerManager());
            analyzerManagers.add(new LogicalAnalyzerManager());

            for (final ArchitectureFile nextArchitectureFile : toBeChecked)
            {
                for (AnalyzerManager analyzerManager : analyzerManagers)
                {
                    if (analyzerManager.offerArchitectureFile(nextArchitectureFile, issueInfo, vm))
                    {
                        break;
                    }
                }
            }

            final Installation installation = getInstallation();
            // Registers the violation issue id and every checker's provider id with the
            // installation; clearResult removes them again.
            installation.addIssueIds(issueInfo.getIds());
            installation.addProviderIds(issueInfo.getProviderIds());

            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            getWorkerContext().setNumberOfSteps(3, 20, 20, 60); //The last step is the biggest
            // Collection fills the assigned components and artifact maps. Unassigned counting then
            // relies on the collector alone.
            analyzerManagers.forEach(mgr -> AnalyzerManager.runCollect(mgr));
            analyzerManagers.forEach(mgr -> mgr.processUnassignedElements(architectureProvider));
            analyzerManagers.forEach(mgr -> mgr.runAnalyzers());
            // Reporting must follow runAnalyzers, which sums the deprecated counts. The two job
            // counters stored next are likewise complete only after both managers' structural
            // checks.
            analyzerManagers.forEach(mgr -> AnalyzerManager.runReport(mgr));
            storeMetricValue(getResult(), getSoftwareSystem(), checkedArtifactCount, artifactCount);
            storeMetricValue(getResult(), getSoftwareSystem(), emptyArtifactCount, ArchitectureCheckAnalyzer.this.emptyArtifactCount);
            getWorkerContext().endStep(); //Structural checks performed

            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }
            getWorkerContext().beginSubTask("Computing dependencies");
            // One step per manager, ended inside each manager's calculateDependencies.
            getWorkerContext().setNumberOfSteps(analyzerManagers.size());
            analyzerManagers.forEach(mgr -> AnalyzerManager.runDependencies(mgr));
            getWorkerContext().endSubTask();

            getWorkerContext().beginSubTask("Checking dependencies");
            // One step per file. Each checker's checkForViolations opens and ends a block of work
            // for its file.
            getWorkerContext().setNumberOfSteps(toBeChecked.size());
            analyzerManagers.forEach(c -> c.checkDependencies(getWorkerContext()));
            getWorkerContext().endSubTask();
        }
    }

    /**
     * Looks up the core metric provider through the installation's metrics extension and registers
     * eight descriptors without a filter. Unassigned components and unassigned logical elements
     * get system and module levels. The artifact count, empty artifact count and the two
     * deprecated-artifact counts are system level only.
     */
    public ArchitectureCheckAnalyzer(final IAnalyzerController controller)
    {
        super(controller, analyzerId);
        final MetricProvider metricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        this.systemUnassignedComponents = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_UNASSIGNED_COMPONENTS, CoreMetricLevel.SYSTEM, null);
        this.moduleUnassignedComponents = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_UNASSIGNED_COMPONENTS, CoreMetricLevel.MODULE, null);
        this.systemUnassignedLogicalElements = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_UNASSIGNED_LOGICAL_ELEMENTS, CoreMetricLevel.SYSTEM, null);
        this.moduleUnassignedLogicalElements = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_UNASSIGNED_LOGICAL_ELEMENTS, CoreMetricLevel.MODULE, null);
        this.artifactCount = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_ARTIFACT_COUNT, CoreMetricLevel.SYSTEM, null);
        this.emptyArtifactCount = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_EMPTY_ARTIFACT_COUNT, CoreMetricLevel.SYSTEM, null);
        this.componentsInDeprecatedArtifacts = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_COMPONENTS_IN_DEPRECATED_ARTIFACTS, CoreMetricLevel.SYSTEM, null);
        this.elementsInDeprecatedArtifacts = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_ELEMENTS_IN_DEPRECATED_ARTIFACTS, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    protected void analyze(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // The checks are done by the scheduled job, not by this call.
        final ArchitectureCheckJob job = new ArchitectureCheckJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    @Override
    protected boolean clearResult(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        // Issue info is present only if performArchitectureChecks ran for this result. Without it,
        // for example when no files were configured, only the base class clearing runs.
        final ArchitectureViolationIssueInfo issueInfo = result.getUniqueChild(ArchitectureViolationIssueInfo.class);
        if (issueInfo != null)
        {
            final VirtualModel vm = (VirtualModel) result.getCurrentModel();
            // Removes the structural issues by their fixed ids and the violation issues by the ids
            // recorded in the issue info. It then unregisters those ids and provider ids from the
            // installation before detaching the info.
            vm.removeElementIssues(CoreIssueId.EMPTY_ARCHITECTURE_ELEMENT, CoreIssueId.DEPRECATED_ARTIFACT_NOT_EMPTY);
            vm.removeElementIssues(issueInfo.getIds().toArray(new IIssueId[issueInfo.getIds().size()]));
            getController().getInstallation().removeIssueIds(issueInfo.getIds());
            getController().getInstallation().removeProviderIds(issueInfo.getProviderIds());
            issueInfo.remove();
        }
        return super.clearResult(result);
    }
}
