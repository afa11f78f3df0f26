/*
 * Computes summary metrics (element counts, source and line counts, and parser-dependency totals)
 * for a selection of exploration-view elements. calculateMetrics first checks that the selection
 * consists of visible architectural-view elements from one valid representation. It then
 * normalizes the selection, gathers the relevant nodes with a collector, and walks the selection
 * with a logical or a physical MetricsCalculator chosen by the representation's operation mode.
 * The calculator only accumulates counters in its fields while visiting, so finish must run after
 * all visits to turn those counters into metrics. Cancellation is polled throughout, and a
 * canceled run yields null rather than partial metrics.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewNodePositionUtility.Position;
import com.landavex.sonargraph.core.model.dependenciesview.DeprecationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.ParserDependencyNumbers;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.ComponentNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetric;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetrics;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyState;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.TopLevelLogicalProgrammingElementNode;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless holder of the static entry points and of the calculator visitors they use; the only
 * instance state lives in the calculators, which are created once per calculateMetrics call.
 */
public final class MetricsHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricsHandler.class);

    /**
     * Returns the operation mode of the single representation shared by all given elements, or
     * null when the list is empty, contains anything that is not an ArchitecturalViewElement, or
     * spans missing, invalid or different representations. Unlike calculateMetrics it does not
     * check visibility or cancellation, so a non-null answer here does not guarantee that
     * calculateMetrics will produce metrics.
     */
    public static ExplorationViewOperationMode isCalculateMetricsPossible(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCalculateMetricsPossible' must not be null";

        // An empty selection falls through to the final null, so callers can treat null uniformly
        // as "not possible".
        if (!elements.isEmpty())
        {
            ExplorationViewRepresentation representation = null;
            for (Element next : elements)
            {
                if (next instanceof ArchitecturalViewElement)
                {
                    // Each element is resolved to the representation found on itself or on its
                    // ancestors; the result is what the later identity comparison uses.
                    final ExplorationViewRepresentation nextRepresentation = ((ArchitecturalViewElement) next).getParent(
                            ExplorationViewRepresentation.class, ParentMode.SELF_OR_FIRST_PARENT);
                    if (nextRepresentation == null || !nextRepresentation.isValid())
                    {
                        //element(s) were faulty
                        return null;
                    }
                    // The first element fixes the representation and every later one is compared
                    // by reference, so two distinct representation objects never count as the same
                    // even if they look alike.
                    if (representation == null)
                    {
                        representation = nextRepresentation;
                    }
                    else if (representation != nextRepresentation)
                    {
                        //element(s) do not belong to the same representation
                        return null;
                    }
                }
                else
                {
                    // A single element of another kind makes the whole selection ineligible, not
                    // just that element.
                    return null;
                }
            }
            // Reaching this point means the list was non-empty and each element passed the checks
            // above, so the first iteration set the representation.
            assert representation != null : "Parameter 'representation' of method 'isCalculateMetricsPossible' must not be null";
            return representation.getOperationMode();
        }
        return null;
    }

    /**
     * Base visitor that walks architectural view nodes, artifact property nodes and programming
     * element nodes and accumulates counters in its fields. Subclasses add their own node kinds
     * and override processArchitecturalViewNode to recognize modules and namespaces before the
     * shared dependency classification runs. finish converts the counters into
     * ExplorationViewMetric entries on the metrics object. Counters are never reset, so an
     * instance serves a single calculation.
     */
    abstract static class MetricsCalculator extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor, ArtifactPropertiesNode.IVisitor,
            ProgrammingElementNode.IVisitor
    {
        /**
         * Progress message sent to the worker context by done() and by the loops in finish.
         */
        private static final String WORKING = "Working";
        /**
         * done() reports progress only when the visit counter is a multiple of this value, e.g. on
         * visits 1000, 2000 and so on, to keep progress calls cheap during large traversals.
         */
        private static final int WORKING_THRESHOLD = 1000;

        /**
         * The four dependency sets deduplicate dependencies: a dependency between two visited
         * nodes is met once as an outgoing dependency of one and once as an incoming dependency of
         * the other, yet its parser-dependency numbers must be summed only once in finish.
         */
        private final Set<ArchitecturalViewDependency> m_upwardDependencies = new THashSet<>();
        private final Set<ArchitecturalViewDependency> m_downwardDependencies = new THashSet<>();
        private final Set<ArchitecturalViewDependency> m_incomingDependencies = new THashSet<>();
        private final Set<ArchitecturalViewDependency> m_outgoingDependencies = new THashSet<>();
        /**
         * Maps a module name to the number of visited nodes carrying that name; the map size gives
         * the distinct-module count and the sum of its values the distributed count. Example:
         * module A under two nodes and B under one gives {A=2, B=1}, so Modules is 2 and Modules
         * (distributed) is 3.
         */
        private final Map<String, Integer> m_moduleToDistributed = new THashMap<>();
        /**
         * Same scheme as the module map, applied to internal namespaces only.
         */
        private final Map<String, Integer> m_namespaceToDistributed = new THashMap<>();
        /**
         * External namespaces are counted by distinct name only; they get no distributed or cyclic
         * figures.
         */
        private final Set<String> m_externalNamespaces = new THashSet<>();
        /**
         * Nodes selected by the collector in calculateMetrics; a dependency whose other end is not
         * in this set crosses the selection boundary and counts as incoming or outgoing.
         */
        private final Set<ArchitecturalViewNode> m_relevantNodes;

        private final IWorkerContext m_workerContext;
        private final ExplorationViewMetrics m_metrics;
        private final ExplorationViewFocus m_focus;

        private int m_cyclicModule;
        private int m_cyclicNamespace;
        private int m_artifacts;
        private int m_cyclicArtifacts;
        private int m_types;
        private int m_methods;
        private int m_fields;
        private int m_other;
        private int m_programmingElements;
        private int m_sourceElementCount;
        private int m_sourceElementCountFullyAnalyzed;
        private int m_sourceElementCountIssueIgnoring;
        private int m_externalTypes;
        private int m_externalMethods;
        private int m_externalFields;
        private int m_externalOther;
        private int m_externalProgrammingElements;

        /**
         * Visit counter used only to throttle progress reports in done(); starting at 1 shifts
         * which visit triggers a report but has no effect on any metric.
         */
        protected int m_visited = 1;

        MetricsCalculator(IWorkerContext workerContext, ExplorationViewMetrics metrics, Set<ArchitecturalViewNode> relevantNodes)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'SearchVisitor' must not be null";
            assert metrics != null : "Parameter 'metrics' of method 'MetricsCalculator' must not be null";
            // The set must be non-empty; calculateMetrics returns null before construction when
            // the collector finds no nodes.
            assert relevantNodes != null && !relevantNodes.isEmpty() : "Parameter 'relevantNodes' of method 'MetricsCalculator' must not be empty";

            m_workerContext = workerContext;
            m_metrics = metrics;
            m_relevantNodes = relevantNodes;

            // An empty focus is stored as null so every later check can read "m_focus == null" as
            // "no focus filtering applies".
            m_focus = m_metrics.getRepresentation().getFocus().isEmpty() ? null : m_metrics.getRepresentation().getFocus();
        }

        protected final IWorkerContext getWorkerContext()
        {
            return m_workerContext;
        }

        /**
         * Sends a progress report on every thousandth visit and returns whether the work was
         * canceled. The base visit methods do not call it; the subclass visit methods and their
         * processArchitecturalViewNode overrides do, and stop early when it returns true.
         */
        @Override
        protected final boolean done()
        {
            if (m_visited % WORKING_THRESHOLD == 0)
            {
                m_workerContext.working(WORKING, false);
            }
            return m_workerContext.hasBeenCanceled();
        }

        protected final ExplorationViewMetrics getMetrics()
        {
            return m_metrics;
        }

        /**
         * A node is counted only when it is neither deleted nor removed by the focus; since the
         * visit methods recurse only inside this check, the whole subtree of an excluded node is
         * skipped as well.
         */
        protected final boolean include(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'include' must not be null";
            return !(node.isDeleted() || node.isRemovedByFocus());
        }

        /**
         * Sorts the node's dependencies into the downward and upward sets by the vertical position
         * of their endpoints and, for a partial selection, records those that cross the selection
         * boundary. Both loops call getPosition with the source first and the target second, so a
         * dependency is classified the same way from either end. A cancellation leaves the sets
         * partly filled; callers detect this through their own cancellation checks.
         */
        protected void processArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'processArchitecturalViewNode' must not be null";

            // With a partial selection both directions are examined; in the
            // complete-representation branch below only outgoing dependencies are, and the
            // incoming and outgoing sets stay empty, so the boundary-crossing metrics are zero in
            // that mode.
            if (!m_metrics.completeRepresentation())
            {
                for (ArchitecturalViewDependency nextOut : element.getOutgoingDependencies())
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final ArchitecturalViewNode nextTo = nextOut.getTo();
                    final Position position = ExplorationViewNodePositionUtility.getPosition(element, nextTo);
                    // ABOVE adds to the downward set and UNDER to the upward set; NONE leaves the
                    // dependency in neither set, so it still can count as incoming or outgoing but
                    // never as upward or downward.
                    switch (position)
                    {
                    case ABOVE:
                        m_downwardDependencies.add(nextOut);
                        break;
                    case UNDER:
                        m_upwardDependencies.add(nextOut);
                        break;
                    case NONE:
                        // nothing
                        break;
                    default:
                        assert false : "Unhandled position: " + position;
                        break;
                    }

                    // Only targets outside the selection make a dependency outgoing; dependencies
                    // between two selected nodes are covered by the inner counts in finish
                    // instead.
                    if (!m_relevantNodes.contains(nextTo))
                    {
                        m_outgoingDependencies.add(nextOut);
                    }
                }

                for (ArchitecturalViewDependency nextIn : element.getIncomingDependencies())
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final ArchitecturalViewNode nextFrom = nextIn.getFrom();
                    // The incoming dependency is evaluated from its source node to this node,
                    // matching the orientation used for outgoing ones.
                    final Position position = ExplorationViewNodePositionUtility.getPosition(nextFrom, element);
                    switch (position)
                    {
                    case ABOVE:
                        m_downwardDependencies.add(nextIn);
                        break;
                    case UNDER:
                        m_upwardDependencies.add(nextIn);
                        break;
                    case NONE:
                        // nothing
                        break;
                    default:
                        assert false : "Unhandled position: " + position;
                        break;
                    }

                    // Mirrors the outgoing rule: only sources outside the selection make a
                    // dependency incoming.
                    if (!m_relevantNodes.contains(nextFrom))
                    {
                        m_incomingDependencies.add(nextIn);
                    }

                }
            }
            else
            {
                // For a complete representation each dependency is classified from its source side
                // only; the set still removes duplicates when the same dependency object is
                // reached more than once.
                for (ArchitecturalViewDependency nextOut : element.getOutgoingDependencies())
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final ArchitecturalViewNode nextTo = nextOut.getTo();
                    final Position position = ExplorationViewNodePositionUtility.getPosition(element, nextTo);
                    switch (position)
                    {
                    case ABOVE:
                        m_downwardDependencies.add(nextOut);
                        break;
                    case UNDER:
                        m_upwardDependencies.add(nextOut);
                        break;
                    case NONE:
                        // nothing
                        break;
                    default:
                        assert false : "Unhandled position: " + position;
                        break;
                    }
                }
            }
        }

        /**
         * Counts one more occurrence of the node's name in the module map and counts the node as
         * cyclic when its cycle index is not -1. The cyclic figure counts nodes, not distinct
         * names, which is why finish labels it "distributed, cyclic".
         */
        protected final void processModule(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'processModule' must not be null";
            final String name = node.getName();
            // A missing entry means the first occurrence, which starts the count at 1; later
            // occurrences increment it.
            final Integer distributed = m_moduleToDistributed.get(name);
            if (distributed == null)
            {
                m_moduleToDistributed.put(name, 1);
            }
            else
            {
                m_moduleToDistributed.put(name, distributed.intValue() + 1);
            }
            if (node.getCycleIndex() != -1)
            {
                m_cyclicModule++;
            }
        }

        /**
         * External namespace nodes only add their name to the external set; internal ones are
         * counted per name like modules, and their cycle index (-1 meaning not cyclic) feeds the
         * cyclic count.
         */
        protected final void processNamespace(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'processNamespace' must not be null";

            final String name = node.getName();
            if (node.isExternal())
            {
                m_externalNamespaces.add(name);
            }
            else
            {
                final Integer distributed = m_namespaceToDistributed.get(name);
                if (distributed == null)
                {
                    m_namespaceToDistributed.put(name, 1);
                }
                else
                {
                    m_namespaceToDistributed.put(name, distributed.intValue() + 1);
                }
                if (node.getCycleIndex() != -1)
                {
                    m_cyclicNamespace++;
                }
            }
        }

        /**
         * Counts the given programming elements as internal or external by kind, checking IType,
         * then IRoutine, then IField, with everything else counted as other, and bumps the
         * matching total once per element. Elements are skipped when they are empty-node
         * placeholders or fall outside a non-empty focus. Internal elements also add their source
         * element count. Example: an internal element with 40 source elements that ignores issues
         * adds 40 to the total and 40 to the issue-ignoring count, leaving the fully-analyzed
         * count unchanged.
         */
        protected final void processProgrammingElements(Collection<? extends ProgrammingElement> programmingElements, boolean isExternal)
        {
            assert programmingElements != null : "Parameter 'programmingElements' of method 'processProgrammingElement' must not be null";
            if (isExternal)
            {
                for (ProgrammingElement next : programmingElements)
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    //Ignore top-level programming element which stands in for the solely external children
                    if (!(next instanceof EmptyNodeProgrammingElement))
                    {
                        // With no focus every element passes; otherwise the focus decides element
                        // by element, so a node can contribute only part of its programming
                        // elements.
                        if (m_focus == null || m_focus.includesProgrammingElement(next))
                        {
                            if (next instanceof IType)
                            {
                                m_externalTypes++;
                            }
                            else if (next instanceof IRoutine)
                            {
                                m_externalMethods++;
                            }
                            else if (next instanceof IField)
                            {
                                m_externalFields++;
                            }
                            else
                            {
                                m_externalOther++;
                            }
                            m_externalProgrammingElements++;
                        }
                    }
                }
            }
            else
            {
                for (ProgrammingElement next : programmingElements)
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    //Ignore top-level programming element which stands in for the solely external children
                    if (!(next instanceof EmptyNodeProgrammingElement))
                    {
                        if (m_focus == null || m_focus.includesProgrammingElement(next))
                        {
                            if (next instanceof IType)
                            {
                                m_types++;
                            }
                            else if (next instanceof IRoutine)
                            {
                                m_methods++;
                            }
                            else if (next instanceof IField)
                            {
                                m_fields++;
                            }
                            else
                            {
                                m_other++;
                            }
                            m_programmingElements++;

                            // A value of -1 means the count is unavailable; such elements still
                            // count as programming elements but add nothing to the three
                            // source-element sums.
                            final int sourceElements = next.getSourceElementCount();
                            if (sourceElements != -1)
                            {
                                m_sourceElementCount += sourceElements;
                                // Each available count goes into exactly one of the two partial
                                // sums, so fully analyzed plus issue ignoring always equals the
                                // total.
                                if (next.ignoreIssues())
                                {
                                    m_sourceElementCountIssueIgnoring += sourceElements;
                                }
                                else
                                {
                                    m_sourceElementCountFullyAnalyzed += sourceElements;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Counts the visit and, for included nodes, classifies the node's dependencies before
         * recursing into its children. Being final, subclasses change its effect only through the
         * processArchitecturalViewNode override.
         */
        @Override
        public final void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
            m_visited++;

            if (include(element))
            {
                processArchitecturalViewNode(element);
                visitChildrenOf(element);
            }
        }

        /**
         * Artifact nodes add to the artifact count, and to the cyclic artifact count when their
         * cycle index is not -1, before the shared dependency processing and recursion.
         */
        @Override
        public final void visitArtifactPropertiesNode(ArtifactPropertiesNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactPropertiesNode' must not be null";
            m_visited++;

            if (include(element))
            {
                m_artifacts++;
                if (element.getCycleIndex() != -1)
                {
                    m_cyclicArtifacts++;
                }
                processArchitecturalViewNode(element);
                visitChildrenOf(element);
            }
        }

        /**
         * Besides dependency processing, these nodes contribute their relevant programming
         * elements, counted as internal or external according to the node's own external flag.
         */
        @Override
        public void visitProgrammingElementNode(ProgrammingElementNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElementNode' must not be null";
            m_visited++;

            if (include(element))
            {
                processArchitecturalViewNode(element);
                processProgrammingElements(element.getRelevantProgrammingElements(), element.isExternal());
                visitChildrenOf(element);
            }
        }

        /**
         * Walks up from the element past every programming-element ancestor and returns the first
         * non-programming ancestor if it is assignable to an artifact, or null otherwise,
         * including when the chain ends at null. finish compares the results for both ends of a
         * parser dependency by reference to decide whether the dependency crosses artifacts.
         */
        private NamedElement getAssignableToArtifact(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'getAssignableToArtifact' must not be null";

            NamedElement currentParent = element.getParent();

            while (currentParent != null && (currentParent instanceof ProgrammingElement))
            {
                currentParent = currentParent.getParent();
            }

            // A null parent fails the instanceof test, so a chain made only of programming
            // elements yields null.
            return (currentParent instanceof IAssignableToArtifact) ? currentParent : null;
        }

        /**
         * Converts the accumulated counters into metrics and computes the parser-dependency
         * totals. It must run after the traversal has finished. The third constructor argument of
         * each metric is a fixed number; the subclasses add entries with 10, 11, 30 and 50 to 56,
         * which do not collide with the numbers used here. A cancellation returns at once and
         * leaves the metrics partly filled, which calculateMetrics discards by returning null.
         */
        protected void finish()
        {
            // The distinct module count is the map size.
            m_metrics.addMetric(new ExplorationViewMetric("Modules", m_moduleToDistributed.size(), 0));
            int distributed = 0;
            for (Integer next : m_moduleToDistributed.values())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                distributed += next;
            }
            // The distributed count is the sum of per-name occurrences, e.g. values 2 and 1 give
            // 3.
            m_metrics.addMetric(new ExplorationViewMetric("Modules (distributed)", distributed, 1));
            m_metrics.addMetric(new ExplorationViewMetric("Modules (distributed, cyclic)", m_cyclicModule, 2));
            m_metrics.addMetric(new ExplorationViewMetric("Artifacts", m_artifacts, 3));
            m_metrics.addMetric(new ExplorationViewMetric("Artifacts (cyclic)", m_cyclicArtifacts, 4));
            // The namespace label comes from the metrics object, so the same counters appear under
            // whatever presentation name the caller passed in.
            m_metrics.addMetric(new ExplorationViewMetric(m_metrics.getNamespacePresentationName(), m_namespaceToDistributed.size(), 5));
            distributed = 0;
            for (Integer next : m_namespaceToDistributed.values())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                distributed += next;
            }
            m_metrics.addMetric(new ExplorationViewMetric(m_metrics.getNamespacePresentationName() + " (distributed)", distributed, 6));
            m_metrics.addMetric(new ExplorationViewMetric(m_metrics.getNamespacePresentationName() + " (distributed, cyclic)", m_cyclicNamespace, 7));
            m_metrics.addMetric(new ExplorationViewMetric("Types", m_types, 20));
            m_metrics.addMetric(new ExplorationViewMetric("Methods", m_methods, 21));
            m_metrics.addMetric(new ExplorationViewMetric("Fields", m_fields, 22));
            m_metrics.addMetric(new ExplorationViewMetric("Other", m_other, 23));
            m_metrics.addMetric(new ExplorationViewMetric("Programming elements", m_programmingElements, 24));
            m_metrics.addMetric(new ExplorationViewMetric("Source element count", m_sourceElementCount, 25));
            m_metrics.addMetric(new ExplorationViewMetric("Source element count (fully analyzed)", m_sourceElementCountFullyAnalyzed, 26));
            m_metrics.addMetric(new ExplorationViewMetric("Source element count (issue ignoring)", m_sourceElementCountIssueIgnoring, 27));
            // External namespaces count distinct names, independent of how many nodes showed them.
            m_metrics.addMetric(new ExplorationViewMetric(m_metrics.getNamespacePresentationName() + " (external)", m_externalNamespaces.size(), 28));
            m_metrics.addMetric(new ExplorationViewMetric("Types (external)", m_externalTypes, 40));
            m_metrics.addMetric(new ExplorationViewMetric("Methods (external)", m_externalMethods, 41));
            m_metrics.addMetric(new ExplorationViewMetric("Fields (external)", m_externalFields, 42));
            m_metrics.addMetric(new ExplorationViewMetric("Other (external)", m_externalOther, 43));
            m_metrics.addMetric(new ExplorationViewMetric("Programming elements (external)", m_externalProgrammingElements, 44));

            // Each dependency in the outgoing set contributes its stored parser-dependency
            // numbers; because the set holds each dependency once, no parser dependency is summed
            // twice.
            int outgoingDependencies = 0;
            int outgoingDependenciesViolating = 0;
            int outgoingDependenciesViolatingIgnored = 0;
            int outgoingDependenciesDeprecated = 0;
            int outgoingDependenciesDeprecatedIgnored = 0;
            for (ArchitecturalViewDependency next : m_outgoingDependencies)
            {
                // Unlike the traversal, this loop reports progress on every dependency rather than
                // every thousandth.
                m_workerContext.working(WORKING, false);
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                outgoingDependencies += next.getNumberOfParserDependencies();
                outgoingDependenciesViolating += next.getNumberOfParserDependenciesViolating();
                outgoingDependenciesViolatingIgnored += next.getNumberOfParserDependenciesViolatingIgnored();
                outgoingDependenciesDeprecated += next.getNumberOfParserDependenciesDeprecated();
                outgoingDependenciesDeprecatedIgnored += next.getNumberOfParserDependenciesDeprecatedIgnored();
            }

            m_metrics.addMetric(new ExplorationViewMetric("Outgoing parser dependencies", outgoingDependencies, 70));
            m_metrics.addMetric(new ExplorationViewMetric("Outgoing parser dependencies (violating)", outgoingDependenciesViolating, 71));
            m_metrics.addMetric(new ExplorationViewMetric("Outgoing parser dependencies (violating ignored)", outgoingDependenciesViolatingIgnored, 72));
            m_metrics.addMetric(new ExplorationViewMetric("Outgoing parser dependencies (deprecated)", outgoingDependenciesDeprecated, 73));
            m_metrics.addMetric(new ExplorationViewMetric("Outgoing parser dependencies (deprecated ignored)", outgoingDependenciesDeprecatedIgnored, 74));

            // Incoming totals follow the same summation over the deduplicated incoming set; in
            // complete-representation mode that set is empty and all five values stay zero.
            int incomingDependencies = 0;
            int incomingDependenciesViolating = 0;
            int incomingDependenciesViolatingIgnored = 0;
            int incomingDependenciesDeprecated = 0;
            int incomingDependenciesDeprecatedIgnored = 0;
            for (ArchitecturalViewDependency next : m_incomingDependencies)
            {
                m_workerContext.working(WORKING, false);
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                incomingDependencies += next.getNumberOfParserDependencies();
                incomingDependenciesViolating += next.getNumberOfParserDependenciesViolating();
                incomingDependenciesViolatingIgnored += next.getNumberOfParserDependenciesViolatingIgnored();
                incomingDependenciesDeprecated += next.getNumberOfParserDependenciesDeprecated();
                incomingDependenciesDeprecatedIgnored += next.getNumberOfParserDependenciesDeprecatedIgnored();
            }

            m_metrics.addMetric(new ExplorationViewMetric("Incoming parser dependencies", incomingDependencies, 80));
            m_metrics.addMetric(new ExplorationViewMetric("Incoming parser dependencies (violating)", incomingDependenciesViolating, 81));
            m_metrics.addMetric(new ExplorationViewMetric("Incoming parser dependencies (violating ignored)", incomingDependenciesViolatingIgnored, 82));
            m_metrics.addMetric(new ExplorationViewMetric("Incoming parser dependencies (deprecated)", incomingDependenciesDeprecated, 83));
            m_metrics.addMetric(new ExplorationViewMetric("Incoming parser dependencies (deprecated ignored)", incomingDependenciesDeprecatedIgnored, 84));

            // Inner dependencies have both ends among the relevant programming elements; inter
            // dependencies are inner ones whose two ends lie under different artifacts.
            int innerDependencies = 0;
            int innerDependenciesViolating = 0;
            int innerDependenciesViolatingIgnored = 0;
            int innerDependenciesDeprecated = 0;
            int innerDependenciesDeprecatedIgnored = 0;

            int interDependencies = 0;
            int interDependenciesViolating = 0;
            int interDependenciesViolatingIgnored = 0;
            int interDependenciesDeprecated = 0;
            int interDependenciesDeprecatedIgnored = 0;

            // For a complete representation without focus the inner totals are read from the
            // representation's precomputed numbers and only the inter totals are counted by
            // walking; in every other case both are counted by walking the parser dependencies of
            // the relevant programming elements.
            if (m_metrics.completeRepresentation() && m_focus == null)
            {
                final ExplorationViewRepresentation representation = m_metrics.getRepresentation();
                final ParserDependencyNumbers numbers = representation.getParserDependencyNumbers();
                innerDependencies = numbers.getAll();
                innerDependenciesViolating = numbers.getViolations();
                innerDependenciesViolatingIgnored = numbers.getViolationsIgnored();
                innerDependenciesDeprecated = numbers.getDeprecations();
                innerDependenciesDeprecatedIgnored = numbers.getDeprecationsIgnored();

                // The relevant programming elements of the whole representation serve both as the
                // sources to walk and as the membership test for targets.
                final Collection<ProgrammingElement> relevantProgrammingElements = representation.getRelevantProgrammingElements();
                // A single end-points object is passed into every includeOutgoingParserDependency
                // call and read back right after it, so its target must be used before the next
                // call.
                final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

                int processing = 0;
                for (ProgrammingElement nextProgrammingElement : relevantProgrammingElements)
                {
                    processing++;
                    // Progress is reported on every thousandth programming element, while
                    // cancellation is checked on each one.
                    if (processing % WORKING_THRESHOLD == 0)
                    {
                        m_workerContext.working(WORKING, false);
                    }
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final NamedElement fromAssignalToArtifact = getAssignableToArtifact(nextProgrammingElement);
                    // Sources with no artifact-assignable ancestor cannot yield inter
                    // dependencies, so their dependencies are not iterated at all in this branch.
                    if (fromAssignalToArtifact != null)
                    {
                        final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                        while (depIter.hasNext())
                        {
                            if (m_workerContext.hasBeenCanceled())
                            {
                                return;
                            }
                            final ParserDependency nextParserDependency = depIter.next();
                            final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement,
                                    nextParserDependency, true, endPoints);
                            // A dependency counts only when the representation includes it and its
                            // target is itself a relevant programming element.
                            if (includeOutgoing.isIncluded() && relevantProgrammingElements.contains(endPoints.getTo()))
                            {
                                final NamedElement toAssignalToArtifact = getAssignableToArtifact(endPoints.getTo());
                                if (toAssignalToArtifact != null)
                                {
                                    // Violation and deprecation are looked up independently, so
                                    // one dependency can raise both a violation counter and a
                                    // deprecation counter.
                                    final ViolationInfo nextViolationInfo = representation.isViolation(nextParserDependency);
                                    final DeprecationInfo nextDeprecationInfo = representation.isDeprecation(nextParserDependency);

                                    // Endpoints under the same artifact object are not inter;
                                    // ignored and not-ignored findings go to separate counters, so
                                    // the two violation counters together give the violating inter
                                    // dependencies.
                                    if (fromAssignalToArtifact != toAssignalToArtifact)
                                    {
                                        interDependencies++;
                                        if (nextViolationInfo != null)
                                        {
                                            if (nextViolationInfo.isIgnored())
                                            {
                                                interDependenciesViolatingIgnored++;
                                            }
                                            else
                                            {
                                                interDependenciesViolating++;
                                            }
                                        }
                                        if (nextDeprecationInfo != null)
                                        {
                                            if (nextDeprecationInfo.isIgnored())
                                            {
                                                interDependenciesDeprecatedIgnored++;
                                            }
                                            else
                                            {
                                                interDependenciesDeprecated++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // For a partial selection or an active focus the relevant programming elements are
                // gathered from the relevant nodes; the set keeps an element once even if several
                // nodes report it.
                final Set<ProgrammingElement> relevantProgrammingElements = new THashSet<>();
                for (ArchitecturalViewNode next : m_relevantNodes)
                {
                    m_workerContext.working(WORKING, false);
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // Progress is reported for each node here, not every thousandth, since the
                    // node set is usually much smaller than the element set.
                    relevantProgrammingElements.addAll(next.getRelevantProgrammingElements());
                }

                final ExplorationViewRepresentation representation = m_metrics.getRepresentation();
                final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

                int processing = 0;
                for (ProgrammingElement nextProgrammingElement : relevantProgrammingElements)
                {
                    processing++;
                    if (processing % WORKING_THRESHOLD == 0)
                    {
                        m_workerContext.working(WORKING, false);
                    }
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // The artifact ancestor may be null in this branch; such dependencies still
                    // count as inner and are only left out of the inter counts.
                    final NamedElement fromAssignalToArtifact = getAssignableToArtifact(nextProgrammingElement);
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        final ParserDependency nextParserDependency = depIter.next();
                        final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement,
                                nextParserDependency, true, endPoints);
                        // Same inclusion rule as in the complete branch: included by the
                        // representation and targeting a relevant programming element.
                        if (includeOutgoing.isIncluded() && relevantProgrammingElements.contains(endPoints.getTo()))
                        {
                            final ViolationInfo nextViolationInfo = representation.isViolation(nextParserDependency);
                            final DeprecationInfo nextDeprecationInfo = representation.isDeprecation(nextParserDependency);

                            // Every dependency passing the check is inner, whatever its artifacts;
                            // e.g. three included dependencies of which one crosses artifacts give
                            // inner 3 and inter 1.
                            innerDependencies++;
                            if (nextViolationInfo != null)
                            {
                                if (nextViolationInfo.isIgnored())
                                {
                                    innerDependenciesViolatingIgnored++;
                                }
                                else
                                {
                                    innerDependenciesViolating++;
                                }
                            }
                            if (nextDeprecationInfo != null)
                            {
                                if (nextDeprecationInfo.isIgnored())
                                {
                                    innerDependenciesDeprecatedIgnored++;
                                }
                                else
                                {
                                    innerDependenciesDeprecated++;
                                }
                            }

                            if (fromAssignalToArtifact != null)
                            {
                                final NamedElement toAssignalToArtifact = getAssignableToArtifact(endPoints.getTo());
                                if (toAssignalToArtifact != null)
                                {
                                    // Reference comparison of the two artifact ancestors decides
                                    // whether the dependency is inter, exactly as in the complete
                                    // branch.
                                    if (fromAssignalToArtifact != toAssignalToArtifact)
                                    {
                                        interDependencies++;
                                        if (nextViolationInfo != null)
                                        {
                                            if (nextViolationInfo.isIgnored())
                                            {
                                                interDependenciesViolatingIgnored++;
                                            }
                                            else
                                            {
                                                interDependenciesViolating++;
                                            }
                                        }
                                        if (nextDeprecationInfo != null)
                                        {
                                            if (nextDeprecationInfo.isIgnored())
                                            {
                                                interDependenciesDeprecatedIgnored++;
                                            }
                                            else
                                            {
                                                interDependenciesDeprecated++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Inner and inter metrics are emitted only after both branches have finished, so
            // either branch fills the same ten variables.
            m_metrics.addMetric(new ExplorationViewMetric("Inner parser dependencies", innerDependencies, 90));
            m_metrics.addMetric(new ExplorationViewMetric("Inner parser dependencies (violating)", innerDependenciesViolating, 91));
            m_metrics.addMetric(new ExplorationViewMetric("Inner parser dependencies (violating ignored)", innerDependenciesViolatingIgnored, 92));
            m_metrics.addMetric(new ExplorationViewMetric("Inner parser dependencies (deprecated)", innerDependenciesDeprecated, 93));
            m_metrics.addMetric(new ExplorationViewMetric("Inner parser dependencies (deprecated ignored)", innerDependenciesDeprecatedIgnored, 94));

            m_metrics.addMetric(new ExplorationViewMetric("Inter parser dependencies", interDependencies, 95));
            m_metrics.addMetric(new ExplorationViewMetric("Inter parser dependencies (violating)", interDependenciesViolating, 96));
            m_metrics.addMetric(new ExplorationViewMetric("Inter parser dependencies (violating ignored)", interDependenciesViolatingIgnored, 97));
            m_metrics.addMetric(new ExplorationViewMetric("Inter parser dependencies (deprecated)", interDependenciesDeprecated, 98));
            m_metrics.addMetric(new ExplorationViewMetric("Inter parser dependencies (deprecated ignored)", interDependenciesDeprecatedIgnored, 99));

            // Downward totals sum the parser-dependency numbers of each distinct dependency
            // classified as downward during the traversal.
            int downwardDependencies = 0;
            int downwardDependenciesViolating = 0;
            int downwardDependenciesViolatingIgnored = 0;
            int downwardDependenciesDeprecated = 0;
            int downwardDependenciesDeprecatedIgnored = 0;
            for (ArchitecturalViewDependency next : m_downwardDependencies)
            {
                m_workerContext.working(WORKING, false);
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                downwardDependencies += next.getNumberOfParserDependencies();
                downwardDependenciesViolating += next.getNumberOfParserDependenciesViolating();
                downwardDependenciesViolatingIgnored += next.getNumberOfParserDependenciesViolatingIgnored();
                downwardDependenciesDeprecated += next.getNumberOfParserDependenciesDeprecated();
                downwardDependenciesDeprecatedIgnored += next.getNumberOfParserDependenciesDeprecatedIgnored();
            }

            m_metrics.addMetric(new ExplorationViewMetric("Downward parser dependencies", downwardDependencies, 100));
            m_metrics.addMetric(new ExplorationViewMetric("Downward parser dependencies (violating)", downwardDependenciesViolating, 101));
            m_metrics.addMetric(new ExplorationViewMetric("Downward parser dependencies (violating ignored)", downwardDependenciesViolatingIgnored, 102));
            m_metrics.addMetric(new ExplorationViewMetric("Downward parser dependencies (deprecated)", downwardDependenciesDeprecated, 103));
            m_metrics.addMetric(new ExplorationViewMetric("Downward parser dependencies (deprecated ignored)", downwardDependenciesDeprecatedIgnored, 104));

            // Upward totals are the counterpart for dependencies classified as upward;
            // dependencies with position NONE appear in neither.
            int upwardDependencies = 0;
            int upwardDependenciesViolating = 0;
            int upwardDependenciesViolatingIgnored = 0;
            int upwardDependenciesDeprecated = 0;
            int upwardDependenciesDeprecatedIgnored = 0;
            for (ArchitecturalViewDependency next : m_upwardDependencies)
            {
                m_workerContext.working(WORKING, false);
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                upwardDependencies += next.getNumberOfParserDependencies();
                upwardDependenciesViolating += next.getNumberOfParserDependenciesViolating();
                upwardDependenciesViolatingIgnored += next.getNumberOfParserDependenciesViolatingIgnored();
                upwardDependenciesDeprecated += next.getNumberOfParserDependenciesDeprecated();
                upwardDependenciesDeprecatedIgnored += next.getNumberOfParserDependenciesDeprecatedIgnored();
            }

            m_metrics.addMetric(new ExplorationViewMetric("Upward parser dependencies", upwardDependencies, 110));
            m_metrics.addMetric(new ExplorationViewMetric("Upward parser dependencies (violating)", upwardDependenciesViolating, 111));
            m_metrics.addMetric(new ExplorationViewMetric("Upward parser dependencies (violating ignored)", upwardDependenciesViolatingIgnored, 112));
            m_metrics.addMetric(new ExplorationViewMetric("Upward parser dependencies (deprecated)", upwardDependenciesDeprecated, 113));
            m_metrics.addMetric(new ExplorationViewMetric("Upward parser dependencies (deprecated ignored)", upwardDependenciesDeprecatedIgnored, 114));
        }
    }

    /**
     * Calculator for logical operation mode: adds counts of top-level logical programming elements
     * and recognizes modules by a ModuleBasedLogicalNamespaceRoot and namespaces by a
     * LogicalNamespace as the node's first underlying element.
     */
    static final class LogicalMetricsCalculator extends MetricsCalculator implements TopLevelLogicalProgrammingElementNode.IVisitor
    {
        /**
         * Internal and external top-level elements are counted separately; the cyclic count covers
         * both.
         */
        private int m_topLevelLogicalProgrammingElements;
        private int m_cyclicTopLevelLogicalProgrammingElements;
        private int m_externalTopLevelLogicalProgrammingElements;

        LogicalMetricsCalculator(IWorkerContext workerContext, ExplorationViewMetrics metrics, Set<ArchitecturalViewNode> relevantNodes)
        {
            super(workerContext, metrics, relevantNodes);
        }

        /**
         * The base metrics are emitted first and these three are appended after them; a
         * cancellation inside the base finish does not stop these additions, but calculateMetrics
         * discards the result in that case.
         */
        @Override
        protected void finish()
        {
            super.finish();

            getMetrics().addMetric(
                    new ExplorationViewMetric("Top-level logical programming elements", m_topLevelLogicalProgrammingElements, 10));
            getMetrics().addMetric(
                    new ExplorationViewMetric("Top-level logical programming elements (cyclic)", m_cyclicTopLevelLogicalProgrammingElements, 11));
            getMetrics().addMetric(
                    new ExplorationViewMetric("Top-level logical programming elements (external)", m_externalTopLevelLogicalProgrammingElements, 30));
        }

        @Override
        public void visitTopLevelLogicalProgrammingElementNode(TopLevelLogicalProgrammingElementNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitTopLevelLogicalProgrammingElementNode' must not be null";
            // A cancellation stops the visit before it is counted, so nothing further is added for
            // this node or its subtree.
            if (done())
            {
                return;
            }
            m_visited++;
            if (include(element))
            {
                // The external flag both picks the counter here and is passed on so the node's
                // programming elements go to the matching internal or external totals.
                final boolean isExternal = element.isExternal();
                if (!isExternal)
                {
                    m_topLevelLogicalProgrammingElements++;
                }
                else
                {
                    m_externalTopLevelLogicalProgrammingElements++;
                }
                // Cyclicity is counted for external top-level elements too, unlike components in
                // the physical calculator.
                if (element.getCycleIndex() != -1)
                {
                    m_cyclicTopLevelLogicalProgrammingElements++;
                }
                processArchitecturalViewNode(element);
                processProgrammingElements(element.getRelevantProgrammingElements(), isExternal);
                visitChildrenOf(element);
            }
        }

        /**
         * Checks for cancellation, classifies the node as module or namespace by its first
         * underlying element, then runs the shared dependency classification. If done() reports
         * cancellation, the dependency classification is skipped as well.
         */
        @Override
        protected void processArchitecturalViewNode(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'processArchitecturalViewNode' must not be null";
            if (done())
            {
                return;
            }

            // Only the first underlying element is inspected, so a node whose other underlying
            // elements differ in kind is classified by the first alone.
            final NamedElement underlying = node.getFirstUnderlyingElement();
            if (underlying instanceof ModuleBasedLogicalNamespaceRoot)
            {
                processModule(node);
            }
            else if (underlying instanceof LogicalNamespace)
            {
                assert node != null && node instanceof RecursiveNode : "Unexpected class in method 'processArchitecturalViewNode': " + node;
                // Nodes reporting isPart are not passed to processNamespace, so they add nothing
                // to the namespace counts, though their dependencies are still classified below.
                if (!node.isPart())
                {
                    processNamespace(node);
                }
            }

            super.processArchitecturalViewNode(node);
        }
    }

    /**
     * Calculator for physical operation mode: adds component counts and source-file line metrics,
     * and recognizes modules by a Module and namespaces by a NamespaceFragment as the node's first
     * underlying element.
     */
    static final class PhysicalMetricsCalculator extends MetricsCalculator implements ComponentNode.IVisitor
    {
        private int m_components;
        private int m_cyclicComponents;
        private int m_externalComponents;
        /**
         * Source file and line counters are filled only from internal component nodes in
         * visitComponentNode.
         */
        private int m_sourceFiles;
        private int m_totalLines;
        private int m_linesOfCode;
        private int m_linesOfCodeFullyAnalyzed;
        private int m_linesOfCodeIssueIgnoring;
        private int m_commentLines;
        private int m_codeCommentLines;

        PhysicalMetricsCalculator(IWorkerContext workerContext, ExplorationViewMetrics metrics, Set<ArchitecturalViewNode> relevantNodes)
        {
            super(workerContext, metrics, relevantNodes);
        }

        /**
         * Adds one source file and its line metrics, skipping any metric that is -1. Lines of code
         * go into exactly one of the fully-analyzed or issue-ignoring sums. Example: a file with
         * 120 lines of code that does not ignore issues adds 120 to lines of code and 120 to fully
         * analyzed. Each call counts its file, so a file reached twice is counted twice.
         */
        private void process(SourceFile sourceFile)
        {
            assert sourceFile != null : "Parameter 'sourceFile' of method 'process' must not be null";

            // A cancellation skips the file entirely, leaving every counter unchanged for it.
            if (done())
            {
                return;
            }
            m_sourceFiles++;

            int metric = sourceFile.getTotalLines();
            if (metric != -1)
            {
                m_totalLines += metric;
            }

            metric = sourceFile.getLinesOfCode();
            if (metric != -1)
            {
                m_linesOfCode += metric;
                if (sourceFile.ignoreIssues())
                {
                    m_linesOfCodeIssueIgnoring += metric;
                }
                else
                {
                    m_linesOfCodeFullyAnalyzed += metric;
                }
            }

            metric = sourceFile.getCommentLines();
            if (metric != -1)
            {
                m_commentLines += metric;
            }

            metric = sourceFile.getCodeCommentLines();
            if (metric != -1)
            {
                m_codeCommentLines += metric;
            }
        }

        /**
         * Counts the component as internal or external and, for internal ones, processes the
         * source files under its non-excluded underlying elements before the shared dependency and
         * programming-element steps. A cancellation inside the file loops returns before the
         * component's dependencies and children are processed.
         */
        @Override
        public void visitComponentNode(ComponentNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitComponentNode' must not be null";
            if (done())
            {
                return;
            }
            m_visited++;
            if (include(element))
            {
                final boolean isExternal = element.isExternal();
                if (!isExternal)
                {
                    //count components and their source files
                    m_components++;
                    // An underlying element that is itself a source file is processed directly;
                    // any other is searched with getChildrenRecursively for source files.
                    for (NamedElement next : element.getUnderlyingElements())
                    {
                        if (getWorkerContext().hasBeenCanceled())
                        {
                            return;
                        }
                        // Excluded underlying elements contribute no source files.
                        if (!next.isExcluded())
                        {
                            if (next instanceof SourceFile)
                            {
                                process((SourceFile) next);
                            }
                            else
                            {
                                for (SourceFile nextSourceFile : next.getChildrenRecursively(SourceFile.class, ProgrammingElement.class,
                                        NamespaceFragment.class))
                                {
                                    if (getWorkerContext().hasBeenCanceled())
                                    {
                                        return;
                                    }
                                    process(nextSourceFile);
                                }
                            }
                        }
                    }
                    // Only internal components are checked for cyclicity, so external components
                    // never add to the cyclic count.
                    if (element.getCycleIndex() != -1)
                    {
                        m_cyclicComponents++;
                    }
                }
                else
                {
                    m_externalComponents++;
                }
                processArchitecturalViewNode(element);
                // Only component nodes without children add their programming elements here; for a
                // component with children, any programming-element counts come from the child
                // nodes the traversal visits.
                if (!element.hasChildren())
                {
                    processProgrammingElements(element.getRelevantProgrammingElements(), isExternal);
                }
                visitChildrenOf(element);
            }
        }

        /**
         * Appends component and line metrics after the base metrics; the numbers 10, 11, 30 and 50
         * to 56 fill positions the base finish leaves free.
         */
        @Override
        protected void finish()
        {
            super.finish();
            getMetrics().addMetric(new ExplorationViewMetric("Components", m_components, 10));
            getMetrics().addMetric(new ExplorationViewMetric("Components (cyclic)", m_cyclicComponents, 11));
            getMetrics().addMetric(new ExplorationViewMetric("Components (external)", m_externalComponents, 30));

            getMetrics().addMetric(new ExplorationViewMetric("Source files", m_sourceFiles, 50));
            getMetrics().addMetric(new ExplorationViewMetric("Total lines", m_totalLines, 51));
            getMetrics().addMetric(new ExplorationViewMetric("Lines of code", m_linesOfCode, 52));
            getMetrics().addMetric(new ExplorationViewMetric("Lines of code (fully analyzed)", m_linesOfCodeFullyAnalyzed, 53));
            getMetrics().addMetric(new ExplorationViewMetric("Lines of code (issue ignoring)", m_linesOfCodeIssueIgnoring, 54));
            getMetrics().addMetric(new ExplorationViewMetric("Comment lines", m_commentLines, 55));
            getMetrics().addMetric(new ExplorationViewMetric("Code comment lines", m_codeCommentLines, 56));
        }

        @Override
        protected void processArchitecturalViewNode(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'processArchitecturalViewNode' must not be null";
            // On cancellation the module, namespace and dependency processing for this node is
            // skipped.
            if (done())
            {
                return;
            }

            // Modules are recognized by a Module and namespaces by a NamespaceFragment as the
            // first underlying element; other nodes go straight to the shared dependency
            // classification.
            final NamedElement underlying = node.getFirstUnderlyingElement();
            if (underlying instanceof Module)
            {
                processModule(node);
            }
            else if (underlying instanceof NamespaceFragment)
            {
                assert node != null && node instanceof RecursiveNode : "Unexpected class in method 'processArchitecturalViewNode': " + node;
                // As in the logical calculator, nodes reporting isPart are not passed to
                // processNamespace.
                if (!node.isPart())
                {
                    processNamespace(node);
                }
            }
            super.processArchitecturalViewNode(node);
        }
    }

    /**
     * Validates the selection, builds the metrics object, collects relevant nodes, runs the
     * calculator matching the representation's operation mode over the selection and finally calls
     * finish. Returns null when canceled, when an element is not a visible architectural-view
     * element of a single valid representation, or when the collector finds no relevant nodes;
     * otherwise returns the filled metrics.
     */
    public static ExplorationViewMetrics calculateMetrics(IWorkerContext workerContext, List<Element> elements, String namespacePresentationName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMetrics' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculateMetrics' must not be empty";
        assert namespacePresentationName != null : "Parameter 'namespacePresentationName' of method 'calculateMetrics' must not be null";

        LOGGER.debug("Calculate metrics");

        final List<ArchitecturalViewElement> architecturalViewElements = new ArrayList<>();
        ExplorationViewRepresentation representation = null;
        for (Element next : elements)
        {
            // Cancellation is checked per element so a large selection can be abandoned early.
            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Calculate metrics - cancelled");
                return null;
            }
            if (!(next instanceof ArchitecturalViewElement))
            {
                return null;
            }
            // Unlike isCalculateMetricsPossible, an invisible element rejects the whole selection
            // here.
            if (!((ArchitecturalViewElement) next).isVisible())
            {
                return null;
            }
            final ExplorationViewRepresentation nextRepresentation = ((ArchitecturalViewElement) next).getParent(ExplorationViewRepresentation.class,
                    ParentMode.SELF_OR_FIRST_PARENT);
            if (nextRepresentation == null || !nextRepresentation.isValid())
            {
                return null;
            }
            if (representation == null)
            {
                representation = nextRepresentation;
            }
            else if (representation != nextRepresentation)
            {
                //element(s) do not belong to the same representation
                return null;
            }
            // Only elements that passed every check are kept, in selection order, for
            // normalization.
            architecturalViewElements.add((ArchitecturalViewElement) next);
        }

        if (workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Calculate metrics - cancelled");
            return null;
        }

        // The loop ran at least once for the non-empty list and returned on any failure, so a
        // representation was set.
        assert representation != null : "'representation' of method 'calculateMetrics' must not be null";
        // The normalized elements become the metrics' element list, which both the collector pass
        // and the calculator pass iterate.
        final ExplorationViewMetrics metrics = new ExplorationViewMetrics(NamedElementUtility.normalize(architecturalViewElements, true),
                namespacePresentationName, representation);

        final Set<ArchitecturalViewNode> relevantNodes = new THashSet<>();
        // The collector fills relevantNodes while visiting; the calculator later uses this set to
        // tell boundary-crossing dependencies from inner ones.
        final NodesWithPotentialDependenciesCollector collector = new NodesWithPotentialDependenciesCollector(workerContext, relevantNodes);
        for (ArchitecturalViewElement next : metrics.getElements())
        {
            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Calculate metrics - cancelled");
                return null;
            }
            next.accept(collector);
        }

        // An empty node set also ends the calculation, which keeps the MetricsCalculator
        // constructor's non-empty precondition intact.
        if (workerContext.hasBeenCanceled() || relevantNodes.isEmpty())
        {
            LOGGER.debug("Calculate metrics - cancelled");
            return null;
        }

        // Logical mode selects the calculator that recognizes logical namespaces and top-level
        // elements; any other mode selects the physical one with components and source files.
        final MetricsCalculator metricsCalculator = representation.getOperationMode().isLogical() ? new LogicalMetricsCalculator(workerContext, metrics,
                relevantNodes) : new PhysicalMetricsCalculator(workerContext, metrics, relevantNodes);

        for (ArchitecturalViewElement next : metrics.getElements())
        {
            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Calculate metrics - cancelled");
                return null;
            }
            next.accept(metricsCalculator);
        }
        // finish reads the counters gathered by all the accept calls above, so it must come after
        // the loop.
        metricsCalculator.finish();
        // finish may have returned halfway on cancellation; this check discards such partly filled
        // metrics.
        if (workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Calculate metrics - cancelled");
            return null;
        }
        LOGGER.debug("Calculate metrics - done");

        return metrics;
    }
}
