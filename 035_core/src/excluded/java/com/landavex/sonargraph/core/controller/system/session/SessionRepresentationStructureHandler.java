/*
 * Rebuilds and rearranges a session representation tree when its presentation mode changes, when
 * nodes are collapsed or revealed, and when artifacts or assignable nodes are moved to another
 * parent. The public structural operations follow one bracket: fire the about-to-change event,
 * remove aggregated dependencies, change the tree, recreate aggregated dependencies, then fire the
 * changed event and check integrity. Recreating dependencies validates assignments, builds
 * outgoing dependencies on the collected nodes, and recomputes levels. Nested visitors walk the
 * tree to apply the presentation mode, set depth, expansion and selection, and derive the part and
 * mixable flags of recursive nodes. Move operations keep the programming elements of aggregating
 * ancestors in step: they remove them from the old ancestors and add them to the new ones.
 */
package com.landavex.sonargraph.core.controller.system.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.session.ArtifactNode;
import com.landavex.sonargraph.core.model.session.AssignableNode;
import com.landavex.sonargraph.core.model.session.IAssignableTarget;
import com.landavex.sonargraph.core.model.session.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.session.RecursiveNode;
import com.landavex.sonargraph.core.model.session.SessionElement;
import com.landavex.sonargraph.core.model.session.SessionModelVisitor;
import com.landavex.sonargraph.core.model.session.SessionNode;
import com.landavex.sonargraph.core.model.session.SessionRepresentation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members and a private constructor, so all state lives in the session
 * representation passed to each method.
 */
public final class SessionRepresentationStructureHandler implements StructureChangeCallback
{
    private static Logger logger = LoggerFactory.getLogger(SessionRepresentationStructureHandler.class);

    private SessionRepresentationStructureHandler()
    {
    }

    /**
     * Fires the "aboutToChangeStructure" event. The public operations in this class call it before
     * removing aggregated dependencies, so listeners hear of the change before the tree is
     * altered.
     */
    static void notifyAboutToChangeStructure(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'aboutToChangeStructure' must not be null";
        ModificationNotifier.fireEvent(representation, "aboutToChangeStructure");
    }

    /**
     * Listeners get "structureChanged" first. Only then does the representation check its own
     * structure integrity, so that check sees the tree as listeners left it.
     */
    static void notifyStructureChanged(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'structureChanged' must not be null";
        ModificationNotifier.fireEvent(representation, "structureChanged");
        representation.checkStructureIntegrity();
    }

    /**
     * One constant for each ordered pair of distinct presentation modes: three modes give six
     * pairs. A pair of equal modes is ruled out by the assertion in getTransition.
     */
    private enum Transition
    {
        FLAT_TO_MIXED,
        FLAT_TO_HIERARCHICAL,
        MIXED_TO_FLAT,
        MIXED_TO_HIERARCHICAL,
        HIERARCHICAL_TO_FLAT,
        HIERARCHICAL_TO_MIXED
    }

    /**
     * Maps an ordered pair of modes to its constant by testing the source mode first, then the
     * target. For example, MIXED to HIERARCHICAL skips the FLAT branch, enters the MIXED branch,
     * fails the FLAT test and returns MIXED_TO_HIERARCHICAL. With assertions disabled, a source
     * that is neither FLAT nor MIXED is handled as HIERARCHICAL, and a target that fails the one
     * explicit test falls to the remaining constant.
     */
    private static Transition getTransition(PresentationMode from, PresentationMode to)
    {
        assert from != null : "Parameter 'from' of method 'getTransition' must not be null";
        assert to != null : "Parameter 'to' of method 'getTransition' must not be null";
        assert !from.equals(to) : "Presentation mode not changed";

        if (PresentationMode.FLAT.equals(from))
        {
            if (PresentationMode.MIXED.equals(to))
            {
                return Transition.FLAT_TO_MIXED;
            }
            assert PresentationMode.HIERARCHICAL.equals(to) : "Unexpected: " + to;
            return Transition.FLAT_TO_HIERARCHICAL;
        }
        if (PresentationMode.MIXED.equals(from))
        {
            if (PresentationMode.FLAT.equals(to))
            {
                return Transition.MIXED_TO_FLAT;
            }
            assert PresentationMode.HIERARCHICAL.equals(to) : "Unexpected: " + to;
            return Transition.MIXED_TO_HIERARCHICAL;

        }
        assert PresentationMode.HIERARCHICAL.equals(from) : "Unexpected: " + from;
        if (PresentationMode.FLAT.equals(to))
        {
            return Transition.HIERARCHICAL_TO_FLAT;
        }
        assert PresentationMode.MIXED.equals(to) : "Unexpected: " + to;
        return Transition.HIERARCHICAL_TO_MIXED;
    }

