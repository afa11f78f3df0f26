/*
 * Static operations that edit an architecture exploration view. They delete, hide and move
 * elements, switch presentation or levelization mode, delete dependencies, create findings, create
 * and edit artifacts, and create and rename elements. Most operations have a side-effect-free
 * query (get...Availability, is...Possible, get...Info) that the caller runs first; the operation
 * repeats that check as an assertion. Each structural change runs in a fixed bracket:
 * aboutToChangeStructure, removeAggregatedDependencies and focus start before the change, then
 * filter refresh, artifact and recursive-structure finishing, focus finish, aggregated dependency
 * rebuild and structureChanged after it. The only state involved is the
 * ExplorationViewRepresentation passed in, and selection or expansion updates are skipped while it
 * reports inModification().
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.explorationview.ExpandSelectInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewLevelizationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.RenameElementInfo;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods and has no fields, so its members share no state of their own; every
 * operation works on the representation passed to it or on one derived from its arguments.
 */
public final class ExplorationViewOperations2 implements ExplorationDependencyHandler
{
    /**
     * Private so the class cannot be instantiated from outside; callers use the static methods
     * directly.
     */
    private ExplorationViewOperations2()
    {
    }

    /*******************************************
     * Operation Delete Elements
     *******************************************/

    private static DeleteElementsOperationType getDeleteElementsOperationType(ArchitecturalViewNodesInfo info, boolean assignablesOnly)
    {
        // Picks the delete kind from the mix of selected nodes. With assignablesOnly set, any
        // artifact node or an empty assignable set gives NONE. Only artifacts gives DELETE. Only
        // assignables gives DELETE_REFACTORING if every one passes isDeleteRefactoringPossible.
        // Example: two artifacts and no assignables with assignablesOnly false gives DELETE; the
        // same input with assignablesOnly true gives NONE.
        assert info != null : "Parameter 'info' of method 'getDeleteElementsOperationType' must not be null";
        final Set<ArtifactNode> artifactNodes = info.getArtifactNodes();
        final Set<AssignableNode> assignableNodes = info.getAssignableNodes();
        if (assignablesOnly && (!artifactNodes.isEmpty() || assignableNodes.isEmpty()))
        {
            return DeleteElementsOperationType.NONE;
        }
        else if (!artifactNodes.isEmpty() && assignableNodes.isEmpty())
        {
            return DeleteElementsOperationType.DELETE;
        }
        else if (artifactNodes.isEmpty() && !assignableNodes.isEmpty())
        {
            // One assignable that cannot be delete-refactored blocks the whole selection, so the
            // loop stops at the first failure instead of checking the rest.
            boolean allDeletable = true;
            for (AssignableNode next : assignableNodes)
            {
                if (!ExplorationViewRefactorings.isDeleteRefactoringPossible(next))
                {
                    allDeletable = false;
                    break;
                }
            }
            if (allDeletable)
            {
                return DeleteElementsOperationType.DELETE_REFACTORING;
            }
        }
        // Reached for a mixed selection of artifacts and assignables, for a selection with neither
        // kind, and for assignables where at least one failed the refactoring check.
        return DeleteElementsOperationType.NONE;
    }

