/*
 * Static operations that change or query an exploration view representation: collapsing,
 * selecting, expanding down to artifact-level nodes, and keeping each aggregating node's
 * programming elements in step when nodes move. Structural edits follow a fixed bracket:
 * aboutToChangeStructure, removeAggregatedDependencies, the edit itself,
 * createAggregatedDependencies, then structureChanged. Each bracket step takes a force flag and is
 * skipped while the representation reports inModification(), unless forced, so an enclosing
 * modification can do the work once. The public entry points that restructure the view lock the
 * representation object and return a Trigger, or null when nothing changed. A second group
 * finishes initial creation, element structure, levelizing and artifact checks in the order the
 * representation needs.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.NodeLocation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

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
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public final class ExplorationViewOperations implements ExplorationDependencyHandler
{
    private static final Logger logger = LoggerFactory.getLogger(ExplorationViewOperations.class);

    private ExplorationViewOperations()
    {
    }

    /**
     * Visitor that clears each visited element's relative path and then hands the element to the
     * base visitor, so whatever the base class does for the element still runs after the reset.
     */
    static final class ResetRelativePathVisitor extends ExplorationViewElementVisitor
    {
        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            element.resetRelativePath();
            super.visitArchitecturalViewElement(element);
        }
    }

    /**
     * Runs the reset visitor from the given element. reset() calls it after a node has changed
     * parent, because a relative path depends on where the element sits.
     */
    static void resetRelativePaths(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'resetRelativePath' must not be null";
        element.accept(new ResetRelativePathVisitor());
    }

    /**
     * Collapses every expanded node among the visible top-level children. Deeper levels are
     * handled by collapse() itself. Returns null when no top-level node was expanded, so the
     * caller sees no modification and no notifications are sent.
     */
    public static ArchitecturalViewModification.Trigger collapseAll(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";
        // Locking the representation serializes this restructuring against other locked operations
        // on the same representation.
        synchronized (representation)
        {
            // The expanded nodes are gathered into a list first, because collapsing changes the
            // children being streamed.
            final List<ArchitecturalViewNode> expanded = representation.getVisibleNodeChildren().stream().filter(n -> n.isExpanded())
                    .collect(Collectors.toList());
            if (expanded.isEmpty())
            {
                return null;
            }
            // With force false, each of these four bracket calls does nothing while the
            // representation is in modification. Aggregated dependencies are dropped before the
            // collapse and rebuilt after it, so they match the collapsed structure.
            aboutToChangeStructure(false, representation);
            removeAggregatedDependencies(false, representation);
            expanded.forEach(e -> collapse(e, representation));
            createAggregatedDependencies(false, representation);
            structureChanged(false, false, representation);
            return ArchitecturalViewModification.Trigger.COLLAPSE;
        }
    }

    /**
     * Lets SelectAllVisitor walk the whole representation. SELECTION is returned only if the
     * visitor reports that at least one selection flag changed, otherwise null.
     */
    public static ArchitecturalViewModification.Trigger selectAll(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'selectAll' must not be null";
        final SelectAllVisitor selector = new SelectAllVisitor();
        representation.accept(selector);
        return selector.isSelectionChanged() ? ArchitecturalViewModification.Trigger.SELECTION : null;
    }

    /**
     * Returns true as soon as any incoming or outgoing dependency of any given node is unselected.
     * It returns false for an empty list or when every such dependency is already selected.
     * Example: a node with two selected incoming dependencies and one unselected outgoing
     * dependency gives true.
     */
    public static boolean isSelectDependenciesPossible(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isSelectDependenciesPossible' must not be null";
        for (final ArchitecturalViewNode nextNode : nodes)
        {
            for (final Iterator<ArchitecturalViewDependency> in = nextNode.getIncomingDependenciesIterator(); in.hasNext();)
            {
                final ArchitecturalViewDependency nextIn = in.next();
                if (!nextIn.isSelected())
                {
                    return true;
                }
            }
            for (final Iterator<ArchitecturalViewDependency> out = nextNode.getOutgoingDependenciesIterator(); out.hasNext();)
            {
                final ArchitecturalViewDependency nextOut = out.next();
                if (!nextOut.isSelected())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects every incoming and outgoing dependency of the given nodes. Dependencies that are
     * already selected are left alone and do not count as a change, so the result is SELECTION
     * only when at least one flag flipped, otherwise null. The list must not be empty.
     */
    public static ArchitecturalViewModification.Trigger selectDependencies(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'selectDependencies' must not be empty";
        boolean selectionChanged = false;
        for (final ArchitecturalViewNode nextNode : nodes)
        {
            for (final Iterator<ArchitecturalViewDependency> in = nextNode.getIncomingDependenciesIterator(); in.hasNext();)
            {
                final ArchitecturalViewDependency nextIn = in.next();
                if (!nextIn.isSelected())
                {
                    nextIn.setSelected(true);
                    selectionChanged = true;
                }
            }
            for (final Iterator<ArchitecturalViewDependency> out = nextNode.getOutgoingDependenciesIterator(); out.hasNext();)
            {
                final ArchitecturalViewDependency nextOut = out.next();
                if (!nextOut.isSelected())
                {
                    nextOut.setSelected(true);
                    selectionChanged = true;
                }
            }
        }
        return selectionChanged ? ArchitecturalViewModification.Trigger.SELECTION : null;
    }

    /**
     * Precondition: the node is expanded. All of its children, visible or not, are collapsed
     * first. Then the node's own flag is cleared and ArchitecturalViewNodeUtils updates it.
     * Passing null counters means nothing is counted.
     */
    static void collapse(ArchitecturalViewNode node, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'collapse' must not be null";
        assert node.isExpanded() : "Not expanded: " + node.getElementInfo();
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        collapseChildren(node.getNodeChildren(n -> true, false), null, representation);
        node.setExpanded(false);
        ArchitecturalViewNodeUtils.updateAfterCollapse(node, representation);
    }

    /**
     * Recursively collapses a list of children. The optional counters add each level's child count
     * to the total and count each child that had to be deselected. Example: three children, one of
     * them selected and expanded with two visible children of which one is selected, gives a total
     * of 5 and a count of 2.
     */
    static void collapseChildren(List<ArchitecturalViewNode> children, MetricCounters info, ExplorationViewRepresentation representation)
    {
        assert children != null : "Parameter 'children' of method 'collapse' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        if (info != null)
        {
            info.addToTotal(children.size());
        }
        for (final ArchitecturalViewNode nextChild : children)
        {
            // Every child loses its dependencies, whether or not it is expanded itself.
            ExplorationViewDependencies.removeDependencies(nextChild, false, representation);
            // Collapsed children are deselected, and only the ones that were actually selected are
            // counted.
            if (nextChild.isSelected())
            {
                if (info != null)
                {
                    info.incrementCount();
                }
                nextChild.setSelected(false);
            }
            if (nextChild.isExpanded())
            {
                // The recursion here descends only into visible children, while collapse() passes
                // every child. The expanded flag is cleared after the subtree below has been
                // collapsed.
                collapseChildren(nextChild.getNodeChildren(ArchitecturalViewElement.VISIBLE, false), info, representation);
                nextChild.setExpanded(false);
            }
            ArchitecturalViewNodeUtils.updateAfterCollapse(nextChild, representation);
        }
    }

    /**
     * Collapses each expanded node returned by getAllNodeChildren and, if deselect is set, clears
     * each node's selection. Unlike collapseAll, it sends no notifications and does not touch
     * aggregated dependencies, so callers must bracket it themselves.
     */
    static void collapseAllChildren(boolean deselect, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";
        for (final ArchitecturalViewNode next : representation.getAllNodeChildren(n -> true, false))
        {
            // collapse() asserts that the node is expanded, so only expanded nodes are passed to
            // it.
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
     * True for any node that is neither an AssignableToArtifactNode nor a ProgrammingElementNode.
     * Only such nodes are used as starting points for the expansion to artifact level.
     */
    private static boolean isNonArtifactNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
        return !(node instanceof AssignableToArtifactNode || node instanceof ProgrammingElementNode);
    }

    /**
     * An artifact node takes part in the expansion only if it is not suppressed and passes the
     * VISIBLE predicate.
     */
    private static boolean isIncludedInExpandToArtifactLevel(AssignableToArtifactNode node)
    {
        assert node != null : "Parameter 'node' of method 'includeInExpandToAssignableToArtifactLevel' must not be null";
        if (!node.isSuppressed() && ArchitecturalViewElement.VISIBLE.test(node))
        {
            return true;
        }
        return false;
    }

    /**
     * Works in two modes. With firstElementOnly, it only checks whether the expansion is possible:
     * it returns a bare request at the first match and never fills the sets. Otherwise it collects
     * node-based and dependency-based artifact nodes and returns a full request. It returns null
     * for empty input, when the elements share no single representation, or when nothing
     * qualifies.
     */
    public static ExpandToAssignableToArtifactLevelRequest createExpandToAssignableToArtifactLevelRequest(final List<ArchitecturalViewNode> nodes,
            final List<ArchitecturalViewDependency> dependencies, boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
        if (nodes.isEmpty() && dependencies.isEmpty())
        {
            return null;
        }
        final ExplorationViewRepresentation representation = ExplorationViewOperations.getRepresentation(nodes, dependencies);
        if (representation == null)
        {
            return null;
        }
        // The LinkedHashSets keep the order in which nodes were found and drop duplicates. In
        // first-element mode both sets stay null.
        final Set<AssignableToArtifactNode> nodeBased = firstElementOnly ? null : new LinkedHashSet<>();
        final Set<AssignableToArtifactNode> dependencyBased = firstElementOnly ? null : new LinkedHashSet<>();
        if (!nodes.isEmpty())
        {
            final AssignableNodeCollector nodeCollector = new AssignableNodeCollector(nodeBased);
            // Nodes that are already artifact or programming element nodes are passed over, and
            // only the others are walked by the collector.
            for (final ArchitecturalViewNode nextNode : NamedElementUtility.normalize(nodes, true))
            {
                if (isNonArtifactNode(nextNode))
                {
                    nextNode.accept(nodeCollector);
                    // Checking the collector after each node lets the possibility check stop at
                    // the first node that yields something.
                    if (firstElementOnly && nodeCollector.isCollected())
                    {
                        return new ExpandToAssignableToArtifactLevelRequest(representation);
                    }
                }
            }
        }
        if (!dependencies.isEmpty())
        {
            for (final ArchitecturalViewDependency nextDependency : dependencies)
            {
                final ArchitecturalViewNode fromNode = nextDependency.getFrom();
                final ArchitecturalViewNode toNode = nextDependency.getTo();
                final boolean fromNodeIsPossible = isNonArtifactNode(fromNode);
                final boolean toNodeIsPossible = isNonArtifactNode(toNode);
                // A dependency whose two ends are both artifact or programming element nodes is
                // skipped.
                if (!fromNodeIsPossible && !toNodeIsPossible)
                {
                    continue;
                }
                // Each underlying parser dependency is mapped to the leaf nodes of its two ends.
                // Each leaf is then lifted to itself or its nearest AssignableToArtifactNode
                // ancestor. The assertions state that all of these lookups must succeed.
                for (final ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                {
                    final ArchitecturalViewNode nextFromNode = representation.getLeafNode(nextParserDependency.getFrom());
                    final ArchitecturalViewNode nextToNode = representation.getLeafNode(nextParserDependency.getTo());
                    assert nextFromNode != null : "'nextFromNode' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
                    assert nextToNode != null : "'nextToNode' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
                    final AssignableToArtifactNode nextFromAssignableToArtifactNode = nextFromNode.getParent(AssignableToArtifactNode.class,
                            ParentMode.SELF_OR_FIRST_PARENT);
                    assert nextFromAssignableToArtifactNode != null : "'nextFromAssignableToArtifactNode' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
                    final AssignableToArtifactNode nextToAssignableToArtifactNode = nextToNode.getParent(AssignableToArtifactNode.class,
                            ParentMode.SELF_OR_FIRST_PARENT);
                    assert nextToAssignableToArtifactNode != null : "'nextToAssignableToArtifactNode' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
                    // Both lifted ends must be unsuppressed and visible. Example: if the source
                    // artifact is visible but the target is suppressed, this parser dependency
                    // adds nothing.
                    if (isIncludedInExpandToArtifactLevel(nextFromAssignableToArtifactNode) && isIncludedInExpandToArtifactLevel(nextToAssignableToArtifactNode))
                    {
                        if (firstElementOnly)
                        {
                            return new ExpandToAssignableToArtifactLevelRequest(representation);
                        }
                        dependencyBased.add(nextFromAssignableToArtifactNode);
                        dependencyBased.add(nextToAssignableToArtifactNode);
                    }
                }
            }
        }
        // A full request is built only when at least one of the two sets received a node.
        if (!firstElementOnly && (!nodeBased.isEmpty() || !dependencyBased.isEmpty()))
        {
            return new ExpandToAssignableToArtifactLevelRequest(representation, nodeBased, dependencyBased);
        }
        return null;
    }

    /**
     * Performs a request under the representation lock, inside the usual bracket. Node caches are
     * cleared before expandNodes runs. Node-based nodes are selected and dependencies are marked
     * only after aggregated dependencies have been rebuilt, so selection applies to the
     * dependencies present after expansion.
     */
    public static Trigger expandToAssignableToArtifactLevel(ExpandToAssignableToArtifactLevelRequest request)
    {
        assert request != null : "Parameter 'request' of method 'expandToAssignableToArtifactLevel' must not be null";
        final ExplorationViewRepresentation representation = request.getRepresentation();
        synchronized (representation)
        {
            aboutToChangeStructure(false, representation);
            removeAggregatedDependencies(false, request.getRepresentation());
            ArchitecturalViewNodeUtils.clearNodeCaches(request.getRepresentation());
            final boolean expanded = ArchitecturalViewNodeUtils.expandNodes(request.getExpandTo(), null, request.getRepresentation(), false);
            createAggregatedDependencies(false, request.getRepresentation());
            // In first-element mode the request has no sets. The shown code only builds requests
            // with sets when firstElementOnly is false.
            request.getNodeBased().forEach(n -> n.setSelected(true));
            for (final Iterator<AssignableToArtifactNode> iter = request.getDependencyBased().iterator(); iter.hasNext();)
            {
                final AssignableToArtifactNode next = iter.next();
                for (final ArchitecturalViewDependency nextDependency : next.getOutgoingDependencies())
                {
                    final ArchitecturalViewNode nextTo = nextDependency.getTo();
                    // Only dependencies whose two ends are both in the dependency-based set get
                    // selected. Example: with X and Y in the set, X->Y is selected but X->Z is
                    // not.
                    if (request.getDependencyBased().contains(nextTo))
                    {
                        nextDependency.setSelected(true);
                    }
                }
            }
            structureChanged(false, false, request.getRepresentation());
            // EXPAND if expandNodes reported that something was expanded, otherwise SELECTION,
            // since the call still changed selection.
            return expanded ? Trigger.EXPAND : Trigger.SELECTION;
        }
    }

    /**
     * Removes the given programming elements from startNode, if it aggregates them, and from each
     * aggregating ancestor reached through successive getParent calls until one returns null.
     * Every AssignableNode touched along the way is added to assignableNodeParents so the caller
     * can act on them.
     */
    static void removeProgrammingElementsFromParents(Collection<ProgrammingElement> programmingElements, ArchitecturalViewNode startNode,
            Set<AssignableNode> assignableNodeParents)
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
        ProgrammingElementAggregatingNode currentParent = startNode.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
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
     * Mirror of the method above: it adds the given programming elements to startNode, if it
     * aggregates them, and to each aggregating ancestor, and records each AssignableNode touched.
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
        ProgrammingElementAggregatingNode currentParent = startNode.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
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
     * Takes the node's own programming elements and removes them only from its ancestors; the node
     * itself keeps them. Each AssignableNode ancestor is recorded in the set.
     */
    static void removeProgrammingElementsFromParents(ArchitecturalViewNode node, Set<AssignableNode> assignableNodeParents)
    {
        assert node != null : "Parameter 'node' of method 'removeProgrammingElementsFromParents' must not be null";
        assert assignableNodeParents != null : "Parameter 'assignableNodeParents' of method 'removeProgrammingElementsFromParents' must not be null";
        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();
        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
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
     * itself unchanged, and records each AssignableNode ancestor in the set.
     */
    static void addProgrammingElementsToParents(ArchitecturalViewNode node, Set<AssignableNode> assignableNodeParents)
    {
        assert node != null : "Parameter 'node' of method 'addProgrammingElementsToParents' must not be null";
        assert assignableNodeParents != null : "Parameter 'assignableNodeParents' of method 'addProgrammingElementsToParents' must not be null";
        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();
        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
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
     * Same walk as the set-collecting overload, without recording anything. reset() calls it
     * before moving a node, so the elements leave the old ancestors.
     */
    static void removeProgrammingElementsFromParents(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'removeProgrammingElementsFromParents' must not be null";
        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();
        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.removeProgrammingElements(programmingElements);
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Same walk without recording anything. reset() calls it after the move, so the new ancestors
     * gain the node's elements.
     */
    static void addProgrammingElementsToParents(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addProgrammingElementsToParents' must not be null";
        final Collection<ProgrammingElement> programmingElements = node.getProgrammingElements();
        ProgrammingElementAggregatingNode currentParent = node.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            currentParent.addProgrammingElements(programmingElements);
            currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
    }

    /**
     * Turns each dependency into a pair of its endpoints' relative paths, from first and to
     * second. selectDependenciesByInfo can resolve such pairs again against a representation.
     * Empty input returns the shared immutable empty list.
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
     * Resolves each path pair in the representation and selects the outgoing dependency from the
     * first node to the second. Any pair whose from node, to node or dependency cannot be found is
     * skipped without error. Only the dependencies actually selected are returned, and empty input
     * gives an immutable empty list.
     */
    static List<ArchitecturalViewDependency> selectDependenciesByInfo(List<StrictPair<String, String>> dependenciesInfo,
            ExplorationViewRepresentation representation)
    {
        assert dependenciesInfo != null : "Parameter 'dependenciesInfo' of method 'selectDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'selectDependencies' must not be null";
        if (!dependenciesInfo.isEmpty())
        {
            final List<ArchitecturalViewDependency> selected = new ArrayList<>();
            for (final StrictPair<String, String> next : dependenciesInfo)
            {
                final ArchitecturalViewNode nextFrom = RelativePathResolver.resolveRelativePath(next.getFirst(), ArchitecturalViewNode.class, representation,
                        false);
                if (nextFrom != null)
                {
                    final ArchitecturalViewNode nextTo = RelativePathResolver.resolveRelativePath(next.getSecond(), ArchitecturalViewNode.class,
                            representation, false);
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
     * Finds the one representation shared by all the given elements. Dependencies contribute both
     * of their endpoints. Returns null for empty input, when any element has no representation
     * above or at itself, or when two elements lead to different representation objects (compared
     * by identity). Example: nodes from two separate representations give null.
     */
    public static ExplorationViewRepresentation getRepresentation(Collection<? extends IArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRepresentation' must not be null";
        if (elements.isEmpty())
        {
            return null;
        }

        // The set removes duplicates, so an endpoint shared by several dependencies is looked up
        // only once.
        final Set<ArchitecturalViewElement> architecturalViewElements = new THashSet<>();
        for (final IArchitecturalViewElement nextElement : elements)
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
                // Only elements and dependencies are expected. Any other type fails this assertion
                // when assertions are on; otherwise it is ignored.
                assert false : "Unhandled class: " + nextElement.getClass().getName();
            }
        }

        ExplorationViewRepresentation commonRepresentation = null;
        for (ArchitecturalViewElement nextElement : architecturalViewElements)
        {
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
     * Merges the nodes with both ends of every dependency and then applies the single-collection
     * lookup above. Returns null when both inputs are empty.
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
        dependencies.forEach(d -> {
            allNodes.add(d.getFrom());
            allNodes.add(d.getTo());
        });

        return getRepresentation(allNodes);
    }

    /**
     * Sends the aboutToChangeStructure notification, unless a modification is in progress and
     * force is false.
     */
    static void aboutToChangeStructure(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'aboutToChangeStructure' must not be null";
        if (force || !representation.inModification())
        {
            ArchitecturalViewModificationNotifier.notifyModified(representation, "aboutToChangeStructure");
        }
    }

    /**
     * Sends structureChanged and then runs the structure integrity check, passing on whether
     * programming elements changed. Both steps are skipped during a modification unless force is
     * set.
     */
    static void structureChanged(boolean force, boolean programmingElementsChanged, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'structureChanged' must not be null";
        if (force || !representation.inModification())
        {
            ArchitecturalViewModificationNotifier.notifyModified(representation, "structureChanged");
            StructureIntegrityChecker.check(representation, programmingElementsChanged);
        }
    }

    /**
     * Ends the initial creation phase. Its preconditions: the representation is still in initial
     * creation, has an empty focus and is in hierarchical mode. The integrity check runs after the
     * representation has left that phase.
     */
    public static void finishInitialElementCreation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishInitialElementCreation' must not be null";
        assert representation.inInitialCreation() : "Not in initial creation";
        assert representation.getFocus().isEmpty() : "Focus must be empty";
        assert representation.getPresentationMode() == PresentationMode.HIERARCHICAL : "Unexpected presentation mode: "
                + representation.getPresentationMode();

        logger.debug("Finish initial element creation");
        representation.finishInitialElementCreation();
        StructureIntegrityChecker.checkAfterInitialCreation(representation);
        logger.debug("Finish initial element creation - done");
    }

    /**
     * Same preconditions as finishInitialElementCreation. Because the representation is asserted
     * to be hierarchical, any other requested mode triggers the switch. The switch happens before
     * InitialStructureVisitor runs, so the visitor walks the requested structure. The nodes and
     * programming elements it created are handed to the representation, and its node info is
     * returned.
     */
    public static NodeStructureInfo finishInitialElementStructure(PresentationMode presentationMode, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'finishInitialElementStructure' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishInitialElementStructure' must not be null";
        assert representation.inInitialCreation() : "Not in initial creation";
        assert representation.getFocus().isEmpty() : "Focus must be empty";
        assert representation.getPresentationMode() == PresentationMode.HIERARCHICAL : "Unexpected presentation mode: "
                + representation.getPresentationMode();

        logger.debug("Finish initial element structure");
        if (!representation.getPresentationMode().equals(presentationMode))
        {
            // switch from default if requested
            logger.debug("Switch presentation mode from '" + representation.getPresentationMode() + "' to '" + presentationMode + "'");
            representation.accept(new PresentationModeSwitcher(presentationMode));
        }
        final InitialStructureVisitor visitor = new InitialStructureVisitor(representation);
        representation.accept(visitor);
        representation.finishInitialElementStructure(visitor.getCreatedNodes(), visitor.getCreatedProgrammingElements());
        logger.debug("Finish initial element structure - done");
        return visitor.getNodeInfo();
    }

    /**
     * Walks the representation with ElementStructureVisitor and returns the node info it gathered.
     * This method does not check inModification itself.
     */
    static NodeStructureInfo finishElementStructure(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishElementStructure' must not be null";
        logger.debug("Finish element structure");
        final ElementStructureVisitor visitor = new ElementStructureVisitor(representation);
        representation.accept(visitor);
        logger.debug("Finish  element structure - done");
        return visitor.getNodeInfo();
    }

    /**
     * Skipped during a modification. Otherwise it rebuilds element structure, levelizes its leaf
     * nodes, then updates the nodes and recursive nodes. levelize asserts that the leaf list is
     * non-empty, so the structure must yield at least one leaf.
     */
    static void finishRecursiveElementStructure(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishRecursiveElementStructure' must not be null";
        if (!representation.inModification())
        {
            final NodeStructureInfo nodeInfo = finishElementStructure(representation);
            levelize(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);
            ArchitecturalViewNodeUtils.updateNodes(nodeInfo.getNodes(), nodeInfo.getRecursiveNodes(), representation);
        }
    }

    /**
     * Runs the assignment mode check on the representation, except while a modification is in
     * progress.
     */
    static void finishArtifactCreation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishArtifactCreation' must not be null";
        if (!representation.inModification())
        {
            logger.debug("Finish artifact creation");
            ArchitectureChecker.checkAssignmentModes(representation);
            logger.debug("Finish artifact creation - done");
        }
    }

    /**
     * Levelizes newly created programming element nodes with the default worker context and logs
     * the elapsed milliseconds. The list must not be empty.
     */
    static void finishProgrammingElementNodeCreation(List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null && !created.isEmpty() : "Parameter 'created' of method 'finishProgramminElementNodeCreation' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'finishProgramminElementNodeCreation' must not be null";
        logger.debug("Levelize " + created.size() + " created programming element nodes");
        final long start = System.currentTimeMillis();
        ExplorationViewLevelizer.levelizeCreatedProgrammingElementNodes(DefaultWorkerContext.INSTANCE, created, representation);
        logger.debug("Levelize - done [" + (System.currentTimeMillis() - start) + "]");
    }

    /**
     * Levelizes the given non-empty leaf nodes with the caller's worker context and logs the
     * elapsed milliseconds.
     */
    static void levelize(IWorkerContext workerContext, List<ArchitecturalViewNode> leafNodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelize' must not be null";
        assert leafNodes != null && !leafNodes.isEmpty() : "Parameter 'leafNodes' of method 'levelize' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelize' must not be null";
        logger.debug("Levelize");
        final long start = System.currentTimeMillis();
        ExplorationViewLevelizer.levelizeLeafNodes(workerContext, leafNodes, representation);
        logger.debug("Levelize - done [" + (System.currentTimeMillis() - start) + "]");
    }

    /**
     * Unless skipped during a modification, runs the architecture check before creating the
     * aggregated dependencies, so every rebuild is preceded by a fresh check.
     */
    static void createAggregatedDependencies(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";
        if (force || !representation.inModification())
        {
            logger.debug("Create aggregated dependencies");
            ArchitectureChecker.checkArchitecture(representation);
            ExplorationViewDependencies.createDependencies(representation);
            logger.debug("Create aggregated dependencies - done");
        }
    }

    /**
     * Drops all aggregated dependencies of the representation, unless a modification is in
     * progress and force is false.
     */
    static void removeAggregatedDependencies(boolean force, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeAggregatedDependencies' must not be null";
        if (force || !representation.inModification())
        {
            logger.debug("Remove aggregated dependencies");
            ExplorationViewDependencies.removeAllDependencies(representation);
            logger.debug("Remove aggregated dependencies - done");
        }
    }

    /**
     * Public variant without a force flag: during a modification it does nothing. Otherwise it
     * checks the architecture and then updates the existing dependencies rather than removing and
     * recreating them.
     */
    public static void updateAggregatedDependencies(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateAggregatedDependencies' must not be null";
        if (!representation.inModification())
        {
            logger.debug("Update aggregated dependencies");
            ArchitectureChecker.checkArchitecture(representation);
            ExplorationViewDependencies.updateDependencies(representation);
            logger.debug("Update aggregated dependencies - done");
        }
    }

    /**
     * Moves each artifact node back under the parent at its recorded original path, using create
     * mode (true) when resolving that path. The order per node matters: the prototype is cleared,
     * its programming elements leave the old ancestors, it changes parent, its relative paths are
     * reset, and its elements are added to the new ancestors. All nodes are refreshed once at the
     * end.
     */
    static void reset(final Map<AssignableToArtifactNode, NodeLocation> nodeToOriginalLocation, final ExplorationViewRepresentation representation)
    {
        assert nodeToOriginalLocation != null : "Parameter 'nodeToOriginalLocation' of method 'reset' must not be null";
        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";
        logger.debug("Reset representation '" + representation.getElementInfo(true, false) + "'");

        for (final Map.Entry<AssignableToArtifactNode, NodeLocation> nextEntry : nodeToOriginalLocation.entrySet())
        {
            final AssignableToArtifactNode nextNode = nextEntry.getKey();
            logger.debug("Reset node location: " + nextNode.getElementInfo(true, false));
            nextNode.setPrototypeElement(null);
            removeProgrammingElementsFromParents(nextNode);
            final String nextRelPath = nextEntry.getValue().getParentPath();
            final ArchitecturalViewElement nextTarget = RelativePathResolver.resolveRelativePath(nextRelPath, ArchitecturalViewElement.class,
                    representation, true);
            // The original parent path is expected to resolve.
            assert nextTarget != null : "'nextTarget' of method 'reset' must not be null";
            nextNode.changeParentAndOrPos(nextTarget, -1);
            resetRelativePaths(nextNode);
            addProgrammingElementsToParents(nextNode);
        }
        ArchitecturalViewNodeUtils.refreshNodes(representation);
        logger.debug("Reset representation '" + representation.getElementInfo(true, false) + "' - done");
    }

    /**
     * Splits nodes into partial nodes that can be replaced and the alternatives that replace them.
     * A node with partial elements that is not excluded has its visible assignables collected,
     * either from the non-recursive children of its recursive node or from the node itself.
     * Example: P partial with collected A and B, plus plain Q, gives replaceable [P] and
     * alternatives [A, B, Q].
     */
    static PartialAlternativeInfo calculatePartialAlternativeInfo(Collection<ArchitecturalViewNode> nodes, List<Class<? extends ArchitecturalViewNode>> exclude)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'calculatePartialAlternativeInfo' must not be empty";
        assert exclude != null : "Parameter 'exclude' of method 'calculatePartialAlternativeInfo' must not be null";
        final VisibleAssignableCollector collector = new VisibleAssignableCollector();
        final List<ArchitecturalViewNode> replaceablePartialNodes = new ArrayList<>();
        final List<ArchitecturalViewNode> alternativeNodes = new ArrayList<>();
        for (final ArchitecturalViewNode nextNode : nodes)
        {
            if (nextNode.hasPartialElements() && !ArchitecturalViewNodeUtils.isExcluded(nextNode, exclude))
            {
                final RecursiveNode nextRecursiveNode = ArchitecturalViewNodeUtils.getRecursiveNode(nextNode, nextNode.getPresentationMode());
                if (nextRecursiveNode != null)
                {
                    for (final NonRecursiveNode nextNonRecursiveNode : nextRecursiveNode.getChildren(NonRecursiveNode.class))
                    {
                        nextNonRecursiveNode.accept(collector);
                    }
                }
                else
                {
                    nextNode.accept(collector);
                }
                // If the collector found something, the node becomes replaceable and the collected
                // nodes become alternatives. Otherwise the node stays as its own alternative.
                if (!collector.isEmpty())
                {
                    replaceablePartialNodes.add(nextNode);
                    alternativeNodes.addAll(collector.takeCollected());
                }
                else
                {
                    alternativeNodes.add(nextNode);
                }
            }
            else
            {
                alternativeNodes.add(nextNode);
            }
        }
        // Returns null when no node could be replaced.
        if (replaceablePartialNodes.isEmpty())
        {
            return null;
        }
        // Removing the replaceable nodes covers the case where a collected alternative is itself
        // one of the replaceable input nodes. If no alternatives are left, null is returned.
        alternativeNodes.removeAll(replaceablePartialNodes);
        if (alternativeNodes.isEmpty())
        {
            return null;
        }
        return new PartialAlternativeInfo(replaceablePartialNodes, alternativeNodes);
    }
}