    /**
     * Handle the transition from one type of tree to another.
     */
    private static void processTransition(Transition transition, Set<RecursiveNode> previouslySelected)
    {
        assert transition != null : "Parameter 'transition' of method 'processTransition' must not be null";
        assert previouslySelected != null && !previouslySelected.isEmpty() : "Parameter 'previouslySelected' of method 'processTransition' must not be empty";

        // Transitions from FLAT, and MIXED to HIERARCHICAL, leave the selection as it is.
        // Transitions to FLAT, and HIERARCHICAL to MIXED, deselect each previously selected
        // recursive node that is no longer visible.
        switch (transition)
        {
            case FLAT_TO_MIXED:
            case FLAT_TO_HIERARCHICAL:
            case MIXED_TO_HIERARCHICAL:
                break;
            case MIXED_TO_FLAT:
            case HIERARCHICAL_TO_FLAT:
            {
                for (RecursiveNode nextSelected : previouslySelected)
                {
                    // Visibility is read after setPresentationMode has applied the new mode and
                    // rebuilt the recursive structure. It therefore reflects the new tree, not the
                    // one in which the node was selected.
                    if (!nextSelected.isVisible())
                    {
                        nextSelected.setSelected(false);
                    }
                }
                break;
            }
            case HIERARCHICAL_TO_MIXED:
                for (RecursiveNode nextSelected : previouslySelected)
                {
                    if (!nextSelected.isVisible())
                    {
                        nextSelected.setSelected(false);
                    }
                }
                break;
            default:
                assert false : "Unhandled transition: " + transition;
                break;
        }
    }

    /**
     * Walks the whole representation with a RecursiveNodeStructureVisitor built from the
     * representation's current mode. The walk re-applies that mode to the recursive nodes,
     * recomputes their expansion and depth, and sets their part and mixable flags from their
     * current children.
     */
    static void updateRecursiveElementStructure(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateRecursiveElementStructure' must not be null";

        logger.debug("Update recursive element structure");
        RecursiveNodeStructureVisitor visitor = new RecursiveNodeStructureVisitor(representation.getPresentationMode());
        representation.accept(visitor);
        logger.debug("Update recursive element structure - done");
    }

    /**
     * Assignments are validated before any dependency is built. Each node the collector returns
     * (with a null state) then creates its outgoing aggregated dependencies. Levels are computed
     * last, once all dependencies exist. The same node list is returned so callers can reuse it
     * without collecting again.
     */
    static List<SessionNode> createAggregatedDependencies(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";

        logger.debug("Create aggregated dependencies");
        AssignmentValidator.validateAssignments(representation);
        List<SessionNode> sessionNodesWithPotentialDependencies = DependencyNodeCollector.getSessionNodesWithPotentialDependencies(representation, null);
        sessionNodesWithPotentialDependencies.forEach((node) ->
        {
            node.createOutgoingAggregatedDependencies(representation);
        });
        minimizeUpwardDependenciesAndCalculateLevels(representation);
        logger.debug("Create aggregated dependencies - done");

        return sessionNodesWithPotentialDependencies;
    }

    /**
     *
     * @param representation the session representation
     * @param toPresentationMode the new presentation mode
     * @return the collector for all selected nodes
     */
    static SelectedNodeCollector setPresentationMode(SessionRepresentation representation, PresentationMode toPresentationMode)
    {
        // Callers rely on this precondition. changePresentationMode asserts the same thing before
        // removing dependencies, and getTransition asserts the two modes differ.
        assert representation != null : "Parameter 'representation' of method 'setPresentationMode' must not be null";
        assert toPresentationMode != null : "Parameter 'toPresentationMode' of method 'setPresentationMode' must not be null";

        PresentationMode fromPresentationMode = representation.getPresentationMode();
        assert !fromPresentationMode.equals(toPresentationMode) : "Presentation mode already set to: " + toPresentationMode;

        /*
         * Change the mode of all contained elements while collecting the selected recursive nodes,
         * then update the recursive element structure
         */
        SelectedNodeCollector visitor = new SelectedNodeCollector(toPresentationMode);
        // This first visit applies the new mode to every element and collects the selected
        // recursive nodes. The structure update runs after it, so it works on the new mode. The
        // returned collector keeps the selection as it was before any skipped node was deselected
        // during the visit.
        representation.accept(visitor);

        updateRecursiveElementStructure(representation);
        return visitor;
    }

    /**
     * Aggregated dependencies are removed before the mode changes and created again afterwards, so
     * they are rebuilt against the reshaped tree. A transition is only worked out when some
     * recursive node was selected. This meets processTransition's precondition that its set is not
     * empty, and avoids work when nothing needs deselecting.
     */
    public static void changePresentationMode(SessionRepresentation representation, PresentationMode toPresentationMode)
    {
        assert representation != null : "Parameter 'representation' of method 'changePresentationMode' must not be null";
        assert toPresentationMode != null : "Parameter 'presentationMode' of method 'changePresentationMode' must not be null";
        PresentationMode fromPresentationMode = representation.getPresentationMode();
        assert !fromPresentationMode.equals(toPresentationMode) : "Presentation mode already set to: " + toPresentationMode;

        logger.debug("Change presentation mode");

        notifyAboutToChangeStructure(representation);
        removeAggregatedDependencies(representation, (AggregatedDependencyState)null);

        SelectedNodeCollector visitor = setPresentationMode(representation, toPresentationMode);
        // An unmodifiable view of the collector's insertion-ordered set. processTransition only
        // reads it and changes the nodes' selection flags, not the set.
        Set<RecursiveNode> selectedRecursiveNodes = visitor.getSelectedNodes();
        if (!selectedRecursiveNodes.isEmpty())
        {
            Transition transition = getTransition(fromPresentationMode, toPresentationMode);
            processTransition(transition, selectedRecursiveNodes);
        }

        createAggregatedDependencies(representation);

        notifyStructureChanged(representation);
        logger.debug("Change presentation mode - done");
    }

