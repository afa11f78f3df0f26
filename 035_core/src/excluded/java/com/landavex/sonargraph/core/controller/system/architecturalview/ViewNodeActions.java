/*
 * Static helpers that change how nodes of an architectural view representation are expanded,
 * collapsed and selected. Operations that change structure wrap their work in begin/end calls from
 * RepresentationModificationSupport: the outer modification opens first and closes last, with the
 * structure modification inside it. Each public operation returns a Trigger naming what changed,
 * or null when nothing changed. createExpandToArtifactLevelRequest gathers target leaf nodes from
 * nodes and dependencies into a request. expandToAssignableToArtifactLevel then applies that
 * request by expanding parent chains and selecting the collected nodes and the dependencies
 * between them.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.architecturalview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification.Trigger;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class ViewNodeActions implements IViewNodeActions
{
    /**
     * Walks the visible tree and selects the lowest displayed nodes. Hidden nodes are skipped
     * together with their whole subtree, and expanded nodes are passed through to their visible
     * children.
     */
    private static final class SelectionVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        /**
         * Becomes true once any node is newly selected and never resets, so one visitor instance
         * serves one traversal.
         */
        private boolean selected;

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            if (!element.isVisible())
            {
                return;
            }

            // An expanded node is never selected itself; only its children are. Example: expanded
            // A has visible children B (collapsed) and C (expanded, with visible child D). The
            // visitor selects B and D and leaves A and C unselected.
            if (element.isExpanded())
            {
                for (final NamedElement next : element.getVisibleNodeChildren())
                {
                    next.accept(this);
                }
                return;
            }

            // Nodes that are already selected leave the flag untouched, so selectAll returns null
            // when every displayed node was already selected.
            if (!element.isSelected() && element.isSelectable())
            {
                element.setSelected(true);
                selected = true;
            }
        }

        boolean getSelected()
        {
            return selected;
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private ViewNodeActions()
    {
    }

    /**
     * Collapses each given node directly without opening a modification of its own. The call is
     * skipped entirely while the representation is already in modification.
     */
    static void collapseNodes(Collection<? extends ArchitecturalViewNode> nodes, ArchitecturalViewRepresentation representation)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'collapse' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";

        if (!representation.inModification())
        {
            nodes.forEach(node -> node.collapse());
        }
    }

    /**
     * Only the representation's direct visible children are checked for being expanded; nodes
     * nested below them are not examined here.
     */
    public static ArchitecturalViewModifiedEvent.RepresentationModification.Trigger collapseAll(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        // The expanded nodes are collected before anything changes. When the list is empty, the
        // method returns null without opening a modification.
        final List<ArchitecturalViewNode> expanded = representation.getVisibleNodeChildren().stream().filter(n -> n.isExpanded()).collect(Collectors.toList());
        if (!expanded.isEmpty())
        {
            // Opened outer then inner, and closed in the reverse order below; the begin and end
            // calls must stay paired.
            RepresentationModificationSupport.beginModification(false, representation);
            RepresentationModificationSupport.beginStructureModification(false, representation);
            expanded.forEach(e -> e.collapse());
            RepresentationModificationSupport.endStructureModification(false, representation);
            RepresentationModificationSupport.endModification(false, representation);
            return Trigger.COLLAPSE;
        }
        else
        {
            return null;
        }
    }

    public static ArchitecturalViewModifiedEvent.RepresentationModification.Trigger selectAll(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'selectAll' must not be null";

        final SelectionVisitor selector = new SelectionVisitor();
        representation.accept(selector);
        // Returns SELECTION only if the traversal newly selected at least one node.
        return selector.getSelected() ? Trigger.SELECTION : null;
    }

    /**
     * Expands all parent nodes such that the nodes given as a parameter are visible.
     * @param nodes Nodes to make visible. Must not be null.
     * @param representation Current representation. Must not be null.
     * @return true if at least one node was expanded, else false.
     */
    static boolean expandParentChainOf(Collection<? extends ArchitecturalViewNode> nodes, ArchitecturalViewRepresentation representation)
    {
        assert nodes != null : "Parameter 'nodes' of method 'expandParentChainOf' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expandParentChainOf' must not be null";

        boolean expanded = false;

        // An empty collection, or a representation already in modification, returns false without
        // changing anything.
        if (!nodes.isEmpty() && !representation.inModification())
        {
            for (final ArchitecturalViewNode nextNode : nodes)
            {
                assert !nextNode.isSkipped() : "Node is skipped: " + nextNode.getElementInfo();

                ArchitecturalViewNode currentParent = nextNode.getNodeParent();
                // Walks upward from each node's parent, expanding collapsed ancestors, and stops
                // at the first ancestor that is already expanded. Example: N has parent P1
                // (collapsed), grandparent P2 (expanded) and great-grandparent P3 (collapsed).
                // Only P1 is expanded; P3 is never reached.
                while (null != currentParent)
                {
                    if (!currentParent.isExpanded())
                    {
                        assert currentParent.isExpandable() : "Not expandable: " + currentParent;
                        currentParent.setExpanded(true);
                        expanded = true;
                        currentParent = currentParent.getNodeParent();
                    }
                    else
                    {
                        // Clearing the variable ends the upward walk for this node.
                        currentParent = null;
                    }
                }
            }
        }
        return expanded;
    }

    /**
     * Expands all parent nodes of the given nodes, for use while the representation is already in
     * modification.
     * @return true if at least one node was expanded, else false.
     */
    private static boolean expandParentChainWithinModification(Collection<? extends ArchitecturalViewNode> nodes)
    {
        // There is no inModification check here, unlike expandParentChainOf, because the caller
        // already holds the modification open.
        boolean expanded = false;
        for (final ArchitecturalViewNode nextNode : nodes)
        {
            assert !nextNode.isSkipped() : "Node is skipped: " + nextNode.getElementInfo();
            ArchitecturalViewNode currentParent = nextNode.getNodeParent();
            // Uses the same stop rule as expandParentChainOf: the walk ends at the root or at the
            // first already-expanded ancestor.
            while (null != currentParent && !currentParent.isExpanded())
            {
                assert currentParent.isExpandable() : "Not expandable: " + currentParent;
                currentParent.setExpanded(true);
                expanded = true;
                currentParent = currentParent.getNodeParent();
            }
        }
        return expanded;
    }

    /**
     * With firstElementOnly set, this acts as a possibility check: as soon as one target is found,
     * it returns a request holding only the representation and collects no sets. Otherwise it
     * returns a full request. It returns null when both inputs are empty, when no common
     * representation is found, or when nothing was collected.
     */
    public static ExpandToAssignableToArtifactLevelRequest createExpandToArtifactLevelRequest(List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";

        if (!nodes.isEmpty() || !dependencies.isEmpty())
        {
            final ArchitecturalViewRepresentation representation = RepresentationModificationSupport.getCommonRepresentation((Collection) nodes,
                    (Collection) dependencies);
            // All given nodes and dependencies must share one representation; without it the
            // result is null.
            if (representation != null)
            {
                // The sets stay null in firstElementOnly mode. Every path that adds to
                // dependencyBased returns earlier in that mode, and the check before the final
                // return tests firstElementOnly first. LinkedHashSet keeps the order of first
                // insertion and drops duplicates.
                Set<AssignableToArtifactNode> nodeBased = firstElementOnly ? null : new LinkedHashSet<>();
                Set<AssignableToArtifactNode> dependencyBased = firstElementOnly ? null : new LinkedHashSet<>();
                if (!nodes.isEmpty())
                {
                    final VisibleArtifactNodeCollector nodeCollector = new VisibleArtifactNodeCollector(nodeBased);

                    for (final ArchitecturalViewNode nextNode : NamedElementUtility.normalize(nodes, true))
                    {
                        // Nodes that are already AssignableToArtifactNode or
                        // ProgrammingElementNode are not visited; only the remaining nodes are
                        // passed to the collector.
                        if (!(nextNode instanceof AssignableToArtifactNode || nextNode instanceof ProgrammingElementNode))
                        {
                            nextNode.accept(nodeCollector);
                            // In firstElementOnly mode the search stops as soon as the collector
                            // reports done.
                            if (firstElementOnly && nodeCollector.done())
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
                        // Both ends of every parser dependency are mapped to their leaf node in
                        // the representation. Example: parser dependencies a->b and a->c give
                        // dependencyBased {leaf(a), leaf(b), leaf(c)}, with leaf(a) stored once.
                        for (final ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                        {
                            AssignableToArtifactNode nextAssignableToArtifactNode = representation.getLeafNode(nextParserDependency.getFrom());
                            assert nextAssignableToArtifactNode != null : "Parameter 'nextAssignableToArtifactNode' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
                            // In firstElementOnly mode, the "from" end of the first parser
                            // dependency already proves that an expansion is possible.
                            if (firstElementOnly)
                            {
                                return new ExpandToAssignableToArtifactLevelRequest(representation);
                            }
                            dependencyBased.add(nextAssignableToArtifactNode);

                            nextAssignableToArtifactNode = representation.getLeafNode(nextParserDependency.getTo());
                            assert nextAssignableToArtifactNode != null : "Parameter 'nextAssignableToArtifactNode' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
                            if (firstElementOnly)
                            {
                                return new ExpandToAssignableToArtifactLevelRequest(representation);
                            }
                            dependencyBased.add(nextAssignableToArtifactNode);
                        }
                    }
                }
                // A full request is built only if at least one of the two sets received a node.
                if (!firstElementOnly && (!nodeBased.isEmpty() || !dependencyBased.isEmpty()))
                {
                    return new ExpandToAssignableToArtifactLevelRequest(representation, nodeBased, dependencyBased);
                }
            }
        }
        return null;
    }

    public static ArchitecturalViewModifiedEvent.RepresentationModification.Trigger expandToAssignableToArtifactLevel(ExpandToAssignableToArtifactLevelRequest request)
    {
        assert request != null : "Parameter 'request' of method 'expandToAssignableToArtifactLevel' must not be null";

        // Opens both modification levels before any change; the structure level is closed once
        // expansion is done, and the outer level only after selection.
        RepresentationModificationSupport.beginModification(false, request.getRepresentation());
        RepresentationModificationSupport.beginStructureModification(false, request.getRepresentation());

        // prepareExpansion runs inside the structure modification and before any parent chain is
        // expanded.
        RepresentationModificationSupport.prepareExpansion(request.getRepresentation());
        final boolean expanded = expandParentChainWithinModification(request.getExpandTo());
        // The structure modification ends here, so the selection changes below happen only within
        // the outer modification.
        RepresentationModificationSupport.endStructureModification(false, request.getRepresentation());

        request.getNodeBased().forEach(n -> n.setSelected(true));

        final Set<AssignableToArtifactNode> dependencyBased = request.getDependencyBased();
        // A dependency is selected only when both its ends are in dependencyBased. Example: with
        // set {A, B, C} and A depending on B and D, only A->B is selected.
        for (final AssignableToArtifactNode next : dependencyBased)
        {
            for (final ArchitecturalViewDependency nextDependency : next.getOutgoingDependencies())
            {
                final ArchitecturalViewNode nextTo = nextDependency.getTo();
                if (dependencyBased.contains(nextTo))
                {
                    nextDependency.setSelected(true);
                }
            }
        }
        RepresentationModificationSupport.endModification(false, request.getRepresentation());

        // Returns EXPAND if any ancestor was expanded; otherwise it returns SELECTION, even when
        // no selection changed.
        return expanded ? Trigger.EXPAND : Trigger.SELECTION;
    }
}
