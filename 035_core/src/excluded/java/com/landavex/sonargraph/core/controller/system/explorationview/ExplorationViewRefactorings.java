/*
 * Carries out refactorings and assignments on the exploration view tree held by an
 * ExplorationViewRepresentation: assigning nodes to targets, creating recursive elements, deleting
 * nodes or parser dependencies, and moving and renaming nodes. Assignment runs
 * getOrCreateTargetParentUnderneath, then integrate, then removes emptied copyable source nodes.
 * Move and rename share moveSingleNode and moveRecursiveNode, which store a node's original
 * location in the representation so that a node returned to that location loses its refactored
 * state. Both delete paths end in deleteUnreferencedExternalNodes, which marks external leaves
 * deleted once no included incoming dependency is left. The is...Possible checks come before their
 * actions, and several actions assert the result of the matching check.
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
 * Refactoring oriented methods for the exploration view.
 */
public final class ExplorationViewRefactorings implements ExplorationDependencyHandler
{
    /**
     * Writes a debug message at the start and at the end ("- done") of each public operation.
     */
    private static Logger logger = LoggerFactory.getLogger(ExplorationViewRefactorings.class);

    /**
     * Not instantiable; every member is static.
     */
    private ExplorationViewRefactorings()
    {
    }

    /**
     * Builds the place under target where toBeAssigned will be integrated and returns it. The
     * node's relevant programming elements are moved in the aggregates: they are taken from its
     * current aggregating ancestors and added to target and target's aggregating ancestors. The
     * chain of ArchitecturalViewNode ancestors above toBeAssigned is then rebuilt under target,
     * outermost first. Each level reuses an existing child with equal underlying elements or adds
     * a copy. Example: for a source under A/B the result is B' inside A' inside target; with no
     * such ancestors it is target itself.
     */
    private static ArchitecturalViewElement getOrCreateTargetParentUnderneath(ArchitecturalViewElement target, AssignableNode toBeAssigned,
            Set<ArchitecturalViewNode> checkForRemoval, Set<ArchitecturalViewNode> newParents, boolean recursively,
            ExplorationViewRepresentation representation)
    {
        assert target != null : "Parameter 'target' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert toBeAssigned != null : "Parameter 'toBeAssigned' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert checkForRemoval != null : "Parameter 'checkForRemoval' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert newParents != null : "Parameter 'newParents' of method 'getOrCreateTargetParentUnderneath' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getOrCreateTargetParentUnderneath' must not be null";

        // Computed once, so the same collection is removed from the old parents and added to the
        // new ones; the recursively flag decides whether nested content is included.
        final Collection<ProgrammingElement> toBeAssignedProgrammingElements = toBeAssigned.getRelevantProgrammingElements(recursively);
        for (ProgrammingElementAggregatingNode nextPreviousParent : toBeAssigned.getParents(ProgrammingElementAggregatingNode.class,
                ExplorationViewRepresentation.class))
        {
            nextPreviousParent.removeProgrammingElements(toBeAssignedProgrammingElements);
            // The old parent may be empty once its elements are gone; assign later removes such
            // nodes if they support copy.
            checkForRemoval.add(nextPreviousParent);
        }
        if (target instanceof ArchitecturalViewNode)
        {
            // Recorded so that assign refreshes the target after the whole batch, when the
            // representation is not in modification.
            newParents.add((ArchitecturalViewNode) target);
        }

        if (target instanceof ProgrammingElementAggregatingNode)
        {
            ((ProgrammingElementAggregatingNode) target).addProgrammingElements(toBeAssignedProgrammingElements);
        }

        // Ancestors of the target must also aggregate the new elements, otherwise the totals shown
        // higher up would miss them.
        target.getParents(ProgrammingElementAggregatingNode.class, ExplorationViewRepresentation.class)
                .forEach(n -> n.addProgrammingElements(toBeAssignedProgrammingElements));

        // Only the ancestors up to an ArtifactPropertiesNode or the representation are mirrored
        // under the target.
        final List<ArchitecturalViewNode> parents = toBeAssigned.getParents(ArchitecturalViewNode.class, ArtifactPropertiesNode.class,
                ExplorationViewRepresentation.class);
        if (parents.isEmpty())
        {
            // No ancestors to mirror, so the node goes directly under the target.
            return target;
        }

        //outer node first
        Collections.reverse(parents);
        // pop takes from the front, so after the reverse each loop pass descends one level,
        // starting with the outermost ancestor.
        final ArrayDeque<ArchitecturalViewNode> sourceParents = new ArrayDeque<>(parents);
        ArchitecturalViewElement currentTargetParent = target;
        while (!sourceParents.isEmpty())
        {
            ArchitecturalViewNode nextSourceParent = sourceParents.pop();

            List<ArchitecturalViewNode> currentTargetParentChildren = currentTargetParent.getChildren(ArchitecturalViewNode.class);
            ArchitecturalViewNode foundTargetParentChild = null;
            for (ArchitecturalViewNode nextTargetParentChild : currentTargetParentChildren)
            {
                // Matching uses equal underlying elements, not identity, so assigning a second
                // node from the same source folder reuses the copy made for the first.
                if (nextTargetParentChild.getUnderlyingElements().equals(nextSourceParent.getUnderlyingElements()))
                {
                    foundTargetParentChild = nextTargetParentChild;
                    break;
                }
            }

            if (foundTargetParentChild == null)
            {
                // A missing level is created by copying the source ancestor, with the current
                // target level passed as the copy's parent.
                foundTargetParentChild = nextSourceParent.copy(currentTargetParent);
                currentTargetParent.addChild(foundTargetParentChild);
            }
            else if (!representation.inModification() && (foundTargetParentChild != nextSourceParent))
            {
                assert foundTargetParentChild != nextSourceParent : "Same instances";
                // Outside modification mode, an existing match takes over the expanded and
                // selected state of the source ancestor, so the view looks the same after the
                // move; state is only ever turned on here, never off.
                if (nextSourceParent.isExpanded())
                {
                    foundTargetParentChild.setExpanded(true);
                }
                if (nextSourceParent.isSelected())
                {
                    foundTargetParentChild.setSelected(true);
                }
            }
            // Every level on the new path is refreshed later by assign.
            newParents.add(foundTargetParentChild);
            // Each level of the new path aggregates the assigned elements, just like the target
            // itself.
            if (foundTargetParentChild instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode) foundTargetParentChild).addProgrammingElements(toBeAssignedProgrammingElements);
            }
            // The next source ancestor is matched among the children of this level.
            currentTargetParent = foundTargetParentChild;
        }
        // The deepest rebuilt level; integrate places the assigned node below it.
        return currentTargetParent;
    }

    /**
     * Places currentSourceNode under currentTargetParent. A node that supports copy is merged into
     * a child with equal underlying elements, or copied when there is none. It then passes its
     * programming elements on and has its children integrated in turn. A node that does not
     * support copy is reparented itself. In non-recursive mode, recursive children are skipped and
     * stay where they are. checkForRemoval may be null, in which case sources are not queued.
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
                // The original may be left empty once its content lives in the copy, so it is
                // queued for the emptiness check in assign.
                checkForRemoval.add(currentSourceNode);
            }
            // Artifact property nodes are left out, so the node never merges into one of them.
            final List<ArchitecturalViewNode> children = currentTargetParent.getChildren(ArtifactPropertiesNode.EXCLUDE_ARTIFACT_PROPERTY_NODES,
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

            if (matchingTargetChild == null)
            {
                matchingTargetChild = currentSourceNode.copy(currentTargetParent);
                currentTargetParent.addChild(matchingTargetChild);
                // Checks that the new copy is consistent with its parent.
                ArchitecturalViewNodeUtils.verifyCopy(matchingTargetChild, currentTargetParent);
            }
            else if (!representation.inModification() && (matchingTargetChild != currentSourceNode))
            {
                assert matchingTargetChild != currentSourceNode : "Same instances";
                if (currentSourceNode.isExpanded())
                {
                    matchingTargetChild.setExpanded(true);
                }
                // As in getOrCreateTargetParentUnderneath, state is carried over only to a
                // distinct existing match and only outside modification mode.
                if (currentSourceNode.isSelected())
                {
                    matchingTargetChild.setSelected(true);
                }
            }

            if (matchingTargetChild instanceof ProgrammingElementAggregatingNode)
            {
                ((ProgrammingElementAggregatingNode) matchingTargetChild).addProgrammingElements(currentSourceNode.getProgrammingElements());
                ArchitecturalViewNodeUtils.verifyProgrammingElements(currentSourceNode, matchingTargetChild);
            }

            // The merged or copied node becomes the parent for the children, so the whole subtree
            // is rebuilt level by level below the matching node.
            if (recursively)
            {
                for (ArchitecturalViewNode nextCurrentSourceNodeChild : currentSourceNode.getChildren(ArchitecturalViewNode.class))
                {
                    integrate(nextCurrentSourceNodeChild, matchingTargetChild, checkForRemoval, recursively, representation);
                }
            }
            else
            {
                for (ArchitecturalViewNode nextCurrentSourceNodeChild : currentSourceNode.getChildren(ArchitecturalViewNode.class))
                {
                    // In flat mode recursive children are not part of the assigned content and
                    // stay under the source.
                    if (!nextCurrentSourceNodeChild.isRecursive())
                    {
                        integrate(nextCurrentSourceNodeChild, matchingTargetChild, checkForRemoval, recursively, representation);
                    }
                }
            }
        }
        else
        {
            // The node itself moves, with position -1 passed; its relative paths are then reset,
            // as moveSingleNode also does after a parent change.
            currentSourceNode.changeParentAndOrPos(currentTargetParent, -1);
            ExplorationViewOperations.resetRelativePaths(currentSourceNode);
        }
    }

    /**
     * Returns target itself when it is an IAssignableTarget, otherwise its nearest
     * IAssignableTarget ancestor, searched with ArchitecturalViewFile as the bound. A null result
     * is only caught by the assertion.
     */
    static IAssignableTarget getAssignableTargetForAssign(ArchitecturalViewElement target)
    {
        assert target != null : "Parameter 'target' of method 'getAssignableTargetForAssign' must not be null";

        if (target instanceof IAssignableTarget)
        {
            return (IAssignableTarget) target;
        }
        final IAssignableTarget assignableTarget = target.getParent(IAssignableTarget.class, ArchitecturalViewFile.class);

        assert assignableTarget != null : "'assignableTarget' of method 'getAssignableTargetForMove' must not be null";

        return assignableTarget;
    }

    /**
     * Assigns each node to the container's element. For each node: work out whether it is taken
     * recursively, prepare the target path, integrate, and record all of its ArchitecturalViewNode
     * ancestors. Afterwards emptied copyable nodes are removed and the changed nodes refreshed.
     * Target refresh and expansion happen only when the representation is not in modification. The
     * assignables must not be empty.
     */
    static void assign(PresentationMode presentationMode, Collection<? extends AssignableNode> assignables,
            IAssignableContainer assignableContainer, ExplorationViewRepresentation representation)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'assign' must not be empty";
        assert assignableContainer != null : "Parameter 'assignableContainer' of method 'assign' must not be null";
        assert representation != null : "Parameter 'representation' of method 'assign' must not be null";

        final ArchitecturalViewElement target = assignableContainer.getArchitecturalViewElement();

        logger.debug("Assign " + assignables.size() + " assignable(s) to '" + target.getElementInfo(true, false) + "'");

        final List<ArchitecturalViewNode> affectedParents = new ArrayList<>();
        // The sorted set drops duplicates by comparator order and controls the order of the
        // removal sweep below, which follows DescendingRelativePathComparator.
        final Set<ArchitecturalViewNode> checkForRemoval = new TreeSet<>(new DescendingRelativePathComparator());
        // Keeps the order in which new path levels were first added, with each level only once.
        final Set<ArchitecturalViewNode> newParents = new LinkedHashSet<>();

        for (AssignableNode nextAssignableNode : assignables)
        {
            // A node takes its content recursively unless the presentation mode shows it through a
            // flat recursive node; in that case only its own, non-recursive content moves.
            final boolean recursively = ArchitecturalViewNodeUtils.getFlatRecursiveNode(nextAssignableNode, presentationMode) == null;
            final ArchitecturalViewElement nextTargetParent = getOrCreateTargetParentUnderneath(target, nextAssignableNode, checkForRemoval, newParents,
                    recursively, representation);

            integrate(nextAssignableNode, nextTargetParent, checkForRemoval, recursively, representation);

            // Read after integrate, so for a node that was reparented instead of copied this walks
            // the new ancestor chain; for a copy it walks the source chain.
            ArchitecturalViewNode currentNodeParent = nextAssignableNode.getParent(ArchitecturalViewNode.class);
            while (currentNodeParent != null)
            {
                affectedParents.add(currentNodeParent);
                currentNodeParent = currentNodeParent.getParent(ArchitecturalViewNode.class);
            }
        }

        Iterator<ArchitecturalViewNode> checkForRemovalIter = checkForRemoval.iterator();
        while (checkForRemovalIter.hasNext())
        {
            final ArchitecturalViewNode next = checkForRemovalIter.next();
            // A copyable node for which hasAllNodeChildren with an always-true predicate returns
            // false is removed from the tree, and also from the set through the iterator, which
            // avoids a concurrent modification.
            if (next.supportsCopy() && !next.hasAllNodeChildren(n -> true))
            {
                next.remove();
                checkForRemovalIter.remove();
            }
        }

        // Ancestors of the sources are refreshed in every case; new path levels and the target
        // only outside modification mode.
        ArchitecturalViewNodeUtils.updateNodes(affectedParents, representation);
        if (!representation.inModification())
        {
            newParents.forEach(p -> ArchitecturalViewNodeUtils.updateNode(p, representation));
            if (target instanceof ArchitecturalViewNode)
            {
                ArchitecturalViewNodeUtils.updateNode((ArchitecturalViewNode) target, representation);
                if (target.isExpandable())
                {
                    ((ArchitecturalViewNode) target).setExpanded(true);
                }
            }
        }

        logger.debug("Assign " + assignables.size() + " assignable(s) to '" + target.getElementInfo(true, false) + "' - done");
    }

    /**
     * Returns creation info for a new recursive element under element, or null when that is not
     * possible. It is possible only when a representation exists, the presentation mode is not
     * NONE, and element is internal and either a RecursiveNode or a NonRecursiveNonLeafNode. A
     * root must also be found. The proposed name is the recursive node's first underlying name, or
     * "" for other nodes, and becomes "" when the validator rejects it.
     */
    static RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";

        // The representation is looked up from a one-element list holding just this element.
        final ExplorationViewRepresentation representation = ExplorationViewOperations.getRepresentation(Collections.singletonList(element));
        if (representation != null && representation.getPresentationMode() != PresentationMode.NONE && !element.isExternal())
        {
            if (element instanceof RecursiveNode || element instanceof NonRecursiveNonLeafNode)
            {
                // The descriptor follows the language of the element's first underlying element.
                final RecursiveElementRefactoringDescriptor descriptor = representation.getRecursiveElementCreationDescriptor(element
                        .getFirstUnderlyingElement().getLanguage());

                final NonRecursiveNonLeafNode rootNode;
                // With root directories, the root is the nearest NonRecursiveNonRootNode; in the
                // other modes it is the nearest NonRecursiveRootNode; either may be the element
                // itself.
                switch (representation.getStructureMode())
                {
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
                    // Only reached with assertions disabled; a null root makes the method return
                    // null.
                    rootNode = null;
                    break;
                }

                if (rootNode != null)
                {
                    final String nameProposal = element instanceof RecursiveNode ? element.getFirstUnderlyingElement().getName() : "";
                    final RecursiveNodeNameValidator validator = new RecursiveNodeNameValidator(descriptor, RecursiveNodeMoveRenameProcessor
                            .getNameValidator(descriptor), rootNode, representation);
                    // The validator holds descriptor, root and representation;
                    // createRecursiveElement takes them back from it.
                    return new RecursiveElementCreationInfo(validator,
                            validator.isNewElementNameValid(nameProposal).isFailure() ? "" : nameProposal);
                }
            }
        }
        // Any failed condition ends here with null.
        return null;
    }

    /**
     * Returns the recursive node the processor yields for name under the root stored in the
     * creation info's validator. name must be non-empty and pass the validator (asserted). The
     * assignable descriptor used is the one for the language of the recursive descriptor.
     */
    static RecursiveNode createRecursiveElement(RecursiveElementCreationInfo creationInfo, String name,
            ExplorationViewRepresentation representation)
    {
        assert creationInfo != null : "Parameter 'creationInfo' of method 'createRecursiveElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createRecursiveElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'createRecursiveElement' must not be null";
        assert creationInfo.getValidator().isValid("", name).isSuccess() : "Not a valid name: " + name;

        final RecursiveElementRefactoringDescriptor recursiveDescriptor = creationInfo.getValidator().getDescriptor();
        final AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation.getAssignableToArtifactCreationDescriptor(recursiveDescriptor
                .getLanguage());

        logger.debug("Create recursive element '" + name + "' (" + recursiveDescriptor + ")");

        final RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor, assignableDescriptor,
                creationInfo.getValidator().getRootNode());

        final RecursiveNode leafNode = processor.getRecursiveElement(name, representation);

        logger.debug("Create recursive element '" + name + "' (" + recursiveDescriptor + ") - done");

        return leafNode;
    }

    /**
     * True only for an internal node that was not created in the view, is an
     * AssignableToArtifactNode or RecursiveNode, and whose first underlying element reports
     * isDefinedInEnclosingElement; deleteAssignables asserts this for every node.
     */
    static boolean isDeleteRefactoringPossible(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'isDeleteRefactoringPossible' must not be null";

        if (!node.isExternal() && !node.isCreated() && (node instanceof AssignableToArtifactNode || node instanceof RecursiveNode))
        {
            return node.getFirstUnderlyingElement().isDefinedInEnclosingElement();
        }
        return false;
    }

    /**
     * Marks external elements deleted once nothing included still depends on them. The given set
     * is widened by the non-excluded children and parents of each element. An element that has no
     * dependency accepted by includeIncomingParserDependency has its leaf node marked deleted and
     * is recorded. Ancestors of those leaves are marked deleted when they have no live child left.
     * An empty input does nothing.
     */
    private static void deleteUnreferencedExternalNodes(Set<ProgrammingElement> externalProgrammingElements, ExplorationViewRepresentation representation)
    {
        assert externalProgrammingElements != null : "Parameter 'externalProgrammingElements' of method 'deleteUnreferencedExternalNodes' must not be null";
        assert representation != null : "Parameter 'representation' of method 'deleteUnreferencedExternalNodes' must not be null";

        if (!externalProgrammingElements.isEmpty())
        {
            logger.debug("Delete unreferenced external nodes and collect deleted external programming elements");

            //Now check again all external programming element for references and delete them if not referenced anymore
            final Set<ProgrammingElement> allToProcess = new THashSet<ProgrammingElement>(externalProgrammingElements);

            for (ProgrammingElement next : externalProgrammingElements)
            {
                for (ProgrammingElement nextToConsider : next.getChildrenRecursively(ProgrammingElement.class))
                {
                    if (!representation.isExcluded(nextToConsider))
                    {
                        allToProcess.add(nextToConsider);
                    }
                }
                // Parents are searched with PhysicalRecursiveElement and IComponent as bounds, as
                // getParents is given them here.
                for (ProgrammingElement nextToConsider : next.getParents(ProgrammingElement.class, PhysicalRecursiveElement.class, IComponent.class))
                {
                    if (!representation.isExcluded(nextToConsider))
                    {
                        allToProcess.add(nextToConsider);
                    }
                }
            }

            final Set<ArchitecturalViewNode> nodeParentsOfDeletedNodes = new TreeSet<>(new DescendingRelativePathComparator());
            final Set<ProgrammingElement> deletedExternalProgrammingElements = new THashSet<>();

            for (ProgrammingElement next : allToProcess)
            {
                // The first dependency accepted as an incoming one is enough to keep the element;
                // none at all, including an empty iterator, leads to deletion.
                final Iterator<ParserDependency> nextDepIterator = next.getDependencyIterator();
                boolean hasIncomingDependencies = false;
                while (nextDepIterator.hasNext())
                {
                    final ParserDependency nextParserDependency = nextDepIterator.next();

                    if (representation.includeIncomingParserDependency(next, nextParserDependency, false, null).isIncluded())
                    {
                        hasIncomingDependencies = true;
                        break;
                    }

                }

                if (!hasIncomingDependencies)
                {
                    // Every unreferenced element must have a leaf node in the representation
                    // (asserted).
                    final ArchitecturalViewNode nextExternalLeafNode = representation.getLeafNode(next);

                    assert nextExternalLeafNode != null : "'nextExternalLeafNode' of method 'applyDeleteRefactoring' must not be null";

                    // An already deleted leaf keeps its flags, but its element is still recorded
                    // and its ancestors collected.
                    if (!nextExternalLeafNode.isDeleted())
                    {
                        nextExternalLeafNode.setDeleted(true);
                        nextExternalLeafNode.setDeletedRecycled(false);
                    }

                    deletedExternalProgrammingElements.add(next);

                    ArchitecturalViewNode currentParent = nextExternalLeafNode.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
                    // The climb stops at the first ancestor that is already in the set: when that
                    // ancestor was first added the climb went on, so all of its ancestors are
                    // already there.
                    while (currentParent != null)
                    {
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
            // Deleted elements are handed over as one batch.
            if (!deletedExternalProgrammingElements.isEmpty())
            {
                representation.addDeletedProgrammingElements(deletedExternalProgrammingElements);
            }
            if (!nodeParentsOfDeletedNodes.isEmpty())
            {
                for (ArchitecturalViewNode next : nodeParentsOfDeletedNodes)
                {
                    // A parent goes when it has no node child that is neither deleted nor
                    // flat-deleted; the set's comparator order decides whether a parent marked
                    // here is seen as deleted when its own parent is checked.
                    if (!next.hasNodeChildren(n -> !n.isDeleted() && !n.isDeletedFlat()))
                    {
                        next.setDeleted(true);
                        next.setDeletedRecycled(false);
                    }
                }
            }

            logger.debug("Delete unreferenced external nodes and collect deleted external programming elements - done");
        }
    }

    /**
     * Records the dependencies as deleted and marks the leaf node of each From element refactored,
     * along with its AssignableNode ancestors. External To elements are then checked, and any that
     * lost all included incoming dependencies are deleted. Presentation mode must be non-null and
     * the set non-empty; the mode is not used beyond the assertion.
     */
    static void deleteParserDependencies(PresentationMode presentationMode, Set<ParserDependency> dependencies, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'delete' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'delete' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'delete' must not be null";

        logger.debug("Delete (refactoring) of " + dependencies.size() + (dependencies.size() == 1 ? " parser dependency" : " parser dependencies"));

        representation.addDeletedParserDependencies(dependencies);

        final Set<ProgrammingElement> affectedExternalProgrammingElements = new THashSet<>();

        for (ParserDependency next : dependencies)
        {
            final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(next.getFrom());

            assert nextLeafNode != null : "'nextLeafNode' of method 'delete' must not be null";

            // When the leaf is already refactored, its ancestors are not climbed again.
            if (!nextLeafNode.isRefactored())
            {
                nextLeafNode.setRefactored(true);

                AssignableNode currentParent = nextLeafNode.getParent(AssignableNode.class, ParentMode.ONLY_DIRECT_PARENT);
                while (currentParent != null)
                {
                    // The climb stops at the first ancestor that is already refactored.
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

            final ProgrammingElement nextTo = next.getTo();

            // Only external targets can become unreferenced nodes; internal targets are left as
            // they are.
            if (nextTo.isExternal())
            {
                affectedExternalProgrammingElements.add(nextTo);
            }
        }

        deleteUnreferencedExternalNodes(affectedExternalProgrammingElements, representation);

        logger.debug("Delete (refactoring) of " + dependencies.size()
                + (dependencies.size() == 1 ? " parser dependency" : " parser dependencies") + " - done");

    }

    /**
     * Deletes nodes as a refactoring. Each node must be undeleted and pass
     * isDeleteRefactoringPossible (asserted). A node with no flat recursive node is visited by the
     * deleter as a whole, and all of its relevant elements count as deleted. Otherwise the
     * recursive node is flat-deleted, only its children are visited, and only its own elements
     * count. Ancestors are then marked deleted or refactored, and external targets of outgoing
     * dependencies are checked for deletion.
     */
    static void deleteAssignables(PresentationMode presentationMode, Collection<AssignableNode> assignables, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'delete' must not be null";
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'delete' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'delete' must not be null";

        logger.debug("Delete (refactoring) of " + assignables.size() + " node(s)");

        // Same comparator order as for the other ancestor sets in this class.
        final Set<AssignableNode> nodeParentsOfDeletedNodes = new TreeSet<>(new DescendingRelativePathComparator());

        final ArchitecturalViewDeleter deleteVisitor = new ArchitecturalViewDeleter();

        final Set<ProgrammingElement> deletedProgrammingElements = new THashSet<ProgrammingElement>();

        for (AssignableNode next : assignables)
        {
            assert !next.isDeleted() : "Already deleted: " + next.getElementInfo();
            assert isDeleteRefactoringPossible(next) : "Deleted refactoring not possible: " + next.getElementInfo();

            final RecursiveNode recursiveNode = ArchitecturalViewNodeUtils.getFlatRecursiveNode(next, presentationMode);
            if (recursiveNode == null)
            {
                next.accept(deleteVisitor);
                deletedProgrammingElements.addAll(next.getRelevantProgrammingElements(true));
            }
            else
            {
                // In flat mode the recursive node stays in the tree, marked deleted flat, and is
                // deselected and collapsed.
                recursiveNode.setSelected(false);
                recursiveNode.setExpanded(false);
                recursiveNode.setDeletedFlat(true);
                recursiveNode.setDeletedRecycled(false);
                // Only the children go through the deleter; the recursive node keeps its
                // flat-deleted marking.
                recursiveNode.getChildren().forEach(c -> c.accept(deleteVisitor));
                deletedProgrammingElements.addAll(next.getRelevantProgrammingElements(false));
            }

            //collect the parents of the deleted nodes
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

        //collect external programming elements referenced by the deleted ones
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
        final Set<ProgrammingElement> affectedExternalProgrammingElements = new THashSet<>();

        for (ProgrammingElement next : deletedProgrammingElements)
        {
            final Iterator<ParserDependency> nextDepIterator = next.getDependencyIterator();
            while (nextDepIterator.hasNext())
            {
                final ParserDependency nextParserDependency = nextDepIterator.next();
                if (representation.includeOutgoingParserDependency(next, nextParserDependency, false, endPoints).isIncluded())
                {
                    if (endPoints.getTo().isExternal())
                    {
                        affectedExternalProgrammingElements.add(endPoints.getTo());
                    }
                }
                endPoints.reset();
            }
        }

        // Every path above adds the node's relevant elements, which are expected to be non-empty.
        assert deletedProgrammingElements != null && !deletedProgrammingElements.isEmpty() : "'deletedProgrammingElements' of method 'delete' must not be empty";

        representation.addDeletedProgrammingElements(deletedProgrammingElements);

        if (!nodeParentsOfDeletedNodes.isEmpty())
        {
            for (AssignableNode next : nodeParentsOfDeletedNodes)
            {
                // A recursive ancestor with no child that is neither deleted nor flat-deleted is
                // deleted itself; any other ancestor only gets the refactored mark.
                if (next.isRecursive())
                {
                    if (!next.hasNodeChildren(n -> !n.isDeleted() && !n.isDeletedFlat()))
                    {
                        next.setDeleted(true);
                        next.setDeletedRecycled(false);
                    }
                    else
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

        // Runs after the deleted elements are stored in the representation, so the dependency
        // checks see the deletions.
        deleteUnreferencedExternalNodes(affectedExternalProgrammingElements, representation);

        logger.debug("Delete (refactoring) " + assignables.size() + " node(s) - done");
    }

    /**
     * True for any internal AssignableToArtifactNode or RecursiveNode; unlike the delete check,
     * created nodes and the enclosing-element rule are not considered.
     */
    static boolean isMoveRefactoringPossible(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'isMoveRefactoringPossible' must not be null";

        if (node.isExternal())
        {
            return false;
        }
        else if (node instanceof AssignableToArtifactNode)
        {
            return true;
        }
        else if (node instanceof RecursiveNode)
        {
            return true;
        }
        return false;
    }

    /**
     * Decides whether target may receive node in a move refactoring. A target that is the node
     * itself or lies below it is rejected. Artifact nodes may only go into recursive nodes.
     * Recursive nodes may go into recursive nodes, or into the root kind of the structure mode:
     * NonRecursiveNonRootNode with root directories, NonRecursiveRootNode otherwise. Every other
     * case returns false.
     */
    private static boolean isMoveRefactoringPossibleForTarget(AssignableNode node, ArchitecturalViewElement target, ExplorationViewStructureMode structureMode)
    {
        assert node != null : "Parameter 'node' of method 'isMoveRefactoringPossible' must not be null";
        assert target != null : "Parameter 'target' of method 'isMoveRefactoringPossible' must not be null";
        assert !target.isExternal() : "'target' is external";
        assert structureMode != null : "Parameter 'structureMode' of method 'isMoveRefactoringPossible' must not be null";

        if (node == target || target.hasAsParent(node, false))
        {
            return false;
        }
        else if (node instanceof AssignableToArtifactNode)
        {
            return (target instanceof RecursiveNode);
        }
        else if (node instanceof RecursiveNode)
        {
            if (target instanceof RecursiveNode)
            {
                return true;
            }
            switch (structureMode)
            {
            case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
                return target instanceof NonRecursiveRootNode;
            case PHYSICAL_WITH_ROOT_DIRECTORIES:
                return target instanceof NonRecursiveNonRootNode;
            case LOGICAL_MODULE_SCOPE:
            case LOGICAL_SYSTEM_SCOPE:
                return target instanceof NonRecursiveRootNode;
            default:
                assert false : "Unhandled structure mode: " + structureMode;
            }
        }
        return false;
    }

    /**
     * Sorts each assignable into not movable, to be assigned, to be refactored, or to be
     * refactored and assigned, and records the result in moveElementsInfo. A target that is an
     * IAssignableTarget takes assignments. An internal ArchitecturalViewNode that is not an
     * IAssignableTarget takes refactorings. Any other target makes every assignable not movable.
     */
    static void isMoveToTargetPossible(Set<AssignableNode> assignables, MoveElementsInfo moveElementsInfo, MoveTargetChecker check,
            ExplorationViewRepresentation representation)
    {
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'isMoveToTargetPossible' must not be empty";
        assert moveElementsInfo != null : "Parameter 'moveElementsInfo' of method 'isMoveToTargetPossible' must not be null";
        assert check != null : "Parameter 'check' of method 'isMoveToTargetPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isMoveToTargetPossible' must not be null";

        final ArchitecturalViewElement target = moveElementsInfo.getTargetInfo().getTarget();

        logger.debug("Is move " + assignables.size() + " assignable(s) to target " + target.getElementInfo(true, false) + " possible");

        final IAssignableTarget assignmentTarget = target instanceof IAssignableTarget ? (IAssignableTarget) target : null;
        final ArchitecturalViewNode refactoringTarget = assignmentTarget == null && target instanceof ArchitecturalViewNode && !target.isExternal()
                ? (ArchitecturalViewNode) target
                : null;

        if (assignmentTarget == null && refactoringTarget == null)
        {
            assignables.forEach(a -> moveElementsInfo.addNotMovable(a, "'" + target.getName()
                    + "' is not a suitable target for neither an assignment nor a refactoring."));
        }
        else
        {
            if (refactoringTarget != null)
            {
                assert assignmentTarget == null : "'assignmentTarget' of method 'isMoveToTargetPossible' must be null";

                // A snapshot of the target's non-deleted children, used both for the
                // already-contained check and for name collisions.
                final Set<ArchitecturalViewNode> alreadyContained = new THashSet<>(refactoringTarget.getNodeChildren(n -> !n.isDeleted(), false));
                // The assignable target around the refactoring target; a source under a different
                // one also needs an assignment.
                final IAssignableTarget assignableTargetParent = refactoringTarget.getParent(IAssignableTarget.class, ExplorationViewRepresentation.class);

                // Checks run in order and the first failure gives the reason: move support, target
                // rules, same language, then name or content collisions.
                for (AssignableNode next : assignables)
                {
                    boolean add = true;
                    if (!isMoveRefactoringPossible(next))
                    {
                        moveElementsInfo.addNotMovable(next, "Does not support move refactoring.");
                        add = false;
                    }
                    else if (!isMoveRefactoringPossibleForTarget(next, target, moveElementsInfo.getRepresentation().getStructureMode()))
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
                    else
                    {
                        if (next instanceof AssignableToArtifactNode)
                        {
                            if (!alreadyContained.contains(next))
                            {
                                for (ArchitecturalViewNode nextExistingChild : alreadyContained)
                                {
                                    // Short names are compared ignoring case, so "Foo" collides
                                    // with an existing "foo".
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
                                moveElementsInfo.addNotMovable(next, "Already underneath parent '" + target.getName() + "'");
                                add = false;
                            }
                        }
                        else
                        {
                            assert (next instanceof RecursiveNode) : "Unexpected class: " + next.getClass();
                            // Looks for a recursive node with the same short name under the
                            // target. Finding none means no collision, so the move may go ahead.
                            // Finding the node itself means it is already there. Otherwise only
                            // CONTAINS_ONLY_COLLIDING blocks the move; partly colliding content is
                            // still allowed.
                            final RecursiveNode moveTarget = ArchitecturalViewResolver.resolveShortNames(Collections.singletonList(next.getShortName()),
                                    RecursiveNode.class, target, representation);
                            if (moveTarget != null)
                            {
                                if (moveTarget != next)
                                {
                                    final AssignableToArtifactRefactoringDescriptor assignableDescriptor = moveElementsInfo.getRepresentation()
                                            .getAssignableToArtifactCreationDescriptor(next.getLanguage());
                                    final RecursiveNodeMoveRenameProcessor.State state = RecursiveNodeMoveRenameProcessor.check(assignableDescriptor,
                                            ((RecursiveNode) next), moveTarget, representation);
                                    if (state == RecursiveNodeMoveRenameProcessor.State.CONTAINS_ONLY_COLLIDING)
                                    {
                                        moveElementsInfo.addNotMovable(next, "All contained assignables collide with existing ones in '" + target.getName()
                                                + "'.");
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
                        final IAssignableTarget nextSourceAssignableTarget = next.getParent(IAssignableTarget.class, ExplorationViewRepresentation.class);
                        // A source under another assignable target needs a refactoring plus an
                        // assignment, unless the special case below applies.
                        if (nextSourceAssignableTarget != assignableTargetParent)
                        {
                            //the user selected a recursive node/directory from which parts (= packages ) or all files are used as source
                            //in such a case we can simply assign everything without refactoring
                            boolean assignmentOnly = false;
                            // Assignment alone suffices when the target is recursive and the
                            // source's nearest recursive ancestor, searched up to the
                            // representation or an ArtifactNode, has the same name and matches the
                            // target.
                            if (refactoringTarget.isRecursive())
                            {
                                final RecursiveNode parentRecursiveNode = next.getParent(RecursiveNode.class, ExplorationViewRepresentation.class,
                                        ArtifactNode.class);
                                if (parentRecursiveNode != null && refactoringTarget.getName().equals(parentRecursiveNode.getName())
                                        && ArchitecturalViewNodeUtils.isMatching(parentRecursiveNode, ((RecursiveNode) refactoringTarget)))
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
                            // Same assignable target on both sides: only the refactoring is
                            // needed.
                            moveElementsInfo.addToBeRefactored(next);
                        }
                    }
                }
            }
            else
            {
                // Assignment target: a source already under it is not movable. For an ArtifactNode
                // target the checker decides, and a false result leaves the node unrecorded by
                // this method; other targets always accept.
                for (AssignableNode next : assignables)
                {
                    final IAssignableTarget nextSourceAssignableTarget = next.getParent(IAssignableTarget.class, ExplorationViewRepresentation.class);
                    if (nextSourceAssignableTarget != assignmentTarget)
                    {
                        boolean atLeastOneCanBeAssigned = true;
                        if (assignmentTarget instanceof ArtifactNode)
                        {
                            atLeastOneCanBeAssigned = check.isAssignmentPossible(next, (ArtifactNode) assignmentTarget, moveElementsInfo);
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

        logger.debug("Is move " + assignables.size() + " assignable(s) to target " + target.getElementInfo(true, false) + " possible - done:"
                + moveElementsInfo);
    }

    /**
     * Moves one artifact node to target and keeps its refactored state in line with its original
     * location. On the first move the location is stored, the node reparented and marked
     * refactored, and given a prototype named after its short name under the target's element. On
     * later moves the node is only reparented. When it lands on the stored location again,
     * prototype, refactored mark and stored location are cleared.
     */
    private static void moveSingleNode(AssignableToArtifactNode node, ArchitecturalViewElement target,
            AssignableToArtifactRefactoringDescriptor descriptor, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'move' must not be null";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'move' must not be null";
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        final NodeLocation originalLocation = representation.getOriginalLocation(node);
        if (originalLocation == null)
        {
            // The location is taken before the parent changes, so it is the node's position from
            // before any refactoring.
            representation.addOriginalLocation(node, ArchitecturalViewNodeUtils.getNodeLocation(node));
            node.changeParentAndOrPos(target, -1);
            ExplorationViewOperations.resetRelativePaths(node);
            node.setRefactored(true);
            node.setPrototypeElement(descriptor.createPrototype(target.getFirstUnderlyingElement(), node.getShortName(), node.getFirstUnderlyingElement()));
        }
        else
        {
            // Later moves keep the prototype made on the first move; only a return to the original
            // location changes the state.
            node.changeParentAndOrPos(target, -1);
            ExplorationViewOperations.resetRelativePaths(node);

            //the node is back at its original location
            if (originalLocation.equals(ArchitecturalViewNodeUtils.getNodeLocation(node)))
            {
                node.setPrototypeElement(null);
                node.setRefactored(false);
                representation.removeOriginalLocation(node);
            }
        }
    }

    /**
     * @return info about all colliding nodes
     */
    private static List<String> moveRecursiveNode(RecursiveNodeMoveRenameProcessor processor, RecursiveNode source, ArchitecturalViewNode target,
            AssignableToArtifactRefactoringDescriptor descriptor, boolean recursively, ExplorationViewRepresentation representation)
    {
        // Moves the content of source into target through the processor and returns a "Colliding:
        // <name>" entry for each colliding node the processor reports; source and target must be
        // different nodes.
        assert processor != null : "Parameter 'processor' of method 'move' must not be null";
        assert source != null : "Parameter 'source' of method 'move' must not be null";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert source != target : "Same instances";
        assert descriptor != null : "Parameter 'descriptor' of method 'move' must not be null";
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        final List<String> collidingElementInfo = new ArrayList<>();

        // Ancestors whose aggregates changed; they are refreshed once after the processor has
        // finished.
        final Set<AssignableNode> affectedAssignableNodeParents = new TreeSet<>(new DescendingRelativePathComparator());

        // The processor calls handleMatches with a source, a target, the nodes that may move and
        // those that collide; only the movable nodes change place.
        processor.process(source, target, recursively, new RecursiveNodeMoveRenameProcessor.MoveConsumer()
        {
            @Override
            public void handleMatches(RecursiveNode source, ArchitecturalViewNode target, List<AssignableToArtifactNode> moveables,
                    List<AssignableToArtifactNode> colliding)
            {
                assert source != null : "Parameter 'source' of method 'consume' must not be null";
                assert target != null : "Parameter 'target' of method 'consume' must not be null";
                assert source != target : "Same instances";
                assert moveables != null : "Parameter 'moveables' of method 'consume' must not be null";
                assert colliding != null : "Parameter 'colliding' of method 'consume' must not be null";

                // Selection passes from source to target only outside modification mode.
                if (!representation.inModification())
                {
                    if (source.isSelected())
                    {
                        target.setSelected(true);
                    }
                }

                // The elements are removed from the parents on the source side, then the nodes are
                // moved, and only then are the elements added to the parents on the target side.
                if (!moveables.isEmpty())
                {
                    final List<ProgrammingElement> allProgrammingElements = new ArrayList<>();
                    //first collect all
                    moveables.forEach(m -> allProgrammingElements.addAll(m.getProgrammingElements()));
                    //remove programming elements from source
                    ExplorationViewOperations.removeProgrammingElementsFromParents(allProgrammingElements, source, affectedAssignableNodeParents);
                    //now move the nodes
                    moveables.forEach(m -> moveSingleNode(m, target, descriptor, representation));
                    //add programming elements to target
                    ExplorationViewOperations.addProgrammingElementsToParents(allProgrammingElements, target, affectedAssignableNodeParents);
                }
                else
                {
                    // With nothing to move, the source is still queued for refresh.
                    affectedAssignableNodeParents.add(source);
                }

                colliding.forEach(c -> collidingElementInfo.add("Colliding: " + c.getName()));
            }
        }, representation);

        // One refresh for all affected parents after every match has been handled.
        ArchitecturalViewNodeUtils.updateNodes(affectedAssignableNodeParents, representation);
        return collidingElementInfo;
    }

    /**
     * Moves the assignables to target and returns which parents to expand. Artifact nodes move
     * directly: elements leave the old parents, the node moves, and the elements join the new
     * parents. Each recursive node is moved into the recursive node the processor yields for a
     * computed name under the nearest NonRecursiveNonLeafNode, which may be target itself. Movable
     * and colliding counts are summed into the overall info.
     */
    static ExpandSelectInfo move(PresentationMode presentationMode, Collection<AssignableNode> assignables, ArchitecturalViewNode target,
            MoveElementsInfo moveElementInfo, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'move' must not be null";
        assert assignables != null && !assignables.isEmpty() : "Parameter 'assignables' of method 'move' must not be empty";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert moveElementInfo != null : "Parameter 'moveElementInfo' of method 'move' must not be null";
        assert representation != null : "Parameter 'representation' of method 'move' must not be null";

        final ExpandSelectInfo expandSelectInfo = new ExpandSelectInfo();

        final List<RecursiveNode> recursives = new ArrayList<>();
        final List<AssignableToArtifactNode> assignableToArtifacts = new ArrayList<>();

        for (AssignableNode next : assignables)
        {
            if (next instanceof RecursiveNode)
            {
                recursives.add(((RecursiveNode) next));
            }
            else
            {
                assert (next instanceof AssignableToArtifactNode) : "Unexpected class in method 'applyMoveRefactoring': " + next;
                assignableToArtifacts.add((AssignableToArtifactNode) next);
                // Only artifact nodes are queued for expansion here; recursive nodes add their
                // resulting node below.
                expandSelectInfo.addExpandParentsOf(next);
            }
        }

        int moved = 0;
        int colliding = 0;

        if (!assignableToArtifacts.isEmpty())
        {
            final List<AssignableToArtifactNode> assignableToArtifactNodes = new ArrayList<>();
            final AssignableToArtifactCollector assignableToArtifactNodeCollector = new AssignableToArtifactCollector(assignableToArtifactNodes);

            final Set<AssignableNode> affectedAssignableNodeParents = new TreeSet<>(new DescendingRelativePathComparator());

            for (AssignableToArtifactNode next : assignableToArtifacts)
            {
                // Each node is also visited by the collector, which fills the local list.
                next.accept(assignableToArtifactNodeCollector);
                final AssignableToArtifactRefactoringDescriptor nextDescriptor = representation.getAssignableToArtifactCreationDescriptor(next.getLanguage());
                //remove programming elements from source
                ExplorationViewOperations.removeProgrammingElementsFromParents(next, affectedAssignableNodeParents);
                //now move the nodes
                moveSingleNode(next, target, nextDescriptor, representation);
                //add programming elements to target
                ExplorationViewOperations.addProgrammingElementsToParents(next, affectedAssignableNodeParents);
            }
            ArchitecturalViewNodeUtils.updateNodes(affectedAssignableNodeParents, representation);
        }

        if (!recursives.isEmpty())
        {
            final NonRecursiveNonLeafNode root = target.getParent(NonRecursiveNonLeafNode.class, ParentMode.SELF_OR_FIRST_PARENT);

            assert root != null : "'root' of method 'applyMoveRefactoring' must not be null";

            for (RecursiveNode next : recursives)
            {
                // As in assign, a flat recursive node for this presentation mode means only the
                // node's own level moves.
                final boolean recursively = ArchitecturalViewNodeUtils.getFlatRecursiveNode(next, presentationMode) == null;
                final Language nextLanguage = next.getLanguage();
                final RecursiveElementRefactoringDescriptor recursiveDescriptor = representation.getRecursiveElementCreationDescriptor(nextLanguage);
                final AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                        .getAssignableToArtifactCreationDescriptor(nextLanguage);
                final RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor, assignableDescriptor,
                        root);

                // The target name is derived from the descriptor, the source node, the move target
                // and the recursive flag; the processor then yields the recursive node for that
                // name.
                final String name = RecursiveNodeMoveRenameProcessor.getRecursiveNodeMoveTargetName(recursiveDescriptor, next, target, recursively);
                final RecursiveNode nextLeafNode = processor.getRecursiveElement(name, representation);

                final List<String> collidingElementInfo = moveRecursiveNode(processor, next, nextLeafNode, assignableDescriptor, recursively, representation);
                expandSelectInfo.addExpandParentsOf(nextLeafNode);
                collidingElementInfo.forEach(c -> moveElementInfo.addElementInfo(c));
                // Counts are summed over all recursive nodes; for example 3 and 2 movable with 1
                // and 0 colliding give "5 movable and 1 colliding assignable(s)".
                moved += processor.getMoveableCount();
                colliding += processor.getCollidingCount();
            }
        }
        // With no recursive nodes, or nothing counted, the overall info is left unchanged.
        if (moved > 0 || colliding > 0)
        {
            moveElementInfo
                    .setAdditionalOverallInfo(String.valueOf(moved) + " movable and " + colliding + " colliding assignable(s)");
        }
        return expandSelectInfo;
    }

    /**
     * Returns rename info for an internal AssignableToArtifactNode whose descriptor allows
     * renaming its underlying elements, or for an internal RecursiveNode; otherwise null. Artifact
     * nodes are validated against their non-deleted artifact siblings and start from the
     * descriptor's relevant part of the name. Recursive nodes use the processor's validator and
     * start from the full name.
     */
    static RenameElementInfo isRenamePossible(ArchitecturalViewElement element, ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'isRenamePossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isRenamePossible' must not be null";

        if (!element.isExternal())
        {
            // The language of the first underlying element picks the descriptors.
            final Language language = element.getFirstUnderlyingElement().getLanguage();
            if (element instanceof AssignableToArtifactNode)
            {
                final AssignableToArtifactRefactoringDescriptor descriptor = representation.getAssignableToArtifactCreationDescriptor(language);
                if (descriptor.isRenamePossible(element.getUnderlyingElements()))
                {
                    final ArchitecturalViewNode parent = ((AssignableToArtifactNode) element).getNodeParent();
                    assert parent != null : "'parent' of method 'isRenamePossible' must not be null";

                    // The sibling set includes the node itself, and deleted siblings are left out,
                    // so their names can be reused.
                    final Set<ArchitecturalViewNode> alreadyContained = new THashSet<>(parent.getNodeChildren(
                            n -> !n.isDeleted() && (n instanceof AssignableToArtifactNode), false));
                    return new RenameElementInfo(descriptor,
                            new AssignableToArtifactRenameValidator(descriptor, (AssignableToArtifactNode) element, alreadyContained),
                            descriptor.getRelevantNamePartForRename(element.getName()));
                }
            }
            else if (element instanceof RecursiveNode)
            {
                // The root is the nearest NonRecursiveNonLeafNode ancestor, searched up to the
                // representation; it must exist (asserted).
                final NonRecursiveNonLeafNode root = element.getParent(NonRecursiveNonLeafNode.class, ExplorationViewRepresentation.class);

                assert root != null : "'root' of method 'isRenamePossible' must not be null";
                final RecursiveElementRefactoringDescriptor recursiveDescriptor = representation.getRecursiveElementCreationDescriptor(language);
                final AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                        .getAssignableToArtifactCreationDescriptor(language);

                return new RenameElementInfo(recursiveDescriptor, RecursiveNodeMoveRenameProcessor.getRenameValidator(recursiveDescriptor, assignableDescriptor,
                        root, ((RecursiveNode) element), representation), element.getName());
            }
        }
        return null;
    }

    /**
     * Renames element to name and returns the rename info with refactoring flagged.
     * isRenamePossible must yield info for the element and name must pass its validator
     * (asserted). An artifact node gets a prototype under its parent's element with the
     * descriptor's new name, with its original location tracked as in moveSingleNode. A recursive
     * node is renamed by moving its content into the recursive node the processor yields for the
     * new name.
     */
    static RenameElementInfo rename(PresentationMode presentationMode, ArchitecturalViewElement element, String name,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'rename' must not be null";

        logger.debug("Rename '" + element.getElementInfo(true, false) + "' to '" + name + "'");

        final RenameElementInfo info = isRenamePossible(element, representation);

        assert info != null : "Parameter 'info' of method 'rename' must not be null";
        assert info.getValidator().isValid("", name).isSuccess() : "Not a valid name: " + name;

        final ElementRefactoringDescriptor descriptor = info.getCreationDescriptor();

        if (element instanceof AssignableToArtifactNode)
        {
            final AssignableToArtifactNode node = ((AssignableToArtifactNode) element);

            assert (descriptor != null && descriptor instanceof AssignableToArtifactRefactoringDescriptor) : "Unexpected class in method 'rename': " + descriptor;

            final ArchitecturalViewElement parent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            assert parent != null : "'parent' of method 'rename' must not be null";
            final NamedElement underlyingParent = parent.getFirstUnderlyingElement();
            assert underlyingParent != null : "'underlyingParent' of method 'rename' must not be null";

            // The descriptor combines the node's current name with the entered name, which may be
            // only the relevant part offered by isRenamePossible.
            final String newName = ((AssignableToArtifactRefactoringDescriptor) descriptor).getNewNameForRename(node.getName(), name);

            final NodeLocation originalLocation = representation.getOriginalLocation(node);
            // The location is stored and the node marked refactored only on its first refactoring;
            // a node already moved or renamed keeps its first stored location.
            if (originalLocation == null)
            {
                representation.addOriginalLocation(node, ArchitecturalViewNodeUtils.getNodeLocation(node));
                node.setRefactored(true);
            }

            node.setPrototypeElement(descriptor.createPrototype(underlyingParent, newName, node.getFirstUnderlyingElement()));

            // Only applies when a location was stored before this call; a first rename always
            // stays refactored.
            if (originalLocation != null && originalLocation.equals(ArchitecturalViewNodeUtils.getNodeLocation(node)))
            {
                //the original name was selected again
                node.setPrototypeElement(null);
                node.setRefactored(false);
                representation.removeOriginalLocation(node);
            }

            info.setContainsRefactoring(true);
            // Artifact ancestors up to an ArtifactNode or the representation are refreshed so they
            // show the renamed child.
            ArchitecturalViewNodeUtils.updateNodes(node.getParents(AssignableNode.class, ArtifactNode.class, ExplorationViewRepresentation.class),
                    representation);
        }
        else if (element instanceof RecursiveNode)
        {
            assert (descriptor instanceof RecursiveElementRefactoringDescriptor) : "Unexpected class in method 'rename': " + descriptor;

            final RecursiveElementRefactoringDescriptor recursiveDescriptor = (RecursiveElementRefactoringDescriptor) descriptor;
            final AssignableToArtifactRefactoringDescriptor assignableDescriptor = representation
                    .getAssignableToArtifactCreationDescriptor(descriptor.getLanguage());

            final RecursiveNode recursiveNode = (RecursiveNode) element;

            final NonRecursiveNonLeafNode root = recursiveNode.getParent(NonRecursiveNonLeafNode.class, ExplorationViewRepresentation.class);
            assert root != null : "'root' of method 'isRenamePossible' must not be null";
            final RecursiveNodeMoveRenameProcessor processor = new RecursiveNodeMoveRenameProcessor(representation, recursiveDescriptor, assignableDescriptor,
                    root);
            // The processor yields the recursive node for the new name under the same root; its
            // content is then moved there.
            final RecursiveNode leafNode = processor.getRecursiveElement(name, representation);

            final List<String> collidingElementInfo = moveRecursiveNode(processor, recursiveNode, leafNode, assignableDescriptor,
                    ArchitecturalViewNodeUtils.getFlatRecursiveNode(recursiveNode, presentationMode) == null, representation);
            info.setContainsRefactoring(true);
            // For example 4 movable and 1 colliding give "4 movable and 1 colliding ", followed by
            // the language, the lower-cased presentation kind and "(s)", with the colliding names
            // attached.
            info.setInfo(String.valueOf(processor.getMoveableCount()) + " movable and " + processor.getCollidingCount() + " colliding "
                    + assignableDescriptor.getLanguage() + " " + assignableDescriptor.getPresentationKind().toLowerCase() + "(s)", collidingElementInfo);
        }
        else
        {
            // Only reached for other element kinds; with assertions disabled the info is returned
            // without changes.
            assert false : "Unexpected element: " + element;
        }

        logger.debug("Rename '" + element.getElementInfo(true, false) + "' to '" + name + "' - done");
        return info;
    }
}
