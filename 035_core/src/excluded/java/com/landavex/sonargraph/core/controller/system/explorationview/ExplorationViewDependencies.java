/*
 * Builds, removes, weights and refreshes the dependency edges between nodes of an exploration view
 * representation, deriving every edge from the parser dependencies of the programming elements a
 * node covers. For each dependency, the representation decides inclusion and fills a reusable
 * ParserDependencyEndPoints. The resolved end element is then mapped to a leaf node, and that leaf
 * to its visible parent, before an edge is added. createDependencies and the expand/collapse
 * variant share this path through getToNodeOfOutgoingDependency, which caches leaf-to-parent
 * results per source node and uses the representation's null node as a "no usable parent" marker.
 * getOutgoing only counts weights, optionally recording artifact pairs in a DependencyCache;
 * removal and update passes hold the representation's monitor.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.DefaultWorkerContext;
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

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExplorationViewDependencies implements ExplorationViewHelper
{
    private static final Logger logger = LoggerFactory.getLogger(ExplorationViewDependencies.class);

    /**
     * Private constructor blocks instantiation; all members are static and are reached through the
     * class.
     */
    private ExplorationViewDependencies()
    {
    }

    /**
     * Tests by reference identity whether either end of a dependency is one of the node's
     * underlying elements, so owning one end is enough. Example: underlying {A, B}, dependency
     * C->A gives true, C->D gives false; an empty underlying collection gives false.
     */
    private static boolean isOwnDependency(IProgrammingElementNode node, ProgrammingElement from, ProgrammingElement to)
    {
        assert node != null : "Parameter 'node' of method 'isOwnDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'isOwnDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'isOwnDependency' must not be null";

        for (ProgrammingElement next : node.getUnderlyingProgrammingElements())
        {
            if (from == next || to == next)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a parser dependency, already resolved to a source node and a target node,
     * may become an edge between them. When neither node is a programming element node, only
     * distinct nodes qualify. When one is, the same-node and different-node cases below apply
     * their own rules.
     */
    private static boolean isRelevantParserDependency(ArchitecturalViewNode fromNode, ArchitecturalViewNode toNode, ParserDependencyEndPoints dependency)
    {
        assert fromNode != null : "Parameter 'fromNode' of method 'addParserDependency' must not be null";
        assert toNode != null : "Parameter 'toNode' of method 'addParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addParserDependency' must not be null";

        final boolean fromNodeIsProgrammingElementNode = fromNode instanceof IProgrammingElementNode;
        final boolean toNodeIsProgrammingElementNode = toNode instanceof IProgrammingElementNode;

        if (fromNodeIsProgrammingElementNode || toNodeIsProgrammingElementNode)
        {
            // Expanded programming element nodes only keep dependencies of their own underlying elements
            final ProgrammingElement from = dependency.getFrom();
            final ProgrammingElement to = dependency.getTo();
            final boolean isSelfReference = from == to;

            // A loop on one node is kept only for an element referencing itself that the node
            // owns. Any other dependency inside a single node is dropped.
            if (fromNode == toNode)
            {
                assert fromNodeIsProgrammingElementNode && toNodeIsProgrammingElementNode : "Both nodes must be programming element nodes";

                if (isSelfReference)
                {
                    return isOwnDependency((IProgrammingElementNode) fromNode, from, to);
                }
                return false;
            }
            else
            {
                // Between two different nodes, an element referencing itself is dropped.
                if (isSelfReference)
                {
                    return false;
                }

                // Collapsed programming element nodes skip the ownership test, so they accept any
                // dependency that resolved to them. An expanded node at either end must own one
                // end of the dependency.
                if (fromNodeIsProgrammingElementNode && fromNode.isExpanded())
                {
                    if (!isOwnDependency((IProgrammingElementNode) fromNode, from, to))
                    {
                        return false;
                    }
                }
                if (toNodeIsProgrammingElementNode && toNode.isExpanded())
                {
                    return isOwnDependency((IProgrammingElementNode) toNode, from, to);
                }
                return true;
            }
        }
        else if (fromNode != toNode)
        {
            return true;
        }
        return false;
    }

    /**
     * Resolves the source of an incoming dependency to the visible node that should carry the edge
     * into node, or null when there is none. mappedToLeafNode holds three states per leaf. A
     * missing entry means not yet resolved. The null node means resolution already failed for this
     * source node. Any other value is a cached visible parent, which is still rechecked for
     * relevance because relevance depends on the endpoints.
     */
    private static ArchitecturalViewNode getFromNodeOfIncomingDependency(ArchitecturalViewNode node, Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode,
            ParserDependencyEndPoints endPoints, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'getFromNodeOfIncomingDependency' must not be null";
        assert mappedToLeafNode != null : "Parameter 'mappedToLeafNode' of method 'getFromNodeOfIncomingDependency' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'getFromNodeOfIncomingDependency' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getFromNodeOfIncomingDependency' must not be null";

        // No leaf node for the source element means the dependency has no place in the view.
        final ArchitecturalViewNode nextFromMapped = representation.getLeafNode(endPoints.getFrom());
        if (nextFromMapped == null)
        {
            return null;
        }
        // Only successful resolutions and failures of non-programming-element leaves are cached. A
        // programming element leaf is looked up again on each call, since its relevance can differ
        // per dependency.
        ArchitecturalViewNode nextFromParent = mappedToLeafNode.get(nextFromMapped);
        if (nextFromParent == null)
        {
            nextFromParent = ArchitecturalViewNodeUtils.getVisibleParent(nextFromMapped);
            if (nextFromParent != null)
            {
                if (isRelevantParserDependency(nextFromParent, node, endPoints))
                {
                    mappedToLeafNode.put(nextFromMapped, nextFromParent);
                    return nextFromParent;
                }
            }
            // Marks a non-programming-element leaf as unresolvable for this source node. Later
            // dependencies through the same leaf then return null at once without another
            // getVisibleParent walk.
            if (!(nextFromMapped instanceof IProgrammingElementNode))
            {
                mappedToLeafNode.put(nextFromMapped, representation.getNullNode());
            }
            return null;
        }
        else if (nextFromParent == representation.getNullNode())
        {
            return null;
        }
        else if (!isRelevantParserDependency(nextFromParent, node, endPoints))
        {
            return null;
        }
        return nextFromParent;
    }

    /**
     * Mirror of getFromNodeOfIncomingDependency for the target end. node is passed as the source
     * to isRelevantParserDependency, and the shared mappedToLeafNode cache uses the same three
     * states: missing, the null node, or a cached visible parent.
     */
    private static ArchitecturalViewNode getToNodeOfOutgoingDependency(ArchitecturalViewNode node, Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode,
            ParserDependencyEndPoints endPoints, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'getToNodeOfOutgoingDependency' must not be null";
        assert mappedToLeafNode != null : "Parameter 'mappedToLeafNode' of method 'getToNodeOfOutgoingDependency' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'getToNodeOfOutgoingDependency' must not be null";
        assert representation != null : "Parameter 'name' of method 'getToNodeOfOutgoingDependency' must not be null";

        // A target element without a leaf node in the representation yields no edge.
        final ArchitecturalViewNode nextToMapped = representation.getLeafNode(endPoints.getTo());
        if (nextToMapped == null)
        {
            return null;
        }
        // A cached parent skips the getVisibleParent walk, but the relevance test below still runs
        // for each dependency.
        ArchitecturalViewNode nextToParent = mappedToLeafNode.get(nextToMapped);
        if (nextToParent == null)
        {
            nextToParent = ArchitecturalViewNodeUtils.getVisibleParent(nextToMapped);
            if (nextToParent != null)
            {
                if (isRelevantParserDependency(node, nextToParent, endPoints))
                {
                    mappedToLeafNode.put(nextToMapped, nextToParent);
                    return nextToParent;
                }
            }
            // Only non-programming-element leaves are remembered as failures via the null node;
            // programming element leaves are resolved again next time.
            if (!(nextToMapped instanceof IProgrammingElementNode))
            {
                mappedToLeafNode.put(nextToMapped, representation.getNullNode());
            }
            return null;
        }
        else if (nextToParent == representation.getNullNode())
        {
            return null;
        }
        else if (!isRelevantParserDependency(node, nextToParent, endPoints))
        {
            return null;
        }
        return nextToParent;
    }

    /**
     * Trims an edge of a programming element node down to the parser dependencies the node owns at
     * one end. It returns true when nothing remains, meaning the whole edge may be removed. For
     * any other node it returns true at once, without touching the edge. Example: edge holding
     * A->X and C->X, node owning {A}: C->X is removed, A->X stays, and false is returned. An edge
     * with no parser dependencies returns true.
     */
    private static boolean removeAggregatedParserDependencies(ArchitecturalViewNode node, ArchitecturalViewDependency dependency)
    {
        assert node != null : "Parameter 'node' of method 'removeAggregatedParserDependencies' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'removeAggregatedParserDependencies' must not be null";

        if (!(node instanceof IProgrammingElementNode))
        {
            return true;
        }

        boolean allDeleted = true;
        final Iterator<ParserDependency> iter = dependency.getParserDependenciesIterator();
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
     * Memoized lookup of the nearest ancestor implementing IAssignableContainer. The assertion
     * requires a non-null result, so the cache is meant to hold only real containers; a null
     * result would be stored and looked up again on every call.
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
     * Mutable state that callers may share across several getOutgoing calls. Passing the same
     * instance reuses container lookups and accumulates artifact-to-artifact pairs; passing null
     * to getOutgoing selects the unrestricted counting mode.
     */
    static final class DependencyCache
    {
        /**
         * Node to enclosing assignable container, filled lazily by getAssignableContainer.
         */
        private final Map<ArchitecturalViewNode, IAssignableContainer> containerCache = new THashMap<>();
        /**
         * Source artifact to the set of target artifacts reached by at least one included
         * dependency that crosses container boundaries. The set type collapses duplicate pairs.
         */
        private final Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> artifactDependencies = new THashMap<>();

        Map<ArchitecturalViewNode, IAssignableContainer> getContainerCache()
        {
            return containerCache;
        }

        Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> getArtifactDependencies()
        {
            return artifactDependencies;
        }
    }

    /**
     * Gets or creates the weight entry for the target and increments it once. Example: three
     * included dependencies to the same leaf give one map entry incremented three times.
     */
    private static void incWeight(ArchitecturalViewNode to, Map<ArchitecturalViewNode, DependencyWeight> outgoing,
            ExplorationViewRepresentation representation /* just for the assertion */)
    {
        assert to != null : "Parameter 'to' of method 'incWeight' must not be null";
        assert outgoing != null : "Parameter 'outgoing' of method 'incWeight' must not be null";
        assert representation != null : "Parameter 'representation' of method 'incWeight' must not be null";

        DependencyWeight weight = outgoing.get(to);
        if (weight == null)
        {
            weight = new DependencyWeight();
            outgoing.put(to, weight);
        }
        weight.increment();
    }

    /**
     * Counts included outgoing parser dependencies per target leaf node; it does not resolve
     * visible parents as createDependencies does. External nodes return an immutable empty map.
     * The returned map is freshly created otherwise, so callers own it.
     */
    static Map<ArchitecturalViewNode, DependencyWeight> getOutgoing(ArchitecturalViewNode node, DependencyCache assignablesOnly,
            ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
        assert !node.isSuppressed() : "'node' is surpressed";

        assert representation != null : "Parameter 'representation' of method 'getOutgoing' must not be null";

        if (node.isExternal())
        {
            return Collections.emptyMap();
        }
        final Map<ArchitecturalViewNode, DependencyWeight> outgoing = new THashMap<>();

        // One endpoints object is reused for all dependencies and is reset before each inclusion
        // query, so values from the previous dependency never leak into the next.
        ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        // Without a cache, every included dependency that reaches a leaf node adds weight.
        if (assignablesOnly == null)
        {
            for (ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    endPoints.reset();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints).isIncluded())
                    {
                        final ArchitecturalViewNode nextToNode = representation.getLeafNode(endPoints.getTo());

                        // An included dependency whose target has no leaf node is skipped, so the
                        // assertion below only checks non-null leaves.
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
        else
        {
            // With a cache, only dependencies staying inside the source's assignable container add
            // weight. Dependencies crossing containers add no weight and are instead recorded as
            // artifact pairs when both containers belong to ArtifactPropertiesNode elements;
            // otherwise they are dropped.
            final Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> fromToArtifactDependencies = assignablesOnly.getArtifactDependencies();
            final Map<ArchitecturalViewNode, IAssignableContainer> cache = assignablesOnly.getContainerCache();

            final IAssignableContainer fromNodeContainer = getAssignableContainer(node, cache);

            for (ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    endPoints.reset();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints).isIncluded())
                    {
                        final ArchitecturalViewNode nextToNode = representation.getLeafNode(endPoints.getTo());

                        if (nextToNode == null)
                        {
                            continue;
                        }
                        assert nextToNode != null : "'nextToNode' of method 'getOutgoing' must not be null";
                        assert !nextToNode.isSuppressed() : "'nextToNode' is surpressed";

                        final IAssignableContainer toNodeContainer = getAssignableContainer(nextToNode, cache);
                        // Containers are compared by reference; the per-node cache keeps repeated
                        // lookups returning the same instance.
                        if (fromNodeContainer == toNodeContainer)
                        {
                            incWeight(nextToNode, outgoing, representation);
                        }
                        else
                        {
                            // Example: source in artifact P, target in artifact Q; Q is added to
                            // P's target set and outgoing stays unchanged. If either side is not
                            // an artifact node, nothing is recorded.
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
     * Gathers the nodes that may carry dependencies by running DependencyNodeCollector over each
     * visible top-level child; the visitor appends into the list it is given. List order follows
     * visit order, and trace output numbers each node from 1 with its simple class name and name.
     */
    private static List<ArchitecturalViewNode> collectNodesWithDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collect' must not be null";
        logger.debug("Collect nodes with potential dependencies");

        List<ArchitecturalViewNode> nodes = new ArrayList<>();
        final DependencyNodeCollector visitor = new DependencyNodeCollector(DefaultWorkerContext.INSTANCE, nodes);
        for (ArchitecturalViewNode next : representation.getVisibleNodeChildren())
        {
            next.accept(visitor);
        }
        if (logger.isTraceEnabled())
        {
            final StringBuilder builder = new StringBuilder("Collect nodes with potential dependencies - done (");
            builder.append(nodes.size()).append(")");
            int i = 1;
            for (ArchitecturalViewNode next : nodes)
            {
                builder.append("\n(").append(i).append(") [").append(next.getClass().getSimpleName()).append("] ").append(next.getName());
                i++;
            }

            logger.trace(builder.toString());
        }
        return nodes;
    }

    /**
     * Full build of edges for all collected nodes, considering outgoing dependencies only.
     * Incoming edges of a node arise when other nodes add edges to it. The final false argument to
     * addDependendencyTo differs from the true passed in the expand/collapse path.
     */
    static void createDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependencies' must not be null";

        final List<ArchitecturalViewNode> nodes = collectNodesWithDependencies(representation);
        logger.debug("Create dependencies of " + nodes.size() + " node(s)");
        ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        for (ArchitecturalViewNode nextNode : nodes)
        {
            assert nextNode.isVisible() : "Not visible: " + nextNode.getElementInfo();
            // External nodes create no outgoing edges here but can still be targets of other
            // nodes' edges.
            if (nextNode.isExternal())
            {
                continue;
            }
            // A fresh cache per source node is needed because null-node marks are written after a
            // relevance test against that particular source node. A shared map would carry those
            // failures over to other nodes.
            final Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode = new THashMap<>();

            for (ProgrammingElement nextProgrammingElement : nextNode.getRelevantProgrammingElements())
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();

                    // The inclusion query fills endPoints, which getToNodeOfOutgoingDependency
                    // reads next. The reset after the branch clears them for the following
                    // dependency.
                    final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, true, endPoints);
                    if (includeOutgoing.isIncluded())
                    {
                        final ArchitecturalViewNode nextToNode = getToNodeOfOutgoingDependency(nextNode, mappedToLeafNode, endPoints, representation);
                        if (nextToNode != null)
                        {
                            nextNode.addDependendencyTo(nextToNode, nextParserDependency, representation, false);
                        }
                    }
                    else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_FOCUS)
                    {
                        // A dependency hidden by focus adds no edge but flags the node, so the
                        // view can show that some dependencies are filtered out.
                        FocusExclusionHelper.markExcludedByFocus(nextNode);
                    }
                    endPoints.reset();
                }
            }
        }
        logger.debug("Create dependencies of " + nodes.size() + " node(s)" + " - done");
    }

    /**
     * Rebuilds edges only for the given nodes, which must be a non-empty list, after an expand or
     * collapse. Unlike createDependencies, external nodes are not skipped. A dependency rejected
     * only by direction is retried as incoming and resolved to a source node through
     * getFromNodeOfIncomingDependency. Outgoing and incoming resolution share one leaf cache per
     * node.
     */
    static void createDependenciesInExpandOrCollapse(List<ArchitecturalViewNode> nodes, ExplorationViewRepresentation representation)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'createDependenciesInExpandOrCollapse' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'createDependenciesInExpandOrCollapse' must not be null";
        logger.debug("Create incoming and outgoing dependencies of " + nodes.size() + " node(s) in expand or collapse");

        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        for (ArchitecturalViewNode nextNode : nodes)
        {
            assert nextNode.isVisible() : "Not visible: " + nextNode.getElementInfo();

            final Map<ArchitecturalViewNode, ArchitecturalViewNode> mappedToLeafNode = new THashMap<>();
            for (ProgrammingElement nextProgrammingElement : nextNode.getRelevantProgrammingElements())
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {

                    final ParserDependency nextParserDependency = depIter.next();
                    final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, true, endPoints);
                    if (includeOutgoing.isIncluded())
                    {
                        final ArchitecturalViewNode nextToNode = getToNodeOfOutgoingDependency(nextNode, mappedToLeafNode, endPoints, representation);
                        if (nextToNode != null)
                        {
                            nextNode.addDependendencyTo(nextToNode, nextParserDependency, representation, true);
                        }
                    }
                    else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_DIRECTION)
                    {
                        // Only direction-excluded dependencies get the incoming check; other
                        // exclusion states add nothing, except focus exclusion, which marks the
                        // node.
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, true, endPoints).isIncluded())
                        {
                            final ArchitecturalViewNode nextFromNode = getFromNodeOfIncomingDependency(nextNode, mappedToLeafNode, endPoints, representation);
                            if (nextFromNode != null)
                            {
                                nextNode.addDependendencyFrom(nextFromNode, nextParserDependency, representation);
                            }
                        }
                    }
                    else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_FOCUS)
                    {
                        FocusExclusionHelper.markExcludedByFocus(nextNode);
                    }
                    endPoints.reset();
                }
            }
        }
        logger.debug("Create incoming and outgoing dependencies of " + nodes.size() + " node(s) in expand or collapse" + " - done");
    }

    /**
     * Detaches a node's edges while holding the representation's monitor. Incoming edges are
     * unlinked from their source and outgoing edges from their target; each edge is marked removed
     * and taken out through its iterator, and the node is then told that its dependencies changed.
     * With preserveNonAggregated, an edge is first trimmed to the node's own parser dependencies
     * and is kept if any remain.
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
                // Example: with preserveNonAggregated, an edge still holding A->X for a node
                // owning A is kept in trimmed form, while an edge left empty is removed
                // completely.
                if (preserveNonAggregated && !removeAggregatedParserDependencies(node, nextIn))
                {
                    continue; //node has dependencies on deeper level
                }

                final ArchitecturalViewNode nextFrom = nextIn.getFrom();
                // The opposite node must drop its reference as well, or it would keep an edge the
                // node no longer lists.
                nextFrom.removeDependencyTo(nextIn);
                nextIn.removed();
                inIter.remove();
            }

            final Iterator<ArchitecturalViewDependency> outIter = node.getOutgoingDependenciesIterator();
            while (outIter.hasNext())
            {
                final ArchitecturalViewDependency nextOut = outIter.next();
                if (preserveNonAggregated && !removeAggregatedParserDependencies(node, nextOut))
                {
                    continue; //node has dependencies on deeper level
                }

                final ArchitecturalViewNode nextTo = nextOut.getTo();

                nextTo.removeDependencyFrom(nextOut);
                nextOut.removed();
                outIter.remove();
            }
            node.finishDependenciesModification(representation);
        }
    }

    /**
     * Removes every edge of every collected node without preserving any. Each removeDependencies
     * call takes the representation monitor separately, so the monitor is not held across the
     * whole pass.
     */
    static void removeAllDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeDependencies' must not be null";

        collectNodesWithDependencies(representation).forEach(n -> removeDependencies(n, false, representation));
    }

    /**
     * Refreshes each edge through its source node's outgoing list, holding the representation
     * monitor for the whole pass so no other synchronized modification interleaves.
     */
    static void updateDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateDependencies' must not be null";

        synchronized (representation)
        {
            collectNodesWithDependencies(representation).forEach(n -> n.getOutgoingDependencies().forEach(d -> d.update(representation)));
        }
    }

    /**
     * Distinct nodes always form a valid pair; a node paired with itself is valid only as a
     * programming element node, matching the loop rule in isRelevantParserDependency.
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
     * Lists the parser dependencies the view includes between two nodes. Each side's element set
     * is built first: a non-aggregated programming element node contributes its underlying
     * elements, and any other node its relevant elements. The boolean flag passed there is true
     * when the node has no presentation node for the mode. Then every outgoing dependency of each
     * source element is kept if it is included and its resolved target is in the target set.
     */
    static List<ParserDependency> getDependenciesBetween(PresentationMode presentationMode, ArchitecturalViewNode from, boolean fromIsAggregated, ArchitecturalViewNode to,
            boolean toIsAggregated, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isDeleteDependenciesPossible' must not be null";
        assert from != null : "Parameter 'from' of method 'isDeleteDependenciesPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isDeleteDependenciesPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isDeleteDependenciesPossible' must not be null";

        if (isValidDependency(from, to))
        {
            final Set<ProgrammingElement> fromProgrammingElements;
            // Example: source set {A}, target set {X, Y}, dependencies A->X and A->Z; only A->X is
            // returned. Copying into hash sets removes duplicate elements and gives constant-time
            // contains checks.
            if (!fromIsAggregated && from instanceof IProgrammingElementNode)
            {
                fromProgrammingElements = new THashSet<>(((IProgrammingElementNode) from).getUnderlyingProgrammingElements());
            }
            else
            {
                final boolean includeIsProgrammingElementNode = ArchitecturalViewNodeUtils.getPresentationNode(from, presentationMode) == null;
                fromProgrammingElements = new THashSet<>(from.getRelevantProgrammingElements(includeIsProgrammingElementNode));
            }

            final Set<ProgrammingElement> toProgrammingElements;
            if (!toIsAggregated && to instanceof IProgrammingElementNode)
            {
                toProgrammingElements = new THashSet<>(((IProgrammingElementNode) to).getUnderlyingProgrammingElements());
            }
            else
            {
                final boolean includeIsProgrammingElementNode = ArchitecturalViewNodeUtils.getPresentationNode(to, presentationMode) == null;
                toProgrammingElements = new THashSet<>(to.getRelevantProgrammingElements(includeIsProgrammingElementNode));
            }
            ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
            final List<ParserDependency> parserDependencies = new ArrayList<>();
            for (ProgrammingElement nextFrom : fromProgrammingElements)
            {
                final Iterator<ParserDependency> depIter = nextFrom.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();

                    if (representation.includeOutgoingParserDependency(nextFrom, nextParserDependency, true, endPoints).isIncluded() && toProgrammingElements.contains(endPoints.getTo()))
                    {
                        parserDependencies.add(nextParserDependency);
                    }
                    // Endpoints are reset after each query because the contains check above reads
                    // the target they were filled with.
                    endPoints.reset();
                }
            }
            return parserDependencies;
        }
        // An invalid pair returns an immutable empty list, while the valid path returns a new
        // mutable list.
        return Collections.emptyList();
    }

    /**
     * A programming element node counts as aggregated only while collapsed; every other node
     * always counts as aggregated.
     */
    private static boolean isAggregated(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'isAggregated' must not be null";
        return node instanceof IProgrammingElementNode ? !node.isExpanded() : true;
    }

    /**
     * Merges the parser dependencies of the given non-empty edge list into one set and appends one
     * descriptor per edge to collector. Each descriptor holds relative paths, aggregation flags
     * and that edge's own dependency count. Counts are taken before merging. Example: edges
     * holding 3 and 2 dependencies that share one give a set of 4 and descriptors with counts 3
     * and 2.
     */
    static Set<ParserDependency> collectParserDependencies(List<ArchitecturalViewDependency> dependencies, List<ArchitecturalViewDependencyDescriptor> collector)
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
