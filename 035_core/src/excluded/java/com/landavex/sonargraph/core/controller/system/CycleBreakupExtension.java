/*
 * Computes a set of edges whose removal breaks the cycles among given representation nodes, and
 * lists the edges that carry violating parser dependencies. computeCycleBreakupSet wraps the nodes
 * and the caller's remove and keep edge sets in a CycleBreakAdapter and hands it to
 * FeedbackArcSetComputer. The computer reports its result back through the adapter's
 * feedbackArcSet callback. The adapter holds that result until computeCycleBreakupSet reads it
 * into a CycleBreakUpSet, so the reading must come after compute returns.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controllerinterface.system.ICycleBreakupProvider;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.representation.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.Extension;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CycleBreakupExtension extends Extension implements ICycleBreakupProvider
{
    private static final Logger logger = LoggerFactory.getLogger(CycleBreakupExtension.class);

    /**
     * Supplies nodes and a hint for each edge to the feedback arc set computer and stores what it
     * reports; getInfo, getEdges and getNotKeptEdges return null until feedbackArcSet has run.
     */
    private static final class CycleBreakAdapter implements FeedbackArcSetComputer.IAdapter
    {
        private final Set<RepresentationNode> nodes;
        private final Set<RepresentationEdge<RepresentationNode>> removeEdges;
        private final Set<RepresentationEdge<RepresentationNode>> keepEdges;

        private FeedbackArcSetInfo info;
        private Set<RepresentationEdge<RepresentationNode>> edges;
        private Set<RepresentationEdge<RepresentationNode>> notKeptEdges;

        CycleBreakAdapter(Collection<RepresentationNode> nodes, Collection<RepresentationEdge<RepresentationNode>> remove, Collection<RepresentationEdge<RepresentationNode>> keep)
        {
            assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'FeedbackArcSetComputerAdapter' must not be empty";
            assert remove != null : "Parameter 'remove' of method 'FeedbackArcSetComputerAdapter' must not be null";
            assert keep != null : "Parameter 'keep' of method 'FeedbackArcSetComputerAdapter' must not be null";

            // Copying into LinkedHashSets keeps the caller's iteration order, gives fast lookups
            // in getHint, and leaves the adapter unaffected by later changes to the caller's
            // collections.
            this.nodes = new LinkedHashSet<>(nodes);
            this.removeEdges = new LinkedHashSet<>(remove);
            this.keepEdges = new LinkedHashSet<>(keep);

            // Remove and keep must be disjoint; the check is skipped when either set is empty,
            // because the intersection would then be empty anyway.
            if (!removeEdges.isEmpty() && !keepEdges.isEmpty())
            {
                final Set<RepresentationEdge<RepresentationNode>> intersection = new HashSet<>(remove);
                intersection.retainAll(keep);
                assert intersection.isEmpty() : "Intersecting elements in remove/keep";
            }
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            return nodes;
        }

        @Override
        public void feedbackArcSet(FeedbackArcSetInfo info, Set<INode.IEdge> edges, Set<INode.IEdge> notKeptEdges)
        {
            assert info != null : "Parameter 'info' of method 'feedbackArcSet' must not be null";
            assert edges != null && !edges.isEmpty() : "Parameter 'edges' of method 'feedbackArcSet' must not be empty";
            assert notKeptEdges != null : "Parameter 'notKeptEdges' of method 'feedbackArcSet' must not be null";
            this.info = info;

            // Each reported edge is cast back to RepresentationEdge; an edge of any other class
            // would throw ClassCastException here.
            this.edges = new LinkedHashSet<>(edges.size());
            for (final INode.IEdge nextEdge : edges)
            {
                @SuppressWarnings("unchecked")
                final RepresentationEdge<RepresentationNode> edge = (RepresentationEdge<RepresentationNode>) nextEdge;
                this.edges.add(edge);
            }

            this.notKeptEdges = new LinkedHashSet<>(edges.size());
            for (final INode.IEdge nextEdge : notKeptEdges)
            {
                @SuppressWarnings("unchecked")
                final RepresentationEdge<RepresentationNode> edge = (RepresentationEdge<RepresentationNode>) nextEdge;
                this.notKeptEdges.add(edge);
            }
        }

        FeedbackArcSetInfo getInfo()
        {
            return info;
        }

        Set<RepresentationEdge<RepresentationNode>> getEdges()
        {
            return edges;
        }

        Set<RepresentationEdge<RepresentationNode>> getNotKeptEdges()
        {
            return notKeptEdges;
        }

        @Override
        public EdgeHint getHint(INode.IEdge edge)
        {
            assert edge != null : "Parameter 'edge' of method 'getHint' must not be null";

            // Remove is checked first, so an edge in both sets would get REMOVE; the constructor's
            // assertion rules that out when assertions are enabled. An edge in neither set gets
            // NONE.
            if (removeEdges.contains(edge))
            {
                return EdgeHint.REMOVE;
            }

            if (keepEdges.contains(edge))
            {
                return EdgeHint.KEEP_IF_POSSIBLE;
            }

            return EdgeHint.NONE;
        }
    }

    @Override
    public Set<RepresentationEdge<RepresentationNode>> getViolations(Set<RepresentationNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'getViolations' must not be empty";

        logger.debug("Determine violations");
        // Keeps every outgoing edge of every given node that has at least one violating parser
        // dependency, including edges that lead outside the given nodes. The LinkedHashSet drops
        // an edge reached twice and keeps the order of first discovery.
        final Set<RepresentationEdge<RepresentationNode>> violations = new LinkedHashSet<>(nodes.stream().flatMap(n -> n.getOutgoingEdges().stream())//
                .filter(edge -> edge.getNumberOfViolatingParserDependencies() > 0)//
                .collect(Collectors.toList()));//
        logger.debug("Determine violations - done");
        return violations;
    }

    @Override
    public CycleBreakUpSet computeCycleBreakupSet(IWorkerContext workerContext, Collection<RepresentationNode> nodes, Collection<RepresentationEdge<RepresentationNode>> remove,
            Collection<RepresentationEdge<RepresentationNode>> keep)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeCycleBreakupSet' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'computeCycleBreakupSet' must not be empty";
        assert keep != null : "Parameter 'keep' of method 'computeCycleBreakupSet' must not be null";

        final CycleBreakAdapter adapter = new CycleBreakAdapter(nodes, remove, keep);
        FeedbackArcSetComputer.compute(workerContext, adapter);

        // A canceled run returns null rather than a CycleBreakUpSet, whatever the adapter
        // received, so callers must check for null.
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        // Info, edges and not-kept edges are the values captured by feedbackArcSet; if it was
        // never called, all three are null here.
        return new CycleBreakUpSet(adapter.getInfo(), adapter.getEdges(), adapter.getNotKeptEdges());
    }
}
