/*
 * Provides static operations that edit an architectural view tree: assigning nodes to a new
 * target, creating recursive elements, delete, move and rename refactorings, and collecting or
 * deleting parser dependencies. Assignment rebuilds the source's chain of parents under the
 * target, merges subtrees by comparing underlying elements, and then prunes parents that were left
 * empty. Refactorings do not touch the programming model; they set node flags (refactored,
 * deleted, expanded, selected) and record prototypes, original locations and deleted elements or
 * dependencies in the representation, which holds all state shared across calls. The check methods
 * are meant to run before the operations they guard: isMoveToTargetPossible before
 * moveAssignables, getCreateElementInfo before createElement, and isDeleteRefactoringPossible
 * before delete, whose assertions rely on these checks.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StrictPair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewStructureMode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ExpandSelectInfo;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.architecturalview.NodeLocation;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.architecturalview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.architecturalview.RenameElementInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.ElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless holder of static operations; each method gets the nodes and representation it works on
 * as arguments, and any state it changes lives in those objects.
 */
final public class ArchitecturalViewOperations2 implements ArchitecturalViewFocusOperations
{
    /**
     * Writes debug and trace messages that mark the start and end of each operation, plus each
     * node that is removed, collapsed or expanded on the way.
     */
    private static Logger logger = LoggerFactory.getLogger(ArchitecturalViewOperations2.class);

    /**
     * No instances are created; every operation is reached through the static methods.
     */
    private ArchitecturalViewOperations2()
    {
    }

    /**
     * Moves the programming elements of toBeAssigned out of its old aggregating ancestors and into
     * the target and the target's ancestors, then recreates under target the chain of nodes that
     * lay between toBeAssigned and its artifact node. It returns the deepest node of that chain,
     * or target itself when there is no chain, and assign hands that node to integrateRecursively
     * as the place for the assignable. Example: a source path Artifact > P1 > P2 > X with target T
     * ends with T > P1' > P2', and P2' is returned. previousParents and newParents are filled for
     * the caller.
     */
    private static ArchitecturalViewElement getOrCreateTargetParentUnderneath(ArchitecturalViewElement target, AssignableNode toBeAssigned,
            Set<ArchitecturalViewNode> previousParents, Set<ArchitecturalViewNode> newParents, ArchitecturalViewRepresentation representation)
    {
        assert target != null : "Parameter 'target' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert toBeAssigned != null : "Parameter 'toBeAssigned' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert previousParents != null : "Parameter 'previousParents' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert newParents != null : "Parameter 'newParents' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getOrCreateTargetParentUnderneath' must not be null";

        // Every aggregating ancestor of the assignable loses its elements, so counts in the old
        // subtree drop before the same elements are added on the target side below;
        // previousParents is a set, so a parent shared by several assignables is stored once.
        for (ProgrammingElementAggregatingNode nextPreviousParent : toBeAssigned.getParents(ProgrammingElementAggregatingNode.class,
                ArchitecturalViewRepresentation.class))
        {
            /*
             * Remove the programming elements of the assignable node from all parents where it was contained before.
             * Empty parents are handled after all assignables have been processed.
             */
            ArchitecturalViewElementsUtility.removeProgrammingElementsFrom(toBeAssigned, nextPreviousParent);

            /*
             * Store all previous parents which could be empty now. Do NOT remove them yet,
             * as this may happen more than once for one assignable node.
             */
            previousParents.add(nextPreviousParent);
        }
        // Only a view node can be recorded as a new parent, but a target that is just an element
        // still serves as the root of the rebuilt chain below.
        if (target instanceof ArchitecturalViewNode)
        {
            newParents.add((ArchitecturalViewNode) target);
        }
        // The target and all of its aggregating ancestors gain the elements, matching the removal
        // from the old ancestors above, so aggregate contents stay balanced.
        if (target instanceof ProgrammingElementAggregatingNode)
        {
            ArchitecturalViewElementsUtility.addProgrammingElementsTo(toBeAssigned, (ProgrammingElementAggregatingNode) target);
        }
        for (ProgrammingElementAggregatingNode next : target.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class))
        {
            ArchitecturalViewElementsUtility.addProgrammingElementsTo(toBeAssigned, next);
        }
        // These are the intermediate nodes of the source, nearest first, which is why the list is
        // reversed before the chain is rebuilt.
        List<ArchitecturalViewNode> parents = toBeAssigned.getParents(ArchitecturalViewNode.class, ArtifactNode.class,
                ArchitecturalViewRepresentation.class);
        if (parents.isEmpty())
        {
            /*
             * No parents between the source node and its artifact node, so the target node is the new parent.
             */
            return target;
        }
        /*
         * Recreate the parent chain of the source node underneath the target, outermost parent first.
         */
        Collections.reverse(parents);
        // pop takes from the head of the deque, so after the reversal the outermost source parent
        // is handled first and each later one nests inside the previous one.
        ArrayDeque<ArchitecturalViewNode> sourceParents = new ArrayDeque<>(parents);

        ArchitecturalViewElement currentTargetParent = target;
        while (!sourceParents.isEmpty())
        {
            ArchitecturalViewNode nextSourceParent = sourceParents.pop();
            // Only direct children of the current chain node are searched, so an equal node that
            // lies deeper under target is not reused.
            List<ArchitecturalViewNode> currentTargetParentChildren = currentTargetParent.getChildren(ArchitecturalViewNode.class);
            ArchitecturalViewNode foundTargetParentChild = null;
            for (ArchitecturalViewNode nextTargetParentChild : currentTargetParentChildren)
            {
                // Nodes count as the same when their underlying element collections are equal;
                // names, flags and positions are not compared.
                if (nextTargetParentChild.getUnderlyingElements().equals(nextSourceParent.getUnderlyingElements()))
                {
                    foundTargetParentChild = nextTargetParentChild;
                    break;
                }
            }
            // With no match, a copy of the source parent is made for the current target parent and
            // attached under it, so the chain exists on the target side before the next level is
            // searched.
            if (foundTargetParentChild == null)
            {
                foundTargetParentChild = nextSourceParent.copy(currentTargetParent);
                currentTargetParent.addChild(foundTargetParentChild);
            }
            else
            {
                // When an existing node is reused outside modification mode, the source's expanded
                // and selected state carries over; flags are only turned on here, never cleared.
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
            // Every chain node, found or created, is reported as a new parent, in addition to the
            // target recorded above.
            newParents.add(foundTargetParentChild);

            // Chain nodes that aggregate elements also receive the assignable's elements, so each
            // level of the rebuilt chain covers what moves under it.
            if (foundTargetParentChild instanceof ProgrammingElementAggregatingNode)
            {
                ArchitecturalViewElementsUtility.addProgrammingElementsTo(toBeAssigned, (ProgrammingElementAggregatingNode) foundTargetParentChild);
            }
            // The node found or created becomes the parent searched at the next level, so the loop
            // descends one level per source parent.
            currentTargetParent = foundTargetParentChild;
        }
        return currentTargetParent;
    }