    /**
     * Asks the dependency collector for the nodes matching the given state and clears each node's
     * aggregated dependencies. Every caller in this class passes null, which is the same argument
     * createAggregatedDependencies uses to collect.
     */
    static void removeAggregatedDependencies(SessionRepresentation representation, AggregatedDependencyState state)
    {
        assert representation != null : "Parameter 'representation' of method 'removeAggregatedDependencies' must not be null";

        logger.debug("Remove aggregated dependencies");
        DependencyNodeCollector.getSessionNodesWithPotentialDependencies(representation, state).forEach((node) ->
        {
            node.removeAggregatedDependencies();
        });
        logger.debug("Remove aggregated dependencies - done");
    }

    /**
     * Update internal structures based on changes to dependencies.
     */
    static void updateAggregatedDependencies(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateAggregatedDependencies' must not be null";

        logger.debug("Update aggregated dependencies");
        // Unlike createAggregatedDependencies, this updates the existing outgoing dependencies in
        // place. It neither recomputes levels nor returns the node list.
        AssignmentValidator.validateAssignments(representation);
        DependencyNodeCollector.getSessionNodesWithPotentialDependencies(representation, null).forEach((node) ->
        {
            node.updateOutgoingAggregatedDependencies(representation);
        });
        logger.debug("Update aggregated dependencies - done");
    }

    private static void minimizeUpwardDependenciesAndCalculateLevels(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'minimizeUpwardDependenciesAndCalculateLevels' must not be null";

        logger.debug("Minimize upward dependencies and calculate levels");
        // Levels are computed from the representation's direct SessionNode children only. Deeper
        // nodes are reached only through whatever the representation does with that list.
        representation.minimizeUpwardDependenciesAndCalculateLevels(representation.getChildren(SessionNode.class));
        logger.debug("Minimize upward dependencies and calculate levels - done");
    }

    static void checkAssignmentMode(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkAssignmentModeAndMinimizeUpwardDependenciesAndCalculateLevels' must not be null";

        logger.debug("Check assignment mode");
        // The assignment mode is checked first. Levels are then recomputed in the same call, so
        // callers never need a separate level pass after this check.
        AssignmentValidator.checkAssignmentMode(representation);
        logger.debug("Check assignment mode - done");

        minimizeUpwardDependenciesAndCalculateLevels(representation);
    }

    /**
     * Returns the single artifact that all artifact-contained elements share; elements for which
     * getParent finds no artifact are ignored. For example, A under artifact X and B directly
     * under the representation give X. A under X and C under Y clear the candidate and stop the
     * loop. The result then falls back to the common session representation, which is null when
     * the elements span different representations or none.
     */
    static IAssignableTarget getCommonAssignableTargetParent(Collection<? extends SessionElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getCommonAssignableTargetParent' must not be empty";

        ArtifactNode commonArtifact = null;
        for (SessionElement nextElement : elements)
        {
            ArtifactNode nextArtifactNode = nextElement.getParent(ArtifactNode.class, SessionRepresentation.class);
            if (nextArtifactNode == null)
            {
                continue;
            }
            if (commonArtifact == null)
            {
                commonArtifact = nextArtifactNode;
            }
            else
            {
                if (nextArtifactNode != commonArtifact)
                {
                    commonArtifact = null;
                    break;
                }
            }
        }

        if (commonArtifact != null)
        {
            return commonArtifact;
        }

        return getSessionRepresentation(elements);
    }

