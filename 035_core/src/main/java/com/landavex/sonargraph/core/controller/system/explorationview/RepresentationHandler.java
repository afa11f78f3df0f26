/*
 * Static operations on an exploration-view representation tree. They collapse and select nodes and
 * decide whether an expand or collapse to artifact nodes is possible, packaging the result as an
 * ExpandCollapseRequest that processExpandCollapseRequest later applies. They also push
 * programming elements up chains of aggregating parents, find the one representation shared by a
 * set of elements, and bracket structural edits. A structural edit runs in a fixed order:
 * aboutToChangeStructure, removeAggregatedDependencies, the node changes,
 * createAggregatedDependencies, then structureChanged. Those bracket steps do nothing while the
 * representation reports inModification, unless they are forced. The public entry points that
 * mutate the tree lock the representation object itself.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExpandCollapseRequest;
import com.landavex.sonargraph.core.model.explorationview.ExpandCollapseRequest.Type;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.NodeLocation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method is static and the constructor is private, so instances are never created here.
 * Callers use the class only through its static methods.
 */
public final class RepresentationHandler implements IExplorationViewRepresentationHandler
{
    /**
     * Used only for debug tracing, which marks the start and end of each phase and, for sorting,
     * the elapsed milliseconds.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RepresentationHandler.class);

    private RepresentationHandler()
    {
    }

    /**
     * Sends a ResetRelativePathVisitor into the element, so resetRelativePath is called on the
     * element and on whatever the visitor walks into below it. reset calls this right after moving
     * a node to a new parent.
     */
    static void resetRelativePath(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'resetRelativePath' must not be null";

        element.accept(new ResetRelativePathVisitor());
    }

    /**
     * Returns the representation to collapse, or null when collapse-all has nothing to do. A null
     * representation argument is replaced by the single representation shared by the given nodes
     * and the endpoints of the given dependencies. Only the nodes returned by
     * getVisibleNodeChildren are tested for isExpanded; their descendants are not inspected. The
     * first expanded one is enough to return the representation.
     */
    public static ExplorationViewRepresentation isCollapseAllPossible(ExplorationViewRepresentation representation,
            List<ArchitecturalViewNode> nodes, List<ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isCollapseAllPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isCollapseAllPossible' must not be null";

        final ExplorationViewRepresentation useRepresentation;
        if (representation != null)
        {
            useRepresentation = representation;
        }
        else
        {
            // This gives null when both lists are empty, when any element has no enclosing
            // representation, or when the elements belong to different representations. Any of
            // these cases ends the method with null.
            useRepresentation = getRepresentation(nodes, dependencies);
        }
        if (useRepresentation == null)
        {
            return null;
        }

        for (ArchitecturalViewNode next : useRepresentation.getVisibleNodeChildren())
        {
            if (next.isExpanded())
            {
                return useRepresentation;
            }
        }
        return null;
    }

    /**
     * Returns Trigger.COLLAPSE when at least one visible child was expanded, and null otherwise;
     * the null case leaves the representation untouched and skips the bracket steps. The work runs
     * inside a lock on the representation, so the whole remove, collapse and recreate sequence is
     * atomic with respect to other code locking the same object.
     */
    public static Trigger collapseAll(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        synchronized (representation)
        {
            // The expanded nodes are gathered before anything changes, so the filter sees the
            // state from before the first collapse. The result of isEmpty then decides whether any
            // structural work happens.
            final List<ArchitecturalViewNode> expanded = representation.getVisibleNodeChildren().stream().filter(n -> n.isExpanded())
                    .collect(Collectors.toList());
            if (!expanded.isEmpty())
            {
                // Aggregated dependencies are torn down before the collapse and rebuilt after it,
                // so they are computed for the new visible structure. Passing false lets each step
                // be skipped while the representation is in modification.
                aboutToChangeStructure(false, representation);
                removeAggregatedDependencies(false, representation);
                expanded.forEach(e -> RepresentationHandler.collapse(e, representation));
                createAggregatedDependencies(false, representation);
                structureChanged(false, false, representation);
                return Trigger.COLLAPSE;
            }
        }
        return null;
    }

    /**
     * The visitor walks the whole representation. Its hasSelectionChanged answer alone chooses
     * between Trigger.SELECTION and null, where null means no selection event is needed.
     */
    public static Trigger selectAll(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'selectAll' must not be null";

        final RepresentationVisibleLeafNodeSelector selector = new RepresentationVisibleLeafNodeSelector();
        representation.accept(selector);
        return selector.hasSelectionChanged() ? Trigger.SELECTION : null;
    }

