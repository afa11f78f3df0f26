/*
 * Computes three dependency metrics at the level of logical programming elements and namespaces,
 * using only live elements and compile-time dependencies. For each namespace in turn, its logical
 * elements, their physical groups and all nested children are mapped both ways and fed through a
 * CohesionCollector into a node adapter set. Each node's edge count goes into the cohesion list,
 * and outgoing parser dependencies per element go into a per-language relational cohesion list.
 * The maps are also merged across namespaces, and a second pass with a CouplingCollector counts
 * only edges that cross namespace boundaries.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cohesion;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.base.LanguageMetricProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Shared base for the cohesion and coupling analyzers. It supplies the collectors, the two-phase
 * calculation and the liveness filters, while subclasses provide metric registration and
 * calculation.
 */
abstract class CohesionCouplingAnalyzer extends AbstractAnalyzer
{
    CohesionCouplingAnalyzer(AnalyzerController listener, IConfigurableAnalyzerId id)
    {
        super(listener, id);
    }

    /**
     * Redirects dependency endpoints from physical programming elements to the logical element
     * that owns them. It works only from the two maps it is given, so elements missing from those
     * maps resolve to null.
     */
    static class CohesionCollector extends DependencyEndpointCollector
    {
        /**
         * Maps every physical element, including recursive children, to its logical owner.
         */
        private final Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogical;
        /**
         * Maps each logical element to the set of physical elements behind it.
         */
        private final Map<LogicalProgrammingElement, Set<ProgrammingElement>> logicalToProgrammingElements;

        CohesionCollector(Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement,
                Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements)
        {
            assert programmingElementToLogicalProgrammingElement != null : "Parameter 'programmingElementToLogicalProgrammingElement' of method 'CohesionCollector' must not be null";
            assert topLevelLogicalProgrammingElementToProgrammingElements != null : "Parameter 'topLevelLogicalProgrammingElementToProgrammingElements' of method 'CohesionCollector' must not be null";

            programmingElementToLogical = programmingElementToLogicalProgrammingElement;
            logicalToProgrammingElements = topLevelLogicalProgrammingElementToProgrammingElements;
        }

        /**
         * Returns null for a logical element not present in the map. The assertion rejects any
         * other kind of element.
         */
        public final Set<ProgrammingElement> lookupProgrammingElements(NamedElement forNamedElement)
        {
            assert forNamedElement instanceof LogicalProgrammingElement : "Unexpected class: " + forNamedElement.getClass().getName();

            return logicalToProgrammingElements.get(forNamedElement);
        }

        /**
         * Maps a physical endpoint to its logical owner, so dependencies between members of
         * different classes are counted between the logical elements instead.
         */
        @Override
        public final NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
        {
            assert element != null && element instanceof ProgrammingElement : "Unexpected class in method 'getFirstCandidateForNodeAdapterLookUp': "
                    + element;
            return programmingElementToLogical.get(element);
        }

        @Override
        public Collection getProgrammingElements(NamedElement namedElement)
        {
            return lookupProgrammingElements(namedElement);
        }
    }

    /**
     * Adds a container check on top of the logical mapping, so only dependencies between different
     * containers are kept.
     */
    static final class CouplingCollector extends CohesionCollector
    {
        /**
         * Maps each logical element to its namespace. Every endpoint that reaches addDependency
         * must be present here, as the assertions require.
         */
        private final Map<LogicalProgrammingElement, NamedElement> logicalToContainer;