    /**
     * Returns an empty ProcessingInfo for an empty list, for any element outside a representation,
     * or for elements spread over different representations. When all elements share one
     * representation, the info carries that representation and the duplicate-free set, kept in
     * first-seen order. If some element has another listed element as an ancestor, the set is
     * empty instead. For example, [package P, class C in P] gives the representation with an empty
     * set.
     */
    static ProcessingInfo createProcessingInfo(List<SessionElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'createProcessingInfo' must not be null";

        if (!elements.isEmpty())
        {
            Set<SessionElement> elementsAsSet = new LinkedHashSet<>(elements);
            SessionRepresentation commonSessionRepresentation = null;
            // The for-each iterator is bound to the original set, so setting elementsAsSet to null
            // does not stop this loop. Later elements are still checked for a common
            // representation; only the ancestor test is skipped for them.
            for (SessionElement nextElement : elementsAsSet)
            {
                SessionRepresentation nextSessionRepresentation = nextElement.getParent(SessionRepresentation.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (nextSessionRepresentation == null)
                {
                    commonSessionRepresentation = null;
                    elementsAsSet = null;
                    break;
                }
                if (commonSessionRepresentation == null)
                {
                    commonSessionRepresentation = nextSessionRepresentation;
                }
                else
                {
                    if (commonSessionRepresentation != nextSessionRepresentation)
                    {
                        commonSessionRepresentation = null;
                        elementsAsSet = null;
                        break;
                    }
                }
                if (elementsAsSet != null)
                {
                    for (SessionElement nextToCheck : elementsAsSet)
                    {
                        if (nextElement == nextToCheck)
                        {
                            continue;
                        }

                        // Compares every pair in both directions, so an ancestor appearing after
                        // its descendant in the list is still found. The cost is quadratic in the
                        // number of distinct elements.
                        if (nextElement.hasAsParent(nextToCheck, false))
                        {
                            elementsAsSet = null;
                            break;
                        }
                    }
                }
            }

            if (commonSessionRepresentation != null)
            {
                return new ProcessingInfo(commonSessionRepresentation, (elementsAsSet != null ? elementsAsSet : Collections.emptySet()));
            }

            // Each path that clears the common representation also clears the set, so reaching
            // here means the set is already null.
            assert elementsAsSet == null : "Unexpected 'elementsAsSet': " + elementsAsSet;
        }

        return new ProcessingInfo();
    }

    /**
     * Returns the direct artifact parent only if every artifact has the same one; otherwise it
     * returns the representation. For example, A1 and A2 both directly under P give P. A1 under P
     * and A2 with no direct artifact parent clear the candidate and break, giving the
     * representation.
     */
    static IAssignableTarget getTargetParent(Collection<ArtifactNode> toBeDeletedArtifacts, SessionRepresentation representation)
    {
        assert toBeDeletedArtifacts != null && !toBeDeletedArtifacts.isEmpty() : "Parameter 'toBeDeletedArtifacts' of method 'getTargetParent' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'getTargetParent' must not be null";

        ArtifactNode commonDirectArtifactParent = null;
        for (ArtifactNode nextToBeDeletedArtifact : toBeDeletedArtifacts)
        {
            ArtifactNode nextArtifactParent = nextToBeDeletedArtifact.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            if (nextArtifactParent == null)
            {
                commonDirectArtifactParent = null;
                break;
            }
            if (commonDirectArtifactParent == null)
            {
                commonDirectArtifactParent = nextArtifactParent;
            }
            else
            {
                if (commonDirectArtifactParent != nextArtifactParent)
                {
                    commonDirectArtifactParent = null;
                    break;
                }
            }
        }

        if (commonDirectArtifactParent != null)
        {
            return commonDirectArtifactParent;
        }

        return representation;
    }

    /**
     * Detaches the assignable's programming elements from all its aggregating ancestors, and
     * records those ancestors in previousParents. It attaches the elements to the target and to
     * the target's aggregating ancestors. It then rebuilds the assignable's session-node parent
     * chain beneath the target and returns the deepest node of that chain, or the target itself
     * when there is no chain. Every node of the rebuilt chain, and the target if it is a node,
     * goes into newParents.
     */
    private static SessionElement getOrCreateTargetParentUnderneath(SessionElement target, AssignableNode toBeAssigned, Set<SessionNode> previousParents, Set<SessionNode> newParents,
            SessionRepresentation representation)
    {
        assert target != null : "Parameter 'target' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert toBeAssigned != null : "Parameter 'toBeAssigned' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert previousParents != null : "Parameter 'previousParents' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert newParents != null : "Parameter 'newParents' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getOrCreateTargetParentUnderneath' must not be null";

        for (ProgrammingElementAggregatingNode nextPreviousParent : toBeAssigned.getParents(ProgrammingElementAggregatingNode.class, SessionRepresentation.class))
        {
            nextPreviousParent.removeProgrammingElements(toBeAssigned.getProgrammingElements());
            previousParents.add(nextPreviousParent);
        }

        if (target instanceof SessionNode)
        {
            newParents.add((SessionNode)target);
        }

        if (target instanceof ProgrammingElementAggregatingNode)
        {
            ((ProgrammingElementAggregatingNode)target).addProgrammingElements(toBeAssigned.getProgrammingElements());
        }
        for (ProgrammingElementAggregatingNode next : target.getParents(ProgrammingElementAggregatingNode.class, SessionRepresentation.class))
        {
            next.addProgrammingElements(toBeAssigned.getProgrammingElements());
        }

        // Only the parent chain returned for these bounding classes is copied. Parents that
        // getParents does not return for them are never recreated under the target.
        List<SessionNode> parents = toBeAssigned.getParents(SessionNode.class, ArtifactNode.class, SessionRepresentation.class);
        if (parents.isEmpty())
        {
            //no more parents above the assignable
            return target;
        }

        // The list is reversed before popping from the front of the deque, so the chain is
        // recreated in the opposite of getParents order, starting directly under the target.
        Collections.reverse(parents);
        ArrayDeque<SessionNode> sourceParents = new ArrayDeque<>(parents);

        SessionElement currentTargetParent = target;
        while (!sourceParents.isEmpty())
        {
            SessionNode nextSourceParent = sourceParents.pop();

            List<SessionNode> currentTargetParentChildren = currentTargetParent.getChildren(SessionNode.class);
            SessionNode foundTargetParentChild = null;
            for (SessionNode nextTargetParentChild : currentTargetParentChildren)
            {
                // A child counts as the same parent when its underlying elements are equal to the
                // source parent's. An existing matching node is reused rather than duplicated;
                // when none matches, a copy is created and added under the current target parent.
                if (nextTargetParentChild.getUnderlyingElements().equals(nextSourceParent.getUnderlyingElements()))
                {
                    foundTargetParentChild = nextTargetParentChild;
                    break;
                }
            }

            if (foundTargetParentChild == null)
            {
                foundTargetParentChild = nextSourceParent.copyOf(currentTargetParent);
                currentTargetParent.addChild(foundTargetParentChild);
            }
            else
            {
                // Outside a modification, and only when a different instance was matched, the
                // source parent's expanded and selected states carry over. They are only ever
                // switched on here, never off.
                if (!representation.inModification() && foundTargetParentChild != nextSourceParent)
                {
                    assert foundTargetParentChild != nextSourceParent : "Same instances";
                    if (nextSourceParent.isExpanded())
                    {
                        foundTargetParentChild.setExpanded(true);
                    }
                    if (nextSourceParent.isSelected())
                    {
                        foundTargetParentChild.setSelected(true);
                    }
                }
            }
            newParents.add(foundTargetParentChild);

            // Each level of the rebuilt chain also aggregates the assignable's programming
            // elements, matching what was removed from the old ancestors above.
            if (foundTargetParentChild instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode)foundTargetParentChild).addProgrammingElements(toBeAssigned.getProgrammingElements());
            }

            currentTargetParent = foundTargetParentChild;
        }

