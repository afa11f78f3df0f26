/*
 * Static helpers that work on an architectural view representation. They find the representation
 * that a set of elements shares and turn dependencies into pairs of relative paths and back, so a
 * selection can be restored on a rebuilt tree. They fire structure notifications and create,
 * remove or update aggregated dependencies, mostly skipping the work while the representation is
 * in modification unless forced. They also move programming elements between aggregating nodes and
 * their ancestors when nodes change parent. resetRepresentation chains these steps: it gathers
 * transfers with collectProgrammingElements, applies them with updateProgrammingElements, resets
 * every node with ResetRepresentationVisitor, and then removes the created nodes.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ComponentNode;
import com.landavex.sonargraph.core.model.architecturalview.NodeLocation;
import com.landavex.sonargraph.core.model.architecturalview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.architecturalview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static and the constructor is private, so the class is only used through its
 * static methods.
 */
public final class ArchitecturalViewNodeUpdater implements ArchitecturalViewFocusOperations
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewNodeUpdater.class);
    /**
     * Scratch list shared by addProgrammingElements and removeProgrammingElements.
     * getProgrammingElementsForParentTransfer fills it, the list is handed to the target, and then
     * it is cleared, so it is empty between calls.
     */
    private static final List<ProgrammingElement> collectedProgrammingElements = new ArrayList<>();

    /**
     * Visitor that clears the selected flag on every ArchitecturalViewNode it reaches and then
     * descends, so the whole tree that accepts it ends up unselected.
     */
    private static final class ResetSelectionVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            element.setSelected(false);
            visitChildrenOf(element);
        }
    }

    /**
     * Visitor that restores the display and focus state of every existing node. Assignable nodes
     * marked as created are only recorded, not reset or descended into, because
     * resetRepresentation removes them afterwards.
     */
    private static final class ResetRepresentationVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor, AssignableNode.IVisitor
    {
        /**
         * Created assignable nodes found during the walk. resetRepresentation removes them only
         * after accept returns, so the tree is not changed while it is being visited.
         */
        private final List<ArchitecturalViewNode> nodesToRemove = new ArrayList<>();

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            resetArchitecturalViewNode(element);
            visitChildrenOf(element);
        }

        @Override
        public void visitAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";

            // A created node's subtree is skipped entirely, because the node and its children go
            // away together.
            if (element.isCreated())
            {
                nodesToRemove.add(element);
            }
            else
            {
                resetAssignableNode(element);
                visitChildrenOf(element);
            }
        }

        /**
         * Returns the visitor's own list, not a copy, so it reflects everything recorded during
         * the last walk.
         */
        List<ArchitecturalViewNode> getCreatedNodes()
        {
            return nodesToRemove;
        }

        /**
         * Clears issues and every expansion, selection, violation, hidden and focus flag. Both the
         * visitor and the single-node reset use it.
         */
        static void resetArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'resetArchitecturalViewNode' must not be null";

            element.removeIssues();
            element.setExpanded(false);
            element.setSelected(false);
            element.setHasViolation(false);
            element.setHidden(false);
            element.setPartialByFocus(false);
            element.setRemovedByFocus(false);
        }

        /**
         * Clears the refactoring flags specific to assignable nodes first, then applies the
         * general node reset.
         */
        static void resetAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'resetAssignableNode' must not be null";

            element.setRefactored(false);
            element.setDeleted(false);
            resetArchitecturalViewNode(element);
        }
    }

    private ArchitecturalViewNodeUpdater()
    {
        // utility class
    }

    /**
     * Turns each dependency into a pair of (from path, to path) relative paths, keeping the input
     * order. selectDependencies can then find the same dependencies again after the node objects
     * are replaced. Empty input gives an immutable empty list.
     */
    static List<StrictPair<String, String>> getDependencyInfo(Collection<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getDependencyInfo' must not be null";

        if (dependencies.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<StrictPair<String, String>> dependenciesInfo = new ArrayList<>(dependencies.size());
        for (ArchitecturalViewDependency next : dependencies)
        {
            dependenciesInfo.add(new StrictPair<>(next.getFrom().getRelativePath(), next.getTo().getRelativePath()));
        }
        return dependenciesInfo;
    }

    /**
     * Inverse of getDependencyInfo. Each path pair is resolved through NodeFinder, the outgoing
     * dependency from the first node to the second is looked up, and it is marked selected. Pairs
     * whose nodes or dependency no longer exist are skipped silently, so three pairs with one
     * vanished node yield a list of two selected dependencies.
     */
    static List<ArchitecturalViewNode.ArchitecturalViewDependency> selectDependencies(List<StrictPair<String, String>> dependenciesInfo,
            ArchitecturalViewRepresentation representation)
    {
        assert dependenciesInfo != null : "Parameter 'dependenciesInfo' of method 'selectDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'selectDependencies' must not be null";

        if (!dependenciesInfo.isEmpty())
        {
            final List<ArchitecturalViewNode.ArchitecturalViewDependency> selected = new ArrayList<>();
            for (StrictPair<String, String> next : dependenciesInfo)
            {
                ArchitecturalViewNode nextFrom = NodeFinder.findElement(next.getFirst(), ArchitecturalViewNode.class, representation, false);
                if (nextFrom != null)
                {
                    ArchitecturalViewNode nextTo = NodeFinder.findElement(next.getSecond(), ArchitecturalViewNode.class, representation, false);
                    if (nextTo != null)
                    {
                        ArchitecturalViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);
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
        // Empty input gives an immutable empty list, while the non-empty path returns a fresh
        // ArrayList.
        return Collections.emptyList();
    }

    /**
     * Builds the union of the given nodes and both endpoints of every dependency. The
     * LinkedHashSet drops duplicates and keeps first-seen order, so nodes {A} plus dependency A->B
     * gives {A, B}.
     */
    private static Set<ArchitecturalViewNode> collectAllNodes(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";

        // With nothing to collect, an immutable empty set is returned, and getRepresentation then
        // yields null.
        if (nodes.isEmpty() && dependencies.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<ArchitecturalViewNode> allNodes = new LinkedHashSet<>(nodes);
        for (ArchitecturalViewDependency next : dependencies)
        {
            allNodes.add(next.getFrom());
            allNodes.add(next.getTo());
        }
        return allNodes;
    }

    /**
     * Finds each element's representation (the element itself or its first such parent) and
     * returns it only if every element reaches the same instance, compared by identity. The result
     * is null for an empty collection, for any element without a representation, or as soon as two
     * elements disagree.
     */
    public static ArchitecturalViewRepresentation getRepresentation(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRepresentation' must not be null";

        ArchitecturalViewRepresentation commonRepresentation = null;
        if (!elements.isEmpty())
        {
            for (ArchitecturalViewElement nextElement : elements)
            {
                final ArchitecturalViewRepresentation nextRepresentation = nextElement.getParent(ArchitecturalViewRepresentation.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
                if (nextRepresentation == null)
                {
                    return null;
                }
                if (commonRepresentation == null)
                {
                    commonRepresentation = nextRepresentation;
                }
                else
                {
                    if (commonRepresentation != nextRepresentation)
                    {
                        return null;
                    }
                }
            }

            return commonRepresentation;
        }
        // Reached only for an empty collection, where commonRepresentation is still null.
        return commonRepresentation;
    }

    /**
     * Endpoints of the dependencies count as well, so a dependency leading into another
     * representation makes the result null.
     */
    public static ArchitecturalViewRepresentation getRepresentation(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";
        return getRepresentation(collectAllNodes(nodes, dependencies));
    }

    /**
     * Fires the notification only when the representation is not in modification; force bypasses
     * that check. structureChanged uses the same guard, so with force off the two are fired or
     * skipped together.
     */
    static void aboutToChangeStructure(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'aboutToChangeStructure' must not be null";

        if (force || !representation.inModification())
        {
            ChangeNotifier.notifyListeners(representation, "aboutToChangeStructure");
        }
    }

    static void structureChanged(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'structureChanged' must not be null";

        if (force || !representation.inModification())
        {
            ChangeNotifier.notifyListeners(representation, "structureChanged");
            // The integrity check runs after listeners have been notified, and only when the
            // notification actually fired.
            representation.checkStructureIntegrity();
        }
    }

    /**
     * Runs ArchitecturalViewBaseVisitor over the whole representation. Unlike the aggregation
     * methods here, it is not skipped while the representation is in modification.
     */
    public static void finishRecursiveElementStructure(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishRecursiveElementStructure' must not be null";

        logger.debug("Finish recursive element structure");

        final ArchitecturalViewBaseVisitor visitor = new ArchitecturalViewBaseVisitor();
        representation.accept(visitor);

        logger.debug("Finish recursive element structure - done");
    }

    /**
     * Order matters here: aggregation is prepared first, then each node that may have dependencies
     * creates its outgoing aggregated dependencies, and levels are computed last over the
     * dependencies just created. Nothing happens while the representation is in modification
     * unless force is set.
     */
    static void createAggregatedDependencies(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";

        if (force || !representation.inModification())
        {
            logger.debug("Create aggregated dependencies");
            RepresentationPreparer.prepareAggregation(representation);

            final List<ArchitecturalViewNode> nodesWithPotentialDependencies = PotentialDependencyCollector.collectNodes(representation);
            nodesWithPotentialDependencies.forEach(n -> n.createOutgoingAggregatedDependencies(representation));

            minimizeUpwardDependenciesAndCalculateLevels(representation);
            logger.debug("Create aggregated dependencies - done");
        }
    }

    /**
     * Unlike creation, removal does not prepare aggregation or recompute levels; it only strips
     * aggregated dependencies from the collected nodes.
     */
    static void removeAggregatedDependencies(boolean force, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeAggregatedDependencies' must not be null";

        if (force || !representation.inModification())
        {
            logger.debug("Remove aggregated dependencies");
            PotentialDependencyCollector.collectNodes(representation).forEach(n -> n.removeAggregatedDependencies());
            logger.debug("Remove aggregated dependencies - done");
        }
    }

    /**
     * Has no force parameter, so it is always skipped while the representation is in modification.
     * It updates dependencies in place and, unlike createAggregatedDependencies, does not
     * recompute levels.
     */
    static void updateAggregatedDependencies(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateAggregatedDependencies' must not be null";

        if (!representation.inModification())
        {
            logger.debug("Update aggregated dependencies");
            RepresentationPreparer.prepareAggregation(representation);
            PotentialDependencyCollector.collectNodes(representation).forEach(n -> n.updateOutgoingAggregatedDependencies(representation));
            logger.debug("Update aggregated dependencies - done");
        }
    }

    /**
     * Passes only the visible node children to the representation. When none are visible, the step
     * is skipped and only a debug message is logged.
     */
    private static void minimizeUpwardDependenciesAndCalculateLevels(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'minimizeUpwardDependenciesAndCalculateLevels' must not be null";

        final List<ArchitecturalViewNode> visibleNodeChildren = representation.getVisibleNodeChildren();
        if (!visibleNodeChildren.isEmpty())
        {
            logger.debug("Minimize upward dependencies and calculate levels");
            representation.minimizeUpwardDependenciesAndCalculateLevels(visibleNodeChildren);
            logger.debug("Minimize upward dependencies and calculate levels - done");
        }
        else
        {
            logger.debug("Minimize upward dependencies and calculate levels not possible - no visible children left");
        }
    }

    /**
     * The assignment mode is checked before levels are computed, and both are skipped while the
     * representation is in modification, with no force override.
     */
    static void checkAssignmentModeAndMinimizeUpwardDependenciesAndCalculateLevels(ArchitecturalViewRepresentation rep)
    {
        assert rep != null : "Parameter 'representation' of method 'checkAssignmentModeAndMinimizeUpwardDependenciesAndCalculateLevels' must not be null";

        if (!rep.inModification())
        {
            logger.debug("Check assignment mode");
            RepresentationPreparer.checkAssignmentMode(rep);
            logger.debug("Check assignment mode - done");

            minimizeUpwardDependenciesAndCalculateLevels(rep);
        }
    }

    /**
     * Walks up from the node's parent and returns true on the first ancestor equal to
     * potentialNodeParent. The walk continues only while the ancestor is an ArchitecturalViewNode,
     * but each ancestor is compared before that test. So for C under B under A under
     * representation R, both hasAsParent(C, A) and hasAsParent(C, R) are true. A node is never its
     * own parent: hasAsParent(C, C) is false.
     */
    private static boolean hasAsParent(ArchitecturalViewNode node, ArchitecturalViewElement potentialNodeParent)
    {
        assert node != null : "Parameter 'node' of method 'hasAsParent' must not be null";
        assert potentialNodeParent != null : "Parameter 'potentialNodeParent' of method 'hasAsParent' must not be null";

        if (node != potentialNodeParent)
        {
            NamedElement currentNodeParent = node.getParent();
            while (currentNodeParent != null)
            {
                // Ancestors are matched with equals, whereas the representation checks elsewhere
                // compare by identity.
                if (currentNodeParent.equals(potentialNodeParent))
                {
                    return true;
                }
                if (currentNodeParent instanceof ArchitecturalViewNode)
                {
                    currentNodeParent = currentNodeParent.getParent();
                }
                else
                {
                    currentNodeParent = null;
                }
            }
        }

        return false;
    }

    /**
     * If allowParentChildRelations == false and one of the given nodes has another given element as parent, an empty information
     * object is returned.
     *
     * @return the information object regarding the given elements.
     */
    static ArchitecturalViewNodesInfo createArchitecturalViewNodesInfo(Collection<? extends ArchitecturalViewElement> elements,
            boolean allowParentChildRelations)
    {
        assert elements != null : "Parameter 'elements' of method 'createArchitecturalViewNodesInfo' must not be null";

        if (!elements.isEmpty())
        {
            // Nodes are collected in a LinkedHashSet, so duplicates collapse and input order is
            // kept. On every failure, nodes and commonRepresentation are both nulled, which is
            // what the assertions after the loop rely on.
            Set<ArchitecturalViewNode> nodes = new LinkedHashSet<>();
            ArchitecturalViewRepresentation commonRepresentation = null;
            elementLoop: for (ArchitecturalViewElement nextElement : elements)
            {
                final ArchitecturalViewRepresentation nextRepresentation = nextElement.getParent(ArchitecturalViewRepresentation.class,
                        ParentMode.SELF_OR_FIRST_PARENT);

                // A representation that exists but is not valid aborts the scan just like a
                // missing one.
                if (nextRepresentation == null || !nextRepresentation.isValid())
                {
                    commonRepresentation = null;
                    nodes = null;
                    break;
                }

                if (commonRepresentation == null)
                {

                    commonRepresentation = nextRepresentation;
                }
                else
                {
                    if (commonRepresentation != nextRepresentation)
                    {
                        commonRepresentation = null;
                        nodes = null;
                        break;
                    }
                }

                // Elements that are not ArchitecturalViewNode only take part in the
                // common-representation check and are never added to nodes.
                if (nextElement instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextNode = (ArchitecturalViewNode) nextElement;
                    if (!allowParentChildRelations)
                    {
                        // Each node is checked against every element, itself included, which
                        // hasAsParent treats as false. For elements {A, C} with C nested below A,
                        // the result is the empty info object.
                        for (ArchitecturalViewElement nextElementToCheckAgainst : elements)
                        {
                            if (hasAsParent(nextNode, nextElementToCheckAgainst))
                            {
                                commonRepresentation = null;
                                nodes = null;
                                // The labeled break leaves the outer element loop, not just the
                                // inner check.
                                break elementLoop;
                            }
                        }
                    }
                    nodes.add(nextNode);
                }
            }

            if (commonRepresentation != null)
            {
                assert nodes != null : "'nodes' of method 'createArchitecturalViewNodesInfo' must not be null";
                return new ArchitecturalViewNodesInfo(commonRepresentation, nodes);
            }
            assert nodes == null : "'nodes' of method 'createArchitecturalViewNodesInfo' must be null";
        }
        // The empty info object stands for empty input as well as any failed check.
        return new ArchitecturalViewNodesInfo();
    }

    /**
     * Defaults to rejecting selections where one node is nested inside another.
     */
    static ArchitecturalViewNodesInfo createArchitecturalViewNodesInfo(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'createArchitecturalViewNodesInfo' must not be null";
        return createArchitecturalViewNodesInfo(elements, false);
    }

    /**
     * Resets only this node's own flags; its children are left untouched.
     */
    static void reset(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'reset' must not be null";

        logger.debug("Reset node '" + node.getElementInfo() + "'");
        ResetRepresentationVisitor.resetAssignableNode(node);
        logger.debug("Reset node '" + node.getElementInfo() + "' - done");
    }

    static void resetSelection(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetSelection' must not be null";

        logger.debug("Reset selection");
        representation.accept(new ResetSelectionVisitor());
        logger.debug("Reset selection - done");
    }

    /**
     * Decides whether a source node's programming elements pass into the target and, when
     * collector is non-null, gathers them. A flat recursive source going into a non-recursive
     * target contributes its own elements plus those of its nested RecursiveNode descendants. A
     * flat recursive source going into a recursive target whose name is a strict prefix of its own
     * contributes nothing and returns false. Every other case contributes only the source's own
     * elements. With a null collector, only the true or false decision is made.
     */
    private static boolean getProgrammingElementsForParentTransfer(ArchitecturalViewNode source, ProgrammingElementAggregatingNode target,
            List<ProgrammingElement> collector)
    {
        assert source != null : "Parameter 'source' of method 'getProgrammingElementsForParentTransfer' must not be null";
        assert target != null : "Parameter 'target' of method 'getProgrammingElementsForParentTransfer' must not be null";
        assert source != target : "Same instances";

        final PresentationMode presentationMode = source.getPresentationMode();
        if (presentationMode == PresentationMode.FLAT && source instanceof RecursiveNode)
        {
            if (!(target instanceof RecursiveNode))
            {
                if (collector != null)
                {
                    //Flat recursive source into a non-recursive target - also collect the elements of all nested recursive children
                    collector.addAll(source.getProgrammingElements());

                    for (RecursiveNode nextChild : source.getChildrenRecursively(RecursiveNode.class, ComponentNode.class))
                    {
                        collector.addAll(nextChild.getProgrammingElements());
                    }
                    return true;
                }
                // Null collector: the answer is true, but nothing is gathered.
                return true;
            }
            // Both nodes are recursive here. For source name "a.b.c" and target "a.b", the lengths
            // differ and the prefix matches, so false is returned. For target "a.x", control falls
            // through and the source's own elements are collected.
            final String sourceName = source.getName();
            final String targetName = target.getName();

            if (sourceName.length() != targetName.length() && sourceName.startsWith(targetName))
            {
                return false;
            }
        }

        if (collector != null)
        {
            collector.addAll(source.getProgrammingElements());
        }
        return true;
    }

    static void addProgrammingElements(ArchitecturalViewNode source, ProgrammingElementAggregatingNode target)
    {
        assert source != null : "Parameter 'source' of method 'addProgrammingElements' must not be null";
        assert target != null : "Parameter 'target' of method 'addProgrammingElements' must not be null";
        assert source != target : "Same instances";

        // The boolean result is ignored. When it is false, nothing was collected and the target
        // gets the empty scratch list.
        getProgrammingElementsForParentTransfer(source, target, collectedProgrammingElements);
        target.addProgrammingElements(collectedProgrammingElements);

        // Clearing keeps the shared scratch list empty for the next add or remove call.
        collectedProgrammingElements.clear();
    }

    /**
     * Mirror of addProgrammingElements that takes the same collected elements out of the target.
     */
    static void removeProgrammingElements(ArchitecturalViewNode source, ProgrammingElementAggregatingNode target)
    {
        assert source != null : "Parameter 'source' of method 'removeProgrammingElements' must not be null";
        assert target != null : "Parameter 'target' of method 'removeProgrammingElements' must not be null";
        assert source != target : "Same instances";

        getProgrammingElementsForParentTransfer(source, target, collectedProgrammingElements);
        target.removeProgrammingElements(collectedProgrammingElements);

        collectedProgrammingElements.clear();
    }

    /**
     * Collects the programming elements to be transferred when the node is moved from its current parent to the target.
     *
     * @param node node to be moved
     * @param target the target parent
     * @param sourceAndTargetToProgrammingElements mapping of source/target nodes to programming elements to be removed from source and added to target
     * @return true if the target differs from the current parent of the node
     */
    static boolean collectProgrammingElements(ArchitecturalViewNode node, ArchitecturalViewElement target,
            Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements)
    {
        assert node != null : "Parameter 'node' of method 'collectProgrammingElements' must not be null";
        assert target != null : "Parameter 'target' of method 'collectProgrammingElements' must not be null";
        assert sourceAndTargetToProgrammingElements != null : "Parameter 'sourceAndTargetToProgrammingElements' of method 'collectProgrammingElements' must not be null";

        // The node's current parent is the transfer source, so this must be read before the node
        // is moved.
        final ArchitecturalViewElement source = node.getParent(ArchitecturalViewElement.class);
        assert source != null : "'source' of method 'update' must not be null";

        // If the node already sits under the target, false is returned and the map is left
        // unchanged.
        if (source != target)
        {
            // Transfers are recorded only between a node parent and an aggregating target. Other
            // moves still report true but add nothing to the map.
            if (source instanceof ArchitecturalViewNode && target instanceof ProgrammingElementAggregatingNode)
            {
                // Keying by the (source, target) pair makes several nodes moved between the same
                // two parents share one element list.
                final StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode> nextSourceAndTarget = new StrictPair<>((ArchitecturalViewNode) source,
                        (ProgrammingElementAggregatingNode) target);
                List<ProgrammingElement> nextAllProgrammingElements = sourceAndTargetToProgrammingElements.get(nextSourceAndTarget);
                if (nextAllProgrammingElements == null)
                {
                    nextAllProgrammingElements = new ArrayList<>();
                    sourceAndTargetToProgrammingElements.put(nextSourceAndTarget, nextAllProgrammingElements);
                }
                // A false result from the helper leaves the list as it was, possibly empty, while
                // the entry stays in the map.
                getProgrammingElementsForParentTransfer(node, (ProgrammingElementAggregatingNode) target, nextAllProgrammingElements);
            }
            return true;
        }
        return false;
    }

    /**
     * For each (source, target) entry, the elements are removed from the source if it aggregates,
     * then removed from each aggregating ancestor of the source up to the representation. They are
     * then added to the target and to each aggregating ancestor of the target. At each ancestor,
     * getProgrammingElementsForParentTransfer decides from the previous node on the chain whether
     * that ancestor holds the elements, so a flat recursive node may stop propagation into a
     * recursive parent whose name is its prefix.
     */
    static void updateProgrammingElements(
            Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements)
    {
        assert sourceAndTargetToProgrammingElements != null : "Parameter 'sourceAndTargetToProgrammingElements' of method 'updateProgrammingElements' must not be null";

        for (Entry<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> nextEntry : sourceAndTargetToProgrammingElements.entrySet())
        {
            final ArchitecturalViewNode nextSource = nextEntry.getKey().getFirst();
            final ProgrammingElementAggregatingNode nextTarget = nextEntry.getKey().getSecond();
            final List<ProgrammingElement> nextAllProgrammingElements = nextEntry.getValue();

            if (nextSource instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode) nextSource).removeProgrammingElements(nextAllProgrammingElements);
            }

            // currentSource tracks the previous node on the chain, so each check is between a node
            // and the next aggregating ancestor. The inequality guard prevents the helper's "same
            // instances" assertion from firing if the list starts with the node itself.
            ArchitecturalViewNode currentSource = nextSource;
            for (ProgrammingElementAggregatingNode next : nextSource.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class))
            {
                if (currentSource != next)
                {
                    if (getProgrammingElementsForParentTransfer(currentSource, next, null))
                    {
                        // A false answer at one level does not stop the walk; the next ancestor is
                        // still checked against this one.
                        next.removeProgrammingElements(nextAllProgrammingElements);
                    }
                }
                currentSource = next;
            }

            // The target always receives the elements; only its ancestors are filtered by the
            // transfer check.
            nextTarget.addProgrammingElements(nextAllProgrammingElements);

            currentSource = nextTarget;
            for (ProgrammingElementAggregatingNode next : nextTarget.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class))
            {
                if (currentSource != next)
                {
                    if (getProgrammingElementsForParentTransfer(currentSource, next, null))
                    {
                        next.addProgrammingElements(nextAllProgrammingElements);
                    }
                }
                currentSource = next;
            }
        }
    }

    /**
     * Moves every node in the map back under the element at its original parent path and clears
     * its prototype element. Programming-element transfers are gathered per move and applied in
     * one batch after all moves. The whole tree is then reset, and created nodes are removed last.
     */
    static void resetRepresentation(Map<AssignableToArtifactNode, NodeLocation> nodeToOriginalLocation,
            ArchitecturalViewRepresentation representation)
    {
        assert nodeToOriginalLocation != null : "Parameter 'nodeToOriginalLocation' of method 'reset' must not be null";
        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";

        logger.debug("Reset representation '" + representation.getElementInfo(true, false) + "'");

        final Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements = new HashMap<>();

        for (Entry<AssignableToArtifactNode, NodeLocation> nextEntry : nodeToOriginalLocation.entrySet())
        {
            final ArchitecturalViewNode nextNode = nextEntry.getKey();

            if (nextNode instanceof AssignableToArtifactNode)
            {
                ((AssignableToArtifactNode) nextNode).setPrototypeElement(null);
            }

            final String nextRelPath = nextEntry.getValue().getParentPath();

            // The assertion requires the original parent path to still resolve in this
            // representation.
            final ArchitecturalViewElement nextTarget = NodeFinder.findElement(nextRelPath, ArchitecturalViewElement.class, representation, true);
            assert nextTarget != null : "'nextTarget' of method 'reset' must not be null";

            // Transfers must be collected before the move, because collectProgrammingElements
            // takes the node's current parent as the source, and after changeParentAndOrPos that
            // parent would already be the target. Only nodes that actually change parent are
            // moved.
            if (collectProgrammingElements(nextNode, nextTarget, sourceAndTargetToProgrammingElements))
            {
                nextNode.changeParentAndOrPos(nextTarget, -1);
            }
        }

        // Element lists are updated once, after every node has been re-parented, using the grouped
        // (source, target) lists.
        updateProgrammingElements(sourceAndTargetToProgrammingElements);

        final ResetRepresentationVisitor resetVisitor = new ResetRepresentationVisitor();
        representation.accept(resetVisitor);

        // Created nodes are removed only after the visitor has finished, so the walk never sees a
        // changing tree.
        for (ArchitecturalViewNode next : resetVisitor.getCreatedNodes())
        {
            logger.debug("Remove created element: " + next.getElementInfo(true, false));
            next.remove();
        }

        logger.debug("Reset representation '" + representation.getElementInfo(true, false) + "' - done");
    }

    /**
     * True when the node's runtime class equals, or is a subclass of, any listed class. An empty
     * list excludes nothing.
     */
    private static boolean isExcluded(ArchitecturalViewNode node, List<Class<? extends ArchitecturalViewNode>> exclude)
    {
        assert node != null : "Parameter 'node' of method 'exclude' must not be null";
        assert exclude != null : "Parameter 'exclude' of method 'exclude' must not be null";

        if (!exclude.isEmpty())
        {
            for (Class<? extends ArchitecturalViewNode> nextClassToExclude : exclude)
            {
                if (nextClassToExclude.isAssignableFrom(node.getClass()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sorts the nodes into two groups. A node that is not partial by focus, or has an excluded
     * type, becomes an alternative. Any other node is visited by PartialElementCollector, and if
     * that finds assignable-to-artifact nodes, the node is recorded as replaceable together with
     * them; otherwise it also becomes an alternative.
     */
    public static PartialAlternativeInfo calculatePartialAlternativeInfo(Collection<ArchitecturalViewNode> nodes,
            List<Class<? extends ArchitecturalViewNode>> exclude)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'calculatePartialAlternativeInfo' must not be empty";

        final PartialAlternativeInfo partialAlternativeInfo = new PartialAlternativeInfo();
        final List<AssignableToArtifactNode> collector = new ArrayList<>();
        final PartialElementCollector visitor = new PartialElementCollector(collector);
        assert exclude != null : "Parameter 'exclude' of method 'calculatePartialAlternativeInfo' must not be null";

        for (ArchitecturalViewNode next : nodes)
        {
            if (!next.isPartialByFocus() || isExcluded(next, exclude))
            {
                partialAlternativeInfo.addAlternativeElement(next);
                continue;
            }

            // The visitor writes into the shared collector list created above, which is empty
            // before each visit.
            next.accept(visitor);

            if (!collector.isEmpty())
            {
                partialAlternativeInfo.addReplaceablePartialElement(next, collector);
                // Cleared after being handed over, so the next node's findings do not mix with
                // this node's.
                collector.clear();
            }
            else
            {
                partialAlternativeInfo.addAlternativeElement(next);
            }

        }

        // Null is returned when no node turned out to be replaceable, even if alternatives were
        // recorded.
        return partialAlternativeInfo.containsReplaceables() ? partialAlternativeInfo : null;
    }
}
