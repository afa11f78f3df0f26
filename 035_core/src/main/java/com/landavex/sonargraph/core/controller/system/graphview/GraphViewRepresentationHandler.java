/*
 * Builds and maintains graph views of dependency cycle groups. The public create runs cycle
 * analysis over filtered parser dependencies between the given elements, then makes one node per
 * element and one group node per cycle group. It wires view dependencies between those nodes and
 * adds architecture and system-diff markers. In partitioned mode, members are first mapped to
 * partitions through CyclePartitioner, and the partitions become the nodes. Expand and collapse
 * move dependencies between a container node and its children so that visible endpoints stay
 * connected. View state (expanded and selected nodes, selected dependencies) can be captured and
 * reapplied by path, and recreate relies on this to rebuild a representation in place.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.controller.system.analysis.base.DirectoryDependencyEndpointCollector;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.LogicalNamespaceDependencyEndpointCollector;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.LogicalProgrammingElementDependencyEndpointCollector;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.IAnalyzer;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewRepresentationInfo;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCyclicNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode.GraphViewDependency;
import com.landavex.sonargraph.core.model.graphview.GraphViewNonCyclicNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.core.model.graphview.GraphViewState;
import com.landavex.sonargraph.core.model.graphview.GraphViewStructureMode;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class GraphViewRepresentationHandler
{
    /**
     * Element filter passed to the node adapter set in the private create: an element takes part
     * only if it is not excluded and has not been deleted by refactoring.
     */
    private static final Predicate<ProgrammingElement> PE = pe -> !pe.isExcluded() && !pe.getRefactoringState().hasBeenDeleted();
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphViewRepresentationHandler.class);
    /**
     * Dependency filter passed with the element filter: a parser dependency counts only if it is
     * flagged for cycle analysis, is not excluded, has a target that is not excluded, and has not
     * been deleted by refactoring.
     */
    private static final Predicate<ParserDependency> PD = pd -> pd.includeInCycleAnalysis() && !pd.isExcluded() && !pd.getTo().isExcluded()
            && !pd.getRefactoringState().hasBeenDeleted();

    private GraphViewRepresentationHandler()
    {
    }

    /**
     * The returned state is what applyState and recreate consume; capturing it must happen before
     * any reset, because the collector walks the live nodes.
     */
    public static GraphViewState createState(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        final GraphViewStateCollector collector = new GraphViewStateCollector();
        representation.accept(collector);
        return collector.getState();
    }

    /**
     * Runs in two passes, and the order matters. All recorded expansions come first, because
     * expand makes a node's children visible, and a selected child inside a collapsed group is
     * only selectable afterwards. Nodes that are no longer valid are looked up again through the
     * path string stored as the map value; entries that cannot be resolved are skipped silently.
     */
    private static void applyNodesState(GraphViewState state, GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyNodesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyNodesState' must not be null";

        LOGGER.debug("Apply nodes state");
        for (final Entry<GraphViewNode, String> nextEntry : state.getExpandedNodes().entrySet())
        {
            GraphViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                }
                nextNode = GraphViewElementResolver.resolve(nextEntry.getValue(), GraphViewNode.class, representation, false);
            }
            // Already expanded nodes are skipped because expand asserts the node is not yet
            // expanded; nodes that are not expandable are ignored.
            if (nextNode != null && nextNode.isExpandable() && !nextNode.isExpanded())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Expanding node: " + nextNode.getRelativePath());
                }
                expand(nextNode);
            }
        }
        // Selection pass; it relies on the expansion pass above having already made the nested
        // nodes visible.
        for (final Entry<GraphViewNode, String> nextEntry : state.getSelectedNodes().entrySet())
        {
            GraphViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                }
                nextNode = GraphViewElementResolver.resolve(nextEntry.getValue(), GraphViewNode.class, representation, false);
            }
            if (nextNode != null && nextNode.isVisible()) //might be that parents have not been expanded!
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Selecting node: " + nextNode.getRelativePath());
                }
                nextNode.setSelected(true);
            }
        }
    }

    /**
     * For each recorded pair of endpoints, it restores the selection of the dependency between
     * them. Endpoints that are no longer valid are resolved again through the from and to paths in
     * the descriptor. The selection is silently dropped when either endpoint cannot be resolved,
     * or when the two nodes have no direct outgoing dependency in the current view.
     */
    private static void applyDependenciesState(GraphViewState state, GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyDependenciesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyDependenciesState' must not be null";

        LOGGER.debug("Apply dependencies state");
        for (final Entry<StrictPair<GraphViewNode, GraphViewNode>, GraphViewDependencyDescriptor> nextEntry : state.getSelectedDependencies()
                .entrySet())
        {
            GraphViewNode nextFrom = nextEntry.getKey().getFirst();
            GraphViewNode nextTo = nextEntry.getKey().getSecond();
            final GraphViewDependencyDescriptor nextDescriptor = nextEntry.getValue();
            if (!nextFrom.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("From node is not valid trying to resolve: " + nextDescriptor.getFrom());
                }
                nextFrom = GraphViewElementResolver.resolve(nextDescriptor.getFrom(), GraphViewNode.class, representation, false);
            }
            if (!nextTo.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("To node is not valid trying to resolve: " + nextDescriptor.getTo());
                }
                nextTo = GraphViewElementResolver.resolve(nextDescriptor.getTo(), GraphViewNode.class, representation, false);
            }
            if (nextFrom != null && nextTo != null) //might be that nodes have not been expanded!
            {
                // Looks only at a direct edge from the first node to the second; a null result
                // leaves the selection unrestored.
                final GraphViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);
                if (nextDependency != null)
                {
                    nextDependency.setSelected(true);
                }
            }
        }
        LOGGER.debug("Apply dependencies state - done");
    }

    /**
     * Applies a state captured with createState. After invoking this method the following state can be expected:
     * <li>All expanded nodes are collapsed</li>
     * <li>The nodes captured in the state are expanded</li>
     * <li>The dependencies captured in the state are selected</li>
     * @param state a state to apply, must not be null
     * @param topmostNode the topmost node of the state, the method returns the node resolved using this string as a relative path, may be null
     * @param representation a representation, must not be null
     * @return the node resolved using topmostNode, can be null
     */
    public static GraphViewNode applyState(GraphViewState state, String topmostNode, GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyState' must not be null";

        // Every node that is currently expanded gets collapsed first, so that the recorded
        // expansions alone decide the result rather than whatever was open before.
        final GraphViewResetStateVisitor resetStateVisitor = new GraphViewResetStateVisitor();
        representation.accept(resetStateVisitor);
        resetStateVisitor.getExpanded().forEach(e -> collapse(e));

        // Nodes before dependencies, since a dependency can only be found once the expansions that
        // make its endpoints visible have been applied.
        applyNodesState(state, representation);
        applyDependenciesState(state, representation);

        // A null or empty path skips resolution and yields null.
        if (topmostNode != null && !topmostNode.isEmpty())
        {
            return GraphViewElementResolver.resolve(topmostNode, GraphViewNode.class, representation, false);
        }
        return null;
    }

    /**
     * Runs the architecture processor over the representation's current model; the boolean
     * argument is true only in logical namespace cycle mode. It returns true, and refreshes the
     * view dependencies through an update visitor, only when the overall "has issues, violations
     * or deprecations" flag changes. For example, false before and true after gives an update and
     * true. Changes that leave the flag unchanged return false and run no visitor.
     */
    public static boolean addArchitectureRelatedInfo(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'addArchitectureRelatedInfo' must not be null";

        final DependenciesViewRepresentationInfo representationInfo = representation.getRepresentationInfo();
        // Read before processing so the flag can be compared afterwards.
        final boolean hadIssuesOrViolationsOrDeprecations = representationInfo.hasIssuesOrViolationsOrDeprecations();
        final GraphViewArchitectureInfoProcessor processor = new GraphViewArchitectureInfoProcessor();
        processor.process(representation.getCurrentModel(), null,
                GraphViewStructureMode.LOGICAL_NAMESPACE_CYCLE.equals(representation.getStructureMode()), representationInfo);
        if (hadIssuesOrViolationsOrDeprecations != representationInfo.hasIssuesOrViolationsOrDeprecations())
        {
            representation.accept(new GraphViewUpdateDependenciesVisitor(representation));
            return true;
        }
        return false;
    }

    /**
     * Returns whatever clearDependencyInfo(false) reports.
     */
    public static boolean clearArchitectureRelatedInfo(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearArchitectureRelatedInfo' must not be null";
        return representation.clearDependencyInfo(false);
    }

    /**
     * Gathers the analyzer cycle groups behind the representation's cycle-group child nodes and
     * asks the provider which cyclic elements were added. Those elements are then marked through a
     * visitor. For example, with two group nodes of which one has no based-on group, the provider
     * receives a single group. The method returns true only when at least one element was
     * reported; with no based-on groups, the provider is never called.
     */
    public static boolean addSystemDiffRelatedInfo(GraphViewRepresentation representation, ISystemDiffAdditionalInfoProvider provider)
    {
        assert representation != null : "Parameter 'representation' of method 'addSystemDiffRelatedInfo' must not be null";
        assert provider != null : "Parameter 'provider' of method 'addSystemDiffRelatedInfo' must not be null";

        final List<GraphViewCycleGroupNode> cycleGroupNodes = representation.getChildren(GraphViewCycleGroupNode.class);
        final List<CycleGroup> cycleGroups = new ArrayList<>(cycleGroupNodes.size());
        for (final GraphViewCycleGroupNode next : cycleGroupNodes)
        {
            if (next.getBasedOn() != null)
            {
                cycleGroups.add(next.getBasedOn());
            }
        }
        if (!cycleGroups.isEmpty())
        {
            final Set<NamedElement> added = provider.getAddedCyclicElements(cycleGroups);
            if (!added.isEmpty())
            {
                representation.accept(new MarkAddedCyclicElementsVisitor(added));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the visitor reset at least one element that was marked as added.
     */
    public static boolean clearSystemDiffRelatedInfo(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearSystemDiffRelatedInfo' must not be null";

        LOGGER.debug("Clear system diff related info");
        final ResetAddedCyclicElementsVisitor visitor = new ResetAddedCyclicElementsVisitor();
        representation.accept(visitor);
        final boolean cleared = visitor.atLeastOneElementReset();
        LOGGER.debug("Clear system diff related info - done [" + cleared + "]");
        return cleared;
    }

    /**
     * Hides the node's direct children and clears their selection. Each dependency between a child
     * and a node outside the group is lifted onto the collapsed node itself, carrying the same
     * parser dependencies, and the child-level edge is hidden. The node must be expanded and must
     * sit inside a representation. The representation is passed on so that the edges it adds are
     * registered there.
     */
    public static void collapse(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'collapse' must not be null";
        assert node.isExpanded() : "Collapse not possible: " + node;

        final GraphViewRepresentation graphViewRepresentation = node.getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        assert graphViewRepresentation != null : "'graphViewRepresentation' of method 'collapse' must not be null";

        // Copied into a hash set so the test of whether an endpoint lies inside the group is a
        // cheap membership check.
        final Set<GraphViewNode> children = new THashSet<>(node.getChildren(GraphViewNode.class));
        for (final GraphViewNode nextChild : children)
        {
            // Hidden children must not stay selected, or a later selection lookup could report
            // nodes that are not shown.
            nextChild.setSelected(false);
            nextChild.setVisible(false);
        }
        for (final GraphViewNode nextChild : children)
        {
            for (final GraphViewDependency nextOut : nextChild.getOutgoingDependencies())
            {
                final GraphViewNode nextTo = nextOut.getTo();
                // Edges whose target is a sibling stay internal to the collapsed group; they are
                // hidden below and not lifted.
                if (!children.contains(nextTo))
                {
                    // A visible outside target is linked directly. A hidden target must be a
                    // cyclic node inside a collapsed cycle group, so the edge goes to that group
                    // instead. For example, child A depends on B, which sits in collapsed group G:
                    // the collapsed node gets an edge to G.
                    if (nextTo.isVisible())
                    {
                        node.addDependendencyTo(nextTo, nextOut.getParserDependencies(), graphViewRepresentation);
                    }
                    else
                    {
                        assert nextTo.isCyclic() : "Cyclic 'to' node expected: " + nextTo;
                        final GraphViewCycleGroupNode nextToCycleGroupParent = nextTo.getParent(GraphViewCycleGroupNode.class,
                                ParentMode.ONLY_DIRECT_PARENT);
                        assert nextToCycleGroupParent != null : "'nextToCycleGroupParent' of method 'collapse' must not be null";
                        node.addDependendencyTo(nextToCycleGroupParent, nextOut.getParserDependencies(), graphViewRepresentation);
                    }
                }
                // The child's own edge is hidden in every case, because the child itself is no
                // longer visible.
                nextOut.setVisible(false);
            }
            // Mirrors the outgoing case for dependencies coming into the group from outside.
            for (final GraphViewDependency nextIn : nextChild.getIncomingDependencies())
            {
                final GraphViewNode nextFrom = nextIn.getFrom();
                if (!children.contains(nextFrom))
                {
                    if (nextFrom.isVisible())
                    {
                        node.addDependendencyFrom(nextFrom, nextIn.getParserDependencies(), graphViewRepresentation);
                    }
                    else
                    {
                        assert nextFrom.isCyclic() : "Cyclic 'from' node expected: " + nextFrom;
                        final GraphViewCycleGroupNode nextFromCycleGroupParent = nextFrom.getParent(GraphViewCycleGroupNode.class,
                                ParentMode.ONLY_DIRECT_PARENT);
                        assert nextFromCycleGroupParent != null : "'nextFromCycleGroupParent' of method 'collapse' must not be null";
                        node.addDependendencyFrom(nextFromCycleGroupParent, nextIn.getParserDependencies(), graphViewRepresentation);
                    }
                }
                nextIn.setVisible(false);
            }
        }
        node.setExpanded(false);
    }

    /**
     * The inverse of collapse: it removes the edges attached to the node itself and shows its
     * direct children. Child edges whose other endpoint is visible are shown again. An endpoint
     * that is hidden must be a cyclic node in a collapsed group, and the child gets a new edge to
     * that group node. Requires an expandable node that is not yet expanded.
     */
    public static void expand(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'expand' must not be null";
        assert node.isExpandable() && !node.isExpanded() : "Expand not possible: " + node;

        final GraphViewRepresentation graphViewRepresentation = node.getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        assert graphViewRepresentation != null : "'graphViewRepresentation' of method 'expand' must not be null";

        // Drops the aggregated edges that collapse added to this node, since the children's own
        // edges take over.
        node.removeDependencies();
        // All children become visible before any edge is examined, so that edges between siblings
        // find both ends visible and are shown rather than redirected.
        node.getChildren(GraphViewNode.class).forEach(c -> c.setVisible(true));
        for (final GraphViewNode nextChild : node.getChildren(GraphViewNode.class))
        {
            for (final GraphViewDependency nextOut : nextChild.getOutgoingDependencies())
            {
                final GraphViewNode nextTo = nextOut.getTo();
                if (nextTo.isVisible())
                {
                    nextOut.setVisible(true);
                }
                else
                {
                    assert nextTo.isCyclic() : "Cyclic 'to' node expected in 'expand': " + nextTo;
                    final GraphViewCycleGroupNode nextToCycleGroupParent = nextTo.getParent(GraphViewCycleGroupNode.class,
                            ParentMode.ONLY_DIRECT_PARENT);
                    assert nextToCycleGroupParent != null : "'nextToCycleGroupParent' of method 'expand' must not be null";
                    nextChild.addDependendencyTo(nextToCycleGroupParent, nextOut.getParserDependencies(), graphViewRepresentation);
                }
            }
            for (final GraphViewDependency nextIn : nextChild.getIncomingDependencies())
            {
                final GraphViewNode nextFrom = nextIn.getFrom();
                if (nextFrom.isVisible())
                {
                    nextIn.setVisible(true);
                }
                else
                {
                    assert nextFrom.isCyclic() : "Cyclic 'from' node expected in 'expand': " + nextFrom;
                    final GraphViewCycleGroupNode nextFromCycleGroupParent = nextFrom.getParent(GraphViewCycleGroupNode.class,
                            ParentMode.ONLY_DIRECT_PARENT);
                    assert nextFromCycleGroupParent != null : "'nextFromCycleGroupParent' of method 'expand' must not be null";
                    nextChild.addDependendencyFrom(nextFromCycleGroupParent, nextIn.getParserDependencies(), graphViewRepresentation);
                }
            }
        }
        node.setExpanded(true);
    }

    /**
     * Core build step. It filters elements and dependencies, computes cycles, and creates nodes in
     * a stable order. It then wires edges and adds architecture and diff info, and finally records
     * the fully qualified names of basedOnElements on the representation. The nodes are made from
     * elements, while basedOnElements is what the representation reports as its source. The two
     * differ in partitioned mode, where the partitions are the nodes and the members are the
     * source. Returns the cycle-group nodes it created, one per cycle group index.
     */
    private static Collection<GraphViewCycleGroupNode> create(IWorkerContext workerContext, GraphViewRepresentation representation,
            DependencyEndpointCollector collector, Set<NamedElement> elements, Set<NamedElement> basedOnElements,
            Set<AnalyzerCycleGroup> basedOnCycleGroups, ISystemDiffAdditionalInfoProvider provider)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert representation != null : "Parameter 'representation' of method 'create' must not be null";
        assert collector != null : "Parameter 'collector' of method 'create' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert basedOnElements != null && !basedOnElements.isEmpty() : "Parameter 'basedOnElements' of method 'create' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";

        LOGGER.debug("Create graph view representation");

        final ParserDependencyNodeAdapterSet nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext, elements, collector, PE, PD);
        final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
        // The analysis must run before isCyclic and getGroupIndex are queried on the adapter
        // below.
        CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);
        final List<ParserDependencyNodeAdapter> sortedNodeAdapters = new ArrayList<>(nodeAdapterSet.getNodes());
        //Higher levels first, then by fully qualified name
        Collections.sort(sortedNodeAdapters, new Comparator<ParserDependencyNodeAdapter>()
        {
            @Override
            public int compare(ParserDependencyNodeAdapter n1, ParserDependencyNodeAdapter n2)
            {
                assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
                assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

                // Level descending, then name ascending. For example, with levels 3 and 1 the
                // result is 1 - 3 = -2, so the level-3 node comes first. Two nodes on the same
                // level are ordered by fully qualified name. This fixes the order in which
                // children are added.
                int compared = n2.getLevel() - n1.getLevel();
                if (compared == 0)
                {
                    compared = n1.getUnderlyingObject().getFullyQualifiedName().compareTo(n2.getUnderlyingObject().getFullyQualifiedName());
                }
                return compared;
            }
        });

        final Map<ParserDependencyNodeAdapter, GraphViewNode> nodeAdapterToViewNode = new THashMap<>();
        // Maps each cycle group index to its group node, so all cyclic adapters of one group end
        // up under the same node.
        final Map<Integer, GraphViewCycleGroupNode> indexToCycleViewNode = new THashMap<>();
        for (final ParserDependencyNodeAdapter next : sortedNodeAdapters)
        {
            final int nextLevel = next.getLevel();
            GraphViewNode nextNode;
            if (cycleAnalyzerAdapter.isCyclic(next))
            {
                final Integer nextGroupIndex = cycleAnalyzerAdapter.getGroupIndex(next);
                GraphViewCycleGroupNode nextCycleGroupNode = indexToCycleViewNode.get(nextGroupIndex);
                if (nextCycleGroupNode == null)
                {
                    // The group node takes the level of the first member met in sorted order,
                    // which is the member with the highest level.
                    nextCycleGroupNode = new GraphViewCycleGroupNode(representation, nextLevel, nextGroupIndex);
                    // Starts expanded so that cyclic children count as reachable while edges are
                    // wired. finishCreate or collapseCycleGroups later decide whether it stays
                    // expanded and whether it may be expanded.
                    nextCycleGroupNode.setIsExpandable(true);
                    nextCycleGroupNode.setExpanded(true);
                    representation.addChild(nextCycleGroupNode);
                    indexToCycleViewNode.put(nextGroupIndex, nextCycleGroupNode);

                    // Only in non-partition modes; in partition modes createPartitioned assigns
                    // partitionedFrom instead. Only the member that creates the group node is
                    // looked up, matching by object identity over basedOnCycleGroups in iteration
                    // order.
                    if (basedOnCycleGroups != null && !representation.getStructureMode().isPartition())
                    {
                        //The first analyzer cycle group containing the element is the one the node is based on
                        basedOnSearch: for (final AnalyzerCycleGroup nextAnalyzerCycleGroup : basedOnCycleGroups)
                        {
                            for (final NamedElement nextCyclic : nextAnalyzerCycleGroup.getCyclicNamedElements())
                            {
                                if (next.getUnderlyingObject() == nextCyclic)
                                {
                                    nextCycleGroupNode.setBasedOn(nextAnalyzerCycleGroup);
                                    break basedOnSearch;
                                }
                            }
                        }
                    }
                }
                nextNode = new GraphViewCyclicNode(nextCycleGroupNode, nextLevel, next.getUnderlyingObject());
                nextCycleGroupNode.addChild(nextNode);
            }
            else
            {
                nextNode = new GraphViewNonCyclicNode(representation, nextLevel, next.getUnderlyingObject());
                representation.addChild(nextNode);
            }
            nodeAdapterToViewNode.put(next, nextNode);
        }

        // Edges are wired only after every node exists, so that both endpoint lookups in the map
        // succeed.
        for (final ParserDependencyNodeAdapter next : nodeAdapterSet.getNodes())
        {
            for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOut : next.getOutgoingEdges())
            {
                final GraphViewNode nextFrom = nodeAdapterToViewNode.get(nextOut.getFrom());
                assert nextFrom != null : "'nextFrom' of method 'createGraphViewRepresentation' must not be null";
                final GraphViewNode nextTo = nodeAdapterToViewNode.get(nextOut.getTo());
                assert nextTo != null : "'nextTo' of method 'createGraphViewRepresentation' must not be null";
                nextFrom.addDependendencyTo(nextTo, nextOut.getDependencies(), representation);
            }
        }

        // Architecture info is added after the edges because it may refresh the view dependencies;
        // its return value is not needed here.
        addArchitectureRelatedInfo(representation);
        // Diff markers are added only when the provider reports that a system diff is available.
        if (provider.isSoftwareSystemDiffAvailable())
        {
            addSystemDiffRelatedInfo(representation, provider);
        }

        // The representation records names, not the element objects themselves.
        final Set<String> basedOnNamedElements = new THashSet<>(basedOnElements.size());
        basedOnElements.forEach(e -> basedOnNamedElements.add(e.getFullyQualifiedName()));
        representation.finishCreation(basedOnNamedElements);

        LOGGER.debug("Create graph view representation - done");
        return indexToCycleViewNode.values();
    }

    /**
     * Walks the partition nodes of a cycle group and the members of each partition, and returns
     * the first analyzer cycle group that contains any of those members. Returns null when no
     * member appears in any of the given groups.
     */
    private static AnalyzerCycleGroup getPartitionedFrom(GraphViewCycleGroupNode cycleGroupNode, GraphViewRepresentation representation,
            Set<AnalyzerCycleGroup> basedOnCycleGroups)
    {
        for (final GraphViewNode nextPartitionNode : cycleGroupNode.getChildren(GraphViewNode.class))
        {
            for (final NamedElement nextMember : representation.getPartitionMembers(nextPartitionNode.getUnderlyingObject()))
            {
                for (final AnalyzerCycleGroup nextCycleGroup : basedOnCycleGroups)
                {
                    if (nextCycleGroup.getCyclicNamedElements().contains(nextMember))
                    {
                        return nextCycleGroup;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps each of the five cycle-group issue ids to its structure mode. Any other id trips the
     * assertion, and with assertions off the method returns null.
     */
    private static GraphViewStructureMode getStructureMode(IIssueId issueId)
    {
        if (CoreIssueId.MODULE_CYCLE_GROUP.equals(issueId))
        {
            return GraphViewStructureMode.PHYSICAL_MODULE_CYCLE;
        }
        else if (CoreIssueId.DIRECTORY_CYCLE_GROUP.equals(issueId))
        {
            return GraphViewStructureMode.PHYSICAL_DIRECTORY_CYCLE;
        }
        else if (CoreIssueId.COMPONENT_CYCLE_GROUP.equals(issueId))
        {
            return GraphViewStructureMode.PHYSICAL_COMPONENT_CYCLE;
        }
        else if (CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP.equals(issueId))
        {
            return GraphViewStructureMode.LOGICAL_TOPLEVEL_PROGRAMMING_ELEMENT_CYCLE;
        }
        else if (CoreIssueId.NAMESPACE_CYCLE_GROUP.equals(issueId))
        {
            return GraphViewStructureMode.LOGICAL_NAMESPACE_CYCLE;
        }
        else
        {
            assert false : "Unhandled issue id: " + issueId;
            return null;
        }
    }

    /**
     * The component and module modes use a plain collector and ignore the elements. The directory,
     * namespace and top-level element modes register the elements with a specialised collector
     * after checking their type with assertions. An unknown mode yields null.
     */
    private static DependencyEndpointCollector createCollector(GraphViewStructureMode mode, Collection<NamedElement> elements)
    {
        assert mode != null : "Parameter 'mode' of method 'createCollector' must not be null";
        assert elements != null : "Parameter 'elements' of method 'createCollector' must not be null";

        final DependencyEndpointCollector collector;
        switch (mode)
        {
        case PHYSICAL_COMPONENT_CYCLE:
        case PHYSICAL_MODULE_CYCLE: {
            collector = new DependencyEndpointCollector();
            break;
        }
        case PHYSICAL_DIRECTORY_CYCLE: {
            final DirectoryDependencyEndpointCollector directoryCollector = new DirectoryDependencyEndpointCollector();
            for (final NamedElement next : elements)
            {
                assert next != null && next instanceof IDirectoryPath : "Unexpected class in method 'createCollector': " + next;
                directoryCollector.addDirectory((IDirectoryPath) next);
            }
            collector = directoryCollector;
            break;
        }
        case LOGICAL_NAMESPACE_CYCLE: {
            final LogicalNamespaceDependencyEndpointCollector namespaceCollector = new LogicalNamespaceDependencyEndpointCollector();
            final List<LogicalNamespace> ln = new ArrayList<>(elements.size());
            for (final NamedElement next : elements)
            {
                assert next != null && next instanceof LogicalNamespace : "Unexpected class in method 'createCollector': " + next;
                ln.add((LogicalNamespace) next);
            }
            namespaceCollector.addLogicalNamespaces(ln);
            collector = namespaceCollector;
            break;
        }
        case LOGICAL_TOPLEVEL_PROGRAMMING_ELEMENT_CYCLE: {
            final LogicalProgrammingElementDependencyEndpointCollector lpeCollector = new LogicalProgrammingElementDependencyEndpointCollector();
            final Collection<LogicalProgrammingElement> lpes = new ArrayList<>(elements.size());
            for (final NamedElement next : elements)
            {
                assert next != null && next instanceof LogicalProgrammingElement : "Unexpected class in method 'createCollector': " + next;
                lpes.add((LogicalProgrammingElement) next);
            }
            lpeCollector.addLogicalProgrammingElements(lpes);
            collector = lpeCollector;
            break;
        }
        default:
            assert false : "Unhandled structure mode: " + mode;
            collector = null;
        }

        return collector;
    }

    /**
     * Builds the nodes for a partitioned representation, with collectors made for the
     * unpartitioned base mode. A drill-down first narrows the members to the drill-down partition.
     * With no displayed partitionings, the narrowed members become plain nodes. Otherwise each
     * member is mapped to its displayed partition, the partition tables are stored on the
     * representation, and nodes are built for the partitions. Finally each cycle-group node gets
     * its partitionedFrom set.
     */
    private static Collection<GraphViewCycleGroupNode> createPartitioned(IWorkerContext workerContext, GraphViewRepresentation representation,
            ISystemDiffAdditionalInfoProvider provider, IArchitectureProvider architectureProvider, Set<NamedElement> members,
            Set<AnalyzerCycleGroup> basedOnCycleGroups)
    {
        assert representation != null : "Parameter 'representation' of method 'createPartitioned' must not be null";
        assert !representation.getPartitionings().isEmpty() : "Representation is not partitioned";
        assert members != null && !members.isEmpty() : "Parameter 'members' of method 'createPartitioned' must not be empty";

        final GraphViewStructureMode baseMode = representation.getStructureMode().getBaseMode();
        Set<NamedElement> shownMembers = members;

        final String drillDownPartitionFqName = representation.getDrillDownPartitionFqName();
        // A drill-down keeps only the members that fall into the named partition under the full
        // list of partitionings.
        if (drillDownPartitionFqName != null)
        {
            // Insertion order follows the iteration order of the computed partition map.
            shownMembers = new LinkedHashSet<>();
            for (final Map.Entry<NamedElement, NamedElement> nextEntry : CyclePartitioner
                    .computePartitions(members, representation.getPartitionings(), architectureProvider).entrySet())
            {
                if (drillDownPartitionFqName.equals(nextEntry.getValue().getFullyQualifiedName()))
                {
                    shownMembers.add(nextEntry.getKey());
                }
            }
            if (shownMembers.isEmpty())
            {
                // A drill-down partition with no remaining members aborts the build; create and
                // recreate pass the exception on to their callers.
                throw new IllegalStateException("Partition '" + drillDownPartitionFqName + "' is no longer part of the cycle group");
            }
        }

        final List<CyclePartitioning> displayed = representation.getDisplayedPartitionings();
        if (displayed.isEmpty())
        {
            return create(workerContext, representation, createCollector(baseMode, shownMembers), shownMembers, shownMembers, basedOnCycleGroups,
                    provider);
        }

        // Members are mapped to partitions under all displayed partitionings, and to one level
        // finer with the last partitioning left out. For example, displayed [p1, p2, p3] gives
        // children under [p1, p2]. The two maps together yield each partition's members and child
        // partitions.
        final Map<NamedElement, NamedElement> memberToPartition = CyclePartitioner.computePartitions(shownMembers, displayed,
                architectureProvider);
        final Map<NamedElement, NamedElement> memberToChild = CyclePartitioner.computePartitions(shownMembers,
                displayed.subList(0, displayed.size() - 1), architectureProvider);
        final Map<NamedElement, Set<NamedElement>> partitionToMembers = CyclePartitioner.getPartitionToMembers(memberToPartition);
        final Map<NamedElement, Set<NamedElement>> partitionToChildren = CyclePartitioner.getPartitionToChildren(memberToPartition, memberToChild);
        representation.setPartitionInfo(partitionToMembers, partitionToChildren, basedOnCycleGroups);

        // Partitions become the graph nodes, while the shown members stay the recorded source. The
        // wrapped base collector's endpoints are passed to the partition collector together with
        // the member-to-partition map.
        final Collection<GraphViewCycleGroupNode> cycleGroupNodes = create(workerContext, representation,
                new PartitionDependencyEndpointCollector(memberToPartition, createCollector(baseMode, shownMembers)),
                new LinkedHashSet<>(partitionToMembers.keySet()), shownMembers, basedOnCycleGroups, provider);

        for (final GraphViewCycleGroupNode nextCycleGroupNode : cycleGroupNodes)
        {
            nextCycleGroupNode.setPartitionedFrom(getPartitionedFrom(nextCycleGroupNode, representation, basedOnCycleGroups));
        }
        return cycleGroupNodes;
    }

    /**
     * Every cycle group must come from the same analyzer and carry the same issue id, which the
     * assertions check. That issue id picks the structure mode. The representation is linked to
     * its parent before the nodes are built, but it is only added to the parent's children in
     * finishCreate, after a successful build. An exception such as a vanished drill-down partition
     * therefore leaves the parent without the new child.
     */
    public static GraphViewRepresentation create(IWorkerContext workerContext, ISystemDiffAdditionalInfoProvider provider,
            IArchitectureProvider architectureProvider, NamedElement parent, Set<NamedElement> elements,
            Set<AnalyzerCycleGroup> basedOnCycleGroups, boolean cyclesAreExpandable, boolean expandCycles,
            List<CyclePartitioning> partitionings, String drillDownPartitionFqName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert architectureProvider != null : "Parameter 'architectureProvider' of method 'create' must not be null";
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert basedOnCycleGroups != null && !basedOnCycleGroups.isEmpty() : "Parameter 'basedOnCycleGroups' of method 'create' must not be empty";
        assert parent.getUniqueChild(GraphViewRepresentation.class) == null : "Representation of method 'create' must already created";
        assert cyclesAreExpandable || !expandCycles : "Cycles cannot be expanded when cycles are not expandable";

        IAnalyzerId analyzerId = null;
        IIssueId issuedId = null;
        // Takes the analyzer id and issue id from the first group and asserts that every further
        // group matches them.
        for (final AnalyzerCycleGroup nextCycleGroup : basedOnCycleGroups)
        {
            final IAnalyzer nextAnalyzer = nextCycleGroup.getParent(IAnalyzer.class, ParentMode.FIRST_PARENT);
            assert nextAnalyzer != null : "'nextAnalyzer' of method 'getCollector' must not be null";
            if (analyzerId == null)
            {
                analyzerId = nextAnalyzer.getId();
            }
            else
            {
                assert analyzerId.equals(nextAnalyzer.getId()) : "Different cycle group analyzer id: " + analyzerId + "/" + nextAnalyzer.getId();
            }

            final IIssueId nextId = nextCycleGroup.getCycleGroupIssueId();
            if (issuedId == null)
            {
                issuedId = nextId;
            }
            else
            {
                assert issuedId.equals(nextId) : "Different cycle group issues: " + issuedId + "/" + nextId;
            }
        }

        final GraphViewStructureMode structureMode = getStructureMode(issuedId);

        if (!partitionings.isEmpty())
        {
            assert structureMode.getPartitionMode() != null : "Cycle group elements cannot be partitioned: " + structureMode;

            // Partitions are shown unless a drill-down is set with a single partitioning. For
            // example, one partitioning plus a drill-down name keeps the plain structure mode
            // rather than its partition mode.
            final boolean showsPartitions = drillDownPartitionFqName == null || partitionings.size() > 1;
            final GraphViewRepresentation representation = new GraphViewRepresentation(
                    showsPartitions ? structureMode.getPartitionMode() : structureMode, analyzerId, cyclesAreExpandable, partitionings,
                    drillDownPartitionFqName);
            representation.setParent(parent);
            final Collection<GraphViewCycleGroupNode> cycleGroupNodes = createPartitioned(workerContext, representation, provider,
                    architectureProvider, elements, basedOnCycleGroups);
            return finishCreate(parent, representation, cycleGroupNodes, expandCycles);
        }
        else
        {
            // The unpartitioned path uses the same elements both as nodes and as the recorded
            // source.
            final DependencyEndpointCollector collector = createCollector(structureMode, elements);
            final GraphViewRepresentation representation = new GraphViewRepresentation(structureMode, analyzerId, cyclesAreExpandable);
            representation.setParent(parent);
            final Collection<GraphViewCycleGroupNode> cycleGroupNodes = create(workerContext, representation, collector, elements, elements,
                    basedOnCycleGroups, provider);
            return finishCreate(parent, representation, cycleGroupNodes, expandCycles);
        }
    }

    /**
     * Cycle-group nodes are created expanded. Without expandCycles each one is collapsed, and in
     * both branches its expandability is then taken from the representation's setting. Collapsing
     * must happen while the node is still expanded, since collapse asserts that. The
     * representation joins its parent only at the end.
     */
    private static GraphViewRepresentation finishCreate(NamedElement parent, GraphViewRepresentation representation,
            Collection<GraphViewCycleGroupNode> cycleGroupNodes, boolean expandCycles)
    {
        if (!cycleGroupNodes.isEmpty())
        {
            if (!expandCycles)
            {
                for (final GraphViewCycleGroupNode nextCycleGroupNode : cycleGroupNodes)
                {
                    collapse(nextCycleGroupNode);
                    nextCycleGroupNode.setIsExpandable(representation.cyclesAreExpandable());
                }
            }
            else
            {
                for (final GraphViewCycleGroupNode nextCycleGroupNode : cycleGroupNodes)
                {
                    nextCycleGroupNode.setIsExpandable(representation.cyclesAreExpandable());
                }
            }
        }
        parent.addChild(representation);
        return representation;
    }

    /**
     * Same steps as the branch without expandCycles in finishCreate. recreate uses it, so rebuilt
     * groups always start collapsed and applyNodesState expands only the groups recorded in the
     * saved state.
     */
    private static void collapseCycleGroups(Collection<GraphViewCycleGroupNode> cycleGroupNodes, GraphViewRepresentation representation)
    {
        for (final GraphViewCycleGroupNode nextCycleGroupNode : cycleGroupNodes)
        {
            collapse(nextCycleGroupNode);
            nextCycleGroupNode.setIsExpandable(representation.cyclesAreExpandable());
        }
    }

    /**
     * <p>
     * Recreate an existing representation using a (changed) set of elements. Whenever possible the existing state of the nodes (selected, expanded, etc.) is preserved.
     * </p>
     *
     * @param workerContext
     *            current worker context.
     * @param infoProvider
     *            provider for system differences and other information. Must not be null.
     * @param architectureProvider
     *            provider for architecture information. Must not be null.
     * @param elements
     *            the elements to recreate the graph for. Must not be empty.
     * @param basedOnCycleGroups
     *            analyzer cycle groups the new representation is based on. Must not be null.
     * @param representation
     *            the representation to recreate. Must not be null.
     */
    public static void recreate(IWorkerContext workerContext, ISystemDiffAdditionalInfoProvider infoProvider, IArchitectureProvider architectureProvider,
            Set<NamedElement> elements, Set<AnalyzerCycleGroup> basedOnCycleGroups, GraphViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'recreate' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'recreate' must not be null";
        assert architectureProvider != null : "Parameter 'architectureProvider' of method 'recreate' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'recreate' must not be empty";
        assert basedOnCycleGroups != null : "Parameter 'basedOnCycleGroups' of method 'recreate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'recreate' must not be null";

        // Locks on the representation so that the capture, reset, rebuild and reapply steps for
        // this object do not interleave with other code that synchronizes on it.
        synchronized (representation)
        {
            if (!representation.getPartitionings().isEmpty())
            {
                // The state must be captured before reset. Afterwards, nodes that are no longer
                // valid are found again through their stored paths.
                final GraphViewState state = GraphViewRepresentationHandler.createState(representation);
                representation.reset();
                collapseCycleGroups(createPartitioned(DefaultWorkerContext.INSTANCE, representation, infoProvider, architectureProvider, elements,
                        basedOnCycleGroups), representation);
                // Node state before dependency state, for the same reason as in applyState.
                GraphViewRepresentationHandler.applyNodesState(state, representation);
                GraphViewRepresentationHandler.applyDependenciesState(state, representation);
            }
            else
            {
                final DependencyEndpointCollector collector;
                // The collector depends on the representation's existing structure mode. For each
                // mode it is the same kind of collector that createCollector builds.
                switch (representation.getStructureMode())
                {
                case PHYSICAL_COMPONENT_CYCLE: {
                    collector = new DependencyEndpointCollector();
                    break;
                }
                case PHYSICAL_MODULE_CYCLE: {
                    collector = new DependencyEndpointCollector();
                    break;
                }
                case PHYSICAL_DIRECTORY_CYCLE: {
                    final DirectoryDependencyEndpointCollector directoryCollector = new DirectoryDependencyEndpointCollector();
                    for (final NamedElement next : elements)
                    {
                        assert next != null && next instanceof IDirectoryPath : "Unexpected class in method 'getCollector': " + next;
                        directoryCollector.addDirectory((IDirectoryPath) next);
                    }
                    collector = directoryCollector;
                    break;
                }
                case LOGICAL_NAMESPACE_CYCLE: {
                    final LogicalNamespaceDependencyEndpointCollector namespaceCollector = new LogicalNamespaceDependencyEndpointCollector();
                    final List<LogicalNamespace> ln = new ArrayList<>(elements.size());
                    for (final NamedElement next : elements)
                    {
                        assert next != null && next instanceof LogicalNamespace : "Unexpected class in method 'getCollector': " + next;
                        ln.add((LogicalNamespace) next);
                    }
                    namespaceCollector.addLogicalNamespaces(ln);
                    collector = namespaceCollector;
                    break;
                }
                case LOGICAL_TOPLEVEL_PROGRAMMING_ELEMENT_CYCLE: {
                    collector = createCollector(representation.getStructureMode(), elements);
                    break;
                }
                default:
                    assert false : "Unhandled structure mode: " + representation.getStructureMode();
                    collector = null;
                }

                // Captured only after the collector is built and before reset clears the current
                // nodes.
                final GraphViewState state = GraphViewRepresentationHandler.createState(representation);
                representation.reset();
                // The rebuilt cycle groups are collapsed before the saved state is reapplied, so
                // that only the groups recorded in the state are expanded again.
                collapseCycleGroups(GraphViewRepresentationHandler.create(DefaultWorkerContext.INSTANCE, representation, collector, elements, elements,
                        basedOnCycleGroups, infoProvider), representation);
                GraphViewRepresentationHandler.applyNodesState(state, representation);
                GraphViewRepresentationHandler.applyDependenciesState(state, representation);
            }
        }
    }

    /**
     * Collect all named elements in a representation.
     *
     * @param representation a representation to collect the elements for, must not be null
     * @return a list of named elements, not null (maybe empty)
     */
    public static List<NamedElement> getNamedElements(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getNamedElements' must not be null";

        List<NamedElement> collector = new ArrayList<>();
        final UnderlyingNamedElementCollector underlyingNamedElementCollector = new UnderlyingNamedElementCollector(collector);
        representation.accept(underlyingNamedElementCollector);
        return collector;
    }
}