        return currentTargetParent;
    }

    /**
     * A node that supports copying is merged into a child of the target parent with equal
     * underlying elements, artifact nodes excluded, or into a fresh copy. Its programming elements
     * are added there, and its children are integrated the same way beneath it. The source node
     * itself is not removed here; moveAssignables does that. A node that does not support copying
     * is reparented whole, with its subtree.
     */
    static void integrateRecursively(SessionNode currentSourceNode, SessionElement currentTargetParent, SessionRepresentation representation)
    {
        assert currentSourceNode != null : "Parameter 'currentSourceNode' of method 'integrateRecursively' must not be null";
        assert currentTargetParent != null : "Parameter 'currentTargetParent' of method 'integrateRecursively' must not be null";
        assert representation != null : "Parameter 'representation' of method 'integrateRecursively' must not be null";

        if (currentSourceNode.supportsCopyOf())
        {
            List<SessionNode> children = currentTargetParent.getChildren(ArtifactNode.EXCLUDE_ARTIFACT_NODE, SessionNode.class);
            SessionNode matchingTargetChild = null;
            for (SessionNode nextChild : children)
            {
                if (nextChild.getUnderlyingElements().equals(currentSourceNode.getUnderlyingElements()))
                {
                    matchingTargetChild = nextChild;
                    break;
                }
            }
            if (matchingTargetChild == null)
            {
                matchingTargetChild = currentSourceNode.copyOf(currentTargetParent);
                currentTargetParent.addChild(matchingTargetChild);
            }
            else
            {
                if (!representation.inModification() && matchingTargetChild != currentSourceNode)
                {
                    assert matchingTargetChild != currentSourceNode : "Same instances";
                    if (currentSourceNode.isExpanded())
                    {
                        matchingTargetChild.setExpanded(true);
                    }
                    if (currentSourceNode.isSelected())
                    {
                        matchingTargetChild.setSelected(true);
                    }
                }
            }
            if (matchingTargetChild instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode)matchingTargetChild).addProgrammingElements(currentSourceNode.getProgrammingElements());
            }
            for (SessionNode nextCurrentSourceNodeChild : currentSourceNode.getChildren(SessionNode.class))
            {
                integrateRecursively(nextCurrentSourceNodeChild, matchingTargetChild, representation);
            }
        }
        else
        {
            // Passes -1 as the position and moves the node itself, so no programming elements are
            // added here as they are in the copy branch.
            currentSourceNode.changeParentAndOrPos(currentTargetParent, -1);
        }
    }

    /**
     * Walks up the direct session-node parents, expanding each collapsed parent that can expand.
     * It stops at the first parent already expanded. A collapsed parent that cannot expand is left
     * as is, and the walk goes on above it. For example, with C expanded above B and A collapsed
     * above the node, A and B are expanded and the walk stops at C.
     */
    static void expandParentChainOf(SessionNode of)
    {
        assert of != null : "Parameter 'of' of method 'expandParentChainOf' must not be null";
        SessionNode currentParent = of.getParent(SessionNode.class, ParentMode.ONLY_DIRECT_PARENT);
        while (currentParent != null)
        {
            if (!currentParent.isExpanded())
            {
                if (currentParent.isExpandable())
                {
                    currentParent.setExpanded(true);
                }
                currentParent = currentParent.getParent(SessionNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            else
            {
                currentParent = null;
            }
        }
    }

    static boolean collapseAll(SessionRepresentation representation, boolean updateStructure)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        // Only the representation's direct session-node children that are currently expanded are
        // collected. Collapsing deeper levels is left to each node's collapse method.
        List<SessionNode> expanded = representation.getChildren(SessionNode.class).stream().filter((node) ->
        {
            return node.isExpanded();
        }).collect(Collectors.toList());

        // When nothing is expanded, no events fire and false is returned. With updateStructure
        // false, the caller must bracket the change with notification and the dependency rebuild
        // itself.
        if (!expanded.isEmpty())
        {
            if (updateStructure)
            {
                SessionRepresentationStructureHandler.notifyAboutToChangeStructure(representation);
                SessionRepresentationStructureHandler.removeAggregatedDependencies(representation, (AggregatedDependencyState)null);
            }

            expanded.forEach((expandedNode) ->
            {
                expandedNode.collapse();
            });

            if (updateStructure)
            {
                SessionRepresentationStructureHandler.createAggregatedDependencies(representation);
                SessionRepresentationStructureHandler.notifyStructureChanged(representation);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean collapseAllWithStructureUpdate(SessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        return collapseAll(representation, true);
    }

    /**
     * Uses the same bracket as changePresentationMode around expanding the node's ancestors and
     * selecting the node, so dependencies are rebuilt for the newly visible tree. The node must
     * belong to a session representation, which the assertion checks.
     */
    public static void reveal(SessionNode sessionNode)
    {
        assert sessionNode != null : "Parameter 'sessionNode' of method 'reveal' must not be null";

        SessionRepresentation representation = getSessionRepresentation(Collections.singletonList(sessionNode));
        assert representation != null : "'representation' of method 'reveal' must not be null";

        notifyAboutToChangeStructure(representation);
        removeAggregatedDependencies(representation, (AggregatedDependencyState)null);

        expandParentChainOf(sessionNode);
        sessionNode.setSelected(true);

        createAggregatedDependencies(representation);
        notifyStructureChanged(representation);
    }

    /**
     * Returns null for an empty collection, for any element with no representation, or for
     * elements whose representations are not the same instance. SELF_OR_FIRST_PARENT lets a
     * representation passed in count as its own. The first null or mismatch returns at once,
     * without looking at the remaining elements.
     */
    public static SessionRepresentation getSessionRepresentation(Collection<? extends SessionElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getSessionRepresentation' must not be null";

        if (elements.isEmpty())
        {
            return null;
        }

        SessionRepresentation commonSessionRepresentation = null;
        for (SessionElement nextElement : elements)
        {
            SessionRepresentation nextSessionRepresentation = nextElement.getParent(SessionRepresentation.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (nextSessionRepresentation == null)
            {
                return null;
            }

            if (commonSessionRepresentation == null)
            {
                commonSessionRepresentation = nextSessionRepresentation;
            }
            else
            {
                if (commonSessionRepresentation != nextSessionRepresentation)
                {
                    return null;
                }
            }
        }

        assert commonSessionRepresentation != null : "'commonSessionRepresentation' of method 'getSessionRepresentation' must not be null";

        return commonSessionRepresentation;
    }

    /**
     * Is all or nothing. It returns an empty list if any element fails IS_MOVABLE, has no
     * representation, or belongs to a different representation than the first, or if that first
     * representation has no artifact children to drop onto. Otherwise it returns a new list of the
     * input elements in their order, duplicates included.
     */
    public static List<SessionElement> getMovableElements(List<SessionElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getMovableElements' must not be null";

        if (elements.isEmpty())
        {
            return Collections.emptyList();
        }

        List<SessionElement> movable = new ArrayList<>(elements.size());
        SessionRepresentation sessionRepresentation = null;
        for (SessionElement nextElement : elements)
        {
            if (!ProcessingInfo.IS_MOVABLE.test(nextElement))
            {
                return Collections.emptyList();
            }
            SessionRepresentation nextSessionRepresentation = nextElement.getParent(SessionRepresentation.class);
            if (nextSessionRepresentation == null)
            {
                return Collections.emptyList();
            }
            if (sessionRepresentation == null)
            {
                sessionRepresentation = nextSessionRepresentation;
                if (sessionRepresentation.getChildren(ArtifactNode.class).isEmpty())
                {
                    /* No moving of elements if there are no artifacts to drop them on */
                    return Collections.emptyList();
                }
            }
            else
            {
                if (nextSessionRepresentation != sessionRepresentation)
                {
                    return Collections.emptyList();
                }
            }

            movable.add(nextElement);
        }

        assert sessionRepresentation != null : "'sessionRepresentation' of method 'getAssignableElements' must not be null";

        return movable;
    }

    /**
     * Calculates the "correct" insert index according to the relative insert index.
     */
    private static int calculateArtifactTargetIndex(IAssignableTarget targetParent, int relativeIndex)
    {
        assert targetParent != null : "Parameter 'targetParent' of method 'calculateArtifactTargetIndex' must not be null";
        assert relativeIndex >= -1 : "Inavlid 'relativeIndex': " + relativeIndex;

        // Turns a relative index among artifact children into an absolute child index by adding
        // the element's offset. For example, with offset 2 and 3 artifacts, relative 1 gives 3,
        // and -1 gives 5 (append after the last artifact). Relative 7 gives 9, which is above 5,
        // so a warning is logged and 5 is used instead.
        SessionElement sessionElement = targetParent.getSessionElement();
        int offset = sessionElement.getRelativeIndexOffset();
        int numberOfArtifactChildren = sessionElement.getChildren(ArtifactNode.class).size();
        int realIndex;
        if (relativeIndex == -1)
        {
            realIndex = offset + numberOfArtifactChildren;
        }
        else
        {
            int relativeIndexInclOffset = offset + relativeIndex;
            // Since relativeIndex is not -1 here and is asserted to be at least -1, it is zero or
            // more, so this holds unless the addition overflows.
            assert relativeIndexInclOffset >= offset : "'relativeIndexInclOffset' must be greater than or equal to 'offset': " + relativeIndexInclOffset + "/" + offset;
            if (relativeIndexInclOffset > numberOfArtifactChildren + offset)
            {
                logger.warn("Invalid 'relativeIndexInclOffset': " + relativeIndexInclOffset + " - parent has " + numberOfArtifactChildren + " artifact children");
                //parent does not have so many artifacts yet
                realIndex = offset + numberOfArtifactChildren;
            }
            else
            {
                realIndex = relativeIndexInclOffset;
            }
        }

        return realIndex;
    }

    static void addNewlyCreatedArtifactTo(ArtifactNode artifact, IAssignableTarget assignableTarget, int relativeIndex)
    {
        assert artifact != null : "Parameter 'artifact' of method 'addNewlyCreatedArtifactTo' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'addNewlyCreatedArtifactTo' must not be null";
        assert relativeIndex >= -1 : "Inavlid 'relativeIndex': " + relativeIndex;

        SessionElement parent = assignableTarget.getSessionElement();
        // The artifact must already have the target's element as its direct parent. This call only
        // moves it to the computed position among its siblings.
        assert artifact.getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT) == parent : "Unexpected parent set: "
                + artifact.getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);

        parent.appendOrInsertChild(artifact, calculateArtifactTargetIndex(assignableTarget, relativeIndex));
    }

    static void moveArtifacts(Collection<ArtifactNode> artifacts, IAssignableTarget assignableTarget, int relativeIndex, SessionRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'moveArtifacts' must not be empty";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'moveArtifacts' must not be null";
        assert relativeIndex >= -1 : "Inavlid 'relativeIndex': " + relativeIndex;
        assert representation != null : "Parameter 'representation' of method 'moveArtifacts' must not be null";

        boolean inModification = representation.inModification();

        // During a modification an immutable empty set is used. That is safe because every add and
        // read of previousParents is guarded by the same flag.
        Set<ArtifactNode> previousParents = !inModification ? new HashSet<>(artifacts.size()) : Collections.emptySet();

        SessionElement targetParent = assignableTarget.getSessionElement();

        logger.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false));

        if (!inModification)
        {
            assert targetParent.isVisible() : "Not visible: " + targetParent;
            assert !targetParent.skip() : "Is skipped: " + targetParent;
        }

        // Computed once, then raised by one per artifact, so the moved artifacts end up next to
        // each other in their iteration order.
        int currentIndex = calculateArtifactTargetIndex(assignableTarget, relativeIndex);

        for (ArtifactNode nextArtifact : artifacts)
        {
            // The artifact's programming elements are removed from all artifact ancestors before
            // it is reparented. After the move they are added to the new ancestors, so each
            // aggregating artifact keeps exactly its subtree's elements.
            List<ArtifactNode> nextArtifactParents = nextArtifact.getParents(ArtifactNode.class, SessionRepresentation.class);
            for (ArtifactNode nextArtifactParent : nextArtifactParents)
            {
                nextArtifactParent.removeProgrammingElements(nextArtifact.getProgrammingElements());
            }

            if (!inModification && !nextArtifactParents.isEmpty())
            {
                /* Remember only the first parent */
                previousParents.add(nextArtifactParents.get(0));
            }

            nextArtifact.changeParentAndOrPos(targetParent, currentIndex);

            nextArtifactParents = nextArtifact.getParents(ArtifactNode.class, SessionRepresentation.class);
            for (ArtifactNode nextArtifactParent : nextArtifactParents)
            {
                nextArtifactParent.addProgrammingElements(nextArtifact.getProgrammingElements());
            }

            currentIndex += 1;
        }

        if (!inModification)
        {
            /* Collapse previous parents that are expanded but no longer expandable */
            for (ArtifactNode next : previousParents)
            {
                if (next.isExpanded() && !next.isExpandable())
                {
                    logger.debug("Collapse previous parent: " + next.getElementInfo(true, false));
                    next.setExpanded(false);
                }
            }

            // The target is expanded, if possible, so the moved artifacts are visible beneath it.
            // The representation itself is not a SessionNode and is left alone.
            if (targetParent instanceof SessionNode && !targetParent.isExpanded() && targetParent.isExpandable())
            {
                logger.debug("Expand target parent: " + targetParent.getElementInfo(true, false));
                ((SessionNode)targetParent).setExpanded(true);
            }
        }
        logger.debug("Move " + artifacts.size() + " artifacts(s) to: " + targetParent.getElementInfo(true, false) + " - done");
    }

    static void moveAssignables(Collection<? extends AssignableNode> assignables, IAssignableTarget assignableTarget, SessionRepresentation representation)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'moveAssignables' must not be empty";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'moveAssignables' must not be null";
        assert representation != null : "Parameter 'representation' of method 'moveAssignables' must not be null";

        SessionElement targetParent = assignableTarget.getSessionElement();
        boolean inModification = representation.inModification();

        logger.debug("Move " + assignables.size() + " assignable(s) to: " + targetParent.getElementInfo(true, false));

        if (!inModification)
        {
            assert targetParent.isVisible() : "Not visible: " + targetParent;
            assert !targetParent.skip() : "Is skipped: " + targetParent;
        }

        // Previous parents are ordered by SessionNodeComparator. Nodes that comparator treats as
        // equal are kept once, and the order decides which empty parents the removal pass below
        // sees first.
        Set<SessionNode> previousParents = new TreeSet<>(new SessionNodeComparator());
        Set<SessionNode> newParents = new LinkedHashSet<>();
        for (AssignableNode nextAssignableNode : assignables)
        {
            // The parent chain is rebuilt under the target before integration, so the assignable
            // merges into the matching copy of its old parent rather than directly into the
            // target.
            SessionElement nextTargetParent = getOrCreateTargetParentUnderneath(targetParent, nextAssignableNode, previousParents, newParents, representation);
            integrateRecursively(nextAssignableNode, nextTargetParent, representation);
            // A copyable source has been merged into copies, so the original is removed. A
            // non-copyable source was reparented by integrateRecursively and must stay.
            if (nextAssignableNode.supportsCopyOf())
            {
                logger.debug("Remove source assignable: " + nextAssignableNode.getElementInfo(true, false));
                nextAssignableNode.remove();
            }
        }

        Iterator<SessionNode> previousParentIter = previousParents.iterator();
        // Copyable previous parents left with no node children are removed from the tree and
        // dropped from the set, so the collapse loop below never touches removed nodes. This is a
        // single pass: whether an ancestor that empties only after its child's removal is caught
        // depends on the comparator's order.
        while (previousParentIter.hasNext())
        {
            SessionNode next = previousParentIter.next();
            if (next.supportsCopyOf())
            {
                List<SessionNode> nodeChildren = next.getNodeChildren(false);
                if (nodeChildren.isEmpty())
                {
                    logger.debug("Remove previous empty parent: " + next.getElementInfo(true, false));
                    next.remove();
                    previousParentIter.remove();
                }
            }
        }

        if (!inModification)
        {
            /* Collapse previous parents that are expanded but no longer expandable */
            for (SessionNode next : previousParents)
            {
                if (next.isExpanded() && !next.isExpandable())
                {
                    logger.debug("Collapse previous parent: " + next.getElementInfo(true, false));
                    next.setExpanded(false);
                }
            }

            if (targetParent instanceof SessionNode && !targetParent.isExpanded() && targetParent.isExpandable())
            {
                logger.debug("Expand target parent: " + targetParent.getElementInfo(true, false));
                ((SessionNode)targetParent).setExpanded(true);
            }
        }
        logger.debug("Move " + assignables.size() + " assignable(s) to: " + targetParent.getName() + " - done");
    }

    /**
     * After the shared mode, expansion and depth handling, this visitor marks a recursive node as
     * a part when it has no children or all its children are recursive nodes. It marks it mixable
     * only with exactly one child, and that child recursive. For example, [R1, R2] gives part true
     * and mixable false; [R1] gives both true; [R1, T] gives both false.
     */
    private final static class RecursiveNodeStructureVisitor extends PresentationModeVisitor
    {
        RecursiveNodeStructureVisitor(PresentationMode presentationMode)
        {
            super(presentationMode);
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            List<NamedElement> children = element.getChildrenList();
            if (!children.isEmpty())
            {
                boolean isPart = true;
                for (NamedElement nextChild : children)
                {
                    if (!(nextChild instanceof RecursiveNode))
                    {
                        isPart = false;
                        break;
                    }
                }

                element.setIsPart(isPart);
                element.setIsMixable(children.size() == 1 && children.get(0) instanceof RecursiveNode);
            }
            else
            {
                element.setIsPart(true);
                element.setIsMixable(false);
            }
            // The flags are set before the base visit, which sets expansion and depth and then
            // descends. Children are therefore flagged after their parent.
            super.visitRecursiveNode(element);
        }
    }

    /**
     * Sets the depth of session nodes and recalculates presentation mode, expansion and selection of recursive nodes.
     */
    private static abstract class PresentationModeVisitor extends SessionModelVisitor implements RecursiveNode.IVisitor, SessionNode.IVisitor
    {
        /**
         * The mode applied to every recursive node visited. SelectedNodeCollector also applies it
         * to all other elements.
         */
        private final PresentationMode presentationMode;

        PresentationModeVisitor(PresentationMode presentationMode)
        {
            assert presentationMode != null : "Parameter 'presentationMode' of method 'PresentationModeVisitor' must not be null";
            this.presentationMode = presentationMode;
        }

        protected final PresentationMode getPresentationMode2()
        {
            return presentationMode;
        }

        /**
         * Calls the base visitor's visitSessionElement through super, so a subclass override of
         * visitSessionElement is not re-entered for session nodes. Depth is set before the
         * children are visited.
         */
        @Override
        public void visitSessionNode(SessionNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitSessionNode' must not be null";

            element.setDepth();
            super.visitSessionElement(element);
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            // The mode is applied first, so skip and visibility reflect the new mode. A skipped
            // node is collapsed and deselected. Any other node is expanded when it has no node
            // parent or its parent is expanded. Recursive children are visited after this, so they
            // see their parent's updated state.
            element.setPresentationMode(presentationMode);

            if (element.skip())
            {
                element.setExpanded(false);
                element.setSelected(false);
            }
            else
            {
                SessionNode parent = element.getNodeParent();
                element.setExpanded(parent == null || parent.isExpanded());
            }

            element.setDepth();
            visitChildrenOf(element);
        }
    }

    /**
     * Applies the new presentation mode to all elements and collects the selected recursive nodes.
     */
    final static class SelectedNodeCollector extends PresentationModeVisitor
    {
        /**
         * Insertion-ordered and filled only during the visit, so callers get the selected nodes in
         * tree traversal order.
         */
        private final Set<RecursiveNode> selectedNodes = new LinkedHashSet<>();

        SelectedNodeCollector(PresentationMode presentationMode)
        {
            super(presentationMode);
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            // Selection is read before the base visit, which deselects skipped nodes. A node
            // deselected that way is still collected and can be handled by processTransition.
            if (element.isSelected())
            {
                assert element.isVisible() : "Element not visible but selected: " + element.getElementInfo();
                selectedNodes.add(element);
            }

            super.visitRecursiveNode(element);
        }

        @Override
        public void visitSessionElement(SessionElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitSessionElement' must not be null";

            // Elements that are neither session nodes nor recursive nodes receive the new mode
            // here. Session nodes get it in visitSessionNode, and recursive nodes in the base
            // visitor.
            element.setPresentationMode(getPresentationMode2());
            super.visitSessionElement(element);
        }

        @Override
        public void visitSessionNode(SessionNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitSessionNode' must not be null";

            element.setPresentationMode(getPresentationMode2());
            super.visitSessionNode(element);
        }

        Set<RecursiveNode> getSelectedNodes()
        {
            // A read-only view of the live set, not a copy. It holds whatever the visit collected.
            return Collections.unmodifiableSet(selectedNodes);
        }
    }
}
