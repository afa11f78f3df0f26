/*
 * Carries out structural edits on an exploration view tree: assigning nodes to another container,
 * creating recursive elements, deleting nodes or parser dependencies as refactorings, moving and
 * renaming. An assignment first mirrors the source's ancestor chain under the target with
 * getOrCreateTargetParentUnderneath, then merges the source subtree into that chain with
 * integrate, and finally sweeps the emptied source nodes in descending relative-path order.
 * Delete, move and rename mark nodes as refactored or deleted rather than removing them, and they
 * record original locations so that a later move back can undo a refactoring. The is...Possible
 * methods compute the checks or validators whose results the matching operations then assert on.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.DescendingRelativePathComparator;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExpandSelectInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IAssignableContainer;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.NodeLocation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.RenameElementInfo;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.ElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static operations only; the private constructor blocks instantiation. Apart from the logger, no
 * state is kept here: every method works on the nodes and on the ExplorationViewRepresentation it
 * is given, and the methods share bookkeeping through NodeHandler and RepresentationHandler.
 */
public final class StructureHandler implements IExplorationViewRepresentationHandler
{
    /**
     * Used only for the debug traces that each public operation writes at its start and at its "-
     * done" end.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(StructureHandler.class);

    private StructureHandler()
    {
    }

    /**
     * Moves the programming elements of toBeAssigned out of its old aggregating ancestors and into
     * target and target's ancestors. It then builds under target a chain of nodes that mirrors
     * toBeAssigned's own node ancestors, reusing existing children and copying missing ones, and
     * returns the deepest node of that chain. Every node on the chain is added to newParents, and
     * every old aggregating ancestor is added to checkForRemoval. Example: for a source under A/B
     * assigned to T, the result is T/A/B and the returned node is the B under T.
     */
    private static ArchitecturalViewElement getOrCreateTargetParentUnderneath(ArchitecturalViewElement target,
            AssignableNode toBeAssigned, Set<ArchitecturalViewNode> checkForRemoval, Set<ArchitecturalViewNode> newParents,
            boolean recursively, ExplorationViewRepresentation representation)
    {
        assert target != null : "Parameter 'target' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert toBeAssigned != null : "Parameter 'toBeAssigned' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert checkForRemoval != null : "Parameter 'checkForRemoval' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert newParents != null : "Parameter 'newParents' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getOrCreateTargetParentUnderneath' must not be null";

        //Collect programming elements to be assigned
        Collection<ProgrammingElement> toBeAssignedProgrammingElements = toBeAssigned.getRelevantProgrammingElements(recursively);

        //Remove programming elements from parent containers (they will be added to the target containers below)
        for (ProgrammingElementAggregatingNode nextPreviousParent : toBeAssigned
                .getParents(ProgrammingElementAggregatingNode.class, ExplorationViewRepresentation.class))
        {
            // The elements are taken out of every old ancestor before they are added anywhere
            // under the target. Queuing the ancestor lets assign remove it or mark it deleted
            // afterwards if this removal left it empty.
            nextPreviousParent.removeProgrammingElements(toBeAssignedProgrammingElements);
            checkForRemoval.add(nextPreviousParent);
        }

        //Register target as new parent and add the programming elements to it
        if (target instanceof ArchitecturalViewNode)
        {
            // Only node targets are recorded, because assign later calls updateExpandableState on
            // newParents, and that works on nodes.
            newParents.add((ArchitecturalViewNode) target);
        }
        // A target that aggregates elements holds them directly. Its own aggregating ancestors
        // receive the same elements in the statement that follows.
        if (target instanceof ProgrammingElementAggregatingNode)
        {
            ((ProgrammingElementAggregatingNode) target).addProgrammingElements(toBeAssignedProgrammingElements);
        }

        //Add all programming elements to all parents of the target
        target.getParents(ProgrammingElementAggregatingNode.class, ExplorationViewRepresentation.class)
                .forEach(n -> n.addProgrammingElements(toBeAssignedProgrammingElements));

        // The walk up stops at an ArtifactPropertiesNode or at the representation. As a result,
        // only the intermediate nodes between the source and its container are recreated under the
        // target.
        List<ArchitecturalViewNode> parents = toBeAssigned.getParents(ArchitecturalViewNode.class, ArtifactPropertiesNode.class,
                ExplorationViewRepresentation.class);
        if (parents.isEmpty())
        {
            // With no intermediate ancestors, the assignable is integrated directly under target.
            return target;
        }

        // Reversing the list makes the deque pop the ancestors in the opposite order from
        // getParents. This way each iteration descends one level, starting from the ancestor
        // farthest from the source.
        Collections.reverse(parents);
        ArrayDeque<ArchitecturalViewNode> sourceParents = new ArrayDeque<>(parents);
        ArchitecturalViewElement currentTargetParent = target;

        while (!sourceParents.isEmpty())
        {
            ArchitecturalViewNode nextSourceParent = sourceParents.pop();
            // Only node children of the current level are candidates, so each level of the chain
            // is searched independently.
            List<ArchitecturalViewNode> currentTargetParentChildren = currentTargetParent.getChildren(ArchitecturalViewNode.class);
            ArchitecturalViewNode foundTargetParentChild = null;
            for (ArchitecturalViewNode nextTargetParentChild : currentTargetParentChildren)
            {
                // Matching compares the underlying element collections with equals, not node
                // identity. An equivalent node that already exists under the target is therefore
                // reused instead of being duplicated.
                if (nextTargetParentChild.getUnderlyingElements().equals(nextSourceParent.getUnderlyingElements()))
                {
                    foundTargetParentChild = nextTargetParentChild;
                    break;
                }
            }

            if (foundTargetParentChild == null)
            {
                // The copy gets currentTargetParent as its new parent, is attached to it, and is
                // then given an empty-node programming element through NodeHandler.
                foundTargetParentChild = nextSourceParent.copy(currentTargetParent);
                currentTargetParent.addChild(foundTargetParentChild);
                NodeHandler.addEmptyNodeProgrammingElement(foundTargetParentChild, currentTargetParent);
            }
            else if (!representation.inModification() && foundTargetParentChild != nextSourceParent)
            {
                // In case no changes will be made here
                assert (foundTargetParentChild != nextSourceParent) : "Same instances";
                // These flags are only ever set to true here, never cleared, so a reused node
                // keeps its own expanded or selected state and also picks up the source's state.
                // This step is skipped while the representation is in modification, and also when
                // the match is the source node itself.
                if (nextSourceParent.isExpanded())
                {
                    foundTargetParentChild.setExpanded(true);
                }
                if (nextSourceParent.isSelected())
                {
                    foundTargetParentChild.setSelected(true);
                }
            }
            // A reused node may have been marked deleted by an earlier operation. It is brought
            // back unless the source it mirrors is itself deleted.
            recycleIfDeleted(foundTargetParentChild, nextSourceParent);
            // Every chain node, whether created or reused, is registered so that assign can
            // refresh its expandable state.
            newParents.add(foundTargetParentChild);

            // Each level of the new chain also aggregates the moved elements. Aggregates along the
            // new path then match those removed from the old path.
            if (foundTargetParentChild instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode) foundTargetParentChild).addProgrammingElements(toBeAssignedProgrammingElements);
            }