    /**
     * Merges the source subtree into currentTargetParent. A node that supports copying is matched
     * by underlying elements among the target's non-artifact children, or copied there, and its
     * children are merged by recursion one level at a time. A node that does not support copying
     * is relocated as a whole with its subtree, so the recursion stops there.
     */
    static void integrateRecursively(ArchitecturalViewNode currentSourceNode, ArchitecturalViewElement currentTargetParent,
            ArchitecturalViewRepresentation representation)
    {
        assert currentSourceNode != null : "Parameter 'currentSourceNode' of method 'integrateRecursively' must not be null";
        assert currentTargetParent != null : "Parameter 'currentTargetParent' of method 'integrateRecursively' must not be null";
        assert representation != null : "Parameter 'representation' of method 'integrateRecursively' must not be null";

        if (currentSourceNode.supportsCopy())
        {
            // Artifact nodes are left out of the candidates, so a source node never merges into an
            // artifact child of the target.
            List<ArchitecturalViewNode> children = currentTargetParent.getChildren(ArtifactNode.EXCLUDE_ARTIFACT_NODE, ArchitecturalViewNode.class);
            ArchitecturalViewNode matchingTargetChild = null;
            for (ArchitecturalViewNode nextChild : children)
            {
                if (nextChild.getUnderlyingElements().equals(currentSourceNode.getUnderlyingElements()))
                {
                    matchingTargetChild = nextChild;
                    break;
                }
            }
            if (matchingTargetChild == null)
            {
                // The copy is made for the target parent and attached to it; the source's children
                // are then merged by the loop below, which finds any that already exist under the
                // new match.
                matchingTargetChild = currentSourceNode.copy(currentTargetParent);
                currentTargetParent.addChild(matchingTargetChild);
            }
            else
            {
                // As in the parent chain, a reused node only gains the expanded and selected flags
                // of the source outside modification mode.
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
                // The matched node takes over the elements of the source node, so an aggregating
                // copy covers the same elements as the original.
                ArchitecturalViewElementsUtility.addProgrammingElementsTo(currentSourceNode, (ProgrammingElementAggregatingNode) matchingTargetChild);
            }
            for (ArchitecturalViewNode nextCurrentSourceNodeChild : currentSourceNode.getChildren(ArchitecturalViewNode.class))
            {
                integrateRecursively(nextCurrentSourceNodeChild, matchingTargetChild, representation);
            }
        }
        else
        {
            // The node itself changes parent instead of being duplicated; this is why assign
            // removes only assignables that support copying, because a relocated node is still in
            // use.
            currentSourceNode.changeParentAndOrPos(currentTargetParent, -1);
        }
    }

    /**
     * Assigns each assignable to the element of assignableTarget. For each one it builds the
     * parent chain under the target, merges the subtree into the deepest chain node, and removes
     * the source when it was copied. After all are done, it removes previous parents that are now
     * empty and fixes expansion. assignables must not be empty.
     */
    static void assign(Collection<? extends AssignableNode> assignables, IAssignableTarget assignableTarget, ArchitecturalViewRepresentation representation)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'assign' must not be empty";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'assign' must not be null";
        assert representation != null : "Parameter 'representation' of method 'assign' must not be null";

        ArchitecturalViewElement target = assignableTarget.getArchitecturalViewElement();

        // Read once, so both the expansion before the changes and the collapse and expand steps
        // after them follow the same mode even though the tree changes in between.
        boolean inModification = representation.inModification();
        logger.debug("Assign " + assignables.size() + " assignable(s) to '" + target.getElementInfo(true, false) + "'");
        if (!inModification)
        {
            // Outside modification mode, the parent chains of the sources and of a node target are
            // expanded first, so the nodes that will change are visible.
            ViewNodeActions.expandParentChainOf(assignables, representation);
            if (target instanceof ArchitecturalViewNode)
            {
                ViewNodeActions.expandParentChainOf(Collections.singletonList((ArchitecturalViewNode) target), representation);
            }
        }
        // Order and duplicate detection of this set follow AffectedParentComparator rather than
        // equals, and that order is also the order in which empty parents are examined below.
        Set<ArchitecturalViewNode> previousParents = new TreeSet<>(new AffectedParentComparator());
        Set<ArchitecturalViewNode> newParents = new LinkedHashSet<>();

        for (AssignableNode nextAssignableNode : assignables)
        {
            ArchitecturalViewElement nextTargetParent = getOrCreateTargetParentUnderneath(target, nextAssignableNode, previousParents, newParents,
                    representation);
            // The deepest node of the rebuilt chain becomes the parent that receives the
            // assignable's subtree.
            integrateRecursively(nextAssignableNode, nextTargetParent, representation);
            // Only copied assignables leave an original behind that must go; a relocated one
            // already sits under its new parent.
            if (nextAssignableNode.supportsCopy())
            {
                logger.debug("Remove source assignable: " + nextAssignableNode.getElementInfo(true, false));
                nextAssignableNode.remove();
            }
        }

        // Pruning waits until every assignable is processed, because a parent can lose several
        // assignables and is only empty after the last one. Removed parents are also dropped from
        // the set, so the collapse step below skips nodes no longer in the tree.
        for (Iterator<ArchitecturalViewNode> previousParentIter = previousParents.iterator(); previousParentIter.hasNext();)
        {
            ArchitecturalViewNode next = previousParentIter.next();
            // A parent is removed only if it supports copying and has no node children left;
            // parents that do not support copying stay even when empty.
            if (next.supportsCopy() && next.getNodeChildren().isEmpty())
            {
                logger.debug("Remove previous empty parent: " + next.getElementInfo(true, false));
                next.remove();
                previousParentIter.remove();
            }
        }