        CouplingCollector(Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement,
                Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements,
                Map<LogicalProgrammingElement, NamedElement> logicalProgrammingElementToContainer)
        {
            super(programmingElementToLogicalProgrammingElement, topLevelLogicalProgrammingElementToProgrammingElements);

            // Emptiness is asserted, so callers must check first;
            // calculateLogicalCohesionAndCoupling does this before building the coupling set.
            assert logicalProgrammingElementToContainer != null && !logicalProgrammingElementToContainer.isEmpty() : "Parameter 'logicalProgrammingElementToContainer' of method 'CouplingCollector' must not be empty";

            logicalToContainer = logicalProgrammingElementToContainer;
        }

        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            // The container test runs only when the base class accepts the dependency, so
            // rejections from super are never overridden.
            boolean add = super.addDependency(from, to, dependency);
            if (add)
            {
                final NamedElement fromContainer = logicalToContainer.get(from);
                assert fromContainer != null : "'fromContainer' of method 'addDependency' must not be null";
                final NamedElement toContainer = logicalToContainer.get(to);
                assert toContainer != null : "'toContainer' of method 'addDependency' must not be null";
                // Containers are compared by reference. For example, A and B in namespace N are
                // rejected, while A in N1 depending on C in N2 is kept and counted as coupling.
                add = fromContainer != toContainer;
            }
            return add;
        }

    }

    /**
     * Inner job base that lets subclasses run the cohesion and coupling calculation inside an
     * analyzer job.
     */
    abstract class LogicalCohesionCouplingTask extends AnalyzerJob
    {
        protected LogicalCohesionCouplingTask(AnalyzerGroup group, AnalyzerResult result, AnalyzerController listener)
        {
            super(group, result, listener);
        }

        /**
         * Fills three lists. Cohesion is the per-element edge count inside each namespace,
         * coupling is the per-element edge count across namespaces, and relational cohesion is per
         * namespace. Each namespace's language must already have a value list in the map.
         */
        protected final void calculateLogicalCohesionAndCoupling(List<LogicalNamespace> logicalNamespaces, ValueList cohesion, ValueList coupling,
                Map<Language, ValueList> languageToRelationalCohesionValueList, IWorkerContext workerContext)
        {
            assert logicalNamespaces != null && logicalNamespaces.size() > 0 : "Parameter 'logicalNamespaces' of method 'calculateLogicalCohesionAndCoupling' must not be empty";
            assert cohesion != null : "Parameter 'cohesion' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert coupling != null : "Parameter 'coupling' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert languageToRelationalCohesionValueList != null : "Parameter 'languageToRelationalCohesionValueList' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateLogicalCohesionAndCoupling' must not be null";

            //Split into two steps: cohesion and coupling
            workerContext.setNumberOfSteps(2);

            // One work item is counted per namespace, and each item is completed after that
            // namespace's cohesion is recorded.
            workerContext.beginBlockOfWork(logicalNamespaces.size());
            workerContext.working("Calculating cohesion", true);

            // These three maps gather data across all namespaces and are used only by the coupling
            // pass.
            final Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements = new THashMap<>();
            final Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement = new THashMap<>();
            final Map<LogicalProgrammingElement, NamedElement> topLevelLogicalProgrammingElementToNamespace = new THashMap<>();

            for (final LogicalNamespace nextLogicalNamespace : logicalNamespaces)
            {
                // Cancelling at any check returns at once. Values already added to the lists stay
                // in place.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Per-namespace maps make the cohesion collector see only this namespace's
                // elements.
                final Map<LogicalProgrammingElement, Set<ProgrammingElement>> nextTopLevelLogicalProgrammingElementToProgrammingElements = new THashMap<>();
                final Map<ProgrammingElement, LogicalProgrammingElement> nextProgrammingElementToLogicalProgrammingElement = new THashMap<>();

                int numberOfOutgoingDependencies = 0;
                int numberOfTopLevelProgrammingElements = 0;

                for (NamedElement nextLogicalNamespaceChild : nextLogicalNamespace.getAllChildren())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Only logical programming elements count as top-level elements. Other
                    // children are skipped and do not enter the relational cohesion denominator.
                    if (nextLogicalNamespaceChild instanceof LogicalProgrammingElement)
                    {
                        numberOfTopLevelProgrammingElements++;
                        topLevelLogicalProgrammingElementToNamespace.put((LogicalProgrammingElement) nextLogicalNamespaceChild, nextLogicalNamespace);

                        final LogicalProgrammingElement nextLogicalProgrammingElement = (LogicalProgrammingElement) nextLogicalNamespaceChild;
                        final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();
                        // Each logical element may stand for several physical elements. All of
                        // them, along with all their nested programming elements, are mapped to
                        // the same logical element.
                        for (ProgrammingElement nextInLogicalGroup : nextLogicalProgrammingElement.getLogicalGroup())
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return;
                            }

                            nextProgrammingElements.add(nextInLogicalGroup);
                            // If a physical element appears under two logical elements, the later
                            // put overwrites the earlier mapping.
                            nextProgrammingElementToLogicalProgrammingElement.put(nextInLogicalGroup,
                                    (LogicalProgrammingElement) nextLogicalNamespaceChild);
                            programmingElementToLogicalProgrammingElement.put(nextInLogicalGroup,
                                    (LogicalProgrammingElement) nextLogicalNamespaceChild);

                            for (ProgrammingElement nextProgrammingElementChild : nextInLogicalGroup.getChildrenRecursively(ProgrammingElement.class))
                            {
                                nextProgrammingElements.add(nextProgrammingElementChild);
                                nextProgrammingElementToLogicalProgrammingElement.put(nextProgrammingElementChild,
                                        (LogicalProgrammingElement) nextLogicalNamespaceChild);
                                programmingElementToLogicalProgrammingElement.put(nextProgrammingElementChild,
                                        (LogicalProgrammingElement) nextLogicalNamespaceChild);
                            }
                        }

                        // The same set instance is stored in both the per-namespace map and the
                        // global map.
                        nextTopLevelLogicalProgrammingElementToProgrammingElements.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextProgrammingElements);
                        topLevelLogicalProgrammingElementToProgrammingElements.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextProgrammingElements);
                    }
                }

                // The set is built from this namespace's logical elements and maps alone, with the
                // static liveness filters applied to elements and dependencies.
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE,
                        nextTopLevelLogicalProgrammingElementToProgrammingElements.keySet(), new CohesionCollector(
                                nextProgrammingElementToLogicalProgrammingElement, nextTopLevelLogicalProgrammingElementToProgrammingElements),
                        liveElementFilter, liveDependencyFilter);

                for (final ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // The cohesion value counts edge adapters, not parser dependencies. For
                    // example, a node with 2 incoming edges and 1 outgoing edge gets 3.
                    cohesion.addValue(nextNodeAdapter.getUnderlyingObject(),
                            nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter.getNumberOfOutgoingEdges());
                    for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOut : nextNodeAdapter.getOutgoingEdges())
                    {
                        // Parser dependencies are counted here, so one outgoing edge that bundles
                        // 4 dependencies adds 4.
                        numberOfOutgoingDependencies += nextOut.getNumberOfParserDependencies();
                    }
                }
                workerContext.workItemCompleted();

                final Language nextLanguage = nextLogicalNamespace.getLanguage();
                assert nextLanguage != null : "Parameter 'nextLanguage' of method 'calculateLogicalCohesionAndCoupling' must not be null";

                final ValueList relationalCohesionValueList = languageToRelationalCohesionValueList.get(nextLanguage);
                assert relationalCohesionValueList != null : "Parameter 'relationalCohesionValueList' of method 'calculateLogicalCohesionAndCoupling' must not be null";
                // A namespace without logical elements gets no relational cohesion value, which
                // keeps a 0/0 division from reaching the list.
                if (numberOfTopLevelProgrammingElements > 0)
                {
                    // The result is the average number of outgoing parser dependencies per
                    // top-level element. For example, 6 dependencies across 3 elements gives 2.0.
                    relationalCohesionValueList.addValue(nextLogicalNamespace, (((float) numberOfOutgoingDependencies) / numberOfTopLevelProgrammingElements));
                }
            }

            workerContext.beginSubTask("Calculating coupling");
            // This guard matches CouplingCollector's non-empty assertion. If no namespace had
            // logical elements, no coupling values are added.
            if (!topLevelLogicalProgrammingElementToNamespace.isEmpty())
            {
                // This set covers all logical elements at once and uses the caller's worker
                // context. The namespace map lets the collector discard dependencies that stay
                // inside one namespace.
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext,
                        topLevelLogicalProgrammingElementToNamespace.keySet(), new CouplingCollector(programmingElementToLogicalProgrammingElement,
                                topLevelLogicalProgrammingElementToProgrammingElements, topLevelLogicalProgrammingElementToNamespace), liveElementFilter,
                        liveDependencyFilter);

                for (final ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Since intra-namespace dependencies were rejected, this edge count measures
                    // only cross-namespace connections.
                    coupling.addValue(nextNodeAdapter.getUnderlyingObject(),
                            nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter.getNumberOfOutgoingEdges());
                }
            }
            workerContext.endSubTask();
        }
    }

    /**
     * An element is live when it is not excluded and not deleted by a refactoring.
     */
    protected static final Predicate<ProgrammingElement> liveElementFilter = programmingElement -> !programmingElement.isExcluded()
            && !programmingElement.getRefactoringState().hasBeenDeleted();
    /**
     * A dependency is kept only when it is compile-time, neither it nor its target is excluded,
     * and it has not been deleted by a refactoring.
     */
    protected static final Predicate<ParserDependency> liveDependencyFilter = parserDependency -> !parserDependency.isExcluded()
            && !parserDependency.getTo().isExcluded() && parserDependency.isCompileTimeDependency() && !parserDependency.getRefactoringState().hasBeenDeleted();

    @Override
    protected final IssueFilter createIssueFilter(AnalyzerResult result)
    {
        // These analyzers create no issue filter for their results.
        return null;
    }

    @Override
    public final boolean isFinished()
    {
        // Reports the analyzer as finished unconditionally.
        return true;
    }

    @Override
    public abstract void registerProvider(LanguageMetricProvider languageMetricProvider);

    @Override
    public abstract void calculateMetrics(LanguageMetricProvider languageMetricProvider);
}
