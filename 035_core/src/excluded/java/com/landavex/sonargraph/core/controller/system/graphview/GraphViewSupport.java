/*
 * Builds and maintains a graph view of cycle groups. createRepresentation uses the issue id shared
 * by the given cycle groups to pick a structure mode and a dependency endpoint collector.
 * createNodes runs cycle analysis over the elements, turns each node adapter into a cyclic or
 * non-cyclic view node, and wires view dependencies between them. Architecture and system-diff
 * info is then layered on top. expand and collapse toggle the visibility of child nodes and
 * re-route their dependencies, so the visible graph stays connected. recreate captures the
 * expanded and selected state, resets and rebuilds the representation, collapses every cycle
 * group, and then reapplies that state, resolving stale nodes through their stored path strings.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.analysis.base.DirectoryEndpointCollector;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.LogicalNamespaceDependencyCollector;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.IAnalyzer;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewRepresentationInfo;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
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
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GraphViewSupport
{
    private static final Logger LOG = LoggerFactory.getLogger(GraphViewSupport.class);

    /**
     * Keeps only elements that are neither excluded nor marked deleted by their refactoring state.
     * Passed to the node adapter set in createNodes, so filtered elements never become view nodes.
     */
    private static final Predicate<ProgrammingElement> ACTIVE_ELEMENT_FILTER = (final ProgrammingElement pe) -> !pe.isExcluded()
            && !pe.getRefactoringState().hasBeenDeleted();

    /**
     * A dependency counts only if it is included in dependency analysis, is not itself excluded,
     * points to a target that is not excluded, and has not been deleted by refactoring. All four
     * conditions must hold.
     */
    private static final Predicate<ParserDependency> ACTIVE_DEPENDENCY_FILTER = (final ParserDependency pd) -> pd.includeInDependencyAnalysis()
            && !pd.isExcluded() && !pd.getTo().isExcluded() && !pd.getRefactoringState().hasBeenDeleted();

    private GraphViewSupport()
    {
    }

    /**
     * A visitor walks the whole representation and records its expanded nodes, selected nodes and
     * selected dependencies. recreate calls this before reset so the records survive the rebuild.
     */
    public static GraphViewState createState(final GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        final GraphViewStateCollector collector = new GraphViewStateCollector();
        representation.accept(collector);

        return collector.getState();
    }

    /**
     * Expansion runs before selection. Expanding makes children visible, and the selection loop
     * only selects visible nodes, so selecting a child of a node that was expanded works only
     * because its parent was expanded first.
     */
    private static void applyNodesState(final GraphViewState state, final GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyNodesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyNodesState' must not be null";

        LOG.debug("Apply nodes state");

        for (final Entry<GraphViewNode, String> nextEntry : state.getExpandedNodes().entrySet())
        {
            GraphViewNode nextNode = nextEntry.getKey();
            // After a reset the stored node objects are no longer valid. They are looked up again
            // by the path string stored as the map value, and a null result means the node no
            // longer exists, so it is skipped.
            if (!nextNode.isValid())
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                }

                nextNode = GraphViewResolver.resolve(nextEntry.getValue(), GraphViewNode.class, representation, false);
            }
            if (nextNode != null)
            {
                // expand asserts that the node is expandable and not yet expanded. Nodes already
                // expanded, for example cycle groups left open, are therefore not expanded a
                // second time.
                if (nextNode.isExpandable() && !nextNode.isExpanded())
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug("Expanding node: " + nextNode.getRelativePath());
                    }

                    expand(nextNode);
                }
            }
        }

        for (final Entry<GraphViewNode, String> nextEntry : state.getSelectedNodes().entrySet())
        {
            GraphViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                }

                nextNode = GraphViewResolver.resolve(nextEntry.getValue(), GraphViewNode.class, representation, false);
            }

            if (nextNode != null)
            {
                // A hidden node, such as a child of a collapsed parent, stays unselected even if
                // it was selected in the stored state.
                if (nextNode.isVisible())
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug("Selecting node: " + nextNode.getRelativePath());
                    }

                    nextNode.setSelected(true);
                }
            }
        }
    }

    /**
     * Restores selected dependencies from (from, to) node pairs. Each end is re-resolved on its
     * own through the path strings in the descriptor. This must run after applyNodesState, because
     * the edge that can be found depends on which nodes are expanded at that point.
     */
    private static void applyDependenciesState(final GraphViewState state, final GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyDependenciesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyDependenciesState' must not be null";

        LOG.debug("Apply dependencies state");

        for (final Entry<StrictPair<GraphViewNode, GraphViewNode>, GraphViewDependencyDescriptor> nextEntry : state.getSelectedDependencies()
                .entrySet())
        {
            GraphViewNode nextFrom = nextEntry.getKey().getFirst();
            GraphViewNode nextTo = nextEntry.getKey().getSecond();
            final GraphViewDependencyDescriptor nextDescriptor = nextEntry.getValue();

            if (!nextFrom.isValid())
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("From node is not valid trying to resolve: " + nextDescriptor.getFrom());
                }

                nextFrom = GraphViewResolver.resolve(nextDescriptor.getFrom(), GraphViewNode.class, representation, false);
            }
            if (!nextTo.isValid())
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("To node is not valid trying to resolve: " + nextDescriptor.getTo());
                }

                nextTo = GraphViewResolver.resolve(nextDescriptor.getTo(), GraphViewNode.class, representation, false);
            }

            // Both ends must resolve. If the current graph has no outgoing dependency from
            // `nextFrom` to `nextTo`, for instance because one side now sits inside a collapsed
            // group, nothing is selected.
            if (nextFrom != null && nextTo != null)
            {
                final GraphViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);

                if (nextDependency != null)
                {
                    nextDependency.setSelected(true);
                }
            }
        }

        LOG.debug("Apply dependencies state - done");
    }

    /**
     * Returns the node resolved from `topmostNode`. It returns null when that string is null or
     * empty, or when the resolver finds nothing.
     */
    public static GraphViewNode applyState(final GraphViewState state, final String topmostNode, final GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyState' must not be null";

        //Collapse all expanded nodes before the stored state is applied
        final ExpandedNodeCollector expandedNodeCollector = new ExpandedNodeCollector();
        // Expanded nodes are gathered into a collection first and collapsed afterwards. collapse
        // only hides children and leaves their own expanded flag untouched, so a nested expanded
        // node still passes collapse's assertion after its parent has been collapsed.
        representation.accept(expandedNodeCollector);
        expandedNodeCollector.getExpandedNodes().forEach(node -> {
            GraphViewSupport.collapse(node);
        });

        applyNodesState(state, representation);
        applyDependenciesState(state, representation);

        if (topmostNode != null && !topmostNode.isEmpty())
        {
            return GraphViewResolver.resolve(topmostNode, GraphViewNode.class, representation, false);
        }

        return null;
    }

    /**
     * Runs the architecture issue processor over the current model and writes the results into the
     * representation info. The logical flag is true only for namespace cycle views. Returns true,
     * and refreshes dependencies through DependencyUpdateVisitor, only when the overall "has
     * issues or violations or deprecations" flag flips. Example: the flag is false before, the
     * processor adds a violation, the flag becomes true, so the visitor runs and true is returned.
     * If issues existed before and still exist, false is returned even if their details changed.
     */
    public static boolean addArchitectureRelatedInfo(final GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'addArchitectureRelatedInfo' must not be null";

        final DependenciesViewRepresentationInfo representationInfo = representation.getRepresentationInfo();

        final boolean hadIssuesOrViolationsOrDeprecations = representationInfo.hasIssuesOrViolationsOrDeprecations();

        final ArchitectureIssueProcessor processor = new ArchitectureIssueProcessor();
        final boolean logicalStructure = GraphViewStructureMode.LOGICAL_NAMESPACE_CYCLE.equals(representation.getStructureMode());
        processor.process(representation.getCurrentModel(), null, logicalStructure, representationInfo);

        if (hadIssuesOrViolationsOrDeprecations != representationInfo.hasIssuesOrViolationsOrDeprecations())
        {
            representation.accept(new DependencyUpdateVisitor(representation));
            return true;
        }

        return false;
    }

    public static boolean clearArchitectureRelatedInfo(final GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearArchitectureRelatedInfo' must not be null";

        // Returns whatever clearDependencyInfo reports, so the caller learns whether anything was
        // cleared.
        return representation.clearDependencyInfo(false);
    }

    /**
     * Only cycle group nodes that carry a basedOn cycle group contribute. If none do, the provider
     * is never asked and false is returned. Otherwise the elements the provider reports for those
     * groups are marked on the view. The method returns true only if that set is non-empty.
     */
    public static boolean addSystemDiffRelatedInfo(final GraphViewRepresentation representation, final SystemDiffExtension provider)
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
            final Set<NamedElement> added = provider.collectCycleElements(cycleGroups);
            if (!added.isEmpty())
            {
                representation.accept(new MarkAddedElementsVisitor(added));
                return true;
            }
        }

        return false;
    }

    /**
     * The reset visitor clears the added-element markers across the whole representation. It also
     * remembers whether it met any, and that decides the return value.
     */
    public static boolean clearSystemDiffRelatedInfo(final GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearSystemDiffRelatedInfo' must not be null";

        LOG.debug("Clear system diff related info");

        final AddedElementsResetVisitor visitor = new AddedElementsResetVisitor();
        representation.accept(visitor);

        final boolean cleared = visitor.hasAddedElements();

        LOG.debug("Clear system diff related info - done [" + cleared + "]");

        return cleared;
    }

    /**
     * Requires an expanded node inside a representation. Every child is unselected and hidden.
     * Dependencies that cross the node's boundary are lifted onto the node itself, and every child
     * dependency is hidden. Example: group G has children A and B. Edge A→B disappears without a
     * replacement. Edge A→X, with X visible, becomes G→X carrying A→X's parser dependencies. Edge
     * A→Y, with Y hidden in collapsed group H, becomes G→H.
     */
    public static void collapse(final GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'collapse' must not be null";
        assert node.isExpanded() : "Collapse not possible: " + node;

        final GraphViewRepresentation graphViewRepresentation = node.getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        assert graphViewRepresentation != null : "'graphViewRepresentation' of method 'collapse' must not be null";

        // The children are copied into a hash set, so each `contains` check below is a
        // constant-time membership test for "edge stays inside this node".
        final Set<GraphViewNode> children = new THashSet<>(node.getChildren(GraphViewNode.class));

        //Unselect and hide all children
        for (final GraphViewNode nextChild : children)
        {
            nextChild.setSelected(false);
            nextChild.setVisible(false);
        }

        for (final GraphViewNode nextChild : children)
        {
            //Outgoing dependencies
            for (final GraphViewDependency nextOut : nextChild.getOutgoingDependencies())
            {
                final GraphViewNode nextTo = nextOut.getTo();

                // Edges between two children of the same node get no replacement. They are only
                // hidden below.
                if (!children.contains(nextTo))
                {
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

                nextOut.setVisible(false);
            }

            //Incoming dependencies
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

        // The expanded flag is cleared only after all edges have been re-routed.
        node.setExpanded(false);
    }

    /**
     * Reverses collapse. The node's own dependencies are removed, and the children's original
     * edges are shown again or re-routed. All children are made visible before any edge is
     * examined. If visibility were set child by child inside the loop, an edge to a later sibling
     * would see a hidden target and take the cycle-group branch, whose assertion expects a cyclic
     * node.
     */
    public static void expand(final GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'expand' must not be null";
        assert node.isExpandable() && !node.isExpanded() : "Expand not possible: " + node;

        final GraphViewRepresentation graphViewRepresentation = node.getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        assert graphViewRepresentation != null : "'graphViewRepresentation' of method 'expand' must not be null";

        node.removeDependencies();
        node.getChildren(GraphViewNode.class).forEach(child -> {
            child.setVisible(true);
        });

        for (final GraphViewNode nextChild : node.getChildren(GraphViewNode.class))
        {
            //Outgoing dependencies
            for (final GraphViewDependency nextOut : nextChild.getOutgoingDependencies())
            {
                final GraphViewNode nextTo = nextOut.getTo();

                // A visible target means the original child-level edge can simply be shown again.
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

            //Incoming dependencies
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

        // Marked expanded last, mirroring collapse.
        node.setExpanded(true);
    }

    /**
     * Builds node adapters for the elements, filtered by the two active filters, and runs cycle
     * analysis on them. It creates one view node per adapter: members of a cycle go under a shared
     * cycle group node, all others go directly under the representation. It then adds the view
     * dependencies and the extra info. Returns the cycle group nodes it created, all still
     * expanded.
     */
    private static Collection<GraphViewCycleGroupNode> createNodes(final IWorkerContext workerContext,
            final GraphViewRepresentation representation, final DependencyEndpointCollector collector, final Set<NamedElement> elements,
            final Set<AnalyzerCycleGroup> basedOnCycleGroups, final SystemDiffExtension provider)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert representation != null : "Parameter 'representation' of method 'create' must not be null";
        assert collector != null : "Parameter 'collector' of method 'create' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";

        LOG.debug("Create graph view representation");

        /**
         * First find cycles and nodes.
         */
        final ParserDependencyNodeAdapterSet nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext, elements, collector,
                ACTIVE_ELEMENT_FILTER, ACTIVE_DEPENDENCY_FILTER);

        final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
        // The cyclic test and the group index read from `cycleAnalyzerAdapter` below come from
        // this computation.
        CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);

        final List<ParserDependencyNodeAdapter> sortedNodeAdapters = new ArrayList<>(nodeAdapterSet.getNodes());
        // Sorts by level descending, then by fully qualified name ascending. Example: adapters at
        // levels 3 and 1 give the level 3 one first. Two level 2 adapters "a.b" and "a.c" keep
        // that alphabetical order. This fixes the order in which children are added, and it
        // decides which member of a cycle creates its group node.
        Collections.sort(sortedNodeAdapters, new Comparator<ParserDependencyNodeAdapter>()
        {
            @Override
            public int compare(final ParserDependencyNodeAdapter n1, final ParserDependencyNodeAdapter n2)
            {
                assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
                assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";
                int compared = n2.getLevel() - n1.getLevel();

                if (compared == 0)
                {
                    compared = n1.getUnderlyingObject().getFullyQualifiedName().compareTo(n2.getUnderlyingObject().getFullyQualifiedName());
                }

                return compared;
            }
        });

        /*
         * Create a graph view node for each ParserDependencyNodeAdapter
         */
        final Map<ParserDependencyNodeAdapter, GraphViewNode> nodeAdapterToViewNode = new THashMap<>();
        // Maps a cycle group index to its view node, so every adapter with the same index lands
        // under one group node.
        final Map<Integer, GraphViewCycleGroupNode> indexToCycleViewNode = new THashMap<>();
        for (final ParserDependencyNodeAdapter next : sortedNodeAdapters)
        {
            final int nextLevel = next.getLevel();
            GraphViewNode nextNode = null;

            if (cycleAnalyzerAdapter.isCyclic(next))
            {
                final Integer nextGroupIndex = cycleAnalyzerAdapter.getGroupIndex(next);

                GraphViewCycleGroupNode nextCycleGroupNode = indexToCycleViewNode.get(nextGroupIndex);
                if (nextCycleGroupNode == null)
                {
                    // The group node takes the level of its first member in sort order, which is
                    // the member with the highest level, ties broken by name.
                    nextCycleGroupNode = new GraphViewCycleGroupNode(representation, nextLevel, nextGroupIndex);
                    nextCycleGroupNode.setIsExpandable(true);
                    // New groups start expanded so their cyclic children count as visible while
                    // edges are added. Callers collapse them afterwards when required.
                    nextCycleGroupNode.setExpanded(true);
                    representation.addChild(nextCycleGroupNode);
                    indexToCycleViewNode.put(nextGroupIndex, nextCycleGroupNode);
                    // Finds the analyzer cycle group whose cyclic elements contain this adapter's
                    // underlying object, compared by identity. The labeled break leaves both loops
                    // at the first match. Only the member that creates the group node is checked,
                    // so if that element is in none of the groups, basedOn stays null.
                    if (basedOnCycleGroups != null)
                    {
                        cycleGroupLoop: for (final AnalyzerCycleGroup nextAnalyzerCycleGroup : basedOnCycleGroups)
                        {
                            for (final NamedElement nextCyclic : nextAnalyzerCycleGroup.getCyclicNamedElements())
                            {
                                if (next.getUnderlyingObject() == nextCyclic)
                                {
                                    nextCycleGroupNode.setBasedOn(nextAnalyzerCycleGroup);
                                    break cycleGroupLoop;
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

        /**
         * Create dependencies between view nodes.
         */
        for (final ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
        {
            for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOut : nextNodeAdapter.getOutgoingEdges())
            {
                final GraphViewNode nextFrom = nodeAdapterToViewNode.get(nextOut.getFrom());
                assert nextFrom != null : "'nextFrom' of method 'createGraphViewRepresentation' must not be null";

                final GraphViewNode nextTo = nodeAdapterToViewNode.get(nextOut.getTo());
                assert nextTo != null : "'nextTo' of method 'createGraphViewRepresentation' must not be null";

                nextFrom.addDependendencyTo(nextTo, nextOut.getDependencies(), representation);
            }
        }

        // Architecture and system-diff info is added only once all nodes and dependencies exist.
        // The system-diff part needs both the system diff and the cycle diff to be active.
        addArchitectureRelatedInfo(representation);
        if (provider.isSystemDiffActive() && provider.isCycleDiffActive())
        {
            addSystemDiffRelatedInfo(representation, provider);
        }

        // The fully qualified names of the input elements, not the view nodes, are handed to
        // finishCreation.
        final Set<String> basedOnNamedElements = new THashSet<>(elements.size());
        elements.forEach(element -> basedOnNamedElements.add(element.getFullyQualifiedName()));
        representation.finishCreation(basedOnNamedElements);

        LOG.debug("Create graph view representation - done");

        return indexToCycleViewNode.values();
    }

    /**
     * The parent must not yet own a representation. All cycle groups must share one analyzer id
     * and one issue id, and that issue id selects the structure mode and the collector. Example:
     * for a directory cycle group every element must be a directory path, each is registered on a
     * DirectoryEndpointCollector, and the mode becomes PHYSICAL_DIRECTORY_CYCLE. Module and
     * component groups use a plain DependencyEndpointCollector.
     */
    public static GraphViewRepresentation createRepresentation(final IWorkerContext workerContext, final SystemDiffExtension provider,
            final NamedElement parent, final Set<NamedElement> elements, final Set<AnalyzerCycleGroup> basedOnCycleGroups,
            final boolean cyclesAreExpandable, final boolean expandCycles)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert basedOnCycleGroups != null && !basedOnCycleGroups.isEmpty() : "Parameter 'basedOnCycleGroups' of method 'create' must not be empty";
        assert (parent.getUniqueChild(GraphViewRepresentation.class) == null) : "Representation of method 'create' must already created";
        assert cyclesAreExpandable || !expandCycles : "Cycles cannot be expanded when cycles are not expandable";

        IAnalyzerId analyzerId = null;
        IIssueId issuedId = null;
        // The first cycle group sets `analyzerId` and `issuedId`. Later groups are only compared
        // against them in assertions, so with assertions disabled the first group's ids win.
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

        GraphViewStructureMode structureMode = null;
        DependencyEndpointCollector collector = null;
        if (CoreIssueId.MODULE_CYCLE_GROUP.equals(issuedId))
        {
            structureMode = GraphViewStructureMode.PHYSICAL_MODULE_CYCLE;
            collector = new DependencyEndpointCollector();
        }

        else if (CoreIssueId.DIRECTORY_CYCLE_GROUP.equals(issuedId))
        {
            final DirectoryEndpointCollector directoryCollector = new DirectoryEndpointCollector();
            for (final NamedElement next : elements)
            {
                assert (next != null && next instanceof IDirectoryPath) : "Unexpected class in method 'getCollector': " + next;
                directoryCollector.addDirectory((IDirectoryPath) next);
            }
            structureMode = GraphViewStructureMode.PHYSICAL_DIRECTORY_CYCLE;
            collector = directoryCollector;
        }

        else if (CoreIssueId.COMPONENT_CYCLE_GROUP.equals(issuedId))
        {
            structureMode = GraphViewStructureMode.PHYSICAL_COMPONENT_CYCLE;
            collector = new DependencyEndpointCollector();
        }

        else if (CoreIssueId.NAMESPACE_CYCLE_GROUP.equals(issuedId))
        {
            // Namespace views register every element as a LogicalNamespace on the collector in one
            // call, after the whole element set has been cast.
            final LogicalNamespaceDependencyCollector namespaceCollector = new LogicalNamespaceDependencyCollector();
            final List<LogicalNamespace> logicalNamespaces = new ArrayList<>(elements.size());
            for (final NamedElement next : elements)
            {
                assert (next != null && next instanceof LogicalNamespace) : "Unexpected class in method 'getCollector': " + next;
                logicalNamespaces.add((LogicalNamespace) next);
            }
            namespaceCollector.addLogicalNamespaces(logicalNamespaces);
            structureMode = GraphViewStructureMode.LOGICAL_NAMESPACE_CYCLE;
            collector = namespaceCollector;
        }

        else
        {
            assert false : "Unhandled issue id: " + issuedId;
        }

        // The cycles-expandable setting is stored on the representation. The expandable flag of
        // each group node is later read back from it.
        final GraphViewRepresentation representation = new GraphViewRepresentation(structureMode, analyzerId, cyclesAreExpandable);
        representation.setParent(parent);
        parent.addChild(representation);

        final Collection<GraphViewCycleGroupNode> cycleGroupNodes = createNodes(workerContext, representation, collector, elements,
                basedOnCycleGroups, provider);

        // createNodes leaves every group expanded. Groups are collapsed only when `expandCycles`
        // is false. In both branches the expandable flag is taken from the representation, so a
        // collapsed group may still be expandable.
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

        return representation;
    }

    /**
     * Rebuilds an existing representation in place, keeping its structure mode. The collector is
     * chosen per mode in the same way as in createRepresentation. Unlike createRepresentation,
     * `basedOnCycleGroups` may be empty here. Node creation uses DefaultWorkerContext.INSTANCE
     * instead of the passed context. Every cycle group is collapsed, and the captured state then
     * re-expands the ones that were expanded before.
     */
    public static void recreate(final IWorkerContext workerContext, final SystemDiffExtension infoProvider, final Set<NamedElement> elements,
            final Set<AnalyzerCycleGroup> basedOnCycleGroups, final GraphViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'recreate' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'recreate' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'recreate' must not be empty";
        assert basedOnCycleGroups != null : "Parameter 'basedOnCycleGroups' of method 'recreate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'recreate' must not be null";

        DependencyEndpointCollector collector;
        switch (representation.getStructureMode())
        {
        case PHYSICAL_COMPONENT_CYCLE:
            collector = new DependencyEndpointCollector();
            break;
        case PHYSICAL_MODULE_CYCLE:
            collector = new DependencyEndpointCollector();
            break;
        case PHYSICAL_DIRECTORY_CYCLE:
            final DirectoryEndpointCollector directoryCollector = new DirectoryEndpointCollector();
            for (final NamedElement next : elements)
            {
                assert (next != null && next instanceof IDirectoryPath) : "Unexpected class in method 'getCollector': " + next;
                directoryCollector.addDirectory((IDirectoryPath) next);
            }
            collector = directoryCollector;
            break;
        case LOGICAL_NAMESPACE_CYCLE:
            final LogicalNamespaceDependencyCollector namespaceCollector = new LogicalNamespaceDependencyCollector();
            final List<LogicalNamespace> logicalNamespaces = new ArrayList<>(elements.size());
            for (final NamedElement next : elements)
            {
                assert (next != null && next instanceof LogicalNamespace) : "Unexpected class in method 'getCollector': " + next;
                logicalNamespaces.add((LogicalNamespace) next);
            }
            namespaceCollector.addLogicalNamespaces(logicalNamespaces);
            collector = namespaceCollector;
            break;
        default:
            assert false : "Unhandled structure mode: " + representation.getStructureMode();
            collector = null;
        }

        // Must be captured before reset. The stored node objects become invalid afterwards and are
        // resolved again by path in the apply methods.
        final GraphViewState state = createState(representation);

        representation.reset();
        final Collection<GraphViewCycleGroupNode> cycleGroupNodes = createNodes(DefaultWorkerContext.INSTANCE, representation, collector,
                elements, basedOnCycleGroups, infoProvider);
        for (final GraphViewCycleGroupNode nextCycleGroupNode : cycleGroupNodes)
        {
            collapse(nextCycleGroupNode);
            nextCycleGroupNode.setIsExpandable(representation.cyclesAreExpandable());
        }
        // Nodes are applied before dependencies, the same order applyState uses, so dependency
        // lookups see the final expansion.
        applyNodesState(state, representation);
        applyDependenciesState(state, representation);
    }

    /**
     * The visitor appends each node's underlying element to the list in visit order. An empty
     * representation yields an empty list.
     */
    public static List<NamedElement> getNamedElements(final GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getNamedElements' must not be null";

        final List<NamedElement> collector = new ArrayList<>();
        final UnderlyingElementCollector underlyingNamedElementCollector = new UnderlyingElementCollector(collector);
        representation.accept(underlyingNamedElementCollector);

        return collector;
    }
}