            // The found or created node becomes the parent searched on the next level, and it is
            // the return value after the last level.
            currentTargetParent = foundTargetParentChild;
        }

        return currentTargetParent;
    }

    /**
     * Clears both deleted flags on target when it is marked deleted or flat-deleted while source
     * is not marked deleted. If the source is deleted, target is left unchanged, so a deleted
     * source never revives a deleted target.
     */
    private static void recycleIfDeleted(ArchitecturalViewNode target, ArchitecturalViewNode source)
    {
        assert target != null : "Parameter 'target' of method 'recycleIfDeleted' must not be null";
        assert source != null : "Parameter 'source' of method 'recycleIfDeleted' must not be null";

        if ((target.isDeleted() || target.isDeletedFlat()) && !source.isDeleted())
        {
            // getElementInfo(true, false) supplies a readable description of the node for the
            // debug message.
            LOGGER.debug("Recycled already deleted node: " + target.getElementInfo(true, false));
            target.setDeleted(false);
            target.setDeletedFlat(false);
        }
    }

    /**
     * Merges currentSourceNode into currentTargetParent. A node that supports copy is matched to,
     * or copied into, a child of the target, which receives the source's elements; the method then
     * recurses into the source's children. A node that does not support copy is itself reparented
     * under the target. checkForRemoval may be null, in which case nothing is queued for the later
     * removal sweep.
     */
    static void integrate(ArchitecturalViewNode currentSourceNode, ArchitecturalViewElement currentTargetParent,
            Set<ArchitecturalViewNode> checkForRemoval, boolean recursively, ExplorationViewRepresentation representation)
    {
        assert currentSourceNode != null : "Parameter 'currentSourceNode' of method 'integrate' must not be null";
        assert currentTargetParent != null : "Parameter 'currentTargetParent' of method 'integrate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'integrate' must not be null";

        if (currentSourceNode.supportsCopy())
        {
            if (checkForRemoval != null)
            {
                // The source is queued before its content is merged, so that assign's sweep can
                // later remove it, or mark it deleted, once its children have gone.
                checkForRemoval.add(currentSourceNode);
            }

            // ArtifactPropertiesNode children are filtered out, so a properties node is never
            // chosen as the merge partner of a source node.
            List<ArchitecturalViewNode> children = currentTargetParent.getChildren(ArtifactPropertiesNode.EXCLUDE_ARTIFACT_PROPERTY_NODES,
                    ArchitecturalViewNode.class);
            ArchitecturalViewNode matchingTargetChild = null;
            for (ArchitecturalViewNode nextChild : children)
            {
                if (nextChild.getUnderlyingElements().equals(currentSourceNode.getUnderlyingElements()))
                {
                    matchingTargetChild = nextChild;
                    break;
                }
            }

            // This step works like the chain step in getOrCreateTargetParentUnderneath: when there
            // is no match, a copy is attached under the target and given an empty-node programming
            // element.
            if (matchingTargetChild == null)
            {
                matchingTargetChild = currentSourceNode.copy(currentTargetParent);
                currentTargetParent.addChild(matchingTargetChild);
                NodeHandler.addEmptyNodeProgrammingElement(matchingTargetChild, currentTargetParent);
            }
            else if (!representation.inModification() && matchingTargetChild != currentSourceNode)
            {
                // In case no changes will be made here
                assert (matchingTargetChild != currentSourceNode) : "Same instances";
                // As in the chain building, expanded and selected states only flow from the source
                // to a distinct existing match, and only outside a modification.
                if (currentSourceNode.isExpanded())
                {
                    matchingTargetChild.setExpanded(true);
                }
                if (currentSourceNode.isSelected())
                {
                    matchingTargetChild.setSelected(true);
                }
            }
            // Called whether the match was created or found, so a previously deleted match is
            // revived when the source is live.
            recycleIfDeleted(matchingTargetChild, currentSourceNode);
            // In recursive mode the target receives all of the source's programming elements. In
            // flat mode it receives only the source's own relevant elements, because recursive
            // children stay behind. After that, the empty-node element is removed from the pair by
            // NodeHandler.
            if (matchingTargetChild instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode) matchingTargetChild)
                        .addProgrammingElements(
                                recursively ? currentSourceNode.getProgrammingElements() : currentSourceNode
                                        .getRelevantProgrammingElements(false));

                //Remove empty node programming element if present
                NodeHandler.removeEmptyNodeProgrammingElement(currentSourceNode, matchingTargetChild);
            }

            // Recursive mode moves the whole subtree. Every node child is merged under the
            // matching target child, which becomes the parent one level down.
            if (recursively)
            {
                for (ArchitecturalViewNode nextCurrentSourceNodeChild : currentSourceNode.getChildren(ArchitecturalViewNode.class))
                {
                    integrate(nextCurrentSourceNodeChild, matchingTargetChild, checkForRemoval, recursively, representation);
                }
            }
            else
            {
                // In flat mode only non-recursive children follow the source. Recursive children
                // stay where they are, so they keep the source non-empty and it survives the
                // removal sweep.
                for (ArchitecturalViewNode nextCurrentSourceNodeChild : currentSourceNode.getChildren(ArchitecturalViewNode.class))
                {
                    if (!nextCurrentSourceNodeChild.isRecursive())
                    {
                        integrate(nextCurrentSourceNodeChild, matchingTargetChild, checkForRemoval, recursively, representation);
                    }
                }
            }
        }
        else
        {
            // Nodes without copy support are moved, not mirrored, using position -1. Their
            // relative path is reset afterwards because the path depends on the new parent.
            currentSourceNode.changeParentAndOrPos(currentTargetParent, -1);
            RepresentationHandler.resetRelativePath(currentSourceNode);
        }
    }

    /**
     * Returns target itself when it is an IAssignableTarget. Otherwise it returns the nearest
     * IAssignableTarget ancestor, searching no higher than an ArchitecturalViewFile. Not finding
     * one breaks the assertion.
     */
    static IAssignableTarget getAssignableTargetForAssign(ArchitecturalViewElement target)
    {
        assert target != null : "Parameter 'target' of method 'getAssignableTargetForAssign' must not be null";
        if (target instanceof IAssignableTarget)
        {
            return (IAssignableTarget) target;
        }

        IAssignableTarget assignableTarget = target.getParent(IAssignableTarget.class, ArchitecturalViewFile.class);
        assert assignableTarget != null : "'assignableTarget' of method 'getAssignableTargetForMove' must not be null";
        return assignableTarget;
    }

    /**
     * Assigns each node to the element behind assignableContainer. For each node it builds the
     * mirrored parent chain under the target, merges the node into that chain, and, in flat mode,
     * strips the node's own elements from a copyable source. Emptied source nodes are then removed
     * or marked deleted, the affected ancestors are finished through NodeHandler, and, outside a
     * modification, expandable states are refreshed and the target is expanded.
     */
    static void assign(PresentationMode presentationMode, Collection<? extends AssignableNode> assignables,
            IAssignableContainer assignableContainer, ExplorationViewRepresentation representation)
    {
        assert (assignables != null && !assignables.isEmpty()) : "Parameter 'assignables' of method 'assign' must not be empty";
        assert (assignableContainer != null) : "Parameter 'assignableContainer' of method 'assign' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'assign' must not be null";

        ArchitecturalViewElement target = assignableContainer.getArchitecturalViewElement();
        LOGGER.debug("Assign " + assignables.size() + " assignable(s) to '" + target.getElementInfo(true, false) + "'");

        // The insertion-ordered set holds every node ancestor of every assignable; each ancestor
        // appears once, however many assignables share it.
        Set<ArchitecturalViewNode> affectedParents = new LinkedHashSet<>();
        // The descending relative-path comparator orders the removal sweep so that nodes deeper in
        // a path come before their ancestors. Nodes that the comparator treats as equal are
        // collapsed into one entry.
        Set<ArchitecturalViewNode> checkForRemoval = new TreeSet<>(new DescendingRelativePathComparator());
        Set<ArchitecturalViewNode> newParents = new LinkedHashSet<>();

        for (AssignableNode nextAssignableNode : assignables)
        {
            // NodeHandler.recursively returns a RecursiveNode or null. null selects recursive
            // handling of the whole subtree; a non-null result selects flat handling.
            boolean recursively = NodeHandler.recursively(nextAssignableNode, presentationMode) == null;
            ArchitecturalViewElement nextTargetParent = getOrCreateTargetParentUnderneath(target, nextAssignableNode, checkForRemoval,
                    newParents, recursively, representation);

            // In flat mode the node's own elements are copied before integrate runs. After
            // integrate they are removed from a copyable source, which then keeps only the
            // elements of its recursive children that stayed behind. In recursive mode the copy is
            // null and no removal happens.
            Collection<ProgrammingElement> nextAssignedOwnElements = recursively ? null : new ArrayList<>(
                    nextAssignableNode.getRelevantProgrammingElements(false));

            integrate(nextAssignableNode, nextTargetParent, checkForRemoval, recursively, representation);

            if (nextAssignedOwnElements != null && nextAssignableNode.supportsCopy())
            {
                nextAssignableNode.removeProgrammingElements(nextAssignedOwnElements);
            }

            // This walk runs after integrate. For a node without copy support, the chain walked is
            // therefore its new ancestor chain under the target, not its old one.
            ArchitecturalViewNode currentNodeParent = nextAssignableNode.getParent(ArchitecturalViewNode.class);
            while (currentNodeParent != null)
            {
                affectedParents.add(currentNodeParent);
                currentNodeParent = currentNodeParent.getParent(ArchitecturalViewNode.class);
            }
        }

        // The sweep goes deepest first, so removing a child can empty its parent before the parent
        // is checked. A copyable node is removed from the tree and from the set when
        // hasAllNodeChildren with an always-true predicate reports false. A copyable node that is
        // still live is instead marked deleted (not recycled) when its children fail the
        // all-not-deleted check.
        Iterator<ArchitecturalViewNode> checkForRemovalIter = checkForRemoval.iterator();
        while (checkForRemovalIter.hasNext())
        {
            ArchitecturalViewNode next = checkForRemovalIter.next();
            if (next.supportsCopy() && !next.hasAllNodeChildren(n -> true))
            {
                next.remove();
                checkForRemovalIter.remove();
            }
            else if (next.supportsCopy() && !next.isDeleted() && !next.hasAllNodeChildren(n -> !n.isDeleted()))
            {
                next.setDeleted(true);
                next.setDeletedRecycled(false);
            }
        }

        // Finishing runs once for all affected ancestors after every assignable has been merged
        // and swept, not once per assignable.
        NodeHandler.finishAssignMoveRename(affectedParents, representation);

        // Expandable-state updates are skipped while the representation is in modification,
        // matching the skipped expand and select copying in integrate.
        if (!representation.inModification())
        {
            newParents.forEach(p -> NodeHandler.updateExpandableState(p, representation));
            if (target instanceof ArchitecturalViewNode)
            {
                NodeHandler.updateExpandableState((ArchitecturalViewNode) target, representation);
                // The target is expanded only if the refreshed state says it can be, so an
                // assignment that left nothing visible under it does not expand it.
                if (target.isExpandable())
                {
                    ((ArchitecturalViewNode) target).setExpanded(true);
                }
            }
        }
        LOGGER.debug("Assign " + assignables.size() + " assignable(s) to '" + target.getElementInfo(true, false) + "' - done");
    }

    /**
     * Returns creation info for a new recursive element under element, or null. It returns null
     * when there is no representation, when the presentation mode is NONE, when element is
     * external, or when element is neither a RecursiveNode nor a NonRecursiveNonLeafNode. The root
     * that the new element will live under is chosen by the structure mode.
     */
    static RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";

        ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(Collections.singletonList(element));
        if (representation == null || representation.getPresentationMode() == PresentationMode.NONE || element.isExternal()
                || !(element instanceof RecursiveNode || element instanceof NonRecursiveNonLeafNode))
        {
            return null;
        }

        // The creation descriptor is chosen by the language of element's first underlying element.
        RecursiveElementRefactoringDescriptor descriptor = representation
                .getRecursiveElementCreationDescriptor(element.getFirstUnderlyingElement().getLanguage());

        NonRecursiveNonLeafNode rootNode;
        switch (representation.getStructureMode())
        {
            // With root directories, the nearest NonRecursiveNonRootNode (element itself or its
            // first such parent) acts as the root. In the other three modes, the nearest
            // NonRecursiveRootNode does.
            case PHYSICAL_WITH_ROOT_DIRECTORIES:
                rootNode = element.getParent(NonRecursiveNonRootNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                break;
            case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            case LOGICAL_MODULE_SCOPE:
            case LOGICAL_SYSTEM_SCOPE:
                rootNode = element.getParent(NonRecursiveRootNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                break;
            default:
                assert false : "Unhandled mode: " + representation.getStructureMode();
                // This branch is reached only for a structure mode not listed above. It asserts,
                // and when assertions are off the null root makes the method return null.
                rootNode = null;
                break;
        }
        if (rootNode != null)
        {
            // A RecursiveNode proposes its own underlying name and any other node proposes "". If
            // the validator rejects the proposal, the info carries "" instead.
            String nameProposal = element instanceof RecursiveNode ? element.getFirstUnderlyingElement().getName() : "";
            RecursiveElementCreationValidator validator = new RecursiveElementCreationValidator(descriptor,
                    RecursiveNodeMoveRenameProcessor.getNameValidator(descriptor), rootNode, representation);
            // The validator built here is later used by createRecursiveElement, which takes its
            // descriptor and root from it.
            return new RecursiveElementCreationInfo(validator, validator.isNewElementNameValid(nameProposal).isFailure() ? ""
                    : nameProposal);
        }
        return null;
    }

    /**
     * Creates, or reuses, the recursive element called name under the root held by creationInfo's
     * validator, and returns that node. name must be non-empty and must pass the validator's
     * isValid("", name); the caller is expected to have checked this.
     */
    static RecursiveNode createRecursiveElement(RecursiveElementCreationInfo creationInfo, String name,
            ExplorationViewRepresentation representation)
    {
        assert creationInfo != null : "Parameter 'creationInfo' of method 'createRecursiveElement' must not be null";
        assert (name != null && name.length() > 0) : "Parameter 'name' of method 'createRecursiveElement' must not be empty";
        assert (representation != null) : "Parameter 'representation' of method 'createRecursiveElement' must not be null";
        assert (creationInfo.getValidator().isValid("", name).isSuccess()) : "Not a valid name: " + name;

        RecursiveElementRefactoringDescriptor recursiveDescriptor = creationInfo.getValidator().getDescriptor();
        // The assignable descriptor comes from the same language as the recursive descriptor, so
        // both halves of the processor work on the same language.
        AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                .getAssignableToArtifactCreationDescriptor(recursiveDescriptor.getLanguage());

        LOGGER.debug("Create recursive element '" + name + "' (" + recursiveDescriptor + ")");
        RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor,
                assignableDescriptor, creationInfo.getValidator().getRootNode());
        // getOrCreateRecursiveElement may return a node that already exists with that name instead
        // of a new one.
        RecursiveNode leafNode = processor.getOrCreateRecursiveElement(name, representation);
        LOGGER.debug("Create recursive element '" + name + "' (" + recursiveDescriptor + ") - done");
        return leafNode;
    }

    /**
     * A delete refactoring is allowed only for a node that is not external and not created, that
     * is an AssignableToArtifactNode or a RecursiveNode, and whose first underlying element is
     * defined in its enclosing element. Only the first underlying element is checked.
     */
    static boolean isDeleteRefactoringPossible(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'isDeleteRefactoringPossible' must not be null";
        if (!node.isExternal() && !node.isCreated()
                && (node instanceof AssignableToArtifactNode || node instanceof RecursiveNode)
                && node.getFirstUnderlyingElement().isDefinedInEnclosingElement())
        {
            return true;
        }
        return false;
    }

    /**
     * Marks node deleted (not recycled) and returns true when hasAllNodeChildren(not deleted) is
     * false. Otherwise it returns false and, for a recursive node without any non-deleted node
     * child, only sets the flat-deleted flag. delete(assignables) treats false as "still present"
     * and then marks the node refactored.
     */
    private static boolean deleteIfEmpty(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'deleteIfEmpty' must not be null";
        if (!node.hasAllNodeChildren(n -> !n.isDeleted()))
        {
            node.setDeleted(true);
            node.setDeletedRecycled(false);
            return true;
        }
        if (node.isRecursive() && !node.hasNodeChildren(n -> !n.isDeleted()))
        {
            node.setDeletedFlat(true);
        }
        return false;
    }

    /**
     * Deletes the external nodes that no longer have any included reference. The given external
     * elements are widened with their non-excluded descendants and ancestors, and each element is
     * tested for an included incoming dependency. An element counts as unreferenced when neither
     * it nor any descendant is referenced. Its leaf node is marked deleted once all of that node's
     * relevant elements are gone, and the deleted nodes' ancestors are then checked with
     * deleteIfEmpty.
     */
    private static void deleteUnreferencedExternalNodes(Set<ProgrammingElement> externalProgrammingElements,
            ExplorationViewRepresentation representation)
    {
        assert externalProgrammingElements != null : "Parameter 'externalProgrammingElements' of method 'deleteUnreferencedExternalNodes' must not be null";
        assert representation != null : "Parameter 'representation' of method 'deleteUnreferencedExternalNodes' must not be null";

        if (!externalProgrammingElements.isEmpty())
        {
            LOGGER.debug("Delete unreferenced external nodes and collect deleted external programming elements");

            Set<ProgrammingElement> allToProcess = new THashSet<>(externalProgrammingElements);
            for (ProgrammingElement next : externalProgrammingElements)
            {
                // Descendants are added because deleting an external container also affects the
                // nodes of its content.
                for (ProgrammingElement nextToConsider : next.getChildrenRecursively(ProgrammingElement.class))
                {
                    if (!representation.isExcluded(nextToConsider))
                    {
                        allToProcess.add(nextToConsider);
                    }
                }
                // Ancestors are collected up to a PhysicalRecursiveElement or IComponent boundary.
                // This lets enclosing external elements be removed once their last referenced
                // content is gone.
                for (ProgrammingElement nextToConsider : next.getParents(ProgrammingElement.class, PhysicalRecursiveElement.class,
                        IComponent.class))
                {
                    if (!representation.isExcluded(nextToConsider))
                    {
                        allToProcess.add(nextToConsider);
                    }
                }
            }

            Set<ProgrammingElement> referenced = new THashSet<>();
            for (ProgrammingElement next : allToProcess)
            {
                // An element is referenced as soon as one dependency from its iterator passes
                // includeIncomingParserDependency. The break stops further checks for that
                // element.
                Iterator<ParserDependency> nextDepIterator = next.getDependencyIterator();
                while (nextDepIterator.hasNext())
                {
                    ParserDependency nextParserDependency = nextDepIterator.next();
                    if (representation.includeIncomingParserDependency(next, nextParserDependency, false, null).isIncluded())
                    {
                        referenced.add(next);
                        break;
                    }
                }
            }

            Set<ProgrammingElement> deletedExternalProgrammingElements = new THashSet<>();
            for (ProgrammingElement next : allToProcess)
            {
                // A container survives while any descendant is still referenced. Example: with
                // package P containing referenced class C and unreferenced class D, only D is
                // deleted.
                if (!referenced.contains(next) && next.getChildrenRecursively(ProgrammingElement.class).stream()
                        .noneMatch(c -> referenced.contains(c)))
                {
                    deletedExternalProgrammingElements.add(next);
                }
            }

            Set<ArchitecturalViewNode> nodeParentsOfDeletedNodes = new TreeSet<>(new DescendingRelativePathComparator());
            for (ProgrammingElement next : deletedExternalProgrammingElements)
            {
                // Every deleted external element is expected to have a leaf node in the
                // representation.
                ArchitecturalViewNode nextExternalLeafNode = representation.getLeafNode(next);
                assert (nextExternalLeafNode != null) : "'nextExternalLeafNode' of method 'applyDeleteRefactoring' must not be null";
                // The leaf is marked deleted only when each of its relevant elements is an
                // empty-node placeholder, is being deleted now, or was already deleted in the
                // representation. A leaf that still shows any live element stays.
                if (!nextExternalLeafNode.isDeleted()
                        && nextExternalLeafNode
                                .getRelevantProgrammingElements(true)
                                .stream()
                                .allMatch(
                                        e -> e instanceof EmptyNodeProgrammingElement || deletedExternalProgrammingElements.contains(e)
                                                || representation.getDeletedProgrammingElements().contains(e)))
                {
                    nextExternalLeafNode.setDeleted(true);
                    nextExternalLeafNode.setDeletedRecycled(false);
                    ArchitecturalViewNode currentParent = nextExternalLeafNode.getParent(ArchitecturalViewNode.class,
                            ParentMode.ONLY_DIRECT_PARENT);
                    while (currentParent != null)
                    {
                        // add returns false when this parent was collected earlier. Its whole
                        // ancestor chain was then collected in the same earlier walk, so the loop
                        // stops there.
                        if (nodeParentsOfDeletedNodes.add(currentParent))
                        {
                            currentParent = currentParent.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
                        }
                        else
                        {
                            currentParent = null;
                        }
                    }
                }
            }

            if (!deletedExternalProgrammingElements.isEmpty())
            {
                // The deleted elements are recorded in the representation before the ancestors are
                // checked for emptiness.
                representation.addDeletedProgrammingElements(deletedExternalProgrammingElements);
            }

            if (!nodeParentsOfDeletedNodes.isEmpty())
            {
                // The descending comparator checks deeper ancestors first, so a parent sees its
                // children's new deleted state.
                for (ArchitecturalViewNode next : nodeParentsOfDeletedNodes)
                {
                    deleteIfEmpty(next);
                }
            }
            LOGGER.debug("Delete unreferenced external nodes and collect deleted external programming elements - done");
        }
    }

    /**
     * Records dependencies as deleted, marks the leaf of each source element and its
     * AssignableNode ancestors as refactored, and collects the external target elements.
     * deleteUnreferencedExternalNodes then drops the external nodes whose last included reference
     * was one of these dependencies.
     */
    static void delete(PresentationMode presentationMode, Set<ParserDependency> dependencies,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'delete' must not be null";
        assert (dependencies != null && !dependencies.isEmpty()) : "Parameter 'dependencies' of method 'delete' must not be empty";
        assert (representation != null) : "Parameter 'representation' of method 'delete' must not be null";

        LOGGER.debug("Delete (refactoring) of " + dependencies.size()
                + (dependencies.size() == 1 ? " parser dependency" : " parser dependencies"));

        representation.addDeletedParserDependencies(dependencies);

        Set<ProgrammingElement> affectedExternalProgrammingElements = new THashSet<>();
        for (ParserDependency next : dependencies)
        {
            ArchitecturalViewNode nextLeafNode = representation.getLeafNode(next.getFrom());
            assert (nextLeafNode != null) : "'nextLeafNode' of method 'delete' must not be null";

            // An already refactored leaf skips the ancestor walk. The walk also stops at the first
            // ancestor that is already marked, so each dependency only climbs until it meets an
            // earlier marking.
            if (!nextLeafNode.isRefactored())
            {
                nextLeafNode.setRefactored(true);
                AssignableNode currentParent = nextLeafNode.getParent(AssignableNode.class, ParentMode.ONLY_DIRECT_PARENT);
                while (currentParent != null)
                {
                    if (!currentParent.isRefactored())
                    {
                        currentParent.setRefactored(true);
                        currentParent = currentParent.getParent(AssignableNode.class, ParentMode.ONLY_DIRECT_PARENT);
                    }
                    else
                    {
                        currentParent = null;
                    }
                }
            }
            // Only external targets are collected. Internal targets keep their nodes even when all
            // their incoming dependencies are deleted.
            ProgrammingElement nextTo = next.getTo();
            if (nextTo.isExternal())
            {
                affectedExternalProgrammingElements.add(nextTo);
            }
        }
        deleteUnreferencedExternalNodes(affectedExternalProgrammingElements, representation);
        LOGGER.debug("Delete (refactoring) of " + dependencies.size()
                + (dependencies.size() == 1 ? " parser dependency" : " parser dependencies") + " - done");
    }

    /**
     * Deletes nodes as a refactoring. In recursive mode a node and its subtree are marked deleted.
     * In flat mode only the RecursiveNode given by NodeHandler and its non-recursive content are
     * deleted, and the node stays as a container when recursive children remain. Afterwards the
     * ancestors are updated, the deleted elements are recorded, and external nodes reached through
     * the removed outgoing dependencies are cleaned up.
     */
    static void delete(PresentationMode presentationMode, Collection<AssignableNode> assignables,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'delete' must not be null";
        assert (assignables != null && !assignables.isEmpty()) : "Parameter 'assignables' of method 'delete' must not be empty";
        assert (representation != null) : "Parameter 'representation' of method 'delete' must not be null";

        LOGGER.debug("Delete (refactoring) of " + assignables.size() + " node(s)");

        Set<AssignableNode> nodeParentsOfDeletedNodes = new TreeSet<>(new DescendingRelativePathComparator());
        Set<ProgrammingElement> deletedProgrammingElements = new THashSet<>();
        for (AssignableNode next : assignables)
        {
            // Callers must filter with isDeleteRefactoringPossible and pass nodes that are not yet
            // deleted.
            assert (!next.isDeleted()) : "Already deleted: " + next.getElementInfo();
            assert (isDeleteRefactoringPossible(next)) : "Deleted refactoring not possible: " + next.getElementInfo();
            RecursiveNode recursiveNode = NodeHandler.recursively(next, presentationMode);
            if (recursiveNode == null)
            {
                // In recursive mode the visitor handles the whole subtree, and every relevant
                // element of the subtree, recursively, counts as deleted.
                next.accept(new RecursiveDeleteVisitor());
                deletedProgrammingElements.addAll(next.getRelevantProgrammingElements(true));
            }
            else
            {
                // The flat-deleted node is deselected, collapsed and marked flat-deleted, and its
                // direct children are visited with the non-recursive visitor.
                recursiveNode.setSelected(false);
                recursiveNode.setExpanded(false);
                recursiveNode.setDeletedFlat(true);
                recursiveNode.setDeletedRecycled(false);
                recursiveNode.getChildren().forEach(c -> c.accept(new NonRecursiveDeleteVisitor()));
                // When the check over live recursive children fails, the node itself is marked
                // deleted. Otherwise it stays visible as refactored because it still holds
                // recursive children.
                if (!recursiveNode.hasAllNodeChildren(c -> c instanceof RecursiveNode && !c.isDeleted()))
                {
                    recursiveNode.setDeleted(true);
                }
                else
                {
                    recursiveNode.setRefactored(true);
                }
                // In flat mode only the node's own relevant elements count as deleted, so the
                // elements of recursive children stay live.
                deletedProgrammingElements.addAll(next.getRelevantProgrammingElements(false));
            }

            // Every AssignableNode ancestor is collected once. A walk stops at an ancestor that
            // was already added, because that ancestor's chain is already in the set.
            AssignableNode currentParent = next.getParent(AssignableNode.class, ParentMode.ONLY_DIRECT_PARENT);
            while (currentParent != null)
            {
                if (nodeParentsOfDeletedNodes.add(currentParent))
                {
                    currentParent = currentParent.getParent(AssignableNode.class, ParentMode.ONLY_DIRECT_PARENT);
                }
                else
                {
                    currentParent = null;
                }
            }
        }

        // endPoints is an out-parameter that includeOutgoingParserDependency fills. It is reset
        // after every dependency so that values from one check do not leak into the next.
        ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
        Set<ProgrammingElement> affectedExternalProgrammingElements = new THashSet<>();
        for (ProgrammingElement next : deletedProgrammingElements)
        {
            Iterator<ParserDependency> nextDepIterator = next.getDependencyIterator();
            while (nextDepIterator.hasNext())
            {
                ParserDependency nextParserDependency = nextDepIterator.next();
                // Only included outgoing dependencies that end at an external element mark that
                // element for the unreferenced-external check.
                if (representation.includeOutgoingParserDependency(next, nextParserDependency, false, endPoints).isIncluded()
                        && endPoints.getTo().isExternal())
                {
                    affectedExternalProgrammingElements.add(endPoints.getTo());
                }
                endPoints.reset();
            }
        }

        assert (deletedProgrammingElements != null && !deletedProgrammingElements.isEmpty()) : "'deletedProgrammingElements' of method 'delete' must not be empty";
        representation.addDeletedProgrammingElements(deletedProgrammingElements);
        // Recursive ancestors are deleted if they are empty and marked refactored otherwise.
        // Non-recursive ancestors are always marked refactored.
        if (!nodeParentsOfDeletedNodes.isEmpty())
        {
            for (AssignableNode next : nodeParentsOfDeletedNodes)
            {
                if (next.isRecursive())
                {
                    if (!deleteIfEmpty(next))
                    {
                        next.setRefactored(true);
                    }
                }
                else
                {
                    next.setRefactored(true);
                }
            }
        }

        // External cleanup runs last, after the deleted elements were recorded, so its leaf checks
        // can see them in getDeletedProgrammingElements.
        deleteUnreferencedExternalNodes(affectedExternalProgrammingElements, representation);
        LOGGER.debug("Delete (refactoring) " + assignables.size() + " node(s) - done");
    }

    /**
     * Move refactoring needs only a node that is not external and is an AssignableToArtifactNode
     * or a RecursiveNode. Unlike delete, it puts no requirement on isCreated or on where the
     * element is defined.
     */
    static boolean isMoveRefactoringPossible(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'isMoveRefactoringPossible' must not be null";

        if (!node.isExternal() && (node instanceof AssignableToArtifactNode || node instanceof RecursiveNode))
        {
            return true;
        }
        return false;
    }

    /**
     * True only when the first underlying element is a LogicalNamespace that reports itself as
     * global.
     */
    private static boolean isGlobalNamespace(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isGlobalNamespace' must not be null";
        NamedElement underlying = element.getFirstUnderlyingElement();
        if (underlying instanceof LogicalNamespace && ((LogicalNamespace) underlying).isGlobal())
        {
            return true;
        }
        return false;
    }

    /**
     * Decides whether target may receive node in a move refactoring. A node can never move into
     * itself or into one of its own descendants. Artifact nodes may only go into recursive nodes.
     * Recursive nodes may go into another recursive node that is not the global namespace, or into
     * the root type that the structure mode requires. Any other node type is rejected.
     */
    private static boolean isMoveRefactoringTargetPossible(AssignableNode node, ArchitecturalViewElement target,
            ExplorationViewStructureMode structureMode)
    {
        assert node != null : "Parameter 'node' of method 'isMoveRefactoringPossible' must not be null";
        assert target != null : "Parameter 'target' of method 'isMoveRefactoringPossible' must not be null";
        assert (!target.isExternal()) : "'target' is external";
        assert structureMode != null : "Parameter 'structureMode' of method 'isMoveRefactoringPossible' must not be null";

        if (node == target || target.hasAsParent(node, false))
        {
            return false;
        }

        if (node instanceof AssignableToArtifactNode)
        {
            return target instanceof RecursiveNode;
        }
        if (node instanceof RecursiveNode)
        {
            if (target instanceof RecursiveNode)
            {
                return !isGlobalNamespace(target);
            }
            // The root node types allowed here match those used in isCreateElementPossible for the
            // same structure mode.
            switch (structureMode)
            {
                case PHYSICAL_WITH_ROOT_DIRECTORIES:
                    return target instanceof NonRecursiveNonRootNode;
                case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
                case LOGICAL_MODULE_SCOPE:
                case LOGICAL_SYSTEM_SCOPE:
                    return target instanceof NonRecursiveRootNode;
                default:
                    // An unknown structure mode asserts and, with assertions off, rejects the
                    // move.
                    assert false : "Unhandled structure mode: " + structureMode;
                    return false;
            }
        }
        return false;
    }

    /**
     * Sorts each assignable into moveElementsInfo as not movable, to be assigned, to be
     * refactored, or to be refactored and assigned, depending on the target. An IAssignableTarget
     * target selects pure assignment. A non-external node without IAssignableTarget selects
     * refactoring. Any other target makes every assignable not movable.
     */
    static void isMoveToTargetPossible(Set<AssignableNode> assignables, MoveElementsInfo moveElementsInfo,
            IAssignmentToArtifactCheck check, ExplorationViewRepresentation representation)
    {
        assert (assignables != null && !assignables.isEmpty()) : "Parameter 'assignables' of method 'isMoveToTargetPossible' must not be empty";
        assert (moveElementsInfo != null) : "Parameter 'moveElementsInfo' of method 'isMoveToTargetPossible' must not be null";
        assert (check != null) : "Parameter 'check' of method 'isMoveToTargetPossible' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'isMoveToTargetPossible' must not be null";

        ArchitecturalViewElement target = moveElementsInfo.getTargetInfo().getTarget();
        LOGGER.debug("Is move " + assignables.size() + " assignable(s) to target " + target.getElementInfo(true, false) + " possible");

        // The two target variables never hold a value at the same time: refactoringTarget is set
        // only when assignmentTarget is null.
        IAssignableTarget assignmentTarget = target instanceof IAssignableTarget ? ((IAssignableTarget) target) : null;
        ArchitecturalViewNode refactoringTarget = assignmentTarget == null && target instanceof ArchitecturalViewNode
                && !target.isExternal() ? ((ArchitecturalViewNode) target) : null;
        if (assignmentTarget == null && refactoringTarget == null)
        {
            assignables.forEach(a -> moveElementsInfo.addNotMovable(
                    a,
                    "'" + target.getName()
                            + "' is not a suitable target for neither an assignment nor a refactoring."));
        }
        else if (refactoringTarget != null)
        {
            assert (assignmentTarget == null) : "'assignmentTarget' of method 'isMoveToTargetPossible' must be null";
            // The non-deleted node children of the target are used for the "already there" and
            // name-collision checks on artifact nodes.
            Set<ArchitecturalViewNode> alreadyContained = new THashSet<>(refactoringTarget.getNodeChildren(n -> !n.isDeleted(), false));
            // The target's enclosing IAssignableTarget decides later whether a valid move also
            // crosses into another assignable target.
            IAssignableTarget assignableTargetParent = refactoringTarget.getParent(IAssignableTarget.class,
                    ExplorationViewRepresentation.class);
            for (AssignableNode next : assignables)
            {
                boolean add = true;
                if (!isMoveRefactoringPossible(next))
                {
                    moveElementsInfo.addNotMovable(next, "Does not support move refactoring.");
                    add = false;
                }
                else if (!isMoveRefactoringTargetPossible(next, target, moveElementsInfo.getRepresentation().getStructureMode()))
                {
                    moveElementsInfo.addNotMovable(next, "'" + target.getName() + "' is not a valid move refactoring target.");
                    add = false;
                }
                else if (!next.getLanguage().equals(target.getLanguage()))
                {
                    moveElementsInfo.addNotMovable(next, "'" + target.getName()
                            + "' is not a valid move refactoring target (different languages).");
                    add = false;
                }
                else if (next instanceof AssignableToArtifactNode)
                {
                    if (alreadyContained.contains(next))
                    {
                        moveElementsInfo.addNotMovable(next, "Already underneath parent '" + target.getName() + "'");
                        add = false;
                    }
                    else
                    {
                        for (ArchitecturalViewNode nextExistingChild : alreadyContained)
                        {
                            // Names are compared ignoring case, so moving "Foo" into a target that
                            // already holds "foo" is refused.
                            if (nextExistingChild.getShortName().equalsIgnoreCase(next.getShortName()))
                            {
                                moveElementsInfo.addNotMovable(next, "'" + target.getName() + "' already contains a child with name '"
                                        + nextExistingChild.getShortName() + "'.");
                                add = false;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    assert (next instanceof RecursiveNode) : "Unexpected class: " + next.getClass();
                    RecursiveElementRefactoringDescriptor recursiveDescriptor = representation
                            .getRecursiveElementCreationDescriptor(next.getLanguage());
                    // Recursive nodes are checked by the node they would merge into: the target
                    // name is computed, split by the descriptor and resolved under the root. When
                    // no such node exists yet, the move is accepted because the node will be
                    // created.
                    boolean recursively = NodeHandler.recursively(next, representation.getPresentationMode()) == null;
                    String moveTargetName = RecursiveNodeMoveRenameProcessor.getRecursiveNodeMoveTargetName(recursiveDescriptor,
                            (RecursiveNode) next, refactoringTarget, recursively);
                    NonRecursiveNonLeafNode root = refactoringTarget.getParent(NonRecursiveNonLeafNode.class,
                            ParentMode.SELF_OR_FIRST_PARENT);
                    RecursiveNode moveTarget = root == null ? null : ArchitecturalViewElementResolver.resolveByShortName(
                            recursiveDescriptor.split(moveTargetName), RecursiveNode.class, root, representation);
                    if (moveTarget != null)
                    {
                        // Resolving to the node itself means the move would change nothing, so it
                        // is refused.
                        if (moveTarget == next)
                        {
                            moveElementsInfo.addNotMovable(next, "Already exists in the root container '" + target.getName() + "'.");
                            add = false;
                        }
                        else
                        {
                            AssignableToArtifactRefactoringDescriptor assignableDescriptor = moveElementsInfo.getRepresentation()
                                    .getAssignableToArtifactCreationDescriptor(next.getLanguage());
                            // When the existing node would make every contained assignable
                            // collide, the move is refused. Partial collisions are still allowed;
                            // they are counted when the move runs.
                            RecursiveNodeMoveRenameProcessor.State state = RecursiveNodeMoveRenameProcessor.check(assignableDescriptor,
                                    (RecursiveNode) next, moveTarget, representation);
                            if (state == RecursiveNodeMoveRenameProcessor.State.CONTAINS_ONLY_COLLIDING)
                            {
                                moveElementsInfo.addNotMovable(next, "All contained assignables collide with existing ones in '"
                                        + target.getName() + "'.");
                                add = false;
                            }
                        }
                    }
                }
                if (add)
                {
                    IAssignableTarget nextSourceAssignableTarget = next.getParent(IAssignableTarget.class,
                            ExplorationViewRepresentation.class);
                    // An accepted move into another assignable target is also an assignment. A
                    // move that stays inside the same target is a pure refactoring.
                    if (nextSourceAssignableTarget != assignableTargetParent)
                    {
                        boolean assignmentOnly = false;
                        // The move is an assignment only, with no refactoring, when the recursive
                        // target has the same name as the source's nearest recursive parent
                        // (searched no higher than its artifact) and both sit in the same
                        // non-recursive parent.
                        if (refactoringTarget.isRecursive())
                        {
                            RecursiveNode parentRecursiveNode = next.getParent(RecursiveNode.class, ExplorationViewRepresentation.class,
                                    ArtifactNode.class);
                            if (parentRecursiveNode != null && refactoringTarget.getName().equals(parentRecursiveNode.getName())
                                    && NodeHandler.inSameNonRecursiveParent(parentRecursiveNode, (RecursiveNode) refactoringTarget))
                            {
                                assignmentOnly = true;
                            }
                        }
                        if (assignmentOnly)
                        {
                            moveElementsInfo.addToBeAssigned(next);
                        }
                        else
                        {
                            moveElementsInfo.addToBeRefactoredAndAssigned(next);
                        }
                    }
                    else
                    {
                        moveElementsInfo.addToBeRefactored(next);
                    }
                }
            }
        }
        else
        {
            // In the assignment case, an ArtifactNode target defers to check. If check reports
            // false, nothing is added to moveElementsInfo here. A node that is already under this
            // target is reported as not movable.
            for (AssignableNode next : assignables)
            {
                IAssignableTarget nextSourceAssignableTarget = next.getParent(IAssignableTarget.class,
                        ExplorationViewRepresentation.class);
                if (nextSourceAssignableTarget != assignmentTarget)
                {
                    boolean atLeastOneCanBeAssigned = true;
                    if ((assignmentTarget instanceof ArtifactNode))
                    {
                        atLeastOneCanBeAssigned = check.isPossible(next, (ArtifactNode) assignmentTarget, moveElementsInfo);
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
        LOGGER.debug("Is move " + assignables.size() + " assignable(s) to target " + target.getElementInfo(true, false)
                + " possible - done:" + moveElementsInfo);
    }

    /**
     * Reparents an artifact node under target. On the first move it records the original location,
     * marks the node refactored and sets a prototype element built by the descriptor. On later
     * moves, arriving back at the recorded location undoes the refactoring. Example: a move A to B
     * records A; a later move B to A matches the record and clears the prototype, the refactored
     * flag and the recorded location.
     */
    private static void move(AssignableToArtifactNode node, ArchitecturalViewElement target,
            AssignableToArtifactRefactoringDescriptor descriptor, ExplorationViewRepresentation representation)
    {
        assert (node != null) : "Parameter 'node' of method 'move' must not be null";
        assert (target != null) : "Parameter 'target' of method 'move' must not be null";
        assert (descriptor != null) : "Parameter 'descriptor' of method 'move' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'move' must not be null";

        NodeLocation originalLocation = representation.getOriginalLocation(node);
        if (originalLocation == null)
        {
            representation.addOriginalLocation(node, NodeHandler.createLocation(node));
            node.changeParentAndOrPos(target, -1);
            // The relative path is reset after each reparenting because the cached path depends on
            // the parent.
            RepresentationHandler.resetRelativePath(node);
            node.setRefactored(true);
            node.setPrototypeElement(descriptor.createPrototype(target.getFirstUnderlyingElement(), node.getShortName(),
                    node.getFirstUnderlyingElement()));
        }
        else
        {
            node.changeParentAndOrPos(target, -1);
            RepresentationHandler.resetRelativePath(node);
            // The location is compared only after reparenting, so it reflects the node's new
            // place.
            if (originalLocation.equals(NodeHandler.createLocation(node)))
            {
                node.setPrototypeElement(null);
                node.setRefactored(false);
                representation.removeOriginalLocation(node);
            }
        }
    }

    /**
     * Runs processor over source and target and, for each source and target pair it reports, moves
     * the movable artifact nodes together with their element bookkeeping. It returns one
     * "Colliding: name" entry per colliding node. All affected ancestors are finished together
     * after the processor is done.
     */
    private static List<String> move(RecursiveNodeMoveRenameProcessor processor, RecursiveNode source, ArchitecturalViewNode target,
            AssignableToArtifactRefactoringDescriptor descriptor, boolean recursively, ExplorationViewRepresentation representation)
    {
        assert (processor != null) : "Parameter 'processor' of method 'move' must not be null";
        assert (source != null) : "Parameter 'source' of method 'move' must not be null";
        assert (target != null) : "Parameter 'target' of method 'move' must not be null";
        assert (source != target) : "Same instances";
        assert (descriptor != null) : "Parameter 'descriptor' of method 'move' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'move' must not be null";

        List<String> collidingElementInfo = new ArrayList<>();
        Set<AssignableNode> affectedAssignableNodeParents = new TreeSet<>(new DescendingRelativePathComparator());
        processor.process(source, target, recursively, new RecursiveNodeMoveRenameProcessor.IMoveableConsumer()
        {
            @Override
            public void consume(RecursiveNode source, ArchitecturalViewNode target, List<AssignableToArtifactNode> moveables,
                    List<AssignableToArtifactNode> colliding)
            {
                assert source != null : "Parameter 'source' of method 'consume' must not be null";
                assert target != null : "Parameter 'target' of method 'consume' must not be null";
                assert (source != target) : "Same instances";
                assert moveables != null : "Parameter 'moveables' of method 'consume' must not be null";
                assert colliding != null : "Parameter 'colliding' of method 'consume' must not be null";

                // Outside a modification, a selected source passes its selection to the node it
                // moves into.
                if (!representation.inModification() && source.isSelected())
                {
                    target.setSelected(true);
                }

                if (!moveables.isEmpty())
                {
                    List<ProgrammingElement> allProgrammingElements = new ArrayList<>();
                    moveables.forEach(m -> allProgrammingElements.addAll(m.getProgrammingElements()));
                    // Elements are removed from the source's ancestors before the nodes move and
                    // added to the target's ancestors after. Each side is reached through the
                    // node's parent chain at that moment.
                    RepresentationHandler.removeProgrammingElementsFromParents(allProgrammingElements, source,
                            affectedAssignableNodeParents);
                    moveables.forEach(m -> StructureHandler.move(m, target, descriptor, representation));
                    RepresentationHandler.addProgrammingElementsToParents(allProgrammingElements, target, affectedAssignableNodeParents);
                }
                else
                {
                    // A pair with nothing movable still queues the source, so that finishing
                    // re-evaluates it.
                    affectedAssignableNodeParents.add(source);
                }

                colliding.forEach(c -> collidingElementInfo.add("Colliding: " + c.getName()));
            }
        }, representation);

        NodeHandler.finishAssignMoveRename(affectedAssignableNodeParents, representation);
        return collidingElementInfo;
    }

    /**
     * Moves the assignables under target as a refactoring. Artifact nodes are reparented directly.
     * Each recursive node is merged into a recursive node of the computed target name, which is
     * found or created under target's root. The return value lists the nodes whose parents should
     * be expanded, and moveElementInfo receives collision lines and a summary.
     */
    static ExpandSelectInfo move(PresentationMode presentationMode, Collection<AssignableNode> assignables,
            ArchitecturalViewNode target, MoveElementsInfo moveElementInfo, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'move' must not be null";
        assert (assignables != null && !assignables.isEmpty()) : "Parameter 'assignables' of method 'move' must not be empty";
        assert (target != null) : "Parameter 'target' of method 'move' must not be null";
        assert (moveElementInfo != null) : "Parameter 'moveElementInfo' of method 'move' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'move' must not be null";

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
                // Artifact nodes are registered for expansion before they are moved. Recursive
                // nodes instead register the node they are merged into, once it exists.
                expandSelectInfo.addExpandParentsOf(next);
            }
        }

        int moved = 0;
        int colliding = 0;
        if (!assignableToArtifacts.isEmpty())
        {
            List<AssignableToArtifactNode> assignableToArtifactNodes = new ArrayList<>();
            AssignableToArtifactCollector assignableToArtifactNodeCollector = new AssignableToArtifactCollector(
                    assignableToArtifactNodes);
            Set<AssignableNode> affectedAssignableNodeParents = new TreeSet<>(new DescendingRelativePathComparator());
            for (AssignableToArtifactNode next : assignableToArtifacts)
            {
                next.accept(assignableToArtifactNodeCollector);
                AssignableToArtifactRefactoringDescriptor nextDescriptor = representation
                        .getAssignableToArtifactCreationDescriptor(next.getLanguage());
                // Element bookkeeping surrounds each move: elements are removed from the old
                // ancestors, the node is reparented, and the elements are added to the new
                // ancestors.
                RepresentationHandler.removeProgrammingElementsFromParents(next, affectedAssignableNodeParents);
                move(next, target, nextDescriptor, representation);
                RepresentationHandler.addProgrammingElementsToParents(next, affectedAssignableNodeParents);
            }
            NodeHandler.finishAssignMoveRename(affectedAssignableNodeParents, representation);
        }

        if (!recursives.isEmpty())
        {
            // All processors share one root: target itself when it is a NonRecursiveNonLeafNode,
            // otherwise its nearest such ancestor.
            NonRecursiveNonLeafNode root = target.getParent(NonRecursiveNonLeafNode.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert (root != null) : "'root' of method 'applyMoveRefactoring' must not be null";
            for (RecursiveNode next : recursives)
            {
                // The flat or recursive decision is made for each node, using the given
                // presentation mode.
                boolean recursively = NodeHandler.recursively(next, presentationMode) == null;

                Language nextLanguage = next.getLanguage();
                RecursiveElementRefactoringDescriptor recursiveDescriptor = representation
                        .getRecursiveElementCreationDescriptor(nextLanguage);
                AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                        .getAssignableToArtifactCreationDescriptor(nextLanguage);
                RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor,
                        assignableDescriptor, root);

                // The target name depends on the source, the target and the recursive flag.
                // getOrCreateRecursiveElement reuses an existing node of that name, which is how
                // content merges into an existing package-like node.
                RecursiveNode nextLeafNode = processor.getOrCreateRecursiveElement(
                        RecursiveNodeMoveRenameProcessor.getRecursiveNodeMoveTargetName(recursiveDescriptor, next, target, recursively),
                        representation);
                List<String> collidingElementInfo = move(processor, next, nextLeafNode, assignableDescriptor, recursively,
                        representation);
                expandSelectInfo.addExpandParentsOf(nextLeafNode);
                collidingElementInfo.forEach(c -> moveElementInfo.addElementInfo(c));
                // Each processor reports its own counts, and these are summed over all recursive
                // nodes.
                moved += processor.getNumberOfMoveables();
                colliding += processor.getNumberOfColliding();
            }
        }

        // Example: three movable and one colliding give the text "3 movable and 1 colliding
        // assignable(s)". When nothing is counted, no summary is set.
        if (moved > 0 || colliding > 0)
        {
            moveElementInfo.setAdditionalOverallInfo(moved + " movable and " + colliding + " colliding assignable(s)");
        }
        return expandSelectInfo;
    }

    /**
     * Returns rename info with a validator and the initial text, or null. It returns null for
     * external elements, for artifact nodes whose descriptor refuses the rename, and for any other
     * node type. Artifact nodes are validated against their non-deleted artifact siblings and
     * start from the descriptor's relevant part of the name. Recursive nodes use the processor's
     * validator under their root and start from the full name.
     */
    static RenameElementInfo isRenamePossible(ArchitecturalViewElement element, ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'isRenamePossible' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'isRenamePossible' must not be null";

        if (!element.isExternal())
        {
            Language language = element.getFirstUnderlyingElement().getLanguage();
            if (element instanceof AssignableToArtifactNode)
            {
                AssignableToArtifactRefactoringDescriptor descriptor = representation
                        .getAssignableToArtifactCreationDescriptor(language);
                if (descriptor.isRenamePossible(element.getUnderlyingElements()))
                {
                    ArchitecturalViewNode parent = ((AssignableToArtifactNode) element).getNodeParent();
                    assert (parent != null) : "'parent' of method 'isRenamePossible' must not be null";
                    // The candidate set comes from the parent's children and therefore includes
                    // element itself, so the validator has the node's current siblings.
                    Set<ArchitecturalViewNode> alreadyContained = new THashSet<>(parent.getNodeChildren(n -> !n.isDeleted()
                            && n instanceof AssignableToArtifactNode, false));
                    return new RenameElementInfo(descriptor, new AssignableToArtifactRenameValidator(descriptor,
                            (AssignableToArtifactNode) element, alreadyContained), descriptor.getRelevantNamePartForRename(element
                            .getName()));
                }
            }
            else if (element instanceof RecursiveNode)
            {
                // The root search stops at the representation, and the root is asserted to exist
                // for every recursive node.
                NonRecursiveNonLeafNode root = element.getParent(NonRecursiveNonLeafNode.class, ExplorationViewRepresentation.class);
                assert (root != null) : "'root' of method 'isRenamePossible' must not be null";
                RecursiveElementRefactoringDescriptor recursiveDescriptor = representation
                        .getRecursiveElementCreationDescriptor(language);
                AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                        .getAssignableToArtifactCreationDescriptor(language);
                return new RenameElementInfo(recursiveDescriptor, RecursiveNodeMoveRenameProcessor.getRenameValidator(
                        recursiveDescriptor, assignableDescriptor, root, (RecursiveNode) element, representation),
                        element.getName());
            }
        }
        return null;
    }

    /**
     * Renames element as a refactoring. It recomputes the info through isRenamePossible and
     * expects name to pass that validator. For an artifact node it sets a prototype element with
     * the new name. For a recursive node it merges the content into the recursive node called
     * name. In both cases the returned info is marked as containing a refactoring.
     */
    static RenameElementInfo rename(PresentationMode presentationMode, ArchitecturalViewElement element, String name,
            ExplorationViewRepresentation representation)
    {
        assert (presentationMode != null) : "Parameter 'presentationMode' of method 'rename' must not be null";

        LOGGER.debug("Rename '" + element.getElementInfo(true, false) + "' to '" + name + "'");

        RenameElementInfo info = isRenamePossible(element, representation);
        assert (info != null) : "Parameter 'info' of method 'rename' must not be null";
        assert (info.getValidator().isValid("", name).isSuccess()) : "Not a valid name: " + name;

        ElementRefactoringDescriptor descriptor = info.getCreationDescriptor();
        if (element instanceof AssignableToArtifactNode)
        {
            AssignableToArtifactNode node = (AssignableToArtifactNode) element;
            assert descriptor != null && descriptor instanceof AssignableToArtifactRefactoringDescriptor : "Unexpected class in method 'rename': "
                    + descriptor;

            ArchitecturalViewElement parent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            assert (parent != null) : "'parent' of method 'rename' must not be null";
            NamedElement underlyingParent = parent.getFirstUnderlyingElement();
            assert (underlyingParent != null) : "'underlyingParent' of method 'rename' must not be null";

            // The descriptor combines the current full name with the entered name part;
            // isRenamePossible only offered that part for editing.
            String newName = ((AssignableToArtifactRefactoringDescriptor) descriptor).getNewNameForRename(node.getName(), name);
            NodeLocation originalLocation = representation.getOriginalLocation(node);
            // The original location is recorded only on the first refactoring. Any later rename or
            // move keeps comparing against that first record.
            if (originalLocation == null)
            {
                representation.addOriginalLocation(node, NodeHandler.createLocation(node));
                node.setRefactored(true);
            }

            node.setPrototypeElement(descriptor.createPrototype(underlyingParent, newName, node.getFirstUnderlyingElement()));
            // Only a node that already had a recorded location can be reverted. The refactoring is
            // undone when the node's current location equals that recorded one again.
            if (originalLocation != null && originalLocation.equals(NodeHandler.createLocation(node)))
            {
                node.setPrototypeElement(null);
                node.setRefactored(false);
                representation.removeOriginalLocation(node);
            }
            info.setContainsRefactoring(true);
            // Finishing covers the node's AssignableNode ancestors, searching no higher than the
            // ArtifactNode or the representation.
            NodeHandler.finishAssignMoveRename(
                    node.getParents(AssignableNode.class, ArtifactNode.class, ExplorationViewRepresentation.class), representation);
        }
        else if (element instanceof RecursiveNode)
        {
            assert descriptor instanceof RecursiveElementRefactoringDescriptor : "Unexpected class in method 'rename': "
                    + descriptor;

            RecursiveElementRefactoringDescriptor recursiveDescriptor = (RecursiveElementRefactoringDescriptor) descriptor;
            AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                    .getAssignableToArtifactCreationDescriptor(descriptor.getLanguage());
            RecursiveNode recursiveNode = (RecursiveNode) element;
            NonRecursiveNonLeafNode root = recursiveNode.getParent(NonRecursiveNonLeafNode.class, ExplorationViewRepresentation.class);
            assert (root != null) : "'root' of method 'isRenamePossible' must not be null";

            RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor,
                    assignableDescriptor, root);

            // Renaming a recursive node works like a move: the content is moved into the node
            // named name, which may already exist, under the same root.
            RecursiveNode leafNode = processor.getOrCreateRecursiveElement(name, representation);
            List<String> collidingElementInfo = move(processor, recursiveNode, leafNode, assignableDescriptor,
                    NodeHandler.recursively(recursiveNode, presentationMode) == null, representation);
            info.setContainsRefactoring(true);
            // The summary uses the descriptor's language and its presentation kind in lower case.
            // Example: with kind "Type", 4 movable and 0 colliding give "4 movable and 0
            // colliding", the language, then "type(s)".
            info.setInfo(
                    processor.getNumberOfMoveables() + " movable and " + processor.getNumberOfColliding() + " colliding "
                            + assignableDescriptor.getLanguage() + " " + assignableDescriptor.getPresentationKind().toLowerCase()
                            + "(s)",
                    collidingElementInfo);
        }
        else
        {
            // Only AssignableToArtifactNode and RecursiveNode are expected, because
            // isRenamePossible returns null for every other element type.
            assert false : "Unexpected element: " + element;
        }

        LOGGER.debug("Rename '" + element.getElementInfo(true, false) + "' to '" + name + "' - done");
        return info;
    }
}
