/*
 * Builds, removes and refreshes the edges between visible nodes of an exploration view
 * representation, deriving each edge from the parser dependencies of the programming elements
 * beneath a node. collect gathers the candidate nodes with a visitor. createDependencies gives
 * each node's elements to a DependencyProcessor made by an IDependencyProcessorCreator, and runs
 * these processors either inline or on a fixed thread pool in chunks. Each processor maps the far
 * end of a dependency to its first visible node through a per-processor cache, filters the pair
 * with includeParserDependency, and adds focus-cut nodes to a shared set. Once every processor is
 * done, each node finishes its modification and each partial node goes to FocusApplyVisitor;
 * getOutgoing separately counts edge weights for levelization.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableContainer;
import com.landavex.sonargraph.core.model.explorationview.IProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyState;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; the private constructor keeps it from being instantiated, and all state
 * lives in the representation, the nodes and the objects passed in.
 */
public final class DependencyHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DependencyHandler.class);

    /**
     * Factory that decides which processor kind createDependencies uses. create is called once per
     * included node, and again each time the chunk counter reaches 10,000 in the threaded path, so
     * one node can end up with several processors.
     */
    interface IDependencyProcessorCreator
    {
        DependencyProcessor create(int id, ExplorationViewRepresentation representation, ArchitecturalViewNode node,
                Set<ArchitecturalViewNode> partialNodesCollector);

        /**
         * When true, createDependencies ignores nodes whose isExternal is true, both while
         * counting elements to choose the thread path and while building processors.
         */
        boolean skipExternal();
    }

    /**
     * Runnable unit of work made of one node and a batch of that node's programming elements. run
     * passes the stored fields to process. In the threaded path, processors for different nodes,
     * or for different chunks of the same node, run at the same time.
     */
    abstract static class DependencyProcessor implements Runnable
    {
        /**
         * The initial capacity matches the 10,000-element chunk limit in createDependencies, so a
         * chunked processor never has to grow its list.
         */
        private final List<ProgrammingElement> m_programmingElements = new ArrayList<>(10_000);
        /**
         * Shared by every processor of one createDependencies run. In the executor path it is a
         * synchronized set, because several processors add to it at once.
         */
        private final Set<ArchitecturalViewNode> m_partialNodesCollector;
        private final ExplorationViewRepresentation m_representation;
        private final ArchitecturalViewNode m_node;
        /**
         * Only used in toString, to tell processors apart in debug output.
         */
        private final int m_id;

        DependencyProcessor(int id, ExplorationViewRepresentation representation, ArchitecturalViewNode node, Set<ArchitecturalViewNode> partialNodesCollector)
        {
            assert representation != null : "Parameter 'representation' of method 'DependencyProcessor' must not be null";
            assert node != null : "Parameter 'node' of method 'DependencyProcessor' must not be null";
            assert partialNodesCollector != null : "Parameter 'partialNodesCollector' of method 'DependencyProcessor' must not be null";

            m_partialNodesCollector = partialNodesCollector;
            m_representation = representation;
            m_node = node;
            m_id = id;
        }

        /**
         * Used by the chunking path, which adds elements one at a time so it can cut a batch at
         * 10,000.
         */
        final void addProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'addProgrammingElement' must not be null";
            m_programmingElements.add(element);
        }

        /**
         * Used by the inline path to hand over a node's whole relevant element list at once; the
         * assertion requires that list to be non-empty.
         */
        final void addProgrammingElements(Collection<ProgrammingElement> elements)
        {
            assert (elements != null && !elements.isEmpty()) : "Parameter 'elements' of method 'addProgrammingElements' must not be empty";
            m_programmingElements.addAll(elements);
        }

        /**
         * Subclasses add edges to the node for every parser dependency of the given elements that
         * the representation accepts, and put the node into partialNodesCollector when focus cuts
         * a dependency.
         */
        abstract void process(ExplorationViewRepresentation representation, ArchitecturalViewNode node, List<ProgrammingElement> programmingElements,
                Set<ArchitecturalViewNode> partialNodesCollector);

        @Override
        public final void run()
        {
            process(m_representation, m_node, m_programmingElements, m_partialNodesCollector);
        }

        final int getNumberOfProgrammingElements()
        {
            return m_programmingElements.size();
        }

        /**
         * Lets createDependencies skip submitting a processor that received no elements, for
         * example one created right after a chunk split at the last element of a node.
         */
        final boolean isEmpty()
        {
            return m_programmingElements.isEmpty();
        }

        @Override
        public final String toString()
        {
            return "<" + m_id + "> [" + m_node.getClass() + "] " + m_node.getName() + ": " + getNumberOfProgrammingElements();
        }
    }

    /**
     * Handles both directions. A dependency accepted as outgoing becomes an edge to the resolved
     * target. One rejected only by direction is re-checked as incoming and, if accepted, becomes
     * an edge from its resolved source through addDependendencyFromInExpandOrCollapse.
     */
    static final class ExpandCollapseDependencyProcessor extends DependencyProcessor
    {
        ExpandCollapseDependencyProcessor(int id, ExplorationViewRepresentation representation, ArchitecturalViewNode node,
                Set<ArchitecturalViewNode> partialNodesCollector)
        {
            super(id, representation, node, partialNodesCollector);
        }

        @Override
        void process(ExplorationViewRepresentation representation, ArchitecturalViewNode node, List<ProgrammingElement> programmingElements,
                Set<ArchitecturalViewNode> partialNodesCollector)
        {
            assert representation != null : "Parameter 'representation' of method 'process' must not be null";
            assert node != null : "Parameter 'node' of method 'process' must not be null";
            assert (programmingElements != null && !programmingElements.isEmpty()) : "Parameter 'programmingElements' of method 'process' must not be empty";
            assert partialNodesCollector != null : "Parameter 'partialNodesCollector' of method 'process' must not be null";

            // Cache from a far-end leaf node to the visible node it resolved to, or to the
            // representation's null node for a known failure. It is local to one process call, so
            // concurrent processors never share it.
            final Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode = new THashMap<>(50);

            // Filled by the include calls with the dependency's resolved from and to elements,
            // which the resolver methods then read. It is reused for every dependency and reset at
            // the end of each iteration.
            final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

            for (final ProgrammingElement nextProgrammingElement : programmingElements)
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();

                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    // The outgoing check runs first; its state decides which of the three
                    // branches, if any, handles the dependency. The true flag here differs from
                    // the false passed in getOutgoing.
                    final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, true,
                            endPoints);

                    if (includeOutgoing.isIncluded())
                    {
                        // Returns null when the target has no leaf node, no visible parent, or
                        // fails includeParserDependency; in each of those cases no edge is added.
                        final ArchitecturalViewNode nextToNode = getToNodeOfOutgoingDependency(node, mappedToLeafNode, endPoints, representation);
                        if (nextToNode != null)
                        {
                            node.addDependendencyTo(nextToNode, nextParserDependency, true);
                        }
                    }
                    else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_DIRECTION)
                    {
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, true, endPoints).isIncluded())
                        {
                            final ArchitecturalViewNode nextFromNode = getFromNodeOfIncomingDependency(node, mappedToLeafNode, endPoints, representation);
                            if (nextFromNode != null)
                            {
                                node.addDependendencyFromInExpandOrCollapse(nextFromNode, nextParserDependency);
                            }
                        }
                    }
                    else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_FOCUS)
                    {
                        partialNodesCollector.add(node);
                    }
                    // Without this reset, endpoint values from this dependency, including those
                    // written by both checks in the direction branch, would carry into the next
                    // dependency.
                    endPoints.reset();
                }
            }
        }
    }

    /**
     * Adds outgoing edges only, passing false to addDependendencyTo. Dependencies excluded by
     * direction get no incoming pass here, unlike the expand-or-collapse processor.
     */
    static final class CreationDependencyProcessor extends DependencyProcessor
    {
        CreationDependencyProcessor(int id, ExplorationViewRepresentation representation, ArchitecturalViewNode node, Set<ArchitecturalViewNode> partialNodesCollector)
        {
            super(id, representation, node, partialNodesCollector);
        }

        @Override
        void process(ExplorationViewRepresentation representation, ArchitecturalViewNode node, List<ProgrammingElement> programmingElements,
                Set<ArchitecturalViewNode> partialNodesCollector)
        {
            assert representation != null : "Parameter 'representation' of method 'process' must not be null";
            assert node != null : "Parameter 'node' of method 'process' must not be null";
            assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'process' must not be empty";
            assert partialNodesCollector != null : "Parameter 'partialNodesCollector' of method 'process' must not be null";

            // Per-call cache of leaf node to visible node or null node, with the same role and
            // scope as in the expand-or-collapse processor.
            final Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode = new THashMap<>(50);

            final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

            for (final ProgrammingElement nextProgrammingElement : programmingElements)
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, true,
                            endPoints);

                    // Only outgoing-included and focus-excluded states have an effect here; every
                    // other state just drops the dependency.
                    if (includeOutgoing.isIncluded())
                    {
                        final ArchitecturalViewNode nextToNode = getToNodeOfOutgoingDependency(node, mappedToLeafNode, endPoints, representation);
                        if (nextToNode != null)
                        {
                            node.addDependendencyTo(nextToNode, nextParserDependency, false);
                        }
                    }
                    else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_FOCUS)
                    {
                        partialNodesCollector.add(node);
                    }
                    // Resets the reused endpoints so the next include call starts from empty
                    // values.
                    endPoints.reset();
                }
            }
        }
    }

    private DependencyHandler()
    {
    }

    /**
     * Linear scan of the node's underlying elements using identity comparison. It returns true as
     * soon as either end is one of them. Example: underlying {A}; dependency B to A gives true, B
     * to C gives false.
     */
    private static boolean isOwnDependency(IProgrammingElementNode node, ProgrammingElement from, ProgrammingElement to)
    {
        assert node != null : "Parameter 'node' of method 'isOwnDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'isOwnDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'isOwnDependency' must not be null";

        for (final ProgrammingElement nextUnderlying : node.getUnderlyingProgrammingElements())
        {
            if (from == nextUnderlying || to == nextUnderlying)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a dependency between two already resolved visible nodes should become an
     * edge. Two plain nodes reject only a self-loop. If at least one is a programming element
     * node, a self-loop needs both ends on the same element and that element must belong to the
     * node. A self-reference between different nodes is rejected. Any expanded programming element
     * node keeps the edge only when the dependency touches its own elements.
     */
    private static boolean includeParserDependency(ArchitecturalViewNode fromNode, ArchitecturalViewNode toNode, ParserDependencyEndPoints dependency)
    {
        assert fromNode != null : "Parameter 'fromNode' of method 'addParserDependency' must not be null";
        assert toNode != null : "Parameter 'toNode' of method 'addParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addParserDependency' must not be null";

        final boolean fromNodeIsProgrammingElementNode = fromNode instanceof IProgrammingElementNode;
        final boolean toNodeIsProgrammingElementNode = toNode instanceof IProgrammingElementNode;

        if (fromNodeIsProgrammingElementNode || toNodeIsProgrammingElementNode)
        {
            final ProgrammingElement from = dependency.getFrom();
            final ProgrammingElement to = dependency.getTo();
            final boolean isSelfReference = from == to;

            // Same node on both ends. The assertion states that only programming element nodes can
            // appear here, since plain nodes never reach this branch.
            if (fromNode == toNode)
            {
                assert fromNodeIsProgrammingElementNode && toNodeIsProgrammingElementNode : "Both nodes must be programming element nodes";

                if (isSelfReference)
                {
                    return isOwnDependency((IProgrammingElementNode) fromNode, from, to);
                }
                return false;
            }

            if (isSelfReference)
            {
                return false;
            }

            // Example: fromNode is expanded with underlying {A}, and the dependency runs from B to
            // C where B resolved to fromNode. isOwnDependency gives false, so the edge is
            // rejected.
            if (fromNodeIsProgrammingElementNode)
            {
                if (fromNode.isExpanded() && !isOwnDependency((IProgrammingElementNode) fromNode, from, to))
                {
                    return false;
                }
            }
            if (toNodeIsProgrammingElementNode)
            {
                if (toNode.isExpanded() && !isOwnDependency((IProgrammingElementNode) toNode, from, to))
                {
                    return false;
                }
            }
        }
        else if (fromNode == toNode)
        {
            return false;
        }
        return true;
    }

    /**
     * Mirror of getToNodeOfOutgoingDependency for the source end. It resolves endPoints.getFrom to
     * a leaf node, maps that to a visible node through the cache, and checks the pair with the
     * resolved node as source and the processed node as target.
     */
    private static ArchitecturalViewNode getFromNodeOfIncomingDependency(ArchitecturalViewNode node,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode, ParserDependencyEndPoints endPoints, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'getFromNodeOfIncomingDependency' must not be null";
        assert mappedToLeafNode != null : "Parameter 'mappedToLeafNode' of method 'getFromNodeOfIncomingDependency' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'getFromNodeOfIncomingDependency' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getFromNodeOfIncomingDependency' must not be null";

        final ArchitecturalViewNode nextFromMapped = representation.getLeafNode(endPoints.getFrom());

        if (nextFromMapped == null)
        {
            //could not locate from or to!
            return null;
        }

        // A cache hit still goes through includeParserDependency, because that result depends on
        // the particular element pair and not only on the two nodes.
        ArchitecturalViewNode nextFromParent = mappedToLeafNode.get(nextFromMapped);

        if (nextFromParent != null)
        {
            if (nextFromParent == representation.getNullNode())
            {
                return null;
            }
            if (!includeParserDependency(nextFromParent, node, endPoints))
            {
                return null;
            }
            return nextFromParent;
        }

        // On a cache miss, the first visible ancestor or the leaf itself is used, and it is cached
        // only when the current dependency passes the filter.
        nextFromParent = NodeHandler.getFirstVisibleParentOrSelf(nextFromMapped);

        if (nextFromParent != null && includeParserDependency(nextFromParent, node, endPoints))
        {
            mappedToLeafNode.put(nextFromMapped, nextFromParent);
            return nextFromParent;
        }

        //store in mappedToLeafNode that the node could not be mapped, unless nextFromMapped is an IProgrammingElementNode.
        if (!(nextFromMapped instanceof IProgrammingElementNode))
        {
            mappedToLeafNode.put(nextFromMapped, representation.getNullNode());
        }

        return null;
    }

    /**
     * Resolves the target end of an outgoing dependency to a visible node, following the same
     * cache rules as the incoming variant but with the processed node as source. Example: the
     * target leaf is hidden inside a collapsed parent P, so getFirstVisibleParentOrSelf yields P,
     * P is cached, and later targets in the same leaf reuse it after the filter check.
     */
    private static ArchitecturalViewNode getToNodeOfOutgoingDependency(ArchitecturalViewNode node,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode, ParserDependencyEndPoints endPoints, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'getToNodeOfOutgoingDependency' must not be null";
        assert mappedToLeafNode != null : "Parameter 'mappedToLeafNode' of method 'getToNodeOfOutgoingDependency' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'getToNodeOfOutgoingDependency' must not be null";
        assert representation != null : "Parameter 'name' of method 'getToNodeOfOutgoingDependency' must not be null";

        final ArchitecturalViewNode nextToMapped = representation.getLeafNode(endPoints.getTo());

        if (nextToMapped == null)
        {
            //could not locate from or to!
            return null;
        }

        // The cached value is either a visible node or the null node sentinel; absence means this
        // leaf has not been resolved yet in this process call.
        ArchitecturalViewNode nextToParent = mappedToLeafNode.get(nextToMapped);

        if (nextToParent != null)
        {
            if (nextToParent == representation.getNullNode())
            {
                return null;
            }
            if (!includeParserDependency(node, nextToParent, endPoints))
            {
                return null;
            }
            return nextToParent;
        }

        nextToParent = NodeHandler.getFirstVisibleParentOrSelf(nextToMapped);

        if (nextToParent != null && includeParserDependency(node, nextToParent, endPoints))
        {
            mappedToLeafNode.put(nextToMapped, nextToParent);
            return nextToParent;
        }

        //store in mappedToLeafNode that the node could not be mapped, unless nextToMapped is an IProgrammingElementNode.
        if (!(nextToMapped instanceof IProgrammingElementNode))
        {
            // This null node entry makes later dependencies to the same plain leaf return null
            // without walking its parents again.
            mappedToLeafNode.put(nextToMapped, representation.getNullNode());
        }

        return null;
    }

    /**
     * Decides whether an edge at a node may be removed entirely. For a node that is not a
     * programming element node the answer is always true. Otherwise the method strips, through the
     * iterator, every parser dependency that touches none of the node's own elements, and returns
     * true only if none of them remain. Example: 3 parser dependencies with 1 touching the node: 2
     * are removed and the result is false.
     */
    private static boolean removeAggregatedParserDependencies(ArchitecturalViewNode node, ArchitecturalViewDependency dependency)
    {
        assert node != null : "Parameter 'node' of method 'removeAggregatedParserDependencies' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'removeAggregatedParserDependencies' must not be null";

        if (!(node instanceof IProgrammingElementNode))
        {
            return true;
        }

        final Iterator<ParserDependency> iter = dependency.getParserDependenciesIterator();
        boolean allDeleted = true;

        while (iter.hasNext())
        {
            final ParserDependency next = iter.next();

            if (isOwnDependency((IProgrammingElementNode) node, next.getFrom(), next.getTo()))
            {
                allDeleted = false;
            }
            else
            {
                iter.remove();
            }
        }
        return allDeleted;
    }

    /**
     * Memoized lookup of a node's nearest IAssignableContainer parent. The assertion requires that
     * such a parent exists, and the cache persists for as long as the caller reuses the
     * AssignablesOnly instance.
     */
    private static IAssignableContainer getAssignableContainer(ArchitecturalViewNode node, Map<ArchitecturalViewNode, IAssignableContainer> cache)
    {
        assert node != null : "Parameter 'node' of method 'getAssignableContainer' must not be null";
        assert cache != null : "Parameter 'cache' of method 'getAssignableContainer' must not be null";

        IAssignableContainer assignableContainer = cache.get(node);

        if (assignableContainer == null)
        {
            assignableContainer = node.getParent(IAssignableContainer.class);
            assert assignableContainer != null : "Parameter 'assignableContainer' of method 'getOutgoing' must not be null";
            cache.put(node, assignableContainer);
        }
        return assignableContainer;
    }

    /**
     * State the caller carries across several getOutgoing calls: the container cache and the
     * artifact links found along the way. It uses unsynchronized maps.
     */
    static final class AssignablesOnly
    {
        private final Map<ArchitecturalViewNode, IAssignableContainer> m_cache = new THashMap<>();

        //<OutArtifact, InArtifacts>
        private final Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> m_fromToArtifactDependencies = new THashMap<>();

        AssignablesOnly()
        {
        }

        Map<ArchitecturalViewNode, IAssignableContainer> getCache()
        {
            return m_cache;
        }

        Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> getFromToArtifactDependencies()
        {
            return m_fromToArtifactDependencies;
        }
    }

    /**
     * Counts one parser dependency toward a target, creating the counter on first use. Example:
     * three accepted dependencies to node X leave Weight for X incremented three times.
     */
    private static void incWeight(ArchitecturalViewNode to, Map<ArchitecturalViewNode, Weight> outgoing, ExplorationViewRepresentation representation)
    {
        assert to != null : "Parameter 'to' of method 'incWeight' must not be null";
        assert outgoing != null : "Parameter 'outgoing' of method 'incWeight' must not be null";
        assert representation != null : "Parameter 'representation' of method 'incWeight' must not be null";

        Weight weight = outgoing.get(to);
        if (weight == null)
        {
            weight = new Weight();
            outgoing.put(to, weight);
        }
        weight.inc();
    }

    /**
     * Counts, for each target leaf node, how many parser dependencies from this node's relevant
     * elements pass the outgoing filter and includeInLevelization. Targets are leaf nodes from
     * getLeafNode, not visible parents. Without assignablesOnly every target is counted. With it,
     * only targets under the same assignable container are counted, and a dependency crossing
     * between two artifact containers is recorded as an artifact link instead.
     */
    static Map<ArchitecturalViewNode, Weight> getOutgoing(ArchitecturalViewNode node, AssignablesOnly assignablesOnly, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
        assert !node.isSuppressed() : "'node' is surpressed";
        assert representation != null : "Parameter 'representation' of method 'getOutgoing' must not be null";

        if (node.isExternal())
        {
            // External nodes yield no edges. The returned empty map is immutable, so callers must
            // not add to it.
            return Collections.emptyMap();
        }
        final Map<ArchitecturalViewNode, Weight> outgoing = new THashMap<>();
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        if (assignablesOnly == null)
        {
            for (final ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false,
                            endPoints).isIncluded())
                    {
                        if (representation.includeInLevelization(nextParserDependency))
                        {
                            final ArchitecturalViewNode nextToNode = representation.getLeafNode(endPoints.getTo());
                            // A dependency whose target has no leaf node in the representation is
                            // skipped and never counted.
                            if (nextToNode == null)
                            {
                                continue;
                            }
                            assert nextToNode != null : "'nextToNode' of method 'getOutgoing' must not be null";
                            assert !nextToNode.isSuppressed() : "'nextToNode' is surpressed";

                            incWeight(nextToNode, outgoing, representation);
                        }
                    }
                }
            }
            return outgoing;
        }

        final Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> fromToArtifactDependencies = assignablesOnly.getFromToArtifactDependencies();
        final Map<ArchitecturalViewNode, IAssignableContainer> cache = assignablesOnly.getCache();
        // The source container is resolved once, because every dependency here starts from the
        // same node.
        final IAssignableContainer fromNodeContainer = getAssignableContainer(node, cache);

        for (final ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
        {
            final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
            while (depIter.hasNext())
            {
                final ParserDependency nextParserDependency = depIter.next();
                if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false,
                        endPoints).isIncluded())
                {
                    if (representation.includeInLevelization(nextParserDependency))
                    {
                        final ArchitecturalViewNode nextToNode = representation.getLeafNode(endPoints.getTo());
                        if (nextToNode == null)
                        {
                            continue;
                        }
                        assert nextToNode != null : "'nextToNode' of method 'getOutgoing' must not be null";
                        assert !nextToNode.isSuppressed() : "'nextToNode' is surpressed";

                        final IAssignableContainer toNodeContainer = getAssignableContainer(nextToNode, cache);
                        // Containers are compared by identity, so only targets under the very same
                        // container object contribute weight.
                        if (fromNodeContainer == toNodeContainer)
                        {
                            incWeight(nextToNode, outgoing, representation);
                        }
                        else
                        {
                            // A cross-container dependency adds no weight. It is kept only as an
                            // artifact link, and only when both container elements are
                            // ArtifactPropertiesNode; otherwise it is dropped.
                            final ArchitecturalViewElement from = fromNodeContainer.getArchitecturalViewElement();
                            if (from instanceof ArtifactPropertiesNode)
                            {
                                final ArchitecturalViewElement to = toNodeContainer.getArchitecturalViewElement();
                                if (to instanceof ArtifactPropertiesNode)
                                {
                                    final ArtifactPropertiesNode fromArtifact = (ArtifactPropertiesNode) from;
                                    final ArtifactPropertiesNode toArtifact = (ArtifactPropertiesNode) to;
                                    Set<ArtifactPropertiesNode> toArtifacts = fromToArtifactDependencies.get(fromArtifact);
                                    if (toArtifacts == null)
                                    {
                                        toArtifacts = new THashSet<>();
                                        fromToArtifactDependencies.put(fromArtifact, toArtifacts);
                                    }
                                    toArtifacts.add(toArtifact);
                                }
                            }
                        }
                    }
                }
            }
        }
        return outgoing;
    }

    /**
     * Walks the representation's visible top-level children with
     * NodesWithPotentialDependenciesCollector and returns the nodes it gathered, in visit order.
     */
    private static List<ArchitecturalViewNode> collect(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collect' must not be null";

        LOGGER.debug("Collect nodes with potential dependencies");
        final List<ArchitecturalViewNode> nodes = new ArrayList<>();
        final NodesWithPotentialDependenciesCollector visitor = new NodesWithPotentialDependenciesCollector(DefaultWorkerContext.INSTANCE, nodes);
        for (ArchitecturalViewNode next : representation.getVisibleNodeChildren())
        {
            next.accept(visitor);
        }

        // The numbered list is built only when trace logging is on, so large node lists cost
        // nothing otherwise.
        if (LOGGER.isTraceEnabled())
        {
            final StringBuilder builder = new StringBuilder("Collect nodes with potential dependencies - done (");
            builder.append(nodes.size()).append(")");
            int i = 1;
            for (ArchitecturalViewNode next : nodes)
            {
                builder.append("\n(").append(i).append(") [").append(next.getClass().getSimpleName()).append("] ").append(next.getName());
                ++i;
            }
            LOGGER.trace(builder.toString());
        }
        return nodes;
    }

    /**
     * Core edge builder shared by full creation and expand-or-collapse. It chooses between inline
     * and pooled execution, feeds nodes to processors, and waits for them. It then finishes every
     * node's modification and applies partial marks. Edges are only ever added here; none are
     * removed.
     */
    private static void createDependencies(List<ArchitecturalViewNode> nodes, ExplorationViewRepresentation representation, IDependencyProcessorCreator creator)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'createDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'createDependencies' must not be null";
        assert creator != null : "Parameter 'creator' of method 'createDependencies' must not be null";

        final boolean skipExternal = creator.skipExternal();

        // Leaves two processors free, with a floor of one. Example: 8 cores give 6 threads; 2 or
        // fewer cores give 1, which always means the inline path.
        int threads = Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);

        boolean useExecutorService = false;

        // Counting stops as soon as 50,000 relevant elements are reached. Example: nodes with
        // 30,000 and 25,000 elements reach 55,000 on the second node, so the pool is used.
        if (threads > 1)
        {
            int numberOfProgrammingElements = 0;

            for (ArchitecturalViewNode nextNode : nodes)
            {
                assert nextNode.isVisible() : "Not visible: " + nextNode.getElementInfo();

                if (skipExternal && nextNode.isExternal())
                {
                    continue;
                }
                numberOfProgrammingElements += nextNode.getRelevantProgrammingElements().size();

                if (numberOfProgrammingElements >= 50_000)
                {
                    useExecutorService = true;
                    break;
                }
            }
        }

        int processorId = 1;
        Set<ArchitecturalViewNode> partialNodesCollector;

        if (useExecutorService)
        {
            LOGGER.debug("Using executor service with " + threads + " threads");
            final ExecutorService executorService = Executors.newFixedThreadPool(threads);
            // Synchronized because pooled processors add nodes to it concurrently.
            partialNodesCollector = Collections.synchronizedSet(new THashSet<>());

            DependencyProcessor currentProcessor = null;
            int numberOfProgrammingElementsInProcessor = 0;
            for (final ArchitecturalViewNode nextNode : nodes)
            {
                assert nextNode.isVisible() : "Not visible: " + nextNode.getElementInfo();

                if (skipExternal && nextNode.isExternal())
                {
                    continue;
                }

                // Submit before creating new processor
                if (currentProcessor != null && !currentProcessor.isEmpty())
                {
                    LOGGER.debug("Submit processor: " + currentProcessor);
                    executorService.submit(currentProcessor);
                }

                currentProcessor = creator.create(processorId, representation, nextNode, partialNodesCollector);
                ++processorId;

                for (ProgrammingElement nextProgrammingElement : nextNode.getRelevantProgrammingElements())
                {
                    currentProcessor.addProgrammingElement(nextProgrammingElement);
                    ++numberOfProgrammingElementsInProcessor;

                    // The counter is reset only on a split, not on a new node, so it counts
                    // elements since the last split. Example: node A has 6,000 elements and node B
                    // has 8,000; the split happens at B's 4,000th element, and B's remaining 4,000
                    // go to a new processor.
                    if (numberOfProgrammingElementsInProcessor >= 10_000)
                    {
                        LOGGER.debug("Submit processor: " + currentProcessor);
                        assert !currentProcessor.isEmpty() : "Processor is empty: " + currentProcessor;
                        executorService.submit(currentProcessor);
                        // The replacement processor belongs to the same node. If the split fell on
                        // the node's last element, it stays empty and is later skipped by the
                        // isEmpty checks.
                        currentProcessor = creator.create(processorId, representation, nextNode, partialNodesCollector);
                        ++processorId;
                        numberOfProgrammingElementsInProcessor = 0;
                    }
                }
            }

            if (currentProcessor != null && !currentProcessor.isEmpty())
            {
                LOGGER.debug("Submit processor: " + currentProcessor);
                executorService.submit(currentProcessor);
            }

            // shutdown lets queued processors finish, and awaitTermination blocks up to one day,
            // so all edges exist before the finishing steps below. On interruption the pool is
            // stopped, the interrupt flag is restored, and the method returns without finishing
            // any node.
            executorService.shutdown();
            try
            {
                executorService.awaitTermination(1, TimeUnit.DAYS);
            }
            catch (InterruptedException e)
            {
                LOGGER.error("Executor service exception", e);
                executorService.shutdownNow();
                Thread.currentThread().interrupt();
                return;
            }
        }
        else
        {
            // Inline path: one processor per node with all its relevant elements, run on the
            // calling thread in list order.
            LOGGER.debug("Not using executor service");
            partialNodesCollector = new THashSet<>();

            for (final ArchitecturalViewNode nextNode : nodes)
            {
                assert nextNode.isVisible() : "Not visible: " + nextNode.getElementInfo();

                if (skipExternal && nextNode.isExternal())
                {
                    continue;
                }

                final DependencyProcessor nextDependencyProcessor = creator.create(processorId, representation, nextNode, partialNodesCollector);
                nextDependencyProcessor.addProgrammingElements(nextNode.getRelevantProgrammingElements());
                nextDependencyProcessor.run();
                ++processorId;
            }
        }

        // Runs for every node in the list, including skipped external ones, and only after all
        // processors have finished adding edges.
        nodes.forEach(n -> {
            n.finishDependenciesModification(representation);
        });
        // Each node whose dependencies were cut by focus is passed to
        // FocusApplyVisitor.hasPartialDependencies once, since the collector is a set.
        partialNodesCollector.forEach(n -> {
            FocusApplyVisitor.hasPartialDependencies(n);
        });
    }

    /**
     * Full build for the whole representation. It uses creation processors, which add outgoing
     * edges only, and skips external nodes. When collect finds no nodes, only the timing is
     * logged.
     */
    static void createDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependencies' must not be null";
        final long start = System.currentTimeMillis();

        LOGGER.debug("Create dependencies");
        final List<ArchitecturalViewNode> nodes = collect(representation);

        if (!nodes.isEmpty())
        {
            createDependencies(nodes, representation, new IDependencyProcessorCreator()
            {
                @Override
                public DependencyProcessor create(int id, ExplorationViewRepresentation repr, ArchitecturalViewNode node, Set<ArchitecturalViewNode> partialNodesCollector)
                {
                    assert repr != null : "Parameter 'representation' of method 'create' must not be null";
                    assert node != null : "Parameter 'node' of method 'create' must not be null";
                    assert partialNodesCollector != null : "Parameter 'partialNodesCollector' of method 'create' must not be null";

                    return new CreationDependencyProcessor(id, repr, node, partialNodesCollector);
                }

                @Override
                public boolean skipExternal()
                {
                    return true;
                }
            });
        }
        LOGGER.debug("Create dependencies of " + nodes.size() + " node(s) - done [" + (System.currentTimeMillis() - start) + " ms]");
    }

    /**
     * Rebuild for a caller-chosen, non-empty node list. External nodes are included, and the
     * expand-or-collapse processor adds both outgoing and direction-excluded incoming edges.
     */
    static void createDependenciesInExpandOrCollapse(List<ArchitecturalViewNode> nodes, ExplorationViewRepresentation representation)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'createDependenciesInExpandOrCollapse' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'createDependenciesInExpandOrCollapse' must not be null";
        final long start = System.currentTimeMillis();

        LOGGER.debug("Create incoming and outgoing dependencies of " + nodes.size() + " node(s) in expand or collapse");

        createDependencies(nodes, representation, new IDependencyProcessorCreator()
        {
            @Override
            public DependencyProcessor create(int id, ExplorationViewRepresentation repr, ArchitecturalViewNode node, Set<ArchitecturalViewNode> partialNodesCollector)
            {
                assert repr != null : "Parameter 'representation' of method 'create' must not be null";
                assert node != null : "Parameter 'node' of method 'create' must not be null";
                assert partialNodesCollector != null : "Parameter 'partialNodesCollector' of method 'create' must not be null";

                return new ExpandCollapseDependencyProcessor(id, repr, node, partialNodesCollector);
            }

            @Override
            public boolean skipExternal()
            {
                return false;
            }
        });

        LOGGER.debug("Create incoming and outgoing dependencies of " + nodes.size() + " node(s) in expand or collapse - done ["
                + (System.currentTimeMillis() - start) + " ms]");
    }

    /**
     * Under the representation lock, detaches a node's incoming and outgoing edges. With
     * preserveNonAggregated false every edge is removed. With true, edges of a programming element
     * node are trimmed to the parser dependencies touching its own elements and kept while any
     * remain, while edges of other nodes are still removed entirely.
     */
    static void removeDependencies(ArchitecturalViewNode node, boolean preserveNonAggregated, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'removeDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeDependencies' must not be null";

        synchronized (representation)
        {
            final Iterator<ArchitecturalViewDependency> inIter = node.getIncomingDependenciesIterator();

            while (inIter.hasNext())
            {
                final ArchitecturalViewDependency nextIn = inIter.next();

                // The short-circuit matters: when preserving is off,
                // removeAggregatedParserDependencies is never called, so no parser dependency is
                // stripped from an edge that is about to go anyway.
                if (!preserveNonAggregated || removeAggregatedParserDependencies(node, nextIn))
                {
                    final ArchitecturalViewNode nextFrom = nextIn.getFrom();
                    // The edge is first unlinked from the opposite node, then marked removed, and
                    // finally dropped from this node through the iterator, so neither end keeps a
                    // reference.
                    nextFrom.removeDependencyTo(nextIn);
                    nextIn.removed();
                    inIter.remove();
                }
            }

            final Iterator<ArchitecturalViewDependency> outIter = node.getOutgoingDependenciesIterator();

            while (outIter.hasNext())
            {
                final ArchitecturalViewDependency nextOut = outIter.next();

                if (!preserveNonAggregated || removeAggregatedParserDependencies(node, nextOut))
                {
                    final ArchitecturalViewNode nextTo = nextOut.getTo();
                    nextTo.removeDependencyFrom(nextOut);
                    nextOut.removed();
                    outIter.remove();
                }
            }
            // Called even when nothing was removed, once both iterations are complete.
            node.finishDependenciesModification(representation);
        }
    }

    /**
     * Removes every edge of every collected node without preserving any; each node takes the
     * representation lock separately.
     */
    static void removeDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeDependencies' must not be null";
        collect(representation).forEach(n -> {
            DependencyHandler.removeDependencies(n, false, representation);
        });
    }

    /**
     * Holds the representation lock for the whole walk and calls update on each outgoing edge of
     * every collected node.
     */
    static void updateDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateDependencies' must not be null";

        synchronized (representation)
        {
            collect(representation).forEach(n -> {
                n.getOutgoingDependencies().forEach(d -> {
                    d.update(representation);
                });
            });
        }
    }

    /**
     * An edge from a node to itself counts as valid only for a programming element node; any two
     * distinct nodes are valid.
     */
    private static boolean isValidDependency(ArchitecturalViewNode from, ArchitecturalViewNode to)
    {
        assert from != null : "Parameter 'from' of method 'isValidDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'isValidDependency' must not be null";

        if (from != to)
        {
            return true;
        }
        return from instanceof IProgrammingElementNode;
    }

    /**
     * Returns the parser dependencies behind an edge: those from the source's elements that pass
     * the outgoing filter and whose resolved target lies in the target's element set. An invalid
     * pair gives an immutable empty list. Example: source elements {A, B}, target elements {C},
     * and dependencies A to C and B to D give [A to C] if the filter accepts it.
     */
    static List<ParserDependency> isDeleteDependenciesPossible(PresentationMode presentationMode, ArchitecturalViewNode from, boolean fromIsAggregated, ArchitecturalViewNode to,
            boolean toIsAggregated, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isDeleteDependenciesPossible' must not be null";
        assert from != null : "Parameter 'from' of method 'isDeleteDependenciesPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isDeleteDependenciesPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isDeleteDependenciesPossible' must not be null";

        if (isValidDependency(from, to))
        {
            final Set<ProgrammingElement> fromProgrammingElements;
            // A non-aggregated programming element node contributes only its own underlying
            // elements. Otherwise relevant elements are used, with the flag set by whether
            // NodeHandler.recursively returns null.
            if (!fromIsAggregated && from instanceof IProgrammingElementNode)
            {
                fromProgrammingElements = new THashSet<>(((IProgrammingElementNode) from).getUnderlyingProgrammingElements());
            }
            else
            {
                fromProgrammingElements = new THashSet<>(
                        from.getRelevantProgrammingElements(NodeHandler.recursively(from, presentationMode) == null));
            }

            final Set<ProgrammingElement> toProgrammingElements;
            if (!toIsAggregated && to instanceof IProgrammingElementNode)
            {
                toProgrammingElements = new THashSet<>(((IProgrammingElementNode) to).getUnderlyingProgrammingElements());
            }
            else
            {
                toProgrammingElements = new THashSet<>(
                        to.getRelevantProgrammingElements(NodeHandler.recursively(to, presentationMode) == null));
            }

            // Copying into hash sets makes the contains check on targets constant time and removes
            // duplicate elements.
            final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
            final List<ParserDependency> parserDependencies = new ArrayList<>();

            for (final ProgrammingElement nextFrom : fromProgrammingElements)
            {
                final Iterator<ParserDependency> depIter = nextFrom.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeOutgoingParserDependency(nextFrom, nextParserDependency, true,
                            endPoints).isIncluded() && toProgrammingElements.contains(endPoints.getTo()))
                    {
                        parserDependencies.add(nextParserDependency);
                    }
                    // Reset so endpoint values from this dependency cannot influence the next
                    // contains check.
                    endPoints.reset();
                }
            }
            return parserDependencies;
        }
        return Collections.emptyList();
    }

    /**
     * A node that is not a programming element node always counts as aggregated; a programming
     * element node counts as aggregated only while collapsed.
     */
    private static boolean isAggregated(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'isAggregated' must not be null";
        return node instanceof IProgrammingElementNode ? !node.isExpanded() : true;
    }

    /**
     * Collects the union of parser dependencies behind the given edges and adds one descriptor per
     * edge to the collector, holding both relative paths, both aggregation flags and that edge's
     * own parser dependency count. Because the union is a set, shared dependencies appear once.
     * Example: edges with 2 and 1 dependencies, one of them shared, give descriptor counts 2 and 1
     * but a result of size 2.
     */
    static Set<ParserDependency> aboutToDelete(List<ArchitecturalViewDependency> dependencies, List<ArchitecturalViewDependencyDescriptor> collector)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'aboutToDelete' must not be empty";
        assert collector != null : "Parameter 'collector' of method 'aboutToDelete' must not be null";

        final Set<ParserDependency> all = new THashSet<>();

        for (ArchitecturalViewDependency next : dependencies)
        {
            final Collection<ParserDependency> nextParserDependencies = next.getParserDependencies();
            all.addAll(nextParserDependencies);

            collector.add(new ArchitecturalViewDependencyDescriptor(next.getFrom().getRelativePath(), isAggregated(next.getFrom()), next.getTo().getRelativePath(),
                    isAggregated(next.getTo()), nextParserDependencies.size()));
        }
        return all;
    }
}