    /**
     * Answers true at the first incoming or outgoing dependency of any listed node that is not
     * selected. It answers false for an empty list or when every such dependency is already
     * selected. Example: a node with two selected incoming dependencies and one unselected
     * outgoing one returns true during the outgoing scan.
     */
    public static boolean isSelectDependenciesPossible(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isSelectDependenciesPossible' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            final Iterator<ArchitecturalViewDependency> in = nextNode.getIncomingDependenciesIterator();
            while (in.hasNext())
            {
                if (!in.next().isSelected())
                {
                    return true;
                }
            }
            final Iterator<ArchitecturalViewDependency> out = nextNode.getOutgoingDependenciesIterator();
            while (out.hasNext())
            {
                if (!out.next().isSelected())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects every unselected incoming and outgoing dependency of each listed node. It returns
     * Trigger.SELECTION if at least one flag was flipped, otherwise null. A dependency joining two
     * listed nodes is met twice but flipped only once, because on the second visit it is already
     * selected.
     */
    public static Trigger selectDependencies(List<ArchitecturalViewNode> nodes)
    {
        // An empty list is rejected here, although the loop would simply return null for it.
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'selectDependencies' must not be empty";

        boolean selectionChanged = false;
        for (ArchitecturalViewNode nextNode : nodes)
        {
            final Iterator<ArchitecturalViewDependency> in = nextNode.getIncomingDependenciesIterator();
            while (in.hasNext())
            {
                final ArchitecturalViewDependency nextIn = in.next();
                if (!nextIn.isSelected())
                {
                    nextIn.setSelected(true);
                    selectionChanged = true;
                }
            }
            final Iterator<ArchitecturalViewDependency> out = nextNode.getOutgoingDependenciesIterator();
            while (out.hasNext())
            {
                final ArchitecturalViewDependency nextOut = out.next();
                if (!nextOut.isSelected())
                {
                    nextOut.setSelected(true);
                    selectionChanged = true;
                }
            }
        }
        return selectionChanged ? Trigger.SELECTION : null;
    }

    /**
     * Precondition: the node is expanded. Its whole subtree is collapsed first, with no
     * CollapseInfo counting, and only then is the node's own expanded flag cleared and its
     * expandable state recomputed. The direct children are fetched with a predicate that accepts
     * every node, whereas the recursive overload filters deeper levels with NOT_REMOVED.
     */
    static void collapse(ArchitecturalViewNode node, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'collapse' must not be null";
        assert node.isExpanded() : "Not expanded: " + node.getElementInfo();
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";

        RepresentationHandler.collapse(node.getNodeChildren(n -> true, false), null, representation);
        node.setExpanded(false);
        NodeHandler.updateExpandableState(node, representation);
    }

    /**
     * Collapses a list of sibling nodes depth-first. The optional info object counts what
     * disappears: each call adds the size of its list to the visible-children count, and each
     * selected child deselected here adds one to the selected count. Example: two children, one of
     * them selected and expanded with three non-removed unselected children, gives visible 2 + 3 =
     * 5 and selected 1.
     */
    static void collapse(List<ArchitecturalViewNode> children, CollapseInfo info, ExplorationViewRepresentation representation)
    {
        assert children != null : "Parameter 'children' of method 'collapse' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";

        if (info != null)
        {
            info.incNumberOfVisibleChildren(children.size());
        }

        for (ArchitecturalViewNode nextChild : children)
        {
            // The child's dependencies are removed before its selection or expansion state
            // changes.
            DependencyHandler.removeDependencies(nextChild, false, representation);
            if (nextChild.isSelected())
            {
                if (info != null)
                {
                    info.incNumberOfSelectedChildren();
                }
                nextChild.setSelected(false);
            }
            if (nextChild.isExpanded())
            {
                // Grandchildren are collapsed before the child's own expanded flag is cleared, so
                // the deepest levels finish first. Only children passing NOT_REMOVED are followed.
                RepresentationHandler.collapse(nextChild.getNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false), info, representation);
                nextChild.setExpanded(false);
            }
            // Called for every child, expanded or not, after its subtree is settled.
            NodeHandler.updateExpandableState(nextChild, representation);
        }
    }

    /**
     * Unlike the public collapseAll, this neither removes nor recreates aggregated dependencies
     * and sends no structure notifications, so the caller must bracket it. A node already
     * collapsed through an ancestor earlier in the loop fails the isExpanded test, which keeps
     * collapse's expanded-node assertion from firing. When deselect is true, every node is
     * deselected, whether it was expanded or not.
     */
    static void collapseAll(boolean deselect, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        for (ArchitecturalViewNode next : representation.getAllNodeChildren(n -> true, false))
        {
            if (next.isExpanded())
            {
                collapse(next, representation);
            }
            if (deselect)
            {
                next.setSelected(false);
            }
        }
    }

    /**
     * A node can be expanded to artifacts only if it is itself an ArtifactPropertiesNode.
     */
    private static boolean isExpandToArtifactsPossible(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'isExpandCollapseToArtifactsPossible' must not be null";
        return (node instanceof ArtifactPropertiesNode);
    }

    /**
     * True for any node that is neither an AssignableToArtifactNode nor a ProgrammingElementNode.
     */
    private static boolean isExpandToAssignableToArtifactsPossible(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'isExpandToAssignableToArtifactsPossible' must not be null";
        return ((!(node instanceof AssignableToArtifactNode)) && (!(node instanceof ProgrammingElementNode)));
    }

    /**
     * A candidate takes part only if it is not suppressed and passes the NOT_REMOVED predicate.
     */
    private static boolean includeInExpandCollapse(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'includeInExpandCollapse' must not be null";
        if ((node.isSuppressed()) || (!ArchitecturalViewElement.NOT_REMOVED.test(node)))
        {
            return false;
        }
        return true;
    }

    /**
     * An ArtifactPropertiesNode itself never qualifies. Any other node qualifies only if some
     * ancestor, found by walking getNodeParent to the root, is an ArtifactPropertiesNode. Example:
     * a programming element node under an artifact node gives true, while a top-level artifact
     * node gives false.
     */
    private static boolean isCollapseToArtifactsPossible(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'isCollapseToArtifactsPossible' must not be null";
        if (node instanceof ArtifactPropertiesNode)
        {
            return false;
        }

        ArchitecturalViewNode current = node.getNodeParent();
        while (current != null)
        {
            if (current instanceof ArtifactPropertiesNode)
            {
                return true;
            }
            current = current.getNodeParent();
        }
        return false;
    }

    /**
     * Works in one of two modes. With a representation, the whole tree is visited by the
     * collector. Without one, only the given nodes, plus the artifact ancestors of the given
     * dependencies' parser-dependency endpoints, are examined inside their common representation.
     * With firstElementOnly, the method returns a request without a node set at the first hit;
     * otherwise it gathers every candidate artifact node into a set. It returns null when nothing
     * qualifies.
     */
    public static ExpandCollapseRequest isCollapseToArtifactsPossible(ExplorationViewRepresentation representation,
            List<ArchitecturalViewNode> nodes, List<ArchitecturalViewDependency> dependencies, boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isCollapseToArtifactsPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isCollapseToArtifactsPossible' must not be null";

        if (representation != null)
        {
            // When firstElementOnly is set, no set is created and the collector's done flag
            // reports the hit instead. The LinkedHashSet keeps the order in which nodes were
            // visited.
            final Set<ArtifactPropertiesNode> nodesCollector = firstElementOnly ? null : new LinkedHashSet<>();
            final CollapseToArtifactsCollector nodeCollector = new CollapseToArtifactsCollector(nodesCollector);
            representation.accept(nodeCollector);

            // With firstElementOnly, nodesCollector is null, so only done is consulted.
            if (firstElementOnly && nodeCollector.done())
            {
                return new ExpandCollapseRequest(representation, Type.COLLAPSE);
            }

            if (!firstElementOnly && !nodesCollector.isEmpty())
            {
                return new ExpandCollapseRequest(representation, nodesCollector, Type.COLLAPSE);
            }
        }
        else if (!nodes.isEmpty() || !dependencies.isEmpty())
        {
            final ExplorationViewRepresentation representationFromNodesOrDependencies = getRepresentation(nodes, dependencies);
            if (representationFromNodesOrDependencies != null)
            {
                // A THashSet is used here, so unlike the whole-representation branch the collected
                // nodes carry no visiting order.
                final Set<ArtifactPropertiesNode> nodesCollector = firstElementOnly ? null : new THashSet<>();
                if (!nodes.isEmpty())
                {
                    final CollapseToArtifactsCollector nodeCollector = new CollapseToArtifactsCollector(nodesCollector);
                    // Only nodes lying below some artifact node are visited. Under
                    // firstElementOnly, the loop stops at the first node whose visit sets done.
                    for (ArchitecturalViewNode nextNode : NamedElementUtility.normalize(nodes, false))
                    {
                        if (isCollapseToArtifactsPossible(nextNode))
                        {
                            nextNode.accept(nodeCollector);
                            if (firstElementOnly && nodeCollector.done())
                            {
                                return new ExpandCollapseRequest(representationFromNodesOrDependencies, Type.COLLAPSE);
                            }
                        }
                    }
                }

                if (!dependencies.isEmpty())
                {
                    // A dependency is skipped when neither endpoint lies below an artifact node.
                    // Otherwise each of its parser dependencies is mapped to leaf nodes in the
                    // representation, and the nearest ArtifactPropertiesNode at or above each leaf
                    // is looked up.
                    for (ArchitecturalViewDependency nextDependency : dependencies)
                    {
                        final ArchitecturalViewNode fromNode = nextDependency.getFrom();
                        final ArchitecturalViewNode toNode = nextDependency.getTo();

                        final boolean fromNodeIsPossible = isCollapseToArtifactsPossible(fromNode);
                        final boolean toNodeIsPossible = isCollapseToArtifactsPossible(toNode);

                        if (!fromNodeIsPossible && !toNodeIsPossible)
                        {
                            continue;
                        }

                        for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                        {
                            final ArchitecturalViewNode nextFromNode = representationFromNodesOrDependencies
                                    .getLeafNode(nextParserDependency.getFrom());
                            final ArchitecturalViewNode nextToNode = representationFromNodesOrDependencies
                                    .getLeafNode(nextParserDependency.getTo());

                            // Every parser dependency endpoint is required to have a leaf node in
                            // this representation.
                            assert nextFromNode != null : "'nextFromNode' of method 'isExpandToArtifactsPossible' must not be null";
                            assert nextToNode != null : "'nextToNode' of method 'isExpandToArtifactsPossible' must not be null";

                            final ArtifactPropertiesNode nextFromArtifactNode = nextFromNode.getParent(ArtifactPropertiesNode.class,
                                    ParentMode.SELF_OR_FIRST_PARENT);
                            final ArtifactPropertiesNode nextToArtifactNode = nextToNode.getParent(ArtifactPropertiesNode.class,
                                    ParentMode.SELF_OR_FIRST_PARENT);

                            // One side qualifying is enough: its artifact node must exist, not be
                            // suppressed and not be removed.
                            if ((nextFromArtifactNode != null && includeInExpandCollapse(nextFromArtifactNode))
                                    || (nextToArtifactNode != null && includeInExpandCollapse(nextToArtifactNode)))
                            {
                                if (firstElementOnly)
                                {
                                    return new ExpandCollapseRequest(representationFromNodesOrDependencies, Type.COLLAPSE);
                                }
                                // Once the pair qualifies, both artifact nodes that exist are
                                // added, even if only one of them passed includeInExpandCollapse.
                                if (nextFromArtifactNode != null)
                                {
                                    nodesCollector.add(nextFromArtifactNode);
                                }
                                if (nextToArtifactNode != null)
                                {
                                    nodesCollector.add(nextToArtifactNode);
                                }
                            }
                        }
                    }
                }

                // Reached only after both the node loop and the dependency loop have run. An empty
                // set means null is returned.
                if (!firstElementOnly && !nodesCollector.isEmpty())
                {
                    return new ExpandCollapseRequest(representationFromNodesOrDependencies, nodesCollector, Type.COLLAPSE);
                }
            }
        }
        return null;
    }

    /**
     * Has the same structure as the collapse check but uses ExpandToArtifactsCollector, normalize
     * with true and Type.EXPAND. A given node, or a dependency endpoint, counts only when it is
     * itself an ArtifactPropertiesNode, rather than lying below one.
     */
    public static ExpandCollapseRequest isExpandToArtifactsPossible(ExplorationViewRepresentation representation,
            List<ArchitecturalViewNode> nodes, List<ArchitecturalViewDependency> dependencies, boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToArtifactsPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToArtifactsPossible' must not be null";

        if (representation != null)
        {
            // With firstElementOnly the set stays null and the collector's done flag carries the
            // answer. Otherwise the LinkedHashSet keeps the visiting order.
            final Set<ArtifactPropertiesNode> nodesCollector = firstElementOnly ? null : new LinkedHashSet<>();
            final ExpandToArtifactsCollector nodeCollector = new ExpandToArtifactsCollector(nodesCollector);
            representation.accept(nodeCollector);

            if (firstElementOnly && nodeCollector.done())
            {
                return new ExpandCollapseRequest(representation, Type.EXPAND);
            }

            if (!firstElementOnly && !nodesCollector.isEmpty())
            {
                return new ExpandCollapseRequest(representation, nodesCollector, Type.EXPAND);
            }
        }
        else if (!nodes.isEmpty() || !dependencies.isEmpty())
        {
            final ExplorationViewRepresentation representationFromNodesOrDependencies = getRepresentation(nodes, dependencies);
            if (representationFromNodesOrDependencies != null)
            {
                final Set<ArtifactPropertiesNode> nodesCollector = firstElementOnly ? null : new THashSet<>();
                if (!nodes.isEmpty())
                {
                    final ExpandToArtifactsCollector nodeCollector = new ExpandToArtifactsCollector(nodesCollector);
                    // Only listed nodes that are artifact nodes themselves are visited. Under
                    // firstElementOnly, the first visit that sets done ends the method.
                    for (ArchitecturalViewNode nextNode : NamedElementUtility.normalize(nodes, true))
                    {
                        if (isExpandToArtifactsPossible(nextNode))
                        {
                            nextNode.accept(nodeCollector);
                            if (firstElementOnly && nodeCollector.done())
                            {
                                return new ExpandCollapseRequest(representationFromNodesOrDependencies, Type.EXPAND);
                            }
                        }
                    }
                }

                if (!dependencies.isEmpty())
                {
                    for (ArchitecturalViewDependency nextDependency : dependencies)
                    {
                        final ArchitecturalViewNode fromNode = nextDependency.getFrom();
                        final ArchitecturalViewNode toNode = nextDependency.getTo();

                        // The dependency is examined only if at least one endpoint is an artifact
                        // node. Its parser dependencies are then resolved to leaves, just as in
                        // the collapse check.
                        final boolean fromNodeIsPossible = isExpandToArtifactsPossible(fromNode);
                        final boolean toNodeIsPossible = isExpandToArtifactsPossible(toNode);

                        if (!fromNodeIsPossible && !toNodeIsPossible)
                        {
                            continue;
                        }

                        for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                        {
                            final ArchitecturalViewNode nextFromNode = representationFromNodesOrDependencies
                                    .getLeafNode(nextParserDependency.getFrom());
                            final ArchitecturalViewNode nextToNode = representationFromNodesOrDependencies
                                    .getLeafNode(nextParserDependency.getTo());

                            assert nextFromNode != null : "'nextFromNode' of method 'isExpandToArtifactsPossible' must not be null";
                            assert nextToNode != null : "'nextToNode' of method 'isExpandToArtifactsPossible' must not be null";

                            final ArtifactPropertiesNode nextFromArtifactNode = nextFromNode.getParent(ArtifactPropertiesNode.class,
                                    ParentMode.SELF_OR_FIRST_PARENT);
                            final ArtifactPropertiesNode nextToArtifactNode = nextToNode.getParent(ArtifactPropertiesNode.class,
                                    ParentMode.SELF_OR_FIRST_PARENT);

                            // As in the collapse check, one qualifying side suffices, but both
                            // existing artifact nodes are then collected.
                            if ((nextFromArtifactNode != null && includeInExpandCollapse(nextFromArtifactNode))
                                    || (nextToArtifactNode != null && includeInExpandCollapse(nextToArtifactNode)))
                            {
                                if (firstElementOnly)
                                {
                                    return new ExpandCollapseRequest(representationFromNodesOrDependencies, Type.EXPAND);
                                }
                                if (nextFromArtifactNode != null)
                                {
                                    nodesCollector.add(nextFromArtifactNode);
                                }
                                if (nextToArtifactNode != null)
                                {
                                    nodesCollector.add(nextToArtifactNode);
                                }
                            }
                        }
                    }
                }

                if (!firstElementOnly && !nodesCollector.isEmpty())
                {
                    return new ExpandCollapseRequest(representationFromNodesOrDependencies, nodesCollector, Type.EXPAND);
                }
            }
        }
        return null;
    }

    /**
     * Has no representation parameter: the common representation is always derived from the nodes
     * and the dependency endpoints, and null is returned for empty input or for elements spread
     * over several representations. For dependencies, both sides' nearest AssignableToArtifactNode
     * must exist and both must pass includeInExpandCollapse. This is stricter than the artifact
     * checks, which accept one side.
     */
    public static ExpandCollapseRequest isExpandToAssignableToArtifactsPossible(List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToAssignableToArtifactsPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToAssignableToArtifactsPossible' must not be null";

        if (!nodes.isEmpty() || !dependencies.isEmpty())
        {
            final ExplorationViewRepresentation representationFromNodesOrDependencies = getRepresentation(nodes, dependencies);
            if (representationFromNodesOrDependencies != null)
            {
                final Set<AssignableToArtifactNode> nodesCollector = firstElementOnly ? null : new THashSet<>();
                if (!nodes.isEmpty())
                {
                    final ExpandToAssignableToArtifactsCollector nodeCollector = new ExpandToAssignableToArtifactsCollector(nodesCollector);
                    // Nodes that are AssignableToArtifactNode or ProgrammingElementNode are not
                    // visited.
                    for (ArchitecturalViewNode nextNode : NamedElementUtility.normalize(nodes, true))
                    {
                        if (isExpandToAssignableToArtifactsPossible(nextNode))
                        {
                            nextNode.accept(nodeCollector);
                            if (firstElementOnly && nodeCollector.done())
                            {
                                return new ExpandCollapseRequest(representationFromNodesOrDependencies, Type.EXPAND);
                            }
                        }
                    }
                }

                if (!dependencies.isEmpty())
                {
                    for (ArchitecturalViewDependency nextDependency : dependencies)
                    {
                        final ArchitecturalViewNode fromNode = nextDependency.getFrom();
                        final ArchitecturalViewNode toNode = nextDependency.getTo();

                        // A dependency whose two endpoints are both AssignableToArtifactNode or
                        // ProgrammingElementNode instances is skipped entirely.
                        final boolean fromNodeIsPossible = isExpandToAssignableToArtifactsPossible(fromNode);
                        final boolean toNodeIsPossible = isExpandToAssignableToArtifactsPossible(toNode);

                        if (!fromNodeIsPossible && !toNodeIsPossible)
                        {
                            continue;
                        }

                        for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                        {
                            final ArchitecturalViewNode nextFromNode = representationFromNodesOrDependencies
                                    .getLeafNode(nextParserDependency.getFrom());
                            final ArchitecturalViewNode nextToNode = representationFromNodesOrDependencies
                                    .getLeafNode(nextParserDependency.getTo());

                            assert nextFromNode != null : "'nextFromNode' of method 'isExpandToAssignableToArtifactsPossible' must not be null";
                            assert nextToNode != null : "'nextToNode' of method 'isExpandToAssignableToArtifactsPossible' must not be null";

                            // The nearest AssignableToArtifactNode is the leaf itself or its first
                            // such ancestor. The assertion that follows requires one to exist on
                            // both sides.
                            final AssignableToArtifactNode nextFromAssignableToArtifactNode = nextFromNode.getParent(
                                    AssignableToArtifactNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                            assert nextFromAssignableToArtifactNode != null : "'nextFromAssignableToArtifactNode' of method 'isExpandToAssignableToArtifactsPossible' must not be null";

                            final AssignableToArtifactNode nextToAssignableToArtifactNode = nextToNode.getParent(
                                    AssignableToArtifactNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                            assert nextToAssignableToArtifactNode != null : "'nextToAssignableToArtifactNode' of method 'isExpandToAssignableToArtifactsPossible' must not be null";

                            // If either side is suppressed or removed, this parser dependency
                            // contributes nothing and the loop moves on.
                            if (!includeInExpandCollapse(nextFromAssignableToArtifactNode)
                                    || !includeInExpandCollapse(nextToAssignableToArtifactNode))
                            {
                                continue;
                            }
                            if (firstElementOnly)
                            {
                                return new ExpandCollapseRequest(representationFromNodesOrDependencies, Type.EXPAND);
                            }

                            // Both endpoints' assignable nodes are added; the set removes
                            // duplicates when many parser dependencies share the same pair.
                            nodesCollector.add(nextFromAssignableToArtifactNode);
                            nodesCollector.add(nextToAssignableToArtifactNode);
                        }
                    }
                }

                if (!firstElementOnly && !nodesCollector.isEmpty())
                {
                    return new ExpandCollapseRequest(representationFromNodesOrDependencies, nodesCollector, Type.EXPAND);
                }
            }
        }
        return null;
    }

    /**
     * Applies a request produced by one of the check methods, while holding the representation's
     * lock. Whatever the type, aggregated dependencies are removed and the selection is reset
     * before the change, and the dependencies are rebuilt afterwards, even when nothing ends up
     * expanded or collapsed. The returned trigger is EXPAND or COLLAPSE only if something actually
     * changed, otherwise null.
     */
    public static Trigger processExpandCollapseRequest(ExpandCollapseRequest request)
    {
        assert request != null : "Parameter 'request' of method 'processExpandCollapseRequest' must not be null";
        final ExplorationViewRepresentation representation = request.getRepresentation();
        synchronized (representation)
        {
            aboutToChangeStructure(false, representation);
            removeAggregatedDependencies(false, request.getRepresentation());
            NodeHandler.resetSelection(request.getRepresentation());
            switch (request.getType())
            {
            case EXPAND:
                // expandParentChainOf reports whether any node was expanded, and that flag chooses
                // between Trigger.EXPAND and null.
                final boolean expanded = NodeHandler.expandParentChainOf(request.getNodes(), null, request.getRepresentation(), false);
                createAggregatedDependencies(false, request.getRepresentation());
                structureChanged(false, false, request.getRepresentation());
                return expanded ? Trigger.EXPAND : null;

            case COLLAPSE:
                boolean collapsed = false;
                for (ArchitecturalViewNode nextNode : request.getNodes())
                {
                    // Only expanded nodes are passed on, because collapse asserts that its node is
                    // expanded. A requested node already collapsed through an ancestor earlier in
                    // this loop is skipped.
                    if (nextNode.isExpanded())
                    {
                        RepresentationHandler.collapse(nextNode, representation);
                        collapsed = true;
                    }
                }
                createAggregatedDependencies(false, request.getRepresentation());
                structureChanged(false, false, request.getRepresentation());
                return collapsed ? Trigger.COLLAPSE : null;

            // Only EXPAND and COLLAPSE are handled. Any other type, with assertions disabled,
            // leaves the lock after the selection reset and dependency removal and returns null.
            default:
                assert false : "Unhandled type: " + request.getType();
                break;
            }
        }
        return null;
    }

    /**
     * Removes the given programming elements from startNode, if it is an aggregating node, and
     * then from each aggregating parent in turn. Each step asks for the direct parent of type
     * ProgrammingElementAggregatingNode, and the walk stops at the first null. Every
     * AssignableNode touched is added to assignableNodeParents, so the caller learns which
     * assignable nodes changed.
     */
    static void removeProgrammingElementsFromParents(Collection<ProgrammingElement> programmingElements,
            ArchitecturalViewNode startNode, Set<AssignableNode> assignableNodeParents)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'removeProgrammingElementsFromParents' must not be null";
        assert startNode != null : "Parameter 'startNode' of method 'removeProgrammingElementsFromParents' must not be null";
        assert assignableNodeParents != null : "Parameter 'assignableNodeParents' of method 'removeProgrammingElementsFromParents' must not be null";

        if (startNode instanceof ProgrammingElementAggregatingNode)
        {
            ((ProgrammingElementAggregatingNode) startNode).removeProgrammingElements(programmingElements);
            if (startNode instanceof AssignableNode)
            {
                assignableNodeParents.add((AssignableNode) startNode);
            }
        }

        ProgrammingElementAggregatingNode currentParent = startNode.getParent(ProgrammingElementAggregatingNode.class,
                ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.removeProgrammingElements(programmingElements);
            if (currentParent instanceof AssignableNode)
            {
                assignableNodeParents.add((AssignableNode) currentParent);
            }
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Mirror of the removal above. Example: with start node S under aggregating parent P under
     * aggregating parent Q, the elements are added to S, then P, then Q, and any of them that are
     * AssignableNode instances end up in the set.
     */
    static void addProgrammingElementsToParents(Collection<ProgrammingElement> programmingElements, ArchitecturalViewNode startNode,
            Set<AssignableNode> assignableNodeParents)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'addProgrammingElementsToParents' must not be null";
        assert startNode != null : "Parameter 'startNode' of method 'addProgrammingElementsToParents' must not be null";
        assert assignableNodeParents != null : "Parameter 'assignableNodeParents' of method 'addProgrammingElementsToParents' must not be null";

        if (startNode instanceof ProgrammingElementAggregatingNode)
        {
            ((ProgrammingElementAggregatingNode) startNode).addProgrammingElements(programmingElements);
            if (startNode instanceof AssignableNode)
            {
                assignableNodeParents.add((AssignableNode) startNode);
            }
        }

        ProgrammingElementAggregatingNode currentParent = startNode.getParent(ProgrammingElementAggregatingNode.class,
                ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.addProgrammingElements(programmingElements);
            if (currentParent instanceof AssignableNode)
            {
                assignableNodeParents.add((AssignableNode) currentParent);
            }
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Takes the elements from the node's own getProgrammingElements and removes them only from its
     * ancestors. The node itself is left unchanged, and assignable ancestors are recorded in the
     * set.
     */
    static void removeProgrammingElementsFromParents(ArchitecturalViewNode node, Set<AssignableNode> assignableNodeParents)
    {
        assert node != null : "Parameter 'node' of method 'removeProgrammingElementsFromParents' must not be null";
        assert assignableNodeParents != null : "Parameter 'assignableNodeParents' of method 'removeProgrammingElementsFromParents' must not be null";

        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();

        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class,
                ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.removeProgrammingElements(programmingElements);
            if (currentParent instanceof AssignableNode)
            {
                assignableNodeParents.add((AssignableNode) currentParent);
            }
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Adds the node's own programming elements to each aggregating ancestor, leaving the node
     * itself unchanged and recording assignable ancestors in the set.
     */
    static void addProgrammingElementsToParents(ArchitecturalViewNode node, Set<AssignableNode> assignableNodeParents)
    {
        assert node != null : "Parameter 'node' of method 'addProgrammingElementsToParents' must not be null";
        assert assignableNodeParents != null : "Parameter 'assignableNodeParents' of method 'addProgrammingElementsToParents' must not be null";

        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();

        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class,
                ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.addProgrammingElements(programmingElements);
            if (currentParent instanceof AssignableNode)
            {
                assignableNodeParents.add((AssignableNode) currentParent);
            }
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Same upward removal as the set-tracking overload, without recording which assignable nodes
     * were touched. reset uses it before moving a node away from its parent.
     */
    static void removeProgrammingElementsFromParents(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'removeProgrammingElementsFromParents' must not be null";

        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();

        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class,
                ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.removeProgrammingElements(programmingElements);
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Same upward addition without tracking. reset uses it after a node has been attached to its
     * new parent.
     */
    static void addProgrammingElementsToParents(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addProgrammingElementsToParents' must not be null";

        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();

        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class,
                ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.addProgrammingElements(programmingElements);
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Turns dependencies into pairs of from and to relative paths, in iteration order, so they can
     * later be looked up again by path through selectDependencies(List,
     * ExplorationViewRepresentation) instead of by object reference. Empty input yields the shared
     * immutable empty list.
     */
    static List<StrictPair<String, String>> getDependencyInfo(Collection<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getDependencyInfo' must not be null";
        if (dependencies.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<StrictPair<String, String>> dependenciesInfo = new ArrayList<>(dependencies.size());
        dependencies.forEach(d -> dependenciesInfo.add(new StrictPair<>(d.getFrom().getRelativePath(), d.getTo().getRelativePath())));
        return dependenciesInfo;
    }

    /**
     * For each path pair, resolves the from and to nodes, takes the outgoing dependency between
     * them, selects it and collects it. A pair whose endpoint or dependency cannot be found is
     * skipped silently, so the result can be shorter than the input. Selection already present on
     * other dependencies is left untouched.
     */
    static List<ArchitecturalViewDependency> selectDependencies(List<StrictPair<String, String>> dependenciesInfo,
            ExplorationViewRepresentation representation)
    {
        assert dependenciesInfo != null : "Parameter 'dependenciesInfo' of method 'selectDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'selectDependencies' must not be null";
        if (!dependenciesInfo.isEmpty())
        {
            final List<ArchitecturalViewDependency> selected = new ArrayList<>();
            for (StrictPair<String, String> next : dependenciesInfo)
            {
                final ArchitecturalViewNode nextFrom = ArchitecturalViewElementResolver.resolve(next.getFirst(), ArchitecturalViewNode.class,
                        representation, false);
                if (nextFrom != null)
                {
                    final ArchitecturalViewNode nextTo = ArchitecturalViewElementResolver.resolve(next.getSecond(),
                            ArchitecturalViewNode.class, representation, false);
                    if (nextTo != null)
                    {
                        final ArchitecturalViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);
                        if (nextDependency != null)
                        {
                            nextDependency.setSelected(true);
                            selected.add(nextDependency);
                        }
                    }
                }
            }
            return selected;
        }
        return Collections.emptyList();
    }

    /**
     * Finds the single representation that all elements belong to. Nodes and other view elements
     * count directly, while a dependency contributes its two endpoints. It returns null for an
     * empty collection, for any element with no enclosing representation, or when two elements
     * resolve to different representation objects, compared by identity. Example: a node and a
     * dependency all inside representation A give A; adding a node from representation B gives
     * null.
     */
    public static ExplorationViewRepresentation getRepresentation(Collection<? extends IArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRepresentation' must not be null";
        if (elements.isEmpty())
        {
            return null;
        }

        final Set<ArchitecturalViewElement> architecturalViewElements = new THashSet<>();
        for (IArchitecturalViewElement nextElement : elements)
        {
            if (nextElement instanceof ArchitecturalViewElement)
            {
                architecturalViewElements.add((ArchitecturalViewElement) nextElement);
            }
            else if (nextElement instanceof ArchitecturalViewDependency)
            {
                architecturalViewElements.add(((ArchitecturalViewDependency) nextElement).getFrom());
                architecturalViewElements.add(((ArchitecturalViewDependency) nextElement).getTo());
            }
            else
            {
                // With assertions disabled, an element of any other kind is ignored and does not
                // affect the result.
                assert false : "Unhandled class: " + nextElement.getClass().getName();
            }
        }

        ExplorationViewRepresentation commonRepresentation = null;

        for (ArchitecturalViewElement nextElement : architecturalViewElements)
        {

            // SELF_OR_FIRST_PARENT means a representation passed in as an element resolves to
            // itself.
            final ExplorationViewRepresentation nextRepresentation = nextElement.getParent(ExplorationViewRepresentation.class,
                    ParentMode.SELF_OR_FIRST_PARENT);
            if (nextRepresentation == null)
            {
                return null;
            }

            if (commonRepresentation == null)
            {
                commonRepresentation = nextRepresentation;
            }
            else if (commonRepresentation != nextRepresentation)
            {
                return null;
            }
        }
        return commonRepresentation;
    }

    /**
     * Merges the nodes with the endpoints of the dependencies into one set and delegates, so the
     * delegate sees only nodes. Empty input returns null before any set is built.
     */
    static ExplorationViewRepresentation getRepresentation(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";

        if (nodes.isEmpty() && dependencies.isEmpty())
        {
            return null;
        }

        final Set<ArchitecturalViewNode> allNodes = new THashSet<>(nodes);
        for (ArchitecturalViewDependency next : dependencies)
        {
            allNodes.add(next.getFrom());
            allNodes.add(next.getTo());
        }

        return getRepresentation(allNodes);
    }

    /**
     * Passes the representation and the label aboutToChangeStructure to RepresentationPrinter,
     * unless the representation is in modification and force is false.
     */
    static void aboutToChangeStructure(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'aboutToChangeStructure' must not be null";

        if (force || !representation.inModification())
        {
            RepresentationPrinter.print(representation, "aboutToChangeStructure");
        }
    }

    /**
     * Under the same force or not-in-modification rule, it prints the representation and then runs
     * StructureIntegrityChecker. The checker is told whether programming elements changed.
     */
    static void structureChanged(boolean force, boolean programmingElementsChanged, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'structureChanged' must not be null";

        if (force || !representation.inModification())
        {
            RepresentationPrinter.print(representation, "structureChanged");
            StructureIntegrityChecker.check(representation, programmingElementsChanged);
        }
    }

    /**
     * Preconditions: the representation is still in initial creation, has an empty focus and is in
     * HIERARCHICAL presentation mode. The representation is told that creation has finished, and
     * only then is it checked with checkAfterInitialCreation.
     */
    public static void finishInitialElementCreation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishInitialElementCreation' must not be null";
        assert representation.inInitialCreation() : "Not in initial creation";
        assert representation.getFocus().isEmpty() : "Focus must be empty";
        assert representation.getPresentationMode() == PresentationMode.HIERARCHICAL : "Unexpected presentation mode: "
                + representation.getPresentationMode();

        LOGGER.debug("Finish initial element creation");
        representation.finishInitialElementCreation();

        StructureIntegrityChecker.checkAfterInitialCreation(representation);

        LOGGER.debug("Finish initial element creation - done");
    }

    /**
     * Shares the preconditions of finishInitialElementCreation. It switches the tree to the
     * requested presentation mode if needed, visits it to count internal and external
     * assignable-to-artifact nodes, hands those two counts to the representation, and returns the
     * node info the visitor gathered.
     */
    public static ArchitecturalViewNodeInfo finishInitialElementStructure(PresentationMode presentationMode,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'finishInitialElementStructure' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishInitialElementStructure' must not be null";
        assert representation.inInitialCreation() : "Not in initial creation";
        assert representation.getFocus().isEmpty() : "Focus must be empty";
        assert representation.getPresentationMode() == PresentationMode.HIERARCHICAL : "Unexpected presentation mode: "
                + representation.getPresentationMode();

        LOGGER.debug("Finish initial element structure");

        // The representation's mode was just asserted to be HIERARCHICAL, so the switching visitor
        // runs exactly when a non-hierarchical mode is requested.
        if (!representation.getPresentationMode().equals(presentationMode))
        {
            LOGGER.debug("Switch presentation mode from '" + representation.getPresentationMode() + "' to '" + presentationMode + "'");
            representation.accept(new SetPresentationModeVisitor(presentationMode));
        }

        final FinishInitialElementStructureVisitor visitor = new FinishInitialElementStructureVisitor(representation);
        representation.accept(visitor);
        representation.finishInitialElementStructure(visitor.getNumberOfInternalAssignableToArtifactNodes(),
                visitor.getNumberOfExternalAssignableToArtifactNodes());
        LOGGER.debug("Finish initial element structure - done");

        return visitor.getArchitecturalViewNodeInfo();
    }

    /**
     * Visits the representation with FinishElementStructureVisitor and returns the node info it
     * gathered. Unlike the initial variant, it has no preconditions on creation state, focus or
     * presentation mode.
     */
    static ArchitecturalViewNodeInfo finishElementStructure(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishElementStructure' must not be null";

        LOGGER.debug("Finish element structure");

        final FinishElementStructureVisitor visitor = new FinishElementStructureVisitor(representation);
        representation.accept(visitor);

        LOGGER.debug("Finish  element structure - done");

        return visitor.getArchitecturalViewNodeInfo();
    }

    /**
     * Does nothing while the representation is in modification. Otherwise it finishes the
     * structure first, because its node info supplies the leaf nodes to sort and the selected and
     * expanded nodes to restore. sortNodes asserts a non-empty leaf list, so the representation is
     * expected to contain leaf nodes here.
     */
    static void finishElementStructureAfterOperationApply(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishRecursiveElementStructure' must not be null";

        if (!representation.inModification())
        {
            final ArchitecturalViewNodeInfo nodeInfo = finishElementStructure(representation);
            sortNodes(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);
            NodeHandler.applySelectionAndExpansionState(nodeInfo.getSelectedNodes(), nodeInfo.getExpandedNodes(), representation);
        }
    }

    /**
     * Runs the assignment-mode architecture check, skipped while the representation is in
     * modification.
     */
    static void finishArtifactCreation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishArtifactCreation' must not be null";

        if (!representation.inModification())
        {
            LOGGER.debug("Finish artifact creation");
            ArchitecturalViewArchitectureCheck.checkAssignmentMode(representation);
            LOGGER.debug("Finish artifact creation - done");
        }
    }

    /**
     * Chooses the ordering algorithm from the representation's sort mode. LEVELIZE and
     * LEVELIZE_ALL go to the upward-dependency minimizer; ALPHA, LOC and SEC go to the node
     * sorter. Both receive DefaultWorkerContext.INSTANCE. Unlike the other finish methods, this
     * one also runs while the representation is in modification.
     */
    static void finishProgrammingElementNodeCreation(List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null && !created.isEmpty() : "Parameter 'created' of method 'finishProgrammingElementNodeCreation' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'finishProgrammingElementNodeCreation' must not be null";

        final ExplorationViewSortMode mode = representation.getSortMode();
        LOGGER.debug("Sort " + created.size() + " created programming element nodes '" + mode + "'");
        // Wall-clock start time, so the closing debug line can report the elapsed milliseconds.
        final long start = System.currentTimeMillis();
        switch (mode)
        {
        case LEVELIZE:
        case LEVELIZE_ALL:
            ArchitecturalViewUpwardDependencyMinimizer.levelizeCreatedProgrammingElementNodes(DefaultWorkerContext.INSTANCE, created,
                    representation);
            break;
        case ALPHA:
        case LOC:
        case SEC:
            ArchitecturalViewNodeSorter.sortCreatedProgrammingElementNodes(DefaultWorkerContext.INSTANCE, created, representation);
            break;
        default:
            assert false : "Unhandled sort mode: " + mode;
            break;
        }
        LOGGER.debug("Sort - done [" + (System.currentTimeMillis() - start) + "]");
    }

    /**
     * Same dispatch on sort mode as finishProgrammingElementNodeCreation, applied to leaf nodes
     * with the caller's worker context. An empty leaf list is rejected by assertion.
     */
    static void sortNodes(IWorkerContext workerContext, List<ArchitecturalViewNode> leafNodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'sortNodes' must not be null";
        assert leafNodes != null && !leafNodes.isEmpty() : "Parameter 'leafNodes' of method 'sortNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'sortNodes' must not be null";

        final ExplorationViewSortMode mode = representation.getSortMode();
        LOGGER.debug("Sort " + leafNodes.size() + " leaf nodes '" + mode + "'");
        final long start = System.currentTimeMillis();
        switch (mode)
        {
        case LEVELIZE:
        case LEVELIZE_ALL:
            ArchitecturalViewUpwardDependencyMinimizer.levelizeLeafNodes(workerContext, leafNodes, representation);
            break;
        case ALPHA:
        case LOC:
        case SEC:
            ArchitecturalViewNodeSorter.sortLeafNodes(workerContext, leafNodes, representation);
            break;
        default:
            assert false : "Unhandled sort mode: " + mode;
            break;
        }
        LOGGER.debug("Sort - done [" + (System.currentTimeMillis() - start) + "]");
    }

    /**
     * Under the force or not-in-modification rule, it runs the architecture check first and then
     * has DependencyHandler build the aggregated dependencies. Structural edits call it after
     * removeAggregatedDependencies and the node changes.
     */
    static void createAggregatedDependencies(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";

        if (force || !representation.inModification())
        {
            LOGGER.debug("Create aggregated dependencies");
            ArchitecturalViewArchitectureCheck.check(representation);
            DependencyHandler.createDependencies(representation);
            LOGGER.debug("Create aggregated dependencies - done");
        }
    }

    /**
     * Under the same rule, it has DependencyHandler drop every aggregated dependency of the
     * representation. Edits call it before changing nodes.
     */
    static void removeAggregatedDependencies(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeAggregatedDependencies' must not be null";

        if (force || !representation.inModification())
        {
            LOGGER.debug("Remove aggregated dependencies");
            DependencyHandler.removeDependencies(representation);
            LOGGER.debug("Remove aggregated dependencies - done");
        }
    }

    /**
     * Takes no force flag, so it never runs while the representation is in modification. It checks
     * the architecture and then updates the existing dependencies rather than removing and
     * recreating them.
     */
    public static void updateAggregatedDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateAggregatedDependencies' must not be null";

        if (!representation.inModification())
        {
            LOGGER.debug("Update aggregated dependencies");
            ArchitecturalViewArchitectureCheck.check(representation);
            DependencyHandler.updateDependencies(representation);
            LOGGER.debug("Update aggregated dependencies - done");
        }
    }

    /**
     * Moves each recorded assignable-to-artifact node back under the parent found at its stored
     * path, then lets NodeHandler reset the rest of the representation. Each move follows a fixed
     * order. The node's programming elements are subtracted from its current ancestor chain before
     * it moves, because that walk follows the present parents. They are added to the new chain
     * only after the move.
     */
    static void reset(Map<AssignableToArtifactNode, NodeLocation> nodeToOriginalLocation, ExplorationViewRepresentation representation)
    {
        assert nodeToOriginalLocation != null : "Parameter 'nodeToOriginalLocation' of method 'reset' must not be null";
        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";

        LOGGER.debug("Reset representation '" + representation.getElementInfo(true, false) + "'");
        for (Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : nodeToOriginalLocation.entrySet())
        {
            final AssignableToArtifactNode nextNode = nextEntry.getKey();
            LOGGER.debug("Reset node location: " + nextNode.getElementInfo(true, false));
            // The prototype element is cleared before the node is relocated.
            nextNode.setPrototypeElement(null);
            removeProgrammingElementsFromParents(nextNode);

            final String nextRelPath = nextEntry.getValue().getParentPath();
            // The stored parent path is resolved inside this representation, and the result is
            // required to exist.
            final ArchitecturalViewElement nextTarget = ArchitecturalViewElementResolver.resolve(nextRelPath,
                    ArchitecturalViewElement.class, representation, true);
            assert nextTarget != null : "'nextTarget' of method 'reset' must not be null";
            // The node is attached to the resolved target, with -1 passed as the position.
            nextNode.changeParentAndOrPos(nextTarget, -1);
            // Paths below the moved node are reset, since its parent has changed.
            resetRelativePath(nextNode);
            addProgrammingElementsToParents(nextNode);
        }

        NodeHandler.reset(representation);

        LOGGER.debug("Reset representation '" + representation.getElementInfo(true, false) + "' - done");
    }

    /**
     * Splits the nodes into partial nodes that can be replaced and the nodes that would replace
     * them. A node with partial elements that is not excluded has its assignable-to-artifact nodes
     * not removed by focus collected, either from the non-recursive children of its recursive
     * counterpart, when there is one, or from the node itself. If any are found, the node is
     * replaceable and the collected nodes become alternatives; otherwise the node itself stays an
     * alternative. Example: A is partial and yields X and Y, B is complete, giving replaceable [A]
     * and alternatives [X, Y, B].
     */
    static PartialAlternativeInfo calculatePartialAlternativeInfo(Collection<ArchitecturalViewNode> nodes,
            List<Class<? extends ArchitecturalViewNode>> exclude)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'calculatePartialAlternativeInfo' must not be empty";
        assert exclude != null : "Parameter 'exclude' of method 'calculatePartialAlternativeInfo' must not be null";

        // One collector instance serves every node, so its contents are taken with consume before
        // the next node is visited.
        final AssignableToArtifactNotRemovedByFocusCollector collector = new AssignableToArtifactNotRemovedByFocusCollector();

        final List<ArchitecturalViewNode> replaceablePartialNodes = new ArrayList<>();
        final List<ArchitecturalViewNode> alternativeNodes = new ArrayList<>();

        for (ArchitecturalViewNode nextNode : nodes)
        {
            if (nextNode.hasPartialElements() && !NodeHandler.exclude(nextNode, exclude))
            {
                // recursively is given the node's own presentation mode, and a null result means
                // the node is visited directly.
                final RecursiveNode nextRecursiveNode = NodeHandler.recursively(nextNode, nextNode.getPresentationMode());

                if (nextRecursiveNode != null)
                {
                    for (NonRecursiveNode nextNonRecursiveNode : nextRecursiveNode.getChildren(NonRecursiveNode.class))
                    {
                        nextNonRecursiveNode.accept(collector);
                    }
                }
                else
                {
                    nextNode.accept(collector);
                }

                if (!collector.isEmpty())
                {
                    // -- replaceable partial node
                    replaceablePartialNodes.add(nextNode);
                    alternativeNodes.addAll(collector.consume());
                }
                else
                {
                    alternativeNodes.add(nextNode);
                }
            }
            else
            {
                // -- complete element
                alternativeNodes.add(nextNode);
            }
        }

        if (replaceablePartialNodes.isEmpty())
        {
            return null;
        }

        // A replaceable node that also appeared as an alternative for another node is dropped from
        // the alternatives.
        alternativeNodes.removeAll(replaceablePartialNodes);

        // Null is returned when no partial node could be replaced, or when nothing is left to
        // replace it with.
        if (alternativeNodes.isEmpty())
        {
            return null;
        }

        return new PartialAlternativeInfo(replaceablePartialNodes, alternativeNodes);
    }

    /**
     * Resets each visited element's relative path, then hands the element to the base visitor's
     * handling.
     */
    static final class ResetRelativePathVisitor extends ArchitecturalViewVisitor
    {
        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            element.resetRelativePath();
            super.visitArchitecturalViewElement(element);
        }
    }
}
