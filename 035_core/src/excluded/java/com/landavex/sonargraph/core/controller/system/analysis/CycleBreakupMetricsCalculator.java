/*
 * Computes cycle-breakup metrics for one cycle group. First it gives each outgoing edge of the
 * group's nodes a weight equal to the number of distinct component pairs it joins. It then runs a
 * feedback arc set computation over those nodes, and from the chosen edges it stores three values
 * on the group: parser dependencies to remove, component dependencies to remove and a structural
 * debt index. All of this happens in the constructor, and the results reach the group only through
 * the feedbackArcSet callback.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CycleBreakupMetricsCalculator
{
    /**
     * The structural debt index is refCount + 10 × componentDependencyCount. For example, 7 parser
     * refs and 2 component dependencies give 7 + 20 = 27.
     */
    private static final int structuralDebtWeight = 10;

    private final AnalyzerCycleGroup cycleGroup;

    /**
     * A directed pair of components, used as a set key to count distinct component dependencies.
     */
    private static final class ComponentDependency
    {
        private final IComponent from;
        private final IComponent to;

        private ComponentDependency(IComponent from, IComponent to)
        {
            assert from != null : "Parameter 'from' of method 'ComponentDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'ComponentDependency' must not be null";
            this.from = from;
            this.to = to;
        }

        @Override
        public int hashCode()
        {
            // The product is the same for A→B and B→A, so the two directions share a hash, and
            // equals tells them apart. Equal pairs always give equal products.
            return from.hashCode() * to.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof ComponentDependency))
            {
                return false;
            }
            final ComponentDependency dep = (ComponentDependency) obj;
            // Uses reference identity, not equals, so two component objects are the same only if
            // they are the same instance.
            if (from == dep.from && to == dep.to)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Counts the distinct component pairs connected by the given parser dependencies.
     */
    private static int countComponentDependencies(Collection<Dependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getNumberOfComponentDependencies' must not be null";

        // The set merges duplicates. Three parser dependencies from classes in A to classes in B
        // count as 1.
        final Set<ComponentDependency> cdeps = new HashSet<>();
        for (Dependency dep : dependencies)
        {
            // Non-parser dependencies, endpoints outside any component and pairs within one
            // component are skipped. An edge with none left weighs 0.
            if (dep instanceof ParserDependency)
            {
                final ParserDependency parserDep = (ParserDependency) dep;
                final IComponent from = parserDep.getFrom().getParent(IComponent.class);
                if (from != null)
                {
                    final IComponent to = parserDep.getTo().getParent(IComponent.class);
                    if (to != null && to != from)
                    {
                        final ComponentDependency cdep = new ComponentDependency(from, to);
                        cdeps.add(cdep);
                    }
                }
            }
        }

        return cdeps.size();
    }

    private final List<NodeAdapter> nodes = new ArrayList<>();
    private final Map<EdgeAdapter<? extends NodeAdapter>, Integer> edgeWeights = new HashMap<>();

    /**
     * Preconditions: the group is non-null and the node set is non-empty. Edge weights must be
     * filled before the computer is built, because its callback reads them.
     */
    CycleBreakupMetricsCalculator(AnalyzerCycleGroup group, Set<? extends NodeAdapter> nodes, IWorkerContext workerContext)
    {
        assert group != null : "Parameter 'group' of method 'BreakupMetricsAnalyzerNew' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'BreakupMetricsAnalyzerNew' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'BreakupMetricsAnalyzerNew' must not be null";

        this.nodes.addAll(nodes);
        this.cycleGroup = group;
        for (NodeAdapter node : this.nodes)
        {
            for (EdgeAdapter<? extends NodeAdapter> edge : node.getOutgoingEdges())
            {
                // An edge whose source node wraps a component is itself one component dependency,
                // so it weighs 1.
                if (edge.getFrom().getUnderlyingObject() instanceof IComponent)
                {
                    edgeWeights.put(edge, 1);
                }
                else
                {
                    final int noComponentDependencies = countComponentDependencies(edge.getDependencies());
                    edgeWeights.put(edge, noComponentDependencies);
                }
            }
        }

        // The computer instance is not kept, and the group receives its results only through
        // feedbackArcSet.
        new FeedbackArcSetComputer(new FeedbackArcSetComputer.IAdapter()
        {

            @Override
            public Collection<? extends INode<?>> getNodes()
            {
                return nodes;
            }

            @Override
            public boolean calculateCyclicityAndCyclicNodeReduction()
            {
                // Returns false, which declines the cyclicity and cyclic node reduction part of
                // the computation.
                return false;
            }

            @Override
            public void feedbackArcSet(Set<INode.IEdge> feedbackArcSet, FeedbackArcSetInfo info)
            {
                assert feedbackArcSet != null : "Parameter 'feedbackArcSet' of method 'feedbackArcSet' must not be null";

                int refCount = 0;
                int componentDependencyCount = 0;

                // Each cut edge adds its own weight to refCount and its component-pair weight to
                // componentDependencyCount. The edgeWeights lookup needs every feedback edge to be
                // an outgoing edge of one of the group's nodes, or unboxing the missing value
                // fails.
                for (INode.IEdge nextEdge : feedbackArcSet)
                {
                    refCount += nextEdge.getWeight();
                    componentDependencyCount += edgeWeights.get(nextEdge);
                }

                cycleGroup.setParserDependenciesToRemove(refCount);
                cycleGroup.setComponentDependenciesToRemove(componentDependencyCount);
                // For example, cutting two edges with weights 3 and 4 and component weights 1 and
                // 1 gives refCount 7, componentDependencyCount 2 and an index of 27.
                cycleGroup.setStructuralDebtIndex(refCount + (structuralDebtWeight * componentDependencyCount));
            }
        }, workerContext);
    }
}
