/*
 * Computes a cohesion and a coupling value for each top-level logical programming element, and one
 * relational cohesion value for each logical namespace. For each namespace, the job method takes
 * the children that are logical programming elements. It groups their programming elements and all
 * recursive programming-element children under them, then builds a dependency graph for that
 * namespace through CohesionCollector. The same groupings are also gathered across all namespaces.
 * After every namespace is done, they feed one graph through CouplingCollector, which rejects
 * dependencies whose endpoints share a namespace. Both graphs use the PE and PD filters.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

abstract class AbstractCohesionAndCouplingMetricsAdapter extends AnalyzerAdapter
{
    /**
     * Element filter handed to each node adapter set: keeps programming elements that are neither
     * excluded nor marked deleted by a refactoring.
     */
    protected static final Predicate<ProgrammingElement> PE = pe -> !pe.isExcluded() && !pe.getRefactoringState().hasBeenDeleted();

    /**
     * Dependency filter: a parser dependency is kept only if it is not excluded, its target is not
     * excluded, it is a compile-time dependency and it is not marked deleted by a refactoring.
     */
    protected static final Predicate<ParserDependency> PD = pd -> !pd.isExcluded() && !pd.getTo().isExcluded()
            && pd.isCompileTimeDependency() && !pd.getRefactoringState().hasBeenDeleted();

    //Collects dependencies between top-level logical programming elements --> cohesion
    static class CohesionCollector extends DependencyEndpointCollector
    {
        /**
         * Maps each programming element, nested children included, to the top-level logical
         * element it was gathered under.
         */
        private final Map<ProgrammingElement, LogicalProgrammingElement> m_programmingElementToLogicalProgrammingElement;
        /**
         * Maps each top-level logical element to the full set of programming elements gathered for
         * it; the job builds the graph from this map's key set.
         */
        private final Map<LogicalProgrammingElement, Set<ProgrammingElement>> m_topLevelLogicalProgrammingElementToProgrammingElements;

        CohesionCollector(Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement,
                Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements)
        {
            assert programmingElementToLogicalProgrammingElement != null : "Parameter 'programmingElementToLogicalProgrammingElement' of method 'CohesionCollector' must not be null";
            assert topLevelLogicalProgrammingElementToProgrammingElements != null : "Parameter 'topLevelLogicalProgrammingElementToProgrammingElements' of method 'CohesionCollector' must not be null";

            m_programmingElementToLogicalProgrammingElement = programmingElementToLogicalProgrammingElement;
            m_topLevelLogicalProgrammingElementToProgrammingElements = topLevelLogicalProgrammingElementToProgrammingElements;
        }

        @Override
        public final Set<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
        {
            assert forNamedElement instanceof LogicalProgrammingElement : "Unexpected class: " + forNamedElement.getClass().getName();
            // Returns the element set gathered for the given logical element; an element never
            // registered here yields null from the map.
            return m_topLevelLogicalProgrammingElementToProgrammingElements.get(forNamedElement);
        }

        @Override
        public final NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
        {
            assert element != null && element instanceof ProgrammingElement : "Unexpected class in method 'getFirstCandidateForNodeAdapterLookUp': "
                    + element;
            // Returns the owning top-level logical element as the lookup candidate for a concrete
            // programming element. An element absent from the map gives null; for the
            // per-namespace cohesion collector, that means any element of another namespace.
            return m_programmingElementToLogicalProgrammingElement.get(element);
        }
    }

    AbstractCohesionAndCouplingMetricsAdapter(IAnalyzerController controller, IConfigurableAnalyzerId id)
    {
        super(controller, id);
    }

    @Override
    protected final IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public final boolean canStoreResult()
    {
        return true;
    }

    @Override
    public abstract void languageAdded(IMetricAwareLanguageProvider languageProvider);

    @Override
    public abstract void languageRemoved(IMetricAwareLanguageProvider languageProvider);

    static final class CouplingCollector extends CohesionCollector
    {
        /**
         * Maps each top-level logical element to the namespace it was found in. The constructor
         * asserts this map is non-empty, which is why the job builds a CouplingCollector only when
         * at least one top-level element exists.
         */
        private final Map<LogicalProgrammingElement, NamedElement> m_logicalProgrammingElementToContainer;

        CouplingCollector(Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement,
                Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements,
                Map<LogicalProgrammingElement, NamedElement> logicalProgrammingElementToContainer)
        {
            super(programmingElementToLogicalProgrammingElement, topLevelLogicalProgrammingElementToProgrammingElements);
            assert logicalProgrammingElementToContainer != null
                    && !logicalProgrammingElementToContainer.isEmpty() : "Parameter 'logicalProgrammingElementToContainer' of method 'CouplingCollector' must not be empty";
            m_logicalProgrammingElementToContainer = logicalProgrammingElementToContainer;
        }

        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            // The inherited check runs first; only a dependency it accepts is then tested for
            // crossing namespaces.
            boolean add = super.addDependency(from, to, dependency);
            if (add)
            {
                // Both endpoints are looked up as keys of the container map, so both must be
                // recorded top-level logical elements, as the asserts demand.
                final NamedElement fromContainer = m_logicalProgrammingElementToContainer.get(from);
                assert fromContainer != null : "'fromContainer' of method 'addDependency' must not be null";

                final NamedElement toContainer = m_logicalProgrammingElementToContainer.get(to);
                assert toContainer != null : "'toContainer' of method 'addDependency' must not be null";

                // Containers are compared by identity. A and B in the same namespace n give false,
                // so the dependency is dropped. A in n and C in namespace m give true, so only
                // cross-namespace dependencies remain.
                add = fromContainer != toContainer;
            }
            return add;
        }
    }

    /**
     * Job base that offers calculateLogicalCohesionAndCoupling to concrete jobs.
     */
    abstract class CohesionAndCouplingMetricsJob extends AnalyzerJob
    {

        protected CohesionAndCouplingMetricsJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Adds one cohesion and one coupling value per top-level logical element. It also adds one
         * relational cohesion value per namespace, into the list registered for that namespace's
         * language. Preconditions: a non-empty namespace list, and a prepared ValueList for every
         * language those namespaces use. On cancellation it returns at once, and the lists keep
         * whatever was added so far.
         */
        protected final void calculateLogicalCohesionAndCoupling(List<LogicalNamespace> logicalNamespaces, ValueList cohesion, ValueList coupling,
                Map<Language, ValueList> languageToRelationalCohesionValueList, IWorkerContext workerContext)
        {
            assert logicalNamespaces != null && logicalNamespaces.size() > 0 : "Parameter 'logicalNamespaces' of method 'calculateLogicalCohesionAndCoupling' must not be empty";
            assert cohesion != null : "Parameter 'cohesion' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert coupling != null : "Parameter 'coupling' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert languageToRelationalCohesionValueList != null : "Parameter 'languageToRelationalCohesionValueList' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateLogicalCohesionAndCoupling' must not be null";

            // Two progress steps. The first is cohesion, with one work item per namespace; the
            // second is coupling, begun as a sub-task.
            workerContext.setNumberOfSteps(2);
            workerContext.beginBlockOfWork(logicalNamespaces.size());

            workerContext.working("Calculating cohesion", true);

            //Used for coupling calculation
            final Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements = new THashMap<>();
            final Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement = new THashMap<>();
            // Collects every top-level logical element of every namespace with its namespace. Its
            // key set becomes the coupling graph's nodes, and its emptiness decides whether
            // coupling runs at all.
            final Map<LogicalProgrammingElement, NamedElement> topLevelLogicalProgrammingElementToNamespace = new THashMap<>();

            for (LogicalNamespace nextLogicalNamespace : logicalNamespaces)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                //Used for cohesion calculation
                final Map<LogicalProgrammingElement, Set<ProgrammingElement>> nextTopLevelLogicalProgrammingElementToProgrammingElements = new THashMap<>();
                final Map<ProgrammingElement, LogicalProgrammingElement> nextProgrammingElementToLogicalProgrammingElement = new THashMap<>();
                // Numerator of relational cohesion: counts parser dependencies carried by outgoing
                // edges inside this namespace's graph, not the edges themselves.
                int numberOfOutgoingDependencies = 0;

                // Denominator of relational cohesion: the number of this namespace's children that
                // are logical programming elements.
                int numberOfTopLevelProgrammingElements = 0;
                for (NamedElement nextLogicalNamespaceChild : nextLogicalNamespace.getAllChildren())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Only logical programming elements become nodes; other children are neither
                    // counted nor mapped.
                    if (nextLogicalNamespaceChild instanceof LogicalProgrammingElement)
                    {
                        numberOfTopLevelProgrammingElements++;

                        topLevelLogicalProgrammingElementToNamespace.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextLogicalNamespace);

                        //Collect all programming elements including children
                        final LogicalProgrammingElement nextLogicalProgrammingElement = (LogicalProgrammingElement) nextLogicalNamespaceChild;
                        // One set per top-level element collects its logical group's elements and
                        // all their recursive programming-element children. The same set instance
                        // is then stored in both the per-namespace map and the shared map.
                        final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();

                        final Collection<? extends ProgrammingElement> nextProgrammingElementsInLogicalGroup = nextLogicalProgrammingElement
                                .getProgrammingElements();

                        for (ProgrammingElement nextInLogicalGroup : nextProgrammingElementsInLogicalGroup)
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return;
                            }

                            nextProgrammingElements.add(nextInLogicalGroup);
                            // Each element goes into both the per-namespace and the shared map. If
                            // an element is reached from two groups, the later put replaces the
                            // earlier owner.
                            nextProgrammingElementToLogicalProgrammingElement.put(nextInLogicalGroup,
                                    (LogicalProgrammingElement) nextLogicalNamespaceChild);
                            programmingElementToLogicalProgrammingElement.put(nextInLogicalGroup,
                                    (LogicalProgrammingElement) nextLogicalNamespaceChild);

                            final List<ProgrammingElement> nextProgrammingElementChildren = nextInLogicalGroup
                                    .getChildrenRecursively(ProgrammingElement.class);
                            for (ProgrammingElement nextProgrammingElementChild : nextProgrammingElementChildren)
                            {
                                nextProgrammingElements.add(nextProgrammingElementChild);
                                nextProgrammingElementToLogicalProgrammingElement.put(nextProgrammingElementChild,
                                        (LogicalProgrammingElement) nextLogicalNamespaceChild);
                                programmingElementToLogicalProgrammingElement.put(nextProgrammingElementChild,
                                        (LogicalProgrammingElement) nextLogicalNamespaceChild);
                            }
                        }

                        nextTopLevelLogicalProgrammingElementToProgrammingElements.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextProgrammingElements);

                        topLevelLogicalProgrammingElementToProgrammingElements.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextProgrammingElements);
                    }
                }

                //Collect cohesion data
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(
                        DefaultWorkerContext.INSTANCE, nextTopLevelLogicalProgrammingElementToProgrammingElements.keySet(),
                        new CohesionCollector(nextProgrammingElementToLogicalProgrammingElement,
                                nextTopLevelLogicalProgrammingElementToProgrammingElements),
                        PE, PD);

                // The graph iterated here covers only this namespace's top-level elements, and its
                // collector knows only this namespace's members. The job's own progress therefore
                // advances once per namespace, through workItemCompleted below.
                for (ParserDependencyNodeAdapter next : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Cohesion of a logical element is its in-degree plus out-degree in the
                    // namespace graph; for example, one incoming and two outgoing edges give 3.
                    final int logicalProgrammingElementCohesionValue = next.getNumberOfIncomingEdges() + next.getNumberOfOutgoingEdges();
                    cohesion.addValue(next.getUnderlyingObject(), logicalProgrammingElementCohesionValue);

                    final Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> outgoingEdges = next.getOutgoingEdges();
                    for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOut : outgoingEdges)
                    {
                        // Adds every parser dependency an edge carries, so an edge bundling 4
                        // dependencies adds 4, not 1.
                        numberOfOutgoingDependencies += nextOut.getNumberOfParserDependencies();
                    }
                }

                // One work item per namespace, matching the block size set by beginBlockOfWork.
                workerContext.workItemCompleted();

                //Collect language data
                final Language nextLanguage = nextLogicalNamespace.getLanguage();
                // Every namespace must report a language, because the relational cohesion value is
                // filed by language.
                assert nextLanguage != null : "Parameter 'nextLanguage' of method 'calculateLogicalCohesionAndCoupling' must not be null";

                final ValueList relationalCohesionValueList = languageToRelationalCohesionValueList.get(nextLanguage);
                // The caller must have put a ValueList for this language into the map beforehand;
                // it is not created here.
                assert relationalCohesionValueList != null : "Parameter 'relationalCohesionValueList' of method 'calculateLogicalCohesionAndCoupling' must not be null";

                // Float division: 3 top-level elements with 6 outgoing parser dependencies give
                // 2.0. A namespace without top-level elements gives 0f/0, which is NaN rather than
                // an exception.
                relationalCohesionValueList.addValue(nextLogicalNamespace,
                        (float) numberOfOutgoingDependencies / numberOfTopLevelProgrammingElements);
            }

            // Second progress step: coupling over all namespaces together.
            workerContext.beginSubTask("Calculating coupling");

            //Calculate coupling
            if (!topLevelLogicalProgrammingElementToNamespace.isEmpty())
            {
                // This graph uses the shared maps built across every namespace, and it receives
                // workerContext rather than the default context. The emptiness guard above is
                // required because CouplingCollector asserts a non-empty namespace map.
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext,
                        topLevelLogicalProgrammingElementToNamespace.keySet(),
                        new CouplingCollector(programmingElementToLogicalProgrammingElement, topLevelLogicalProgrammingElementToProgrammingElements,
                                topLevelLogicalProgrammingElementToNamespace),
                        PE, PD);

                for (ParserDependencyNodeAdapter next : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // Coupling is in-degree plus out-degree counting only edges to or from other
                    // namespaces, since CouplingCollector rejects same-namespace dependencies.
                    final int logicalProgrammingElementCouplingValue = next.getNumberOfIncomingEdges() + next.getNumberOfOutgoingEdges();
                    coupling.addValue(next.getUnderlyingObject(), logicalProgrammingElementCouplingValue);
                }
            }

            // Closes the coupling sub-task; it is reached only when no cancellation occurred.
            workerContext.endSubTask();
        }
    }
}