        if (!inModification)
        {
            // Remaining previous parents that are expanded but can no longer expand are collapsed,
            // so no open node shows nothing.
            for (ArchitecturalViewNode next : previousParents)
            {
                if (next.isExpanded() && !next.isExpandable())
                {
                    logger.debug("Collapse previous parent: " + next.getElementInfo(true, false));
                    next.setExpanded(false);
                }
            }
            // Only a node target is expanded, and only when it is collapsed and now has something
            // to show.
            if (!target.isExpanded())
            {
                //the case that target is a node
                if (target instanceof ArchitecturalViewNode)
                {
                    if (((ArchitecturalViewNode) target).isExpandable())
                    {
                        logger.debug("Expand target parent: " + target.getElementInfo(true, false));
                        ((ArchitecturalViewNode) target).setExpanded(true);
                    }
                }
            }
        }
        logger.debug("Assign " + assignables.size() + " assignable(s) to '" + target.getElementInfo(true, false) + "' - done");
    }

    /**
     * Returns the data for creating a new recursive element under element, or null. Null comes
     * back when no representation is found, when element is external, when it is neither a
     * RecursiveNode nor a NonRecursiveNonLeafNode, or when no root node exists for the current
     * structure mode. The name proposal is the recursive node's own name and falls back to an
     * empty string when the validator rejects it.
     */
    static RecursiveElementCreationInfo getCreateElementInfo(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";

        RecursiveElementCreationInfo createInfo = null;
        // The representation is looked up from the element itself, so element must belong to one
        // to get a result.
        ArchitecturalViewRepresentation representation = ArchitecturalViewElementsUtility.getRepresentationOf(Collections.singletonList(element));
        if (representation != null)
        {
            if (!element.isExternal())
            {
                if (element instanceof RecursiveNode || element instanceof NonRecursiveNonLeafNode)
                {
                    // The creation descriptor is picked by the language of the element's first
                    // underlying element, so each language has its own naming rules.
                    RecursiveElementRefactoringDescriptor descriptor = representation.getRecursiveElementCreationDescriptor(element.getFirstUnderlyingElement()
                            .getLanguage());
                    NonRecursiveNonLeafNode rootNode = null;

                    // The root searched for depends on the structure mode: the nearest
                    // NonRecursiveRootNode (the element itself or an ancestor) for the three modes
                    // without root directories or with logical scope, the nearest
                    // NonRecursiveNonRootNode for PHYSICAL_WITH_ROOT_DIRECTORIES. If assertions
                    // are disabled, an unknown mode leaves rootNode null and the method returns
                    // null.
                    switch (representation.getStructureMode())
                    {
                    case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
                    case LOGICAL_MODULE_SCOPE:
                    case LOGICAL_SYSTEM_SCOPE:
                        rootNode = element.getParent(NonRecursiveRootNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                        break;
                    case PHYSICAL_WITH_ROOT_DIRECTORIES:
                        rootNode = element.getParent(NonRecursiveNonRootNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                        break;
                    default:
                        assert false : "Unhandled mode: " + representation.getStructureMode();
                    }

                    if (rootNode != null)
                    {
                        // A NonRecursiveNonLeafNode gets no proposal; a RecursiveNode proposes the
                        // name of its first underlying element.
                        String nameProposal = "";
                        if (element instanceof RecursiveNode)
                        {
                            nameProposal = element.getFirstUnderlyingElement().getName();
                        }
                        // The validator ties the descriptor, the processor's name rules and the
                        // root together, and createElement reuses the same validator to check the
                        // final name and to find the root.
                        NameValidator validator = new NameValidator(descriptor, RecursiveNodeMoveRenameProcessor.getNameValidator(descriptor), rootNode);
                        // An invalid proposal is replaced by an empty string, so a non-empty
                        // proposal has already passed the validator.
                        if (validator.isNewElementNameValid(nameProposal).isFailure())
                        {
                            nameProposal = "";
                        }
                        // DIRECTORY and NAMESPACE build the same kind of creation info; any other
                        // type leaves createInfo null once assertions are disabled.
                        switch (descriptor.getType())
                        {
                        case DIRECTORY:
                            createInfo = new RecursiveElementCreationInfo(validator, nameProposal);
                            break;
                        case NAMESPACE:
                            createInfo = new RecursiveElementCreationInfo(validator, nameProposal);
                            break;
                        default:
                            assert false : "Unhandled type: " + descriptor.getType();
                        }
                    }
                }
            }
        }
        return createInfo;
    }

    /**
     * Creates, or resolves, the recursive element named name under the root held by the validator,
     * and reports success with the leaf node and the nodes created on the way. The caller must
     * pass info from getCreateElementInfo and a non-empty name that the validator accepts when the
     * current input is empty.
     */
    static ElementCreationResult createElement(RecursiveElementCreationInfo creationInfo, String name, ArchitecturalViewRepresentation representation)
    {
        assert creationInfo != null : "Parameter 'creationInfo' of method 'createElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'createElement' must not be null";
        assert creationInfo.getValidator().isValid("", name).isSuccess() : "Not a valid name: " + name;

        RecursiveElementRefactoringDescriptor recursiveDescriptor = creationInfo.getValidator().getDescriptor();
        // The descriptor for assignable-to-artifact nodes is taken for the same language as the
        // recursive descriptor, so the processor works with one language throughout.
        AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation.getAssignableToArtifactCreationDescriptor(recursiveDescriptor
                .getLanguage());

        logger.debug("Create element '" + name + "' (" + recursiveDescriptor + ")");
        RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor, assignableDescriptor,
                creationInfo.getValidator().getRootNode());

        // getRecursiveElement does the work: it returns the leaf node for the name together with
        // the nodes it had to create, and the result always reports success.
        RecursiveNodeMoveRenameProcessor.ResolvedElement result = processor.getRecursiveElement(name);
        logger.debug("Create element '" + name + "' (" + recursiveDescriptor + ") - done");

        return new ElementCreationResult(true, result.getLeafNode(), result.getCreatedNodes());
    }

    /**
     * True only for a node that is not external, was not created in the view, is an
     * AssignableToArtifactNode or a RecursiveNode, and whose first underlying element is defined
     * in an enclosing element; every other node gives false.
     */
    static boolean isDeleteRefactoringPossible(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'isDeleteRefactoringPossible' must not be null";

        if (!node.isExternal() && !node.isCreated())
        {
            if (node instanceof AssignableToArtifactNode || node instanceof RecursiveNode)
            {
                if (node.getFirstUnderlyingElement().isDefinedInEnclosingElement())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies a delete refactoring to the view without changing the programming model. It visits
     * each assignable with DeletionVisitor2 and registers its programming elements as deleted.
     * External elements reached only through those elements are deleted too, and external nodes
     * are marked once all of their content is gone. Finally the non-external parents of the
     * deleted assignables are flagged as refactored and tidied.
     */
    static void delete(Collection<AssignableNode> assignables, ArchitecturalViewRepresentation representation)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'delete' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'delete' must not be null";

        logger.debug("Delete (refactoring) '" + assignables.size() + " assignable node(s)");
        // Non-external parents up to the artifact node are gathered across all assignables; as a
        // TreeSet with ExternalNodeComparator, a parent shared by several assignables is processed
        // once.
        Set<AssignableNode> allAffectedParentNodesOfDeletedAssignables = new TreeSet<>(new ExternalNodeComparator());

        Set<ProgrammingElement> allProgrammingElementsOfDeletedAssignables = new HashSet<>();
        Set<ProgrammingElement> toExternals = new HashSet<>();
        DeletionVisitor2 deleteVisitor = new DeletionVisitor2();
        for (AssignableNode next : assignables)
        {
            assert !next.isDeleted() : "Already deleted: " + next.getElementInfo();
            // Callers are expected to filter with isDeleteRefactoringPossible first; external or
            // created nodes must not reach here.
            assert isDeleteRefactoringPossible(next) : "Deleted refactoring not possible: " + next.getElementInfo();
            for (AssignableNode nextParent : next.getParents(AssignableNode.class, ArtifactNode.class, ArchitecturalViewRepresentation.class))
            {
                assert !nextParent.isExternal() : "'nextParent' must not be external; " + nextParent;
                allAffectedParentNodesOfDeletedAssignables.add(nextParent);
            }
            next.accept(deleteVisitor);
            allProgrammingElementsOfDeletedAssignables.addAll(next.getProgrammingElements());
        }

        // Only outgoing dependencies that the representation includes are followed, and only their
        // external targets are candidates for deletion.
        for (ProgrammingElement next : allProgrammingElementsOfDeletedAssignables)
        {
            for (Iterator<ParserDependency> nextDepIterator = next.getDependencyIterator(); nextDepIterator.hasNext();)
            {
                ParserDependency nextParserDependency = nextDepIterator.next();
                if (representation.includeOutgoingParserDependency(next, nextParserDependency))
                {
                    ProgrammingElement nextTo = nextParserDependency.getTo();
                    if (nextTo.isExternal())
                    {
                        toExternals.add(nextTo);
                    }
                }
            }
        }

        // The deleted internal elements are registered before the incoming-dependency check below,
        // so that check runs against the representation's updated state.
        representation.addDeletedProgrammingElements(allProgrammingElementsOfDeletedAssignables);

        Set<ArchitecturalViewNode> allAffectedExternalNodes = new TreeSet<>(new ExternalNodeComparator());
        Set<ProgrammingElement> allProgrammingElementsOfDeletedExternals = new HashSet<>();
        for (ProgrammingElement nextToExternal : toExternals)
        {
            /*
             * An external element is only deleted if no remaining element depends on it.
             */
            boolean hasIncomingDependencies = false;
            // One included incoming dependency is enough to keep the external element, and the
            // scan stops at the first one.
            for (Iterator<ParserDependency> nextDepIterator = nextToExternal.getDependencyIterator(); nextDepIterator.hasNext();)
            {
                ParserDependency nextParserDependency = nextDepIterator.next();
                if (representation.includeIncomingParserDependency(nextToExternal, nextParserDependency))
                {
                    hasIncomingDependencies = true;
                    break;
                }
            }
            if (!hasIncomingDependencies)
            {
                // Every candidate external element must have a leaf node in the representation;
                // that leaf and all its external ancestors up to the artifact become affected.
                ArchitecturalViewNode nextExternalLeafNode = representation.getLeafNode(nextToExternal);
                assert nextExternalLeafNode != null : "'nextExternalLeafNode' of method 'applyDeleteRefactoring' must not be null";
                // add returns false for a leaf already seen, so the ancestors of a leaf shared by
                // several external elements are walked once.
                if (allAffectedExternalNodes.add(nextExternalLeafNode))
                {
                    logger.trace("Affected external leaf node: " + nextExternalLeafNode);
                    for (ArchitecturalViewNode nextParent : nextExternalLeafNode.getParents(ArchitecturalViewNode.class, ArchitecturalViewRepresentation.class,
                            ArtifactNode.class))
                    {
                        assert nextParent.isExternal() : "'nextParent' is not external; " + nextParent;
                        allAffectedExternalNodes.add(nextParent);
                    }
                }
                allProgrammingElementsOfDeletedExternals.add(nextToExternal);
            }
        }

        // Deleted externals are registered only when there are any.
        if (!allProgrammingElementsOfDeletedExternals.isEmpty())
        {
            representation.addDeletedProgrammingElements(allProgrammingElementsOfDeletedExternals);
        }

        // An external node is marked deleted when all of its content is gone. A skipped node needs
        // all of its node children deleted; any other node needs every programming element
        // registered as deleted. Example: a skipped node with children A (deleted) and B (not
        // deleted) stays. Because the flag starts true, a skipped node with no children, or
        // another node with no elements, is marked.
        for (ArchitecturalViewNode nextAffectedExternalNode : allAffectedExternalNodes)
        {
            boolean markAsDeleted = true;
            if (nextAffectedExternalNode.isSkipped())
            {
                for (ArchitecturalViewNode nextChild : nextAffectedExternalNode.getNodeChildren())
                {
                    if (!nextChild.isDeleted())
                    {
                        markAsDeleted = false;
                        break;
                    }
                }
            }
            else
            {
                for (ProgrammingElement nextProgrammingElement : nextAffectedExternalNode.getProgrammingElements())
                {
                    if (!representation.hasProgrammingElementBeenDeleted(nextProgrammingElement))
                    {
                        markAsDeleted = false;
                        break;
                    }
                }
            }
            if (markAsDeleted)
            {
                // Only assignable nodes can carry the deleted flag here; other affected external
                // nodes are left unchanged.
                if (nextAffectedExternalNode instanceof AssignableNode)
                {
                    ((AssignableNode) nextAffectedExternalNode).setDeleted(true);
                }
            }
        }

        /*
         * Mark the affected parents as refactored, collapse those that are no longer expandable
         * and delete recursive parents without visible children.
         */
        for (AssignableNode nextAffectedParent : allAffectedParentNodesOfDeletedAssignables)
        {
            // Each affected parent is flagged as refactored, even when it keeps all of its other
            // children.
            nextAffectedParent.setRefactored(true);
            if (!nextAffectedParent.isExpandable())
            {
                nextAffectedParent.setExpanded(false);
            }
            // Only recursive parents are marked deleted when no visible child remains;
            // non-recursive parents stay and are just collapsed if needed.
            if (nextAffectedParent instanceof RecursiveNode && nextAffectedParent.getNodeChildren(ArchitecturalViewNode.VISIBLE, false).isEmpty())
            {
                nextAffectedParent.setDeleted(true);
            }
        }
        logger.debug("Delete (refactoring) '" + assignables.size() + " assignable node(s) - done");
    }

    /**
     * Returns the included parser dependencies that lead from any programming element of from to
     * any programming element of to. The result lists them grouped by source element in from's
     * order, and is empty when none match. The target elements are copied into a HashSet so each
     * dependency is tested with one lookup.
     */
    static List<ParserDependency> getParserDependencies(ArchitecturalViewNode from, ArchitecturalViewNode to, ArchitecturalViewRepresentation representation)
    {
        assert from != null : "Parameter 'from' of method 'getParserDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'getParserDependencies' must not be null";
        assert from != to : "No self reference";
        assert representation != null : "Parameter 'representation' of method 'getParserDependencies' must not be null";
        logger.debug("Collect parser dependencies");

        Set<ProgrammingElement> toProgrammingElements = new HashSet<>(to.getProgrammingElements());
        List<ParserDependency> parserDependencies = new ArrayList<>();
        for (ProgrammingElement nextFrom : from.getProgrammingElements())
        {
            for (Iterator<ParserDependency> depIter = nextFrom.getDependencyIterator(); depIter.hasNext();)
            {
                ParserDependency nextParserDependency = depIter.next();
                // A dependency is kept only if the representation includes it as outgoing for its
                // source element and its target lies in to.
                if (representation.includeOutgoingParserDependency(nextFrom, nextParserDependency) && toProgrammingElements.contains(nextParserDependency.getTo()))
                {
                    parserDependencies.add(nextParserDependency);
                }
            }
        }
        logger.debug("Collect parser dependencies - done");
        return parserDependencies;
    }

    /**
     * Only registers the dependencies as deleted in the representation; no node is changed here.
     * The collection must not be empty.
     */
    static void deleteParserDependencies(Collection<ParserDependency> parserDependencies, ArchitecturalViewRepresentation representation)
    {
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'deleteParserDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'deleteParserDependencies' must not be null";

        representation.addDeletedParserDependencies(parserDependencies);
    }

    /**
     * Only non-external AssignableToArtifactNode and RecursiveNode instances support a move
     * refactoring; where they may go is decided by isMoveRefactoringPossibleTo.
     */
    private static boolean isMoveRefactoringPossible(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'isMoveRefactoringPossible' must not be null";
        if (!node.isExternal())
        {
            if (node instanceof AssignableToArtifactNode)
            {
                return true;
            }
            if (node instanceof RecursiveNode)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether node may be moved under the non-external target. A move onto itself or into
     * its own subtree is refused. An AssignableToArtifactNode may only go under a RecursiveNode. A
     * RecursiveNode may go under another RecursiveNode or under the root kind that matches the
     * structure mode. Example: moving a recursive node under its own child is refused because the
     * target has node as a parent.
     */
    private static boolean isMoveRefactoringPossibleTo(AssignableNode node, ArchitecturalViewElement target, ArchitecturalViewStructureMode structureMode)
    {
        assert node != null : "Parameter 'node' of method 'isMoveRefactoringPossible' must not be null";
        assert target != null : "Parameter 'target' of method 'isMoveRefactoringPossible' must not be null";
        assert !target.isExternal() : "'target' is external";
        assert structureMode != null : "Parameter 'structureMode' of method 'isMoveRefactoringPossible' must not be null";
        if (node == target)
        {
            return false;
        }
        if (target.hasAsParent(node, false))
        {
            return false;
        }

        if (node instanceof AssignableToArtifactNode)
        {
            if (target instanceof RecursiveNode)
            {
                return true;
            }
            return false;
        }
        if (node instanceof RecursiveNode)
        {
            if (target instanceof RecursiveNode)
            {
                return true;
            }
            // A recursive node may also move to the top of the hierarchy: under a
            // NonRecursiveRootNode in the three modes without root directories or with logical
            // scope, and under a NonRecursiveNonRootNode with root directories.
            switch (structureMode)
            {
            case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            case LOGICAL_MODULE_SCOPE:
            case LOGICAL_SYSTEM_SCOPE:
                return (target instanceof NonRecursiveRootNode);
            case PHYSICAL_WITH_ROOT_DIRECTORIES:
                return (target instanceof NonRecursiveNonRootNode);
            default:
                assert false : "Unhandled structure mode: " + structureMode;
                return false;
            }
        }
        return false;
    }

    /**
     * Sorts each assignable into moveElementsInfo: not movable with a reason, to be refactored, to
     * be refactored and assigned, or to be assigned; nothing is changed in the view. A target that
     * implements IAssignableTarget is used as an assignment target; otherwise a non-external node
     * target is used as a move refactoring target; anything else rejects every assignable. The
     * result is only the state left in moveElementsInfo.
     */
    static void isMoveToTargetPossible(Set<AssignableNode> assignables, MoveElementsInfo moveElementsInfo, AssignmentCheck check)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'isMoveToTargetPossible' must not be empty";
        assert moveElementsInfo != null : "Parameter 'moveElementsInfo' of method 'isMoveToTargetPossible' must not be null";
        assert check != null : "Parameter 'check' of method 'isMoveToTargetPossible' must not be null";

        ArchitecturalViewElement target = moveElementsInfo.getTargetInfo().getTarget();
        logger.debug("Is move " + assignables.size() + " assignable(s) to target " + target.getElementInfo(true, false) + " possible");

        /*
         * The target is either an assignment target or a non-external node serving as move refactoring target.
         */
        IAssignableTarget assignmentTarget = target instanceof IAssignableTarget ? (IAssignableTarget) target : null;
        // Assignment has priority: a target that is an assignment target is never treated as a
        // refactoring target, so at most one of the two is non-null.
        ArchitecturalViewNode refactoringTarget = (assignmentTarget == null && target instanceof ArchitecturalViewNode && !target.isExternal())
                ? (ArchitecturalViewNode) target
                : null;

        if (assignmentTarget != null || refactoringTarget != null)
        {
            if (refactoringTarget != null)
            {
                assert assignmentTarget == null : "'assignmentTarget' of method 'isMoveToTargetPossible' must be null";
                // Non-deleted node children of the target serve both for name collisions and for
                // spotting nodes that already sit under the target.
                Set<ArchitecturalViewNode> alreadyContained = new HashSet<>(refactoringTarget.getNodeChildren(n -> !n.isDeleted(), false));
                // The nearest assignment target above the refactoring target; comparing it with
                // each node's own one tells whether the move also changes the assignment.
                IAssignableTarget assignableTargetParent = refactoringTarget.getParent(IAssignableTarget.class, ArchitecturalViewRepresentation.class);
                for (AssignableNode next : assignables)
                {
                    boolean add = true;
                    // The checks are tried in order and the first failing one supplies the reason:
                    // move support, a valid target kind, then equal languages.
                    if (!isMoveRefactoringPossible(next))
                    {
                        moveElementsInfo.addNotMovable(next, "Does not support move refactoring.");
                        add = false;
                    }
                    else if (!isMoveRefactoringPossibleTo(next, target, moveElementsInfo.getRepresentation().getStructureMode()))
                    {
                        moveElementsInfo.addNotMovable(next, "'" + target.getName() + "' is not a valid move refactoring target.");
                        add = false;
                    }
                    else if (!next.getLanguage().equals(target.getLanguage()))
                    {
                        moveElementsInfo.addNotMovable(next,
                                "'" + target.getName() + "' is not a valid move refactoring target (different languages).");
                        add = false;
                    }
                    else
                    {
                        // An assignable-to-artifact node collides when a non-deleted child of the
                        // target has the same short name ignoring case, for example "Util" against
                        // "util"; a node already under the target is refused, which also keeps
                        // moveAssignables from moving a node to the parent it already has.
                        if (next instanceof AssignableToArtifactNode)
                        {
                            if (!alreadyContained.contains(next))
                            {
                                for (ArchitecturalViewNode nextExistingChild : alreadyContained)
                                {
                                    if (nextExistingChild.getShortName().equalsIgnoreCase(next.getShortName()))
                                    {
                                        moveElementsInfo.addNotMovable(next,
                                                "'" + target.getName() + "' already contains a child with name '" + nextExistingChild.getShortName() + "'.");
                                        add = false;
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                //don't move a node to its current target location
                                moveElementsInfo.addNotMovable(next, "Already underneath parent '" + target.getName() + "'");
                                add = false;
                            }
                        }
                        else
                        {
                            assert next instanceof RecursiveNode : "Unexpected class: " + next.getClass();
                            // A recursive node is refused only when a node with its short name
                            // already exists under the target and either is the node itself or
                            // would receive only colliding contents; with no such node, the move
                            // is accepted and the node is created later.
                            RecursiveNode moveTarget = NodeFinder.findNode(Collections.singletonList(next.getShortName()), RecursiveNode.class, target);
                            if (moveTarget != null)
                            {
                                if (moveTarget != next)
                                {
                                    AssignableToArtifactRefactoringDescriptor assignableDescriptor = moveElementsInfo.getRepresentation()
                                            .getAssignableToArtifactCreationDescriptor(next.getLanguage());
                                    RecursiveNodeMoveRenameProcessor.State state = RecursiveNodeMoveRenameProcessor.determineState(assignableDescriptor,
                                            (RecursiveNode) next, moveTarget);
                                    logger.debug("Move check state: " + state);
                                    // Partial collisions are accepted; only the state where every
                                    // contained assignable collides blocks the move.
                                    if (state == RecursiveNodeMoveRenameProcessor.State.CONTAINS_ONLY_COLLIDING)
                                    {
                                        moveElementsInfo.addNotMovable(next,
                                                "All contained assignables collide with existing ones in '" + target.getName() + "'.");
                                        add = false;
                                    }
                                }
                                else
                                {
                                    moveElementsInfo.addNotMovable(next, "Already exists in the root container '" + target.getName() + "'.");
                                    add = false;
                                }
                            }
                        }
                    }
                    if (add)
                    {
                        IAssignableTarget nextSourceAssignableTarget = next.getParent(IAssignableTarget.class, ArchitecturalViewRepresentation.class);
                        // Moving to a different assignment target also changes the assignment;
                        // within the same one it is only a refactoring.
                        if (nextSourceAssignableTarget != assignableTargetParent)
                        {
                            moveElementsInfo.addToBeRefactoredAndAssigned(next);
                        }
                        else
                        {
                            //case: assignable is only moved within the same assignable target
                            moveElementsInfo.addToBeRefactored(next);
                        }
                    }
                }
            }
            else
            {
                for (AssignableNode next : assignables)
                {
                    IAssignableTarget nextSourceAssignableTarget = next.getParent(IAssignableTarget.class, ArchitecturalViewRepresentation.class);
                    // A node already under this assignment target is refused; the others are
                    // accepted unless an artifact target's check says otherwise.
                    if (nextSourceAssignableTarget != assignmentTarget)
                    {
                        boolean atLeastOneCanBeAssigned = true;
                        // Only artifact targets are checked through the callback; other assignment
                        // targets accept every node that is not already under them.
                        if (assignmentTarget instanceof ArtifactNode)
                        {
                            atLeastOneCanBeAssigned = check.canAssign(next, (ArtifactNode) assignmentTarget, moveElementsInfo);
                        }
                        if (atLeastOneCanBeAssigned)
                        {
                            moveElementsInfo.addToBeAssigned(next);
                        }
                    }
                    else
                    {
                        moveElementsInfo.addNotMovable(next, "'" + next.getName() + "' already assigned to '"
                                + assignmentTarget.getArchitecturalViewElement().getName() + "'");
                    }
                }
            }
        }
        else
        {
            // Neither an assignment nor a refactoring target: every assignable is refused with the
            // same reason.
            assignables.forEach(a -> moveElementsInfo.addNotMovable(a,
                    "'" + target.getName() + "' is not a suitable target for neither an assignment nor a refactoring."));
        }
        logger.debug("Is move " + assignables.size() + " assignable(s) to target " + target.getElementInfo(true, false) + " possible" + " - done:"
                + moveElementsInfo);
    }

    /**
     * Moves one assignable-to-artifact node under target as a refactoring. On the first move the
     * original location is recorded and the node is flagged refactored. When a later move brings
     * the node back to that recorded location, the refactoring is undone: the prototype is
     * cleared, the flag reset and the location forgotten. Example: moving from X to Y records X;
     * moving back to X resets everything.
     */
    private static void moveNodeToTarget(AssignableToArtifactNode node, ArchitecturalViewElement target, AssignableToArtifactRefactoringDescriptor descriptor,
            ArchitecturalViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'move' must not be null";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'move' must not be null";
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        boolean resetRefactoring = false;
        NodeLocation originalLocation = representation.getOriginalLocation(node);
        if (originalLocation == null)
        {
            representation.addOriginalLocation(node, ArchitecturalViewTransfer.locationOf(node));
            node.changeParentAndOrPos(target, -1);
            node.setRefactored(true);
        }
        else
        {
            node.changeParentAndOrPos(target, -1);
            // The location is compared after the move, so only a return to the exact recorded
            // location counts as an undo.
            resetRefactoring = originalLocation.equals(ArchitecturalViewTransfer.locationOf(node));
        }
        if (resetRefactoring)
        {
            node.setPrototypeElement(null);
            node.setRefactored(false);
            representation.removeOriginalLocation(node);
        }
        else
        {
            // The prototype describes the node as it would exist under the target: the target's
            // first underlying element, the node's short name, and the node's own underlying
            // element.
            node.setPrototypeElement(descriptor.createPrototype(target.getFirstUnderlyingElement(), node.getShortName(), node.getFirstUnderlyingElement()));
        }
    }

    /**
     * Tidies the parents touched by a move or rename. A parent with no non-deleted children is
     * marked deleted, collapsed and deselected if it is recursive; otherwise it is just collapsed
     * when it can no longer expand. A parent that still has children gets its refactored flag
     * recomputed from them, so it is cleared again once no child is refactored. Example: children
     * a (not refactored) and b (refactored) give true; after b is moved back, the flag becomes
     * false.
     */
    private static void finishMoveRename(Collection<AssignableNode> affectedParents)
    {
        assert affectedParents != null : "Parameter 'affectedParents' of method 'finishMoveRename' must not be null";

        for (Iterator<AssignableNode> parentIter = affectedParents.iterator(); parentIter.hasNext();)
        {
            AssignableNode next = parentIter.next();
            logger.debug("Process affected parent after move/rename: " + next.getElementInfo(true, false));
            // Deleted children are ignored, so a parent whose remaining children are all marked
            // deleted counts as empty.
            List<ArchitecturalViewNode> nextNodeChildren = next.getNodeChildren(n -> !n.isDeleted(), false);
            if (nextNodeChildren.isEmpty())
            {
                /*
                 * Remove recursive nodes without any children, set non-recursive nodes to not expanded
                 * if they are currently expanded and no longer expandable.
                 */
                if (next instanceof RecursiveNode)
                {
                    logger.debug("Remove affected empty parent: " + next.getElementInfo(true, false));
                    next.setDeleted(true);
                    next.setExpanded(false);
                    next.setSelected(false);
                }
                else
                {
                    if (next.isExpanded() && !next.isExpandable())
                    {
                        logger.debug("Set affected empty expanded parent as 'not expanded': " + next.getElementInfo(true, false));
                        next.setExpanded(false);
                    }
                }
            }
            else
            {
                boolean containsAtLeastOneRefactoredChild = false;
                for (ArchitecturalViewNode nextNodeChild : nextNodeChildren)
                {
                    if (nextNodeChild.isRefactored())
                    {
                        containsAtLeastOneRefactoredChild = true;
                        break;
                    }
                }
                next.setRefactored(containsAtLeastOneRefactoredChild);
                logger.debug("Set affected parent as '" + (containsAtLeastOneRefactoredChild ? "refactored" : "not refactored") + "': "
                        + next.getElementInfo(true, false));
            }
        }
    }

    /**
     * Only assignable nodes are collected as affected parents; other aggregating nodes are
     * skipped, because finishMoveRename works on assignable nodes.
     */
    private static void addToAffectedParents(ProgrammingElementAggregatingNode node, Set<AssignableNode> affectedParents)
    {
        assert node != null : "Parameter 'node' of method 'addToAffectedParents' must not be null";
        assert affectedParents != null : "Parameter 'affectedParents' of method 'addToAffectedParents' must not be null";
        if (node instanceof AssignableNode)
        {
            affectedParents.add((AssignableNode) node);
        }
    }

    /**
     * Moves the movable contents of a recursive node under target through the processor and
     * returns a "Colliding: " message for each colliding node. The processor reports pairs of
     * source and target to the consumer; for each pair with movable nodes, the elements are taken
     * off the source and its aggregating ancestors, the nodes moved, and the elements added to the
     * target and its ancestors. All touched assignables are tidied by finishMoveRename once the
     * processor is done.
     */
    private static List<String> moveRecursiveAndCollectColliding(RecursiveNodeMoveRenameProcessor processor, final RecursiveNode source,
            final ArchitecturalViewNode target, final AssignableToArtifactRefactoringDescriptor descriptor, final ArchitecturalViewRepresentation representation)
    {
        assert processor != null : "Parameter 'processor' of method 'move' must not be null";
        assert source != null : "Parameter 'source' of method 'move' must not be null";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert source != target : "Same instances";
        assert descriptor != null : "Parameter 'descriptor' of method 'move' must not be null";
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        final List<String> collidingElementInfo = new ArrayList<>();
        final Set<AssignableNode> affectedParents = new TreeSet<>(new AffectedParentComparator());

        processor.processMoveables(source, target, new RecursiveNodeMoveRenameProcessor.MoveableConsumer()
        {
            // The consumer's source and target parameters shadow the method's own; inside the
            // consumer they refer to the pair the processor reports.
            @Override
            public void consume(RecursiveNode source, ArchitecturalViewNode target, List<AssignableToArtifactNode> moveables,
                    List<AssignableToArtifactNode> colliding)
            {
                assert source != null : "Parameter 'source' of method 'consume' must not be null";
                assert target != null : "Parameter 'target' of method 'consume' must not be null";
                assert source != target : "Same instances";
                assert moveables != null : "Parameter 'moveables' of method 'consume' must not be null";
                assert colliding != null : "Parameter 'colliding' of method 'consume' must not be null";

                if (!moveables.isEmpty())
                {
                    // The elements of all movable nodes are gathered first, so each ancestor is
                    // updated with one remove call and one add call.
                    List<ProgrammingElement> allProgrammingElements = new ArrayList<>();
                    moveables.forEach(m -> allProgrammingElements.addAll(m.getProgrammingElements()));

                    // The source's ancestors are read before any node moves; since the source
                    // itself does not move, its ancestors do not change.
                    List<ProgrammingElementAggregatingNode> currentParents = source.getParents(ProgrammingElementAggregatingNode.class,
                            ArchitecturalViewRepresentation.class);

                    /*
                     * The moveable nodes are moved from source underneath target
                     */
                    source.removeProgrammingElements(allProgrammingElements);
                    addToAffectedParents(source, affectedParents);

                    for (ProgrammingElementAggregatingNode nextParent : currentParents)
                    {
                        nextParent.removeProgrammingElements(allProgrammingElements);
                        addToAffectedParents(nextParent, affectedParents);
                    }
                    // The nodes move only after their elements have left the old chain; each move
                    // records or resets the refactoring state through moveNodeToTarget.
                    moveables.forEach(m -> moveNodeToTarget(m, target, descriptor, representation));

                    // A shared ancestor of source and target loses the elements above and gets
                    // them back here, so its contents end up unchanged although it is still listed
                    // as affected.
                    List<ProgrammingElementAggregatingNode> newParents = target.getParents(ProgrammingElementAggregatingNode.class,
                            ArchitecturalViewRepresentation.class);
                    if (target instanceof ProgrammingElementAggregatingNode)
                    {
                        ((ProgrammingElementAggregatingNode) target).addProgrammingElements(allProgrammingElements);
                        addToAffectedParents((ProgrammingElementAggregatingNode) target, affectedParents);
                    }
                    for (ProgrammingElementAggregatingNode nextParent : newParents)
                    {
                        nextParent.addProgrammingElements(allProgrammingElements);
                        addToAffectedParents(nextParent, affectedParents);
                    }
                }
                else
                {
                    /*
                     * No moveable children underneath source, only the source itself is processed as affected parent.
                     */
                    addToAffectedParents(source, affectedParents);
                }

                // Colliding nodes are not moved; they only produce a message.
                colliding.forEach(c -> collidingElementInfo.add("Colliding: " + c.getName()));
            }
        });
        finishMoveRename(affectedParents);
        return collidingElementInfo;
    }

    /**
     * Carries out a move refactoring of assignables under target. Assignable-to-artifact nodes
     * move directly and their element moves are batched; each recursive node has its contents
     * moved into the recursive element resolved under the root for its new name. Returns which
     * parents to expand afterwards, and writes colliding details and a summary into
     * moveElementInfo. The assignables are expected to have passed isMoveToTargetPossible.
     */
    static ExpandSelectInfo moveAssignables(Collection<AssignableNode> assignables, ArchitecturalViewNode target, MoveElementsInfo moveElementInfo,
            ArchitecturalViewRepresentation representation)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'move' must not be empty";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert moveElementInfo != null : "Parameter 'moveElementInfo' of method 'move' must not be null";
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        ExpandSelectInfo expandSelectInfo = new ExpandSelectInfo();

        List<RecursiveNode> recursives = new ArrayList<>();
        List<AssignableToArtifactNode> assignableToArtifacts = new ArrayList<>();

        for (AssignableNode next : assignables)
        {
            if (next instanceof RecursiveNode)
            {
                recursives.add((RecursiveNode) next);
            }
            else
            {
                assert next instanceof AssignableToArtifactNode : "Unexpected class in method 'applyMoveRefactoring': " + next;
                assignableToArtifacts.add((AssignableToArtifactNode) next);
                expandSelectInfo.addExpandParentsOf(next);
            }
        }

        // These totals are summed from the processors of recursive moves only; directly moved
        // assignable-to-artifact nodes do not add to them.
        int moved = 0;
        int colliding = 0;

        if (!assignableToArtifacts.isEmpty())
        {
            List<AssignableToArtifactNode> assignableToArtifactNodes = new ArrayList<>();
            AssignableToArtifactCollector assignableToArtifactNodeCollector = new AssignableToArtifactCollector(assignableToArtifactNodes);
            Set<AssignableNode> affectedParents = new TreeSet<>(new AffectedParentComparator());
            // Element moves are collected in this map, keyed by a pair of nodes, while nodes are
            // relocated, and applied together after the loop.
            Map<StrictPair<ArchitecturalViewNode, ProgrammingElementAggregatingNode>, List<ProgrammingElement>> sourceAndTargetToProgrammingElements = new HashMap<>();
            for (AssignableToArtifactNode next : assignableToArtifacts)
            {
                next.accept(assignableToArtifactNodeCollector);
                AssignableToArtifactRefactoringDescriptor nextDescriptor = representation.getAssignableToArtifactCreationDescriptor(next.getLanguage());
                // Parents are collected before and after the move: old parents may now be empty,
                // and new parents gain a refactored child; both go through finishMoveRename.
                next.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class)
                        .forEach(p -> addToAffectedParents(p, affectedParents));
                boolean parentsAreDifferent = ArchitecturalViewElementsUtility.moveProgrammingElements(next, target, sourceAndTargetToProgrammingElements);
                // A move to the parent the node already has is not expected, because
                // isMoveToTargetPossible refuses nodes already under the target.
                assert parentsAreDifferent : "Same parents";
                moveNodeToTarget(next, target, nextDescriptor, representation);
                next.getParents(ProgrammingElementAggregatingNode.class, ArchitecturalViewRepresentation.class)
                        .forEach(p -> addToAffectedParents(p, affectedParents));
            }
            // The recorded element moves are applied once after every node has been relocated, and
            // only then are affected parents tidied, so their checks see the final state.
            ArchitecturalViewElementsUtility.applyProgrammingElementMoves(sourceAndTargetToProgrammingElements);
            finishMoveRename(affectedParents);
        }
        if (!recursives.isEmpty())
        {
            // The root is the target itself when it is a NonRecursiveNonLeafNode, otherwise its
            // nearest such ancestor; new recursive elements are resolved below it.
            NonRecursiveNonLeafNode root = target.getParent(NonRecursiveNonLeafNode.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert root != null : "'root' of method 'applyMoveRefactoring' must not be null";
            for (RecursiveNode next : recursives)
            {
                Language nextLanguage = next.getLanguage();
                RecursiveElementRefactoringDescriptor recursiveDescriptor = representation.getRecursiveElementCreationDescriptor(nextLanguage);
                AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation.getAssignableToArtifactCreationDescriptor(nextLanguage);
                RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor, assignableDescriptor,
                        root);
                // The target recursive element is looked up or created by the name the processor
                // derives for this node and target, so a move can create several levels of nodes.
                RecursiveNodeMoveRenameProcessor.ResolvedElement targetNodeResult = processor
                        .getRecursiveElement(RecursiveNodeMoveRenameProcessor.getMoveTargetName(recursiveDescriptor, next, target));
                RecursiveNode nextLeafNode = targetNodeResult.getLeafNode();
                List<String> collidingElementInfo = moveRecursiveAndCollectColliding(processor, next, nextLeafNode, assignableDescriptor, representation);
                expandSelectInfo.addExpandParentsOf(nextLeafNode);
                expandSelectInfo.addExpandParentsOf(nextLeafNode);
                collidingElementInfo.forEach(c -> moveElementInfo.addElementInfo(c));
                moved += processor.getMoveableCount();
                colliding += processor.getCollidingCount();
            }
        }
        // The summary is only set when something was moved or collided; for example 3 and 1 give
        // "3 movable and 1 colliding assignable(s)".
        if (moved > 0 || colliding > 0)
        {
            moveElementInfo
                    .setAdditionalOverallInfo(String.valueOf(moved) + " movable and " + colliding + " colliding assignable(s)");
        }
        return expandSelectInfo;
    }

    /**
     * Returns how element can be renamed, or null when it is external, is neither an
     * AssignableToArtifactNode nor a RecursiveNode, or is an assignable-to-artifact node whose
     * descriptor refuses a rename. The info holds the descriptor, a name validator, and the part
     * of the current name that the descriptor treats as editable, as the initial value.
     */
    static RenameElementInfo getRenameElementInfo(ArchitecturalViewElement element, ArchitecturalViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'isRenamePossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isRenamePossible' must not be null";

        RenameElementInfo info = null;
        if (!element.isExternal())
        {
            Language language = element.getFirstUnderlyingElement().getLanguage();
            if (element instanceof AssignableToArtifactNode)
            {
                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(language);
                if (descriptor.isRenamePossible(element.getUnderlyingElements()))
                {
                    ArchitecturalViewNode parent = ((AssignableToArtifactNode) element).getNodeParent();
                    assert parent != null : "'parent' of method 'isRenamePossible' must not be null";
                    // The siblings are fixed when the info is built, so the validator checks names
                    // against the parent's non-deleted assignable-to-artifact children at that
                    // time.
                    final Set<ArchitecturalViewNode> alreadyContained = new HashSet<>(
                            parent.getNodeChildren(n -> !n.isDeleted() && n instanceof AssignableToArtifactNode, false));
                    info = new RenameElementInfo(descriptor, new ITextValidator()
                    {
                        @Override
                        public ValidationResult isValid(String currentInput, String newInput)
                        {
                            // The result starts from whether the new input differs from the
                            // current one, compared before trimming.
                            ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                            if (newInput != null)
                            {
                                // Surrounding blanks are dropped, so "  Foo " is checked as "Foo",
                                // and input made only of blanks counts as empty.
                                newInput = newInput.trim();
                            }
                            if (newInput == null || newInput.isEmpty())
                            {
                                result.addError("Must not be empty");
                                return result;
                            }
                            // The element itself is skipped, so a change that only alters the case
                            // of its own name passes this check; against any other sibling, the
                            // descriptor's relevant name part is compared ignoring case.
                            for (ArchitecturalViewNode nextExistingChild : alreadyContained)
                            {
                                if (nextExistingChild != element)
                                {
                                    if (newInput.equalsIgnoreCase(descriptor.getRelevantNamePartForRename(nextExistingChild.getName())))
                                    {
                                        result.addError("Element '" + newInput + "' already exists");
                                        break;
                                    }
                                }
                            }
                            // The descriptor's name rules are checked only while the result still
                            // counts as success, so a duplicate or unchanged name reports no
                            // second error.
                            if (result.isSuccess() && !descriptor.isValidNameForRename(newInput))
                            {
                                result.addError("Not a valid name");
                            }
                            return result;
                        }
                    }, descriptor.getRelevantNamePartForRename(element.getName()));
                }
            }
            else if (element instanceof RecursiveNode)
            {
                // The root is the nearest NonRecursiveNonLeafNode below the representation; the
                // processor's rename validator works relative to it.
                NonRecursiveNonLeafNode root = element.getParent(NonRecursiveNonLeafNode.class, ArchitecturalViewRepresentation.class);
                assert root != null : "'root' of method 'isRenamePossible' must not be null";
                RecursiveElementRefactoringDescriptor recursiveDescriptor = representation.getRecursiveElementCreationDescriptor(language);
                AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation.getAssignableToArtifactCreationDescriptor(language);
                info = new RenameElementInfo(recursiveDescriptor, RecursiveNodeMoveRenameProcessor.getRenameValidator(recursiveDescriptor, assignableDescriptor,
                        root, (RecursiveNode) element), recursiveDescriptor.getRelevantNamePartForRename(element.getName()));
            }
        }
        return info;
    }

    /**
     * Renames element as a refactoring, with a name the rename validator must accept. An
     * assignable-to-artifact node gets a prototype with the descriptor's new name under its direct
     * parent; a recursive node has its contents moved into the recursive element resolved for the
     * new name, like a move. The returned info is rebuilt by getRenameElementInfo and is then
     * marked as containing a refactoring.
     */
    static RenameElementInfo rename(ArchitecturalViewElement element, String name, ArchitecturalViewRepresentation representation)
    {
        logger.debug("Rename '" + element.getElementInfo(true, false) + "' to '" + name + "'");
        RenameElementInfo info = getRenameElementInfo(element, representation);
        assert info != null : "Parameter 'info' of method 'rename' must not be null";
        assert info.getValidator().isValid("", name).isSuccess() : "Not a valid name: " + name;

        ElementRefactoringDescriptor descriptor = info.getCreationDescriptor();
        if (element instanceof AssignableToArtifactNode)
        {
            AssignableToArtifactNode node = (AssignableToArtifactNode) element;
            ArchitecturalViewElement parent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            assert parent != null : "'parent' of method 'rename' must not be null";
            NamedElement underlyingParent = parent.getFirstUnderlyingElement();
            assert underlyingParent != null : "'underlyingParent' of method 'rename' must not be null";
            // The descriptor combines the old full name with the new input, because the validator
            // only sees the editable part of the name.
            String newName = descriptor.getNewNameForRename(node.getName(), name);
            // The original location is read before anything changes; null means the node is not
            // yet under refactoring, and the current location is then recorded.
            NodeLocation originalLocation = representation.getOriginalLocation(node);
            if (originalLocation == null)
            {
                /*
                 * Not yet under refactoring
                 */
                representation.addOriginalLocation(node, ArchitecturalViewTransfer.locationOf(node));
                node.setRefactored(true);
            }

            node.setPrototypeElement(descriptor.createPrototype(underlyingParent, newName, node.getFirstUnderlyingElement()));

            // With an original location already recorded and the node back at it, the prototype
            // just set is discarded and the refactoring reset, as in moveNodeToTarget.
            if (originalLocation != null && originalLocation.equals(ArchitecturalViewTransfer.locationOf(node)))
            {
                /*
                 * Refactoring undone
                 */
                node.setPrototypeElement(null);
                node.setRefactored(false);
                representation.removeOriginalLocation(node);
            }
            info.setContainsRefactoring(true);
            // Every assignable ancestor up to the artifact node gets its refactored flag
            // recomputed from its children.
            finishMoveRename(node.getParents(AssignableNode.class, ArtifactNode.class, ArchitecturalViewRepresentation.class));
        }
        else if (element instanceof RecursiveNode)
        {
            assert descriptor instanceof RecursiveElementRefactoringDescriptor : "Unexpected class in method 'rename': " + descriptor;
            RecursiveElementRefactoringDescriptor recursiveDescriptor = (RecursiveElementRefactoringDescriptor) descriptor;
            AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                    .getAssignableToArtifactCreationDescriptor(descriptor.getLanguage());
            RecursiveNode recursiveNode = (RecursiveNode) element;
            NonRecursiveNonLeafNode root = recursiveNode.getParent(NonRecursiveNonLeafNode.class, ArchitecturalViewRepresentation.class);
            assert root != null : "'root' of method 'isRenamePossible' must not be null";
            // The recursive rename moves the node's contents into the recursive element resolved
            // under the root for the new name; colliding nodes stay behind and are listed.
            RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor, assignableDescriptor, root);
            RecursiveNodeMoveRenameProcessor.ResolvedElement targetNodeResult = processor.getRecursiveElement(name);
            List<String> collidingElementInfo = moveRecursiveAndCollectColliding(processor, recursiveNode, targetNodeResult.getLeafNode(), assignableDescriptor,
                    representation);
            info.setContainsRefactoring(true);
            // Example: counts 4 and 1 give "4 movable and 1 colliding " followed by the language,
            // the presentation kind in lower case, and "(s)".
            info.setInfo(String.valueOf(processor.getMoveableCount()) + " movable and " + processor.getCollidingCount() + " colliding "
                    + assignableDescriptor.getLanguage() + " " + assignableDescriptor.getPresentationKind().toLowerCase() + "(s)", collidingElementInfo);
        }
        else
        {
            assert false : "Unexpected element: " + element;
        }
        logger.debug("Rename '" + element.getElementInfo(true, false) + "' to '" + name + "' - done");
        return info;
    }

    /**
     * Callback that isMoveToTargetPossible uses only when the assignment target is an
     * ArtifactNode; it decides whether node may be assigned to that artifact and receives the same
     * info object being filled.
     */
    interface AssignmentCheck
    {
        boolean canAssign(AssignableNode node, ArtifactNode artifact, MoveElementsInfo moveElementsInfo);
    }
}