    /**
     * Public form of the classifier for callers that hold raw view elements. It builds the node
     * info from the elements and the presentation mode, so the caller can learn the delete kind
     * before calling deleteElements. deleteElements repeats the same classification.
     */
    public static DeleteElementsOperationType getDeleteElementsOperationType(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements,
            boolean assignablesOnly)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpDeleteElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpDeleteElementsPossible' must not be empty";
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        return getDeleteElementsOperationType(info, assignablesOnly);
    }

    /**
     * Runs the delete kind chosen by the classifier, and asserts it is not NONE, so callers must
     * check possibility first. The result pairs the relative paths from the node info with the
     * delete kind that was applied.
     */
    public static DeleteElementsResult deleteElements(PresentationMode presentationMode, List<ArchitecturalViewElement> elements, boolean assignablesOnly,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opDeleteElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteElements' must not be null";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        final DeleteElementsOperationType type = getDeleteElementsOperationType(info, assignablesOnly);
        assert type != null && type != DeleteElementsOperationType.NONE : "Delete not possible";
        ExplorationViewLog.logOpWithEntries("Delete Elements", presentationMode, type.toString(), elements, representation);
        // Parents are gathered only when the representation is not in modification. A null set
        // later skips the collapse pass entirely.
        Set<ArchitecturalViewNode> parents = null;
        if (!representation.inModification())
        {
            parents = new LinkedHashSet<>();

            final Set<ArchitecturalViewNode> nodes = info.getElementNodes();

            // Each node's direct parent is recorded before the delete runs, so the collapse pass
            // afterwards works from this set and not from the removed nodes. The LinkedHashSet
            // keeps one entry per parent in first-seen order.
            for (ArchitecturalViewNode next : nodes)
            {
                final ArchitecturalViewNode nextNodeParent = next.getNodeParent();
                if (nextNodeParent != null)
                {
                    parents.add(nextNodeParent);
                    // The selection must never hold both a node and its own parent, since the
                    // parent would then be deleted as well as collapsed.
                    assert !nodes.contains(nextNodeParent) : "Parent contained in nodes: " + nextNodeParent.getElementInfo();
                }
            }
        }

        // Opens the structural-change bracket. The delete happens while aggregated dependencies
        // are removed and focus is tracked; createAggregatedDependencies, finishOperation and
        // structureChanged further down close the bracket.
        ExplorationViewOperations.aboutToChangeStructure(false, representation);
        ExplorationViewOperations.removeAggregatedDependencies(false, representation);
        final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

        // The NONE case cannot be reached after the assertion above. DELETE removes the artifact
        // nodes themselves; DELETE_REFACTORING passes the assignable nodes to the refactoring code
        // with the presentation mode.
        switch (type)
        {
        case NONE:
            assert false : "Delete elements not possible";
            break;
        case DELETE:
            ArtifactNameValidatorFactory.deleteArtifacts(info.getArtifactNodes(), representation);
            break;
        case DELETE_REFACTORING:
            ExplorationViewRefactorings.deleteAssignables(presentationMode, info.getAssignableNodes(), representation);
            break;
        default:
            assert false : "Unhandled type: " + type;
        }

        // A recorded parent that is still marked expanded but no longer reports itself expandable,
        // such as one whose children were all deleted, gets its expanded flag cleared.
        if (parents != null)
        {
            for (ArchitecturalViewNode next : parents)
            {
                if (next.isExpanded() && !next.isExpandable())
                {
                    next.setExpanded(false);
                }
            }
        }

        // Filters are refreshed and artifact changes finished before the recursive element
        // structure is completed and focus restored; move, rename and create-from-elements use the
        // same order.
        ExplorationViewFilters.refreshFilters(representation);
        ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);

        ExplorationViewOperations.finishRecursiveElementStructure(representation);

        ExplorationViewFocusManager.finishOperation(focus, representation);
        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        ExplorationViewOperations.structureChanged(false, false, representation);

        // The relative paths come from the node info built before the delete, so they describe the
        // elements as they were at the time of the call.
        return new DeleteElementsResult(info.getRelativePaths(), type);
    }

    /*****************************************
     * Operation Change Presentation Mode
     *****************************************/
    public static void changePresentationMode(PresentationMode presentationMode, ExplorationViewRepresentation representation)
    {
        // Re-renders the whole view in another presentation mode. The assertion means the call is
        // only valid when the mode actually changes; asking for the current mode trips it.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'changePresentationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'changePresentationMode' must not be null";
        assert !representation.getPresentationMode().equals(presentationMode) : "Presentation mode already set to: " + presentationMode;

        // The whole rebuild holds the representation's monitor, so any other code that locks the
        // same representation waits until structureChanged and the final log entry are done.
        synchronized (representation)
        {
            // The message returned by logInteraction is handed to logDone at the end, pairing the
            // start and end log entries of this interaction.
            final String msg = ExplorationViewLog.logInteraction("Change presentation mode to '" + presentationMode + "'", null, representation);
            ExplorationViewOperations.aboutToChangeStructure(false, representation);
            ExplorationViewOperations.removeAggregatedDependencies(false, representation);
            final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

            // The visitor carries the new mode across the representation's elements; everything
            // after this line rebuilds derived state for that mode.
            representation.accept(new ChangePresentationModeVisitor(presentationMode));

            // finishElementStructure returns a collector of leaf, selected and expanded nodes. The
            // leaves feed levelization, and the selected and expanded sets are reapplied after
            // focus handling so the user keeps their view state.
            final ArchitecturalViewNodeCollector nodeInfo = ExplorationViewOperations.finishElementStructure(representation);
            // Levelization runs on the default worker context, so this call runs within the
            // operation instead of being handed back to the caller.
            ExplorationViewOperations.levelize(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);

            ExplorationViewFocusManager.finishOperation(focus, representation);

            // Selection and expansion are restored only after the focus operation has finished,
            // and before aggregated dependencies are rebuilt.
            ArchitecturalViewNodeUtils.restoreSelectionAndExpansion(nodeInfo.getSelectedNodes(), nodeInfo.getExpandedNodes(), representation);
            ExplorationViewOperations.createAggregatedDependencies(false, representation);
            ExplorationViewOperations.structureChanged(false, false, representation);
            ExplorationViewLog.logDone(msg, null);
        }
    }

    /*****************************************
     * Operation Change Levelization Mode
     *****************************************/
    public static void changeLevelizationMode(ExplorationViewLevelizationMode mode, ExplorationViewRepresentation representation)
    {
        // Same bracket as changePresentationMode, but the only mutation is setLevelizationMode.
        // Passing the mode already set trips the assertion.
        assert mode != null : "Parameter 'mode' of method 'changeLevelizationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'changeLevelizationMode' must not be null";

        assert !representation.getLevelizationMode().equals(mode) : "Levelization mode already set to: " + mode;

        synchronized (representation)
        {
            final String msg = ExplorationViewLog.logInteraction("Change levelization mode to '" + mode + "'", null, representation);

            ExplorationViewOperations.aboutToChangeStructure(false, representation);
            ExplorationViewOperations.removeAggregatedDependencies(false, representation);
            final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

            // After the mode is stored, the element structure is finished and the leaves are
            // levelized again, so the new mode takes effect on the current tree.
            representation.setLevelizationMode(mode);

            final ArchitecturalViewNodeCollector nodeInfo = ExplorationViewOperations.finishElementStructure(representation);
            ExplorationViewOperations.levelize(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);

            ExplorationViewFocusManager.finishOperation(focus, representation);

            ArchitecturalViewNodeUtils.restoreSelectionAndExpansion(nodeInfo.getSelectedNodes(), nodeInfo.getExpandedNodes(), representation);
            ExplorationViewOperations.createAggregatedDependencies(false, representation);
            ExplorationViewOperations.structureChanged(false, false, representation);
            ExplorationViewLog.logDone(msg, null);
        }
    }

    /*******************************************
     * Operation Hide Elements
     *******************************************/
    public static boolean isHideElementsPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        // Hiding is allowed only when the selection holds assignable nodes and no artifact nodes.
        // In addition, each assignable must not wrap a RootDirectoryPath, must not be hidden
        // already, and must have an ArtifactNode ancestor. Example: one visible package under an
        // artifact gives true, but adding an artifact node to the selection gives false.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpHideElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpHideElementsPossible' must not be empty";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        final Set<ArtifactNode> artifactNodes = info.getArtifactNodes();
        final Set<AssignableNode> assignableNodes = info.getAssignableNodes();
        if (artifactNodes.isEmpty() && !assignableNodes.isEmpty())
        {
            // The loop returns false at the first assignable that fails a check, so a single bad
            // node rejects the whole selection.
            for (AssignableNode next : assignableNodes)
            {
                if (next.getFirstUnderlyingElement() instanceof RootDirectoryPath)
                {
                    return false;
                }
                if (next.isHidden())
                {
                    return false;
                }
                // The enclosing artifact is required because hideElements marks it as having
                // hidden elements.
                final ArtifactNode nextArtifactNode = next.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
                if (nextArtifactNode == null)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static List<String> hideElements(PresentationMode presentationMode, List<ArchitecturalViewElement> elements, ExplorationViewRepresentation representation)
    {
        // Marks the selected assignables hidden and returns the relative paths from the node info.
        // The possibility check is asserted, so callers must run isHideElementsPossible first.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opHideElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opHideElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opHideElements' must not be null";
        assert isHideElementsPossible(presentationMode, elements) : "Hide elements not possible";
        ExplorationViewLog.logOpWithEntries("Hide Elements", presentationMode, "", elements, representation);
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        assert info.getElementCount() > 0 : "Info is empty";
        // One visitor instance is reused for every node, which works because the visitor keeps no
        // fields.
        final HideVisitor hideVisitor = new HideVisitor();
        for (AssignableNode nextNode : info.getAssignableNodes())
        {
            assert !nextNode.isHidden() : "Already hidden: " + nextNode.getElementInfo();
            final ArtifactNode nextArtifactNode = nextNode.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
            assert nextArtifactNode != null : "'nextArtifactNode' of method 'hideElements' must not be null";
            // The enclosing artifact records that it now has hidden elements; its lookup uses the
            // same getParent call the possibility check used.
            nextArtifactNode.setHasHiddenElements(true);

            // When the node belongs to a recursive node in this presentation mode, every
            // NonRecursiveNode child of that recursive node is hidden instead of only the selected
            // node. Otherwise the visitor starts at the node itself.
            final RecursiveNode nextRecursiveNode = ArchitecturalViewNodeUtils.getRecursiveNode(nextNode, presentationMode);
            if (nextRecursiveNode == null)
            {
                nextNode.accept(hideVisitor);
            }
            else
            {
                nextRecursiveNode.getChildren(NonRecursiveNode.class).forEach(n -> n.accept(hideVisitor));
            }
        }
        // Hiding changes no element structure, so only the aggregated dependencies are updated,
        // without the remove/create bracket, focus tracking or structureChanged.
        ExplorationViewOperations.updateAggregatedDependencies(representation);
        return info.getRelativePaths();
    }

    static void finishProgrammingElementNodeCreation(List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        // Newly created programming element nodes take over the hidden flag of their direct
        // parent, so elements added under a hidden parent stay hidden. Nothing happens for an
        // empty list or while the representation is in modification. Each created node must have a
        // parent.
        assert created != null : "Parameter 'created' of method 'finishProgramminElementNodeCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishProgramminElementNodeCreation' must not be null";

        if (!created.isEmpty() && !representation.inModification())
        {
            for (ProgrammingElementNode next : created)
            {
                final ArchitecturalViewNode nextParent = next.getNodeParent();
                assert nextParent != null : "'nextParent' of method 'finishProgramminElementNodeCreation' must not be null";
                if (nextParent.isHidden())
                {
                    next.setHidden(true);
                }
            }
        }
    }

    /*****************************************
     * Operation Move Elements
     *****************************************/
    public static boolean isMoveElementsPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements, boolean assignablesOnly)
    {
        // With assignablesOnly, the selection must hold no artifacts and at least one assignable;
        // without it, any element will do. Move is then possible if hasChildren(false,
        // ArtifactNode.class) reports an artifact in the representation, or else if some
        // assignable can be move-refactored. Example: two packages in a view without artifacts
        // give true only if one passes isMoveRefactoringPossible.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpMoveElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpMoveElementsPossible' must not be empty";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);

        if (assignablesOnly ? (info.getArtifactNodeCount() == 0 && info.getAssignableNodeCount() > 0) : info.getElementCount() > 0)
        {
            if (info.getRepresentation().hasChildren(false, ArtifactNode.class))
            {
                return true;
            }

            // This fallback only matters when the representation has no artifact children. One
            // movable assignable is enough to return true.
            for (AssignableNode nextNode : info.getAssignableNodes())
            {
                if (ExplorationViewRefactorings.isMoveRefactoringPossible(nextNode))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** Does not apply the operation but only returns whether it would be possible.
     */
    public static MoveElementsInfo getMoveElementsInfo(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
    {
        // Builds a MoveElementsInfo for the requested target and fills it in two parts: artifacts
        // go through addArtifactsToMove, and assignables are checked against the target with a
        // MoveAssignableChecker. The filled info is returned either way; moveElements relies on
        // its isApplicable and on the artifacts, assignables to assign and assignables to refactor
        // that it lists.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpMoveElementsTargetPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpMoveElementsTargetPossible' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'isOpMoveElementsTargetPossible' must not be null";

        final ArchitecturalViewNodesInfo elementsInfo = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        // The representation is taken from the node info of the elements, not passed in, so the
        // elements alone decide which view is affected.
        final MoveElementsInfo moveElementsInfo = new MoveElementsInfo(elementsInfo.getRepresentation(), targetInfo);

        if (elementsInfo.getArtifactNodeCount() > 0)
        {
            ArtifactNameValidatorFactory.addArtifactsToMove(elementsInfo.getArtifactNodes(), moveElementsInfo);
        }
        if (elementsInfo.getAssignableNodeCount() > 0)
        {
            ExplorationViewRefactorings.isMoveToTargetPossible(elementsInfo.getAssignableNodes(), moveElementsInfo, new ExplorationViewFilters.MoveAssignableChecker(),
                    elementsInfo.getRepresentation());
        }

        return moveElementsInfo;
    }

    public static PartialAlternativeInfo calculatePartialMoveElementsAlternative(List<? extends ArchitecturalViewElement> elements, boolean assignablesOnly)
    {
        // The presentation mode comes from the first element, so all elements are expected to
        // share it. The alternative is computed from the element nodes with ArtifactNode as the
        // only listed type and may be null. The trailing assertion checks that a non-null
        // alternative is still movable.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialMoveElementsAlternative' must not be empty";

        final PresentationMode presentationMode = elements.get(0).getPresentationMode();
        assert isMoveElementsPossible(presentationMode, elements, assignablesOnly) : "Move elements not possible";
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        final PartialAlternativeInfo alternativeInfo = ExplorationViewOperations.calculatePartialAlternative(info.getElementNodes(),
                Collections.singletonList(ArtifactNode.class));
        assert alternativeInfo == null || isMoveElementsPossible(presentationMode, alternativeInfo.getAlternativeNodes(),
                assignablesOnly) : "Move elements must be possible with partial altrnative";
        return alternativeInfo;
    }

    public static PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        // Same pattern as the move alternative, but the input must allow creating an artifact from
        // the elements, and any non-null alternative must allow it too.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactFromElementsAlternative' must not be empty";
        final PresentationMode presentationMode = elements.get(0).getPresentationMode();
        final ArchitecturalViewArtifactOperationAvailability availability = ExplorationViewOperations2.getCreateArtifactFromElementsAvailability(presentationMode,
                elements);
        assert availability.isAvailable() : "Create not possible";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        final PartialAlternativeInfo alternativeInfo = ExplorationViewOperations.calculatePartialAlternative(info.getElementNodes(),
                Collections.singletonList(ArtifactNode.class));
        assert alternativeInfo == null
                || ExplorationViewOperations2.getCreateArtifactFromElementsAvailability(presentationMode, alternativeInfo.getAlternativeNodes())
                        .isAvailable() : "Create artifact must be possible with partial altrnative";
        return alternativeInfo;
    }

    public static PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        // Same pattern for creating one artifact per element: the availability is asserted for the
        // input and again for a non-null alternative.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactsForElementsAlternative' must not be empty";
        final PresentationMode presentationMode = elements.get(0).getPresentationMode();
        final ArchitecturalViewArtifactOperationAvailability availability = ExplorationViewOperations2.getCreateArtifactsForElementsAvailability(presentationMode, elements);
        assert availability.isAvailable() : "Create not possible";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        final PartialAlternativeInfo alternativeInfo = ExplorationViewOperations.calculatePartialAlternative(info.getElementNodes(),
                Collections.singletonList(ArtifactNode.class));
        assert alternativeInfo == null
                || ExplorationViewOperations2.getCreateArtifactsForElementsAvailability(presentationMode, alternativeInfo.getAlternativeNodes())
                        .isAvailable() : "Create artifacts must be possible with partial altrnative";
        return alternativeInfo;
    }

    public static MoveElementsInfo moveElements(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
    {
        // Recomputes the move info from the elements and target instead of taking one from the
        // caller, so the target check runs again against the current tree. Up to three independent
        // parts run in order: moving artifacts, assigning assignables, and move-refactoring
        // assignables. The returned info is the one that was applied.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opMoveElements' must not be null";

        final MoveElementsInfo moveElementsInfo = getMoveElementsInfo(presentationMode, elements, targetInfo);
        assert moveElementsInfo != null && moveElementsInfo.isApplicable() : "Move not possible: " + moveElementsInfo;

        final ExplorationViewRepresentation representation = moveElementsInfo.getRepresentation();

        final ArchitecturalViewElement target = moveElementsInfo.getTargetInfo().getTarget();

        ExplorationViewLog.logOp("Move Elements", presentationMode, moveElementsInfo.toString(), representation);

        ExplorationViewOperations.aboutToChangeStructure(false, representation);
        ExplorationViewOperations.removeAggregatedDependencies(false, representation);
        final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

        // Only the refactoring part produces expand/select instructions; if that part does not
        // run, the instructions stay null and the expand/select step is skipped.
        ExpandSelectInfo expandSelectInfo = null;

        if (moveElementsInfo.hasArtifactsToMove())
        {
            // Moving artifacts needs the target to be an IAssignableTarget, and the target's
            // relative index decides where they are inserted.
            assert target instanceof IAssignableTarget : "Unexpected class in method 'opMoveElements': " + target;
            ArtifactNameValidatorFactory.moveArtifacts(moveElementsInfo.getArtifactsToToMove(), (IAssignableTarget) target, moveElementsInfo.getTargetInfo()
                    .getRelativeIndex(), representation);
        }
        if (moveElementsInfo.hasAssignablesToAssign())
        {
            // Assignment resolves its own assignable target from the raw target through
            // getAssignableTargetForAssign, so this part does not depend on the cast used above.
            ExplorationViewRefactorings.assign(presentationMode, moveElementsInfo.getAssignablesToAssign(), ExplorationViewRefactorings.getAssignableTargetForAssign(target),
                    representation);
        }
        if (moveElementsInfo.hasAssignablesToRefactor())
        {
            // Refactoring moves need the target to be an ArchitecturalViewNode, and the move info
            // is passed in so the refactoring can consult it.
            assert target instanceof ArchitecturalViewNode : "Unexpected class in method 'opMoveElements': " + target;
            expandSelectInfo = ExplorationViewRefactorings.move(presentationMode, moveElementsInfo.getAssignablesToRefactor(), (ArchitecturalViewNode) target, moveElementsInfo,
                    representation);
        }

        ExplorationViewFilters.refreshFilters(representation);
        ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);

        ExplorationViewOperations.finishRecursiveElementStructure(representation);

        ExplorationViewFocusManager.finishOperation(focus, representation);

        // Expansion and selection are applied after the focus operation has finished and only
        // outside modification: first the parents of the listed nodes are expanded, then the
        // listed nodes are selected.
        if (expandSelectInfo != null && !representation.inModification())
        {
            ArchitecturalViewNodeUtils.expandNodes(expandSelectInfo.getExpandParentsOf(), null, representation, false);
            ArchitecturalViewNodeUtils.selectNodes(expandSelectInfo.getSelect(), true, representation);
        }

        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        // Passes true as the second argument, like the create, edit, rename and create-element
        // operations; delete, mode changes and dependency deletion pass false.
        ExplorationViewOperations.structureChanged(false, true, representation);
        return moveElementsInfo;
    }

    /*****************************************
     * Operation Delete Parser Dependencies
     *****************************************/

    public static List<ParserDependency> getDeleteParserDependencies(PresentationMode presentationMode, ArchitecturalViewNode from, boolean fromIsAggregated,
            ArchitecturalViewNode to, boolean toIsAggregated, ExplorationViewRepresentation representation)
    {
        // Read-only lookup of the parser dependencies between two nodes; the aggregated flags for
        // each end are passed through unchanged. The log interaction is opened and closed around
        // the lookup, so it produces a start and a done entry.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert from != null : "Parameter 'from' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isOpDeleteDependenciesPossible' must not be null";
        final String msg = ExplorationViewLog.logInteraction("Collect parser dependencies for deletion", null, representation);

        // No structure bracket is opened here, so the representation is left as it was.
        final List<ParserDependency> parserDependencies = ExplorationViewDependencies.getDependenciesBetween(presentationMode, from, fromIsAggregated, to, toIsAggregated,
                representation);

        ExplorationViewLog.logDone(msg, null);
        return parserDependencies;
    }

    public static ExplorationViewRepresentation getDependenciesRepresentation(PresentationMode presentationMode, List<ArchitecturalViewDependency> dependencies)
    {
        // Gathers the distinct source elements of the dependencies into a THashSet and resolves
        // one representation from them. deleteDependencies compares this result with the
        // representation it was given. Each dependency must carry parser dependencies and must not
        // be external.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isOpDeleteDependenciesPossible' must not be empty";
        final Set<ArchitecturalViewElement> froms = new THashSet<>();
        for (ArchitecturalViewDependency next : dependencies)
        {
            assert !next.getParserDependencies().isEmpty() : "Does not contain any parser dependencies: " + next;
            assert !next.isExternal() : "'next' is external: " + next.getFrom().getElementInfo();
            froms.add(next.getFrom());
        }
        return ExplorationViewOperations.getRepresentation(froms);
    }

    public static void deleteParserDependencies(PresentationMode presentationMode, Set<ParserDependency> dependencies, ExplorationViewRepresentation representation)
    {
        // Unlike the element operations, this change runs without focus tracking and without a
        // filter refresh or artifact finishing; it removes the aggregated dependencies, deletes
        // the parser dependencies, completes the recursive structure and rebuilds.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteParserDependencies' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'opDeleteParserDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteParserDependencies' must not be null";

        ExplorationViewLog.logParserDependencyOp("Delete Parser Dependencies", presentationMode, "", dependencies, representation);
        ExplorationViewOperations.aboutToChangeStructure(false, representation);

        ExplorationViewOperations.removeAggregatedDependencies(false, representation);

        // The aggregated dependencies are already removed at this point, so the deletion runs
        // before they are rebuilt from the remaining parser dependencies.
        ExplorationViewRefactorings.deleteParserDependencies(presentationMode, dependencies, representation);

        ExplorationViewOperations.finishRecursiveElementStructure(representation);
        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        ExplorationViewOperations.structureChanged(false, false, representation);
    }

    public static List<ArchitecturalViewDependencyDescriptor> deleteDependencies(PresentationMode presentationMode, List<ArchitecturalViewDependency> dependencies,
            ExplorationViewRepresentation representation)
    {
        // Turns view dependencies into their underlying parser dependencies and deletes them all
        // in one bracket. collectParserDependencies also fills the descriptor list, which is
        // returned. Because the parser dependencies go into a Set, one shared by two view
        // dependencies is deleted once.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteDependencies' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'opDeleteDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteDependencies' must not be null";
        // The assertion compares identity, so the caller must pass the exact representation
        // instance that the dependencies resolve to.
        assert representation == getDependenciesRepresentation(presentationMode, dependencies) : "Dependencies not deletable: " + dependencies;
        final List<ArchitecturalViewDependencyDescriptor> descriptors = new ArrayList<>(dependencies.size());
        final Set<ParserDependency> all = ExplorationViewDependencies.collectParserDependencies(dependencies, descriptors);
        deleteParserDependencies(presentationMode, all, representation);
        return descriptors;
    }

    /*****************************************
     * Operations for Finding
     *****************************************/

    /** This method just delegates to {@link FindingOperations#updateFindings(ArchitecturalViewFindingList, ExplorationViewRepresentation)}
     */
    public static void applyCreatedFinding(ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'operationCreatedAndApplied' must not be null";
        assert representation != null : "Parameter 'representation' of method 'operationCreatedAndApplied' must not be null";
        FindingOperations.updateFindings(findingList, representation);
    }

    public static ExplorationViewRepresentation getCreateFindingRepresentation(PresentationMode presentationMode, List<ArchitecturalViewDependency> dependencies)
    {
        // Delegates to createViewRepresentation. createFindingProperties asserts a non-null
        // result, and createFinding asserts that its representation is this same instance.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateFindingPossible' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isOpCreateFindingPossible' must not be empty";
        return FindingOperations.createViewRepresentation(presentationMode, dependencies);
    }

    public static ArchitecturalViewFindingProperties createFindingProperties(PresentationMode presentationMode, List<ArchitecturalViewDependency> dependencies,
            ArchitecturalViewOperationList operationList, ArchitecturalViewFindingList findingList)
    {
        // The representation is derived from the dependencies and not passed in, and a null result
        // trips the assertion. Properties are built from the dependencies, the operation list and
        // the existing findings.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFindingProperties' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createFindingProperties' must not be empty";
        assert operationList != null : "Parameter 'operationList' of method 'createFindingProperties' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFindingProperties' must not be null";

        final ExplorationViewRepresentation representation = getCreateFindingRepresentation(presentationMode, dependencies);
        assert representation != null : "Create finding properties not possible";

        return FindingOperations.createFindingProperties(presentationMode, dependencies, operationList, findingList, representation);
    }

    static Set<ParserDependency> collectFindingParserDependencies(PresentationMode presentationMode, String name, String description, boolean ignoreViolations,
            Set<String> parserDependencyDescriptors, ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        // Logs the parser dependency descriptor strings and hands all arguments to createFinding
        // in the findings code. The name, description and finding list are not checked here. It
        // returns the parser dependencies that call produces.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteParserDependencies' must not be null";
        assert parserDependencyDescriptors != null && !parserDependencyDescriptors.isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'opDeleteParserDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteParserDependencies' must not be null";

        ExplorationViewLog.logOpWithEntries("Create Finding", presentationMode, "", parserDependencyDescriptors, representation);

        return FindingOperations.createFinding(presentationMode, name, description, ignoreViolations, parserDependencyDescriptors, findingList, representation);
    }

    public static List<String> createFinding(PresentationMode presentationMode, ArchitecturalViewFindingProperties properties, ArchitecturalViewFindingList findingList,
            ExplorationViewRepresentation representation)
    {
        // The representation passed in must be the same instance that
        // getCreateFindingRepresentation yields for the dependencies held in the properties. The
        // returned list of strings comes straight from addFindingFromProperties.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFinding' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createFinding' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFinding' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFinding' must not be null";

        assert representation == getCreateFindingRepresentation(presentationMode, properties.getDependencies()) : "Create finding not possible: " + properties;

        ExplorationViewLog.logDependencyOp("Create Finding", presentationMode, "", properties.getDependencies(), representation);
        return FindingOperations.addFindingFromProperties(presentationMode, properties, findingList, representation);
    }

    public static ArchitecturalViewOperation getCorrespondingOperation(ArchitecturalViewFinding finding)
    {
        // Pure delegation: the operation that belongs to a finding is looked up by the findings
        // code.
        assert finding != null : "Parameter 'finding' of method 'getCorrespondingOperation' must not be null";
        return FindingOperations.getCorrespondingOperation(finding);
    }

    /*****************************************
     * Operation Create Allowed Artifact Connection
     *****************************************/
    public static ArtifactNodeConnection getAllowedArtifactConnection(PresentationMode presentationMode, ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        // The presentation mode is only checked for null and not used further; the connection is
        // looked up from the two elements alone.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateAllowedArtifactConnectionPossible' must not be null";
        assert from != null : "Parameter 'from' of method 'isOpCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isOpCreateAllowedArtifactConnectionPossible' must not be null";
        return ArtifactNameValidatorFactory.findAllowedArtifactConnection(from, to);
    }

    public static void createAllowedArtifactConnection(PresentationMode presentationMode, ArtifactNodeConnection dependency, ExplorationViewRepresentation representation)
    {
        // The connection is logged and created without a structure bracket, so no aggregated
        // dependencies are rebuilt and structureChanged is not called.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createAllowedArtifactConnection' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAllowedArtifactConnection' must not be null";

        ExplorationViewLog.logOp("Create Allowed Artifact Connection", presentationMode, dependency.toString(), representation);
        ArtifactNameValidatorFactory.createAllowedArtifactConnection(dependency, representation);
    }

    /*****************************************
     * Operation Edit Artifact
     *****************************************/
    public static ArchitecturalViewArtifactOperationAvailability getEditArtifactsAvailability(PresentationMode presentationMode, List<ArtifactNode> artifacts)
    {
        // Availability comes entirely from the artifact name validator; editArtifacts asserts it
        // before any change.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isEditArtifactsPossible' must not be null";
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be empty";
        return ArtifactNameValidatorFactory.getEditAvailability(artifacts);
    }

    /*****************************************
     * Operation Create Artifact
     *****************************************/
    public static String getSingleNameProposal(IAssignableTarget parent, List<? extends ArchitecturalViewElement> elements, PresentationMode presentationMode)
    {
        // Name proposal for one new artifact under the given parent, based on the selected
        // elements and the presentation mode.
        assert parent != null : "Parameter 'parent' of method 'getSingleNameProposal' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSingleNameProposal' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getSingleNameProposal' must not be null";

        return ArtifactNameValidatorFactory.proposeSingleName(parent, elements, presentationMode);
    }

    public static ArchitecturalViewArtifactOperationAvailability getCreateArtifactAvailability(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        // createArtifact asserts this availability for a single-element list holding the target's
        // view element.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateArtifactPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpCreateArtifactPossible' must not be empty";

        return ArtifactNameValidatorFactory.getCreateAvailability(presentationMode, elements);
    }

    public static ArtifactNode createArtifact(PresentationMode presentationMode, IAssignableTarget assignableTarget, int relativeIndex, String name,
            ArtifactProperties properties, ArtifactNodeFilter filter, ExplorationViewRepresentation representation)
    {
        // Creates one artifact under the target at the relative index. An empty filter gives a
        // plain artifact; a non-empty one gives a manual filter and the full bracket. The new
        // artifact is returned and, outside modification, takes over the selection from the
        // target.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifact' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifact' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'opCreateArtifact' must not be null";
        assert ExplorationViewFilters.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifact' must not be null";
        assert getCreateArtifactAvailability(presentationMode, Collections.singletonList(assignableTarget.getArchitecturalViewElement())).isAvailable() : "Create not possible";

        // A non-empty filter means content is pulled into the artifact, so only then are
        // aggregated dependencies removed and focus tracked; an empty filter takes the lighter
        // path further down.
        final boolean hasManualFilter = !filter.isEmpty();
        ExplorationViewLog.logOp("Create Artifact", presentationMode, "'" + name + "' " + (hasManualFilter ? "Manual Filter" : ""), representation);

        ExplorationViewOperations.aboutToChangeStructure(false, representation);

        ExplorationViewFocus focus = null;
        if (hasManualFilter)
        {
            ExplorationViewOperations.removeAggregatedDependencies(false, representation);
            focus = ExplorationViewFocusManager.startOperation(representation);
        }

        final ArtifactNode createdArtifact = ArtifactNameValidatorFactory.createArtifact(assignableTarget, relativeIndex, name, properties, filter, representation);

        if (hasManualFilter)
        {
            // Marks the filter as manual and finishes the filter update for this artifact before
            // artifact changes, the recursive structure and focus are finished, and aggregated
            // dependencies are rebuilt.
            createdArtifact.getFilter().setIsManual(true);
            ExplorationViewFilters.finishFilterUpdate(createdArtifact, representation);
            ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
            ExplorationViewOperations.finishRecursiveElementStructure(representation);

            ExplorationViewFocusManager.finishOperation(focus, representation);
            ExplorationViewOperations.createAggregatedDependencies(false, representation);
        }
        else
        {
            // Without a manual filter the artifact starts empty, so finishArtifactCreation is
            // called in place of the focus and aggregated-dependency steps, which were never
            // opened.
            createdArtifact.getFilter().setIsManual(false);
            ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
            ExplorationViewOperations.finishArtifactCreation(representation);
            ExplorationViewOperations.finishRecursiveElementStructure(representation);
        }

        // Selection moves from the target's element to the new artifact, but only outside
        // modification.
        if (!representation.inModification())
        {
            assignableTarget.getArchitecturalViewElement().setSelected(false);
            createdArtifact.setSelected(true);
        }
        ExplorationViewOperations.structureChanged(false, true, representation);
        return createdArtifact;
    }

    /*****************************************
     * Operation Create Artifact From Elements
     *****************************************/
    public static ArchitecturalViewArtifactOperationAvailability getCreateArtifactFromElementsAvailability(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements)
    {
        // createArtifactFromElements and calculatePartialCreateArtifactFromElementsAlternative
        // both assert this availability.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateArtifactFromElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpCreateArtifactFromElementsPossible' must not be empty";

        return ArtifactNameValidatorFactory.getCreateFromElementsAvailability(presentationMode, elements);
    }

    public static CreateArtifactFromElementsResult createArtifactFromElements(PresentationMode presentationMode, IAssignableTarget assignableTarget, int relativeTargetIndex,
            String name, ArtifactProperties properties, List<ArchitecturalViewElement> elements, ExplorationViewRepresentation representation)
    {
        // Creates an artifact with an ArtifactNodeFilter built from null, then moves the selected
        // artifacts into it and assigns the selected assignables to it. The result holds true, the
        // relative paths from the node info and the new artifact.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifactFromElements' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifactFromElements' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateArtifactFromElements' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifactFromElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opCreateArtifactFromElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifactFromElements' must not be null";
        assert getCreateArtifactFromElementsAvailability(presentationMode, elements).isAvailable() : "Create artifact from elements not possible";
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, elements);
        assert info.getElementCount() > 0 : "Create  artifact from elements not possible: " + info;
        ExplorationViewLog.logOp("Create Artifact From Elements", presentationMode, "'" + name + "'" + elements, representation);
        ExplorationViewOperations.aboutToChangeStructure(false, representation);
        ExplorationViewOperations.removeAggregatedDependencies(false, representation);
        final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

        final ArtifactNode createdArtifact = ArtifactNameValidatorFactory.createArtifact(assignableTarget, relativeTargetIndex, name, properties, new ArtifactNodeFilter(null),
                representation);

        final Set<ArtifactNode> artifacts = info.getArtifactNodes();
        if (!artifacts.isEmpty())
        {
            // An index of -1 is passed for the moved artifacts, unlike the caller-supplied indexes
            // used elsewhere.
            ArtifactNameValidatorFactory.moveArtifacts(artifacts, createdArtifact, -1, representation);
        }
        final Set<AssignableNode> assignables = info.getAssignableNodes();
        if (!assignables.isEmpty())
        {
            // Assignables are assigned after the artifact moves, and filters are refreshed only
            // after both steps.
            ExplorationViewRefactorings.assign(presentationMode, assignables, createdArtifact, representation);
        }

        ExplorationViewFilters.refreshFilters(representation);
        ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
        ExplorationViewOperations.finishRecursiveElementStructure(representation);

        ExplorationViewFocusManager.finishOperation(focus, representation);

        // Outside modification the target is deselected, and the new artifact is set expanded,
        // passed to collapse and then selected, in that order.
        if (!representation.inModification())
        {
            assignableTarget.getArchitecturalViewElement().setSelected(false);
            createdArtifact.setExpanded(true);
            ExplorationViewOperations.collapse(createdArtifact, representation);
            createdArtifact.setSelected(true);
        }
        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        ExplorationViewOperations.structureChanged(false, true, representation);
        return new CreateArtifactFromElementsResult(true, info.getRelativePaths(), createdArtifact);
    }

    /*****************************************
     * Operation Edit Artifact
     *****************************************/
    public static ArtifactEditResult editArtifact(PresentationMode presentationMode, ArtifactNode artifact, AssignableTargetInfo targetInfo, String shortName,
            ArtifactProperties properties, ArtifactNodeFilter filter, ExplorationViewRepresentation representation)
    {
        // ArtifactEditDetector compares the requested name, target, properties and filter with the
        // artifact. With no changes nothing is logged and null is returned. A target or filter
        // change runs the full bracket. A change to only the name or properties finishes artifact
        // changes and updates aggregated dependencies, without calling structureChanged.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opEditArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'opEditArtifact' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'opEditArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'opEditArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opEditArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'opEditArtifact' must not be null";
        assert ExplorationViewFilters.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'opEditArtifact' must not be null";

        final ArtifactEditDetector detector = new ArtifactEditDetector(artifact, targetInfo, shortName, properties, filter);

        if (detector.hasChanges())
        {
            ExplorationViewLog.logOp("Edit Artifact", presentationMode, detector.toString(), representation);

            // The relative path is read before the rename, so the result reports the path the
            // artifact had when the edit started.
            final String relativePath = artifact.getRelativePath();
            ExplorationViewFocus focus = null;

            if (detector.hasTargetChange() || detector.hasFilterChange())
            {
                ExplorationViewOperations.aboutToChangeStructure(false, representation);
                ExplorationViewOperations.removeAggregatedDependencies(false, representation);
                focus = ExplorationViewFocusManager.startOperation(representation);
            }

            // setShortName reports whether the name changed, and relative paths are reset only
            // then.
            if (artifact.setShortName(shortName))
            {
                ExplorationViewOperations.resetRelativePaths(artifact);
            }
            artifact.setArtifactProperties(properties);

            if (!detector.hasTargetChange() && !detector.hasFilterChange())
            {
                ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
                ExplorationViewOperations.updateAggregatedDependencies(representation);
            }
            else
            {
                // A target change moves just this artifact to the target at its relative index; a
                // filter change then applies the detector's filter operation with the new filter.
                if (detector.hasTargetChange())
                {
                    ArtifactNameValidatorFactory.moveArtifacts(Collections.singleton(artifact), targetInfo.getTarget(), targetInfo.getRelativeIndex(), representation);
                }
                if (detector.hasFilterChange())
                {
                    ExplorationViewFilters.finishFilterOperation(detector.getFilterOperation(), artifact, filter, representation);
                }
                ExplorationViewFilters.refreshFilters(representation);

                // The detector decides whether the artifact must be expanded after the change;
                // this happens before the artifact changes are finished.
                if (detector.isExpansionRequired())
                {
                    ArchitecturalViewNodeUtils.expandNodes(Collections.singletonList(artifact), null, representation, false);
                }
                ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);

                ExplorationViewOperations.finishRecursiveElementStructure(representation);
                ExplorationViewFocusManager.finishOperation(focus, representation);

                ExplorationViewOperations.createAggregatedDependencies(false, representation);
                ExplorationViewOperations.structureChanged(false, true, representation);
            }
            // The first value is true exactly when the structure changed through a target or
            // filter change; the filter operation is passed on as the detector reports it.
            return new ArtifactEditResult(detector.hasTargetChange() || detector.hasFilterChange(), relativePath, detector.getFilterOperation());
        }
        return null;
    }

    /*****************************************
     * Operation Edit Artifacts
     *****************************************/
    public static boolean editArtifactsHasChanges(List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties)
    {
        // Uses the multi-artifact form of the detector, which takes no name or filter, so only
        // target and property changes count.
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifactsHasChanges' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifactsHasChanges' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifactsHasChanges' must not be null";

        return new ArtifactEditDetector(artifacts, targetInfo, properties).hasChanges();
    }

    public static EditArtifactsResult editArtifacts(PresentationMode presentationMode, List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties,
            ExplorationViewRepresentation representation)
    {
        // Edits several artifacts at once. With no changes null is returned. A target change moves
        // all artifacts inside the full bracket; otherwise only the properties are updated and
        // aggregated dependencies refreshed.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opEditArtifacts' must not be null";
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'opEditArtifacts' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'opEditArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'opEditArtifacts' must not be null";
        assert representation != null : "Parameter 'representation' of method 'opEditArtifacts' must not be null";

        assert getEditArtifactsAvailability(presentationMode, artifacts).isAvailable() : "Edit artifacts not possible";

        final ArtifactEditDetector detector = new ArtifactEditDetector(artifacts, targetInfo, properties);
        if (detector.hasChanges())
        {
            ExplorationViewLog.logOp("Edit Artifacts", presentationMode, detector.toString(), representation);

            // Paths are captured before any move so the result reports where the artifacts were.
            final List<String> relativePaths = new ArrayList<>(artifacts.size());
            artifacts.forEach(a -> relativePaths.add(a.getRelativePath()));

            // The multi-artifact detector is built without a filter, so a filter change would
            // break the expectation that only target and properties differ.
            assert !detector.hasFilterChange() : "Unexpected filter change: " + detector;

            if (detector.hasTargetChange())
            {
                ExplorationViewOperations.aboutToChangeStructure(false, representation);
                ExplorationViewOperations.removeAggregatedDependencies(false, representation);
                final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

                ArtifactNameValidatorFactory.editArtifactProperties(artifacts, properties);
                ArtifactNameValidatorFactory.moveArtifacts(artifacts, targetInfo.getTarget(), targetInfo.getRelativeIndex(), representation);
                ExplorationViewFilters.refreshFilters(representation);

                ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);

                ExplorationViewOperations.finishRecursiveElementStructure(representation);
                ExplorationViewFocusManager.finishOperation(focus, representation);

                // Only the first artifact is expanded after the move.
                ArchitecturalViewNodeUtils.expandNodes(Collections.singletonList(artifacts.get(0)), null, representation, false);

                ExplorationViewOperations.createAggregatedDependencies(false, representation);
                ExplorationViewOperations.structureChanged(false, true, representation);
            }
            else
            {
                ArtifactNameValidatorFactory.editArtifactProperties(artifacts, properties);
                ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
                ExplorationViewOperations.updateAggregatedDependencies(representation);
            }

            // does only apply for move
            return new EditArtifactsResult(detector.hasTargetChange(), relativePaths);
        }
        return null;
    }

    /*****************************************
     * Operation Create Artifacts For Elements
     *****************************************/
    public static ArchitecturalViewArtifactOperationAvailability getCreateArtifactsForElementsAvailability(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements)
    {
        // Unlike the other availability checks, an empty element list passes the assertion here,
        // and the validator decides the answer.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateArtifactsForElementsPossible' must not be null";
        assert elements != null : "Parameter 'elements' of method 'isOpCreateArtifactsForElementsPossible' must not be null";
        return ArtifactNameValidatorFactory.getCreateForElementsAvailability(presentationMode, elements);
    }

    public static CreateArtifactsForElementsResult createArtifactsForElements(PresentationMode presentationMode, IAssignableTarget assignableTarget, int relativeIndex,
            ArtifactProperties properties, List<ArchitecturalViewElement> basedOn, ExplorationViewRepresentation representation)
    {
        // Creates one artifact per selected assignable, each with an ArtifactNodeFilter built from
        // null, and assigns that assignable to it. The created artifacts are returned with the
        // relative paths from the node info.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifactsForElements' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifactsForElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifactsForElements' must not be null";
        assert basedOn != null && !basedOn.isEmpty() : "Parameter 'basedOn' of method 'opCreateArtifactsForElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifactsForElements' must not be null";
        assert getCreateArtifactsForElementsAvailability(presentationMode, basedOn).isAvailable() : "Create artifacts for elements not possible";

        ExplorationViewLog.logOpWithEntries("Create Artifact For Elements", presentationMode, "", basedOn, representation);
        ExplorationViewOperations.aboutToChangeStructure(false, representation);

        ExplorationViewOperations.removeAggregatedDependencies(false, representation);
        final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

        // The extra false argument is passed to createNodesInfo here only, unlike every other call
        // in this class; the assertions that follow require assignables and no artifacts.
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.createNodesInfo(presentationMode, basedOn, false);
        assert info.getElementCount() > 0 : "Create artifacts for elements not possible: " + info;

        final Set<AssignableNode> assignables = info.getAssignableNodes();
        assert assignables != null && !assignables.isEmpty() : "'assignables' of method 'opCreateArtifactsForElements' must not be empty";
        assert info.getArtifactNodes().isEmpty() : "No artifacts expected";

        // Names are proposed once for the whole set, so they can be chosen together; the loop
        // needs at least as many names as assignables.
        final List<String> names = ArtifactNameValidatorFactory.proposeNames(assignableTarget, assignables, presentationMode);

        final List<ArtifactNode> createdArtifacts = new ArrayList<>(names.size());
        // The counter keeps names and positions in step with the set's iteration order. Example:
        // relativeIndex 2 and three assignables create artifacts at 2, 3 and 4 named names.get(0),
        // names.get(1) and names.get(2).
        int index = 0;
        for (AssignableNode nextAssignable : assignables)
        {
            ArtifactNode nextCreatedArtifact = ArtifactNameValidatorFactory.createArtifact(assignableTarget, relativeIndex + index, names.get(index), properties, new ArtifactNodeFilter(
                    null), representation);
            ExplorationViewRefactorings.assign(presentationMode, Collections.singletonList(nextAssignable), nextCreatedArtifact, representation);
            createdArtifacts.add(nextCreatedArtifact);
            index++;
        }
        ExplorationViewFilters.refreshFilters(representation);
        ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
        ExplorationViewOperations.finishRecursiveElementStructure(representation);

        ExplorationViewFocusManager.finishOperation(focus, representation);

        if (!representation.inModification())
        {
            assignableTarget.getArchitecturalViewElement().setSelected(false);
            // Three passes run over all created artifacts: all are set expanded, then all are
            // collapsed, then all are selected.
            createdArtifacts.forEach(a -> a.setExpanded(true));
            createdArtifacts.forEach(a -> ExplorationViewOperations.collapse(a, representation));
            createdArtifacts.forEach(a -> a.setSelected(true));
        }

        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        ExplorationViewOperations.structureChanged(false, true, representation);
        return new CreateArtifactsForElementsResult(true, info.getRelativePaths(), createdArtifacts);
    }

    /*****************************************
     * Operation Create Element
     *****************************************/
    public static RecursiveElementCreationInfo getCreateElementInfo(PresentationMode presentationMode, ArchitecturalViewElement element)
    {
        // Returns the creation info from the refactoring check; createElement takes this info, so
        // it should be obtained just before.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateElementPossible' must not be null";
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";
        return ExplorationViewRefactorings.isCreateElementPossible(element);
    }

    public static ArchitecturalViewNode createElement(PresentationMode presentationMode, RecursiveElementCreationInfo creationInfo, String name,
            ExplorationViewRepresentation representation)
    {
        // Creates a recursive element under the validator's root node and returns the new leaf. No
        // focus tracking or filter refresh takes place. The leaf is expanded with Boolean.TRUE
        // after the recursive structure is finished, and before aggregated dependencies are
        // rebuilt.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateElement' must not be null";
        assert creationInfo != null : "Parameter 'creationInfo' of method 'opCreateElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateElement' must not be null";

        ExplorationViewLog.logOp("Create Element", presentationMode, "'" + name + "' underneath " + creationInfo.getValidator().getRootNode().getElementInfo(), representation);

        ExplorationViewOperations.aboutToChangeStructure(false, representation);
        ExplorationViewOperations.removeAggregatedDependencies(false, representation);
        final RecursiveNode leafNode = ExplorationViewRefactorings.createRecursiveElement(creationInfo, name, representation);
        ExplorationViewOperations.finishRecursiveElementStructure(representation);
        ArchitecturalViewNodeUtils.expandNodes(Collections.singletonList(leafNode), Boolean.TRUE, representation, false);

        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        ExplorationViewOperations.structureChanged(false, true, representation);
        return leafNode;
    }

    /*****************************************
     * Operation Rename Element
     *****************************************/
    public static RenameElementInfo getRenameElementInfo(PresentationMode presentationMode, ArchitecturalViewElement element, ExplorationViewRepresentation representation)
    {
        // Rename possibility is looked up for the element in the given representation;
        // renameElement asserts that the result is non-null.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpRenameElementPossible' must not be null";
        assert element != null : "Parameter 'element' of method 'isOpRenameElementPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isOpRenameElementPossible' must not be null";
        return ExplorationViewRefactorings.isRenamePossible(element, representation);
    }

    public static RenameElementInfo renameElement(PresentationMode presentationMode, ArchitecturalViewElement element, String name, ExplorationViewRepresentation representation)
    {
        // Recomputes the rename info and asserts that its validator accepts the new name, with
        // null as the first argument. The info returned is the one produced by the rename itself,
        // not the one from the check.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opRenameElement' must not be null";
        assert element != null : "Parameter 'element' of method 'opRenameElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opRenameElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opRenameElement' must not be null";
        final RenameElementInfo renameElementInfo = getRenameElementInfo(presentationMode, element, representation);
        assert renameElementInfo != null : "'renameElementInfo' of method 'opRenameElement' must not be null";

        assert renameElementInfo.getValidator().isValid(null, name).isSuccess() : "Not a valid name: " + name;

        ExplorationViewLog.logOp("Rename Element", presentationMode, "'" + element.getElementInfo() + "' to '" + name + "'", representation);

        ExplorationViewOperations.aboutToChangeStructure(false, representation);
        ExplorationViewOperations.removeAggregatedDependencies(false, representation);
        final ExplorationViewFocus focus = ExplorationViewFocusManager.startOperation(representation);

        // The rename runs inside the full bracket; filters are refreshed and artifact changes
        // finished before the recursive structure and focus are finished.
        final RenameElementInfo info = ExplorationViewRefactorings.rename(presentationMode, element, name, representation);
        ExplorationViewFilters.refreshFilters(representation);
        ArtifactNameValidatorFactory.finishArtifactChanges(false, representation);
        ExplorationViewOperations.finishRecursiveElementStructure(representation);

        ExplorationViewFocusManager.finishOperation(focus, representation);
        ExplorationViewOperations.createAggregatedDependencies(false, representation);
        ExplorationViewOperations.structureChanged(false, true, representation);
        return info;
    }

    /*****************************************
     * Helper Class HideVisitor
     *****************************************/
    static final class HideVisitor extends ExplorationViewElementVisitor implements AssignableNode.IVisitor
    {
        /**
         * Sets the assignable hidden and then hands its children to visitChildrenOf, so nested
         * assignables that reach this visitor are hidden too; hideElements relies on this for a
         * whole subtree.
         */
        @Override
        public final void visitAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";
            element.setHidden(true);
            visitChildrenOf(element);
        }
    }
}
