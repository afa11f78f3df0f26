/*
 * Static entry points that change an exploration view representation: deleting, hiding, moving,
 * creating and editing elements and artifacts, deleting dependencies, creating findings, and
 * switching presentation or sort mode. Availability queries build an ArchitecturalViewNodesInfo
 * from the selected elements or delegate to a handler, and most matching op methods re-check that
 * answer by assert before applying the change through the Artifact, Structure, Filter, Finding and
 * Dependency handlers. Structural operations share one bracket on the representation:
 * aboutToChangeStructure and removeAggregatedDependencies first, then a focus token from
 * FocusHandler.startOperation, then the mutation, then filter, artifact and element-structure
 * finishing, then FocusHandler.finishOperation with that token, then createAggregatedDependencies,
 * and structureChanged last. The class holds no state, so everything lives in the representation
 * and the nodes passed in.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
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
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no fields: every method is static and works on the representation, presentation mode and
 * elements it is given. The private constructor prevents instances. Preconditions are checked only
 * by assert statements, so they are enforced only when assertions are enabled.
 */
@SuppressWarnings("nls")
public final class OperationHandler implements IExplorationViewRepresentationHandler
{
    private OperationHandler()
    {
    }

    /**
     * Chooses the delete kind by splitting the selection into artifact nodes and assignable nodes.
     * A pure artifact selection gives DELETE. A pure assignable selection gives DELETE_REFACTORING
     * only if every assignable passes StructureHandler.isDeleteRefactoringPossible. Mixed or empty
     * selections give NONE. Example: artifacts {A} and no assignables gives DELETE, or NONE when
     * assignablesOnly is set. No artifacts and assignables {x, y}, where y fails the refactoring
     * check, gives NONE.
     */
    private static DeleteElementsOperationType getDeleteElementsOperationType(ArchitecturalViewNodesInfo info, boolean assignablesOnly)
    {
        assert info != null : "Parameter 'info' of method 'getDeleteElementsOperationType' must not be null";

        final Set<ArtifactNode> artifactNodes = info.getArtifacts();
        final Set<AssignableNode> assignableNodes = info.getAssignables();

        // Early exit for assignables-only mode: one artifact in the selection, or no assignable at
        // all, rules out both delete kinds.
        if (assignablesOnly && (!artifactNodes.isEmpty() || assignableNodes.isEmpty()))
        {
            return DeleteElementsOperationType.NONE;
        }

        if (!artifactNodes.isEmpty() && assignableNodes.isEmpty())
        {
            return DeleteElementsOperationType.DELETE;
        }

        if (artifactNodes.isEmpty() && !assignableNodes.isEmpty())
        {
            // A single assignable that cannot be delete-refactored vetoes the whole selection, and
            // the loop stops at the first such node.
            boolean allDeletable = true;
            for (AssignableNode next : assignableNodes)
            {
                if (!StructureHandler.isDeleteRefactoringPossible(next))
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

        return DeleteElementsOperationType.NONE;
    }

    /**
     * Availability query behind opDeleteElements. It builds the same node info from the elements,
     * so a NONE here means the op would fail its own assertion.
     */
    public static DeleteElementsOperationType isOpDeleteElementsPossible(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements, boolean assignablesOnly)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpDeleteElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpDeleteElementsPossible' must not be empty";

        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        return getDeleteElementsOperationType(info, assignablesOnly);
    }

    public static DeleteElementsResult opDeleteElements(PresentationMode presentationMode, List<ArchitecturalViewElement> elements,
            boolean assignablesOnly, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opDeleteElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteElements' must not be null";

        // The node info is built before anything changes, so the relative paths returned at the
        // end describe the elements as they were before deletion.
        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        final DeleteElementsOperationType type = getDeleteElementsOperationType(info, assignablesOnly);
        assert type != null && type != DeleteElementsOperationType.NONE : "Delete not possible";

        ExplorationViewLogger.logOpElementBased("Delete Elements", presentationMode, type.toString(), elements, representation);

        // Parents are collected only outside a running modification, and while inModification is
        // true the collapse pass after the delete is skipped. The LinkedHashSet keeps one entry
        // per parent in first-seen order. Example: two deleted siblings under P yield just {P}.
        Set<ArchitecturalViewNode> parents = null;
        if (!representation.inModification())
        {
            parents = new LinkedHashSet<>();
            final Set<ArchitecturalViewNode> nodes = info.getNodes();
            for (ArchitecturalViewNode next : nodes)
            {
                final ArchitecturalViewNode nextNodeParent = next.getNodeParent();
                if (nextNodeParent != null)
                {
                    parents.add(nextNodeParent);

                    // Asserts that no selected node is also the node parent of another selected
                    // node, so the collected parents all lie outside the set being deleted.
                    assert !nodes.contains(nextNodeParent) : "Parent contained in nodes: " + nextNodeParent.getElementInfo();
                }
            }
        }

        // The structural bracket opens here. Aggregated dependencies are removed before the model
        // changes and rebuilt by createAggregatedDependencies near the end. The focus token from
        // startOperation must be handed back to FocusHandler.finishOperation.
        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        final ExplorationViewFocus focus = FocusHandler.startOperation(representation);

        // DELETE removes the artifact nodes themselves. DELETE_REFACTORING deletes the assignables
        // through StructureHandler using the presentation mode. NONE is already excluded by the
        // assertion after the type was computed.
        switch (type)
        {
            case DELETE:
                ArtifactHandler.deleteArtifacts(info.getArtifacts(), representation);
                break;
            case DELETE_REFACTORING:
                StructureHandler.delete(presentationMode, info.getAssignables(), representation);
                break;
            case NONE:
                assert false : "Delete elements not possible";
                break;
            default:
                assert false : "Unhandled type: " + type;
        }

        if (parents != null)
        {
            for (ArchitecturalViewNode next : parents)
            {
                // A parent still marked expanded but no longer expandable, for example after its
                // last child was deleted, is collapsed so its expansion flag agrees with its
                // children.
                if (next.isExpanded() && !next.isExpandable())
                {
                    next.setExpanded(false);
                }
            }
        }

        // Finishing runs in the order the other structural operations use: filter update, artifact
        // model, element structure, then focus, aggregated dependencies and the change
        // notification last.
        FilterHandler.finishFilterUpdate(representation);
        ArtifactHandler.finishArtifactModelModification(false, representation);

        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        FocusHandler.finishOperation(focus, representation);

        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, false, representation);

        // The result pairs the pre-delete relative paths with the kind of delete that ran.
        return new DeleteElementsResult(info.getRelativePaths(), type);
    }

    /**
     * Switches the representation to another presentation mode while holding the representation's
     * monitor, so callers synchronizing on the same object never see the tree half rebuilt.
     * SetPresentationModeVisitor pushes the new mode to the visited nodes. Then the element
     * structure is finished, leaf nodes are re-sorted with the default worker context, and the
     * selection and expansion reported by finishElementStructure are applied again. Passing the
     * current mode fails the assertion.
     */
    public static void changePresentationMode(PresentationMode presentationMode, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'changePresentationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'changePresentationMode' must not be null";
        assert !representation.getPresentationMode().equals(presentationMode) : "Presentation mode already set to: " + presentationMode;

        synchronized (representation)
        {
            // The returned message is the handle that logDone needs to close this logged
            // interaction.
            final String msg = ExplorationViewLogger.logInteraction("Change presentation mode to '" + presentationMode + "'", null,
                    representation);

            RepresentationHandler.aboutToChangeStructure(false, representation);
            RepresentationHandler.removeAggregatedDependencies(false, representation);

            final ExplorationViewFocus focus = FocusHandler.startOperation(representation);

            representation.accept(new SetPresentationModeVisitor(presentationMode));

            // finishElementStructure yields the leaf, selected and expanded nodes of the rebuilt
            // tree. The leaves feed the sort, and the other two are re-applied after the focus is
            // finished.
            final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler.finishElementStructure(representation);
            RepresentationHandler.sortNodes(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);

            FocusHandler.finishOperation(focus, representation);

            // Selection and expansion are restored only after FocusHandler.finishOperation.
            // Aggregated dependencies are then rebuilt before structureChanged announces the
            // result.
            NodeHandler.applySelectionAndExpansionState(nodeInfo.getSelectedNodes(), nodeInfo.getExpandedNodes(), representation);
            RepresentationHandler.createAggregatedDependencies(false, representation);
            RepresentationHandler.structureChanged(false, false, representation);

            ExplorationViewLogger.logDone(msg, null);
        }
    }

    /**
     * Same rebuild sequence as changePresentationMode, but the only model change is setSortMode on
     * the representation, and the new mode must differ from the current one. Leaf nodes are sorted
     * with DefaultWorkerContext.INSTANCE, not with a caller-supplied context.
     */
    public static void changeSortMode(ExplorationViewSortMode mode, ExplorationViewRepresentation representation)
    {
        assert mode != null : "Parameter 'mode' of method 'changeSortMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'changeSortMode' must not be null";
        assert !representation.getSortMode().equals(mode) : "Sort mode already set to: " + mode;

        synchronized (representation)
        {
            final String msg = ExplorationViewLogger.logInteraction("Change sort mode to '" + mode + "'", null, representation);

            RepresentationHandler.aboutToChangeStructure(false, representation);
            RepresentationHandler.removeAggregatedDependencies(false, representation);

            final ExplorationViewFocus focus = FocusHandler.startOperation(representation);

            // The mode is set before finishElementStructure and sortNodes so that both already see
            // the new mode.
            representation.setSortMode(mode);
            final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler.finishElementStructure(representation);
            RepresentationHandler.sortNodes(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);

            FocusHandler.finishOperation(focus, representation);

            NodeHandler.applySelectionAndExpansionState(nodeInfo.getSelectedNodes(), nodeInfo.getExpandedNodes(), representation);
            RepresentationHandler.createAggregatedDependencies(false, representation);
            RepresentationHandler.structureChanged(false, false, representation);

            ExplorationViewLogger.logDone(msg, null);
        }
    }

    /**
     * Turns the levelization restriction on or off and reports whether anything changed.
     * Requesting the current state returns false. Turning it on needs a parent that is an
     * ExplorationViewOnDemand whose isCycleGroupLevelizationPossible is true; otherwise false is
     * returned and nothing is touched. Turning it off always removes the restriction. Example:
     * currently unrestricted, true requested, parent of another type: the method returns false and
     * the representation stays unrestricted.
     */
    static boolean setLevelizationRestricted(boolean restricted, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setLevelizationRestricted' must not be null";

        if (representation.isLevelizationRestricted() == restricted)
        {
            return false;
        }

        final ExplorationViewOnDemand onDemand;

        // The on-demand parent is optional. A representation with a different parent can still be
        // unrestricted, but never restricted.
        final NamedElement parent = representation.getParent();
        if (parent instanceof ExplorationViewOnDemand)
        {
            final ExplorationViewOnDemand onDemandParent = (ExplorationViewOnDemand) parent;
            onDemand = onDemandParent;
        }
        else
        {
            onDemand = null;
        }

        if (restricted)
        {
            if (onDemand == null || !onDemand.isCycleGroupLevelizationPossible())
            {
                return false;
            }
            // The restriction is built from the on-demand parent's focus parser dependencies, read
            // at this moment.
            representation.restrictLevelization(onDemand.getFocusParserDependencies());
        }
        else
        {
            representation.removeLevelizationRestriction();
        }

        // Keeps the on-demand parent's levelize-cycle-group-dependencies-only flag equal to the
        // representation's restriction state, in both directions.
        if (onDemand != null)
        {
            onDemand.setLevelizeCycleGroupDependenciesOnly(restricted);
        }

        return true;
    }

    /**
     * Lifts the levelization restriction when the focus is widened, and does nothing if the
     * representation is not restricted. The tree is rebuilt and re-sorted only in a levelizing
     * sort mode. Unlike the mode switches, sorting here uses the caller's worker context, which is
     * told about the work before the rebuild starts.
     */
    public static void focusWidened(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'focusWidened' must not be null";
        assert representation != null : "Parameter 'representation' of method 'focusWidened' must not be null";

        if (!representation.isLevelizationRestricted())
        {
            return;
        }

        synchronized (representation)
        {
            final String msg = ExplorationViewLogger.logInteraction("Levelize all dependencies", null, representation);

            // The boolean result is not needed. The early return above already found the
            // representation restricted, so this call takes the branch that removes the
            // restriction.
            setLevelizationRestricted(false, representation);

            final ExplorationViewSortMode sortMode = representation.getSortMode();
            // The rebuild and re-sort below run only for LEVELIZE and LEVELIZE_ALL. With any other
            // sort mode only the restriction is cleared and the interaction logged, and the node
            // order is left as it was.
            if (sortMode == ExplorationViewSortMode.LEVELIZE || sortMode == ExplorationViewSortMode.LEVELIZE_ALL)
            {
                workerContext.working("Levelize all dependencies", true);
                RepresentationHandler.aboutToChangeStructure(false, representation);
                RepresentationHandler.removeAggregatedDependencies(false, representation);

                final ExplorationViewFocus focus = FocusHandler.startOperation(representation);
                final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler.finishElementStructure(representation);
                RepresentationHandler.sortNodes(workerContext, nodeInfo.getLeafNodes(), representation);

                FocusHandler.finishOperation(focus, representation);

                NodeHandler.applySelectionAndExpansionState(nodeInfo.getSelectedNodes(), nodeInfo.getExpandedNodes(), representation);
                RepresentationHandler.createAggregatedDependencies(false, representation);
                RepresentationHandler.structureChanged(false, false, representation);
            }

            ExplorationViewLogger.logDone(msg, null);
        }
    }

    /**
     * Hiding is allowed only for a selection made purely of assignable nodes, with at least one
     * present. Each assignable must not have a RootDirectoryPath as its first underlying element,
     * must not already be hidden, and must have an ArtifactNode ancestor found by getParent
     * bounded by the representation class. The first failing node makes the answer false. Example:
     * two visible assignables under one artifact give true; if either is already hidden the result
     * is false.
     */
    public static boolean isOpHideElementsPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpHideElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpHideElementsPossible' must not be empty";

        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);

        final Set<ArtifactNode> artifactNodes = info.getArtifacts();
        final Set<AssignableNode> assignableNodes = info.getAssignables();

        if (!artifactNodes.isEmpty() || assignableNodes.isEmpty())
        {
            return false;
        }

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

            // The ancestor artifact is required because opHideElements flags that artifact as
            // having hidden elements.
            final ArtifactNode nextArtifactNode = next.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
            if (nextArtifactNode == null)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Marks the selected assignables and what lies beneath them as hidden without opening the
     * structural bracket or taking a focus token. Only aggregated dependencies are updated
     * afterwards. Returns the relative paths of the selection.
     */
    public static List<String> opHideElements(PresentationMode presentationMode, List<ArchitecturalViewElement> elements,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opHideElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opHideElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opHideElements' must not be null";

        assert isOpHideElementsPossible(presentationMode, elements) : "Hide elements not possible";
        ExplorationViewLogger.logOpElementBased("Hide Elements", presentationMode, "", elements, representation);

        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        assert info.getNumberOfNodes() > 0 : "Info is empty";

        // HideVisitor declares no fields, so one instance serves every node of this operation.
        final HideVisitor hideVisitor = new HideVisitor();
        for (AssignableNode nextNode : info.getAssignables())
        {
            assert !nextNode.isHidden() : "Already hidden: " + nextNode.getElementInfo();

            final ArtifactNode nextArtifactNode = nextNode.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
            assert nextArtifactNode != null : "'nextArtifactNode' of method 'hideElements' must not be null";
            // The owning artifact is flagged before its nodes are hidden. Several selected nodes
            // under the same artifact simply set the same flag again.
            nextArtifactNode.setHasHiddenElements(true);

            // When NodeHandler.recursively yields a recursive node for this presentation mode, the
            // visitor is applied to that node's NonRecursiveNode children instead of the selected
            // node. Otherwise the selected node itself is visited and hidden.
            final RecursiveNode nextRecursiveNode = NodeHandler.recursively(nextNode, presentationMode);
            if (nextRecursiveNode == null)
            {
                nextNode.accept(hideVisitor);
            }
            else
            {
                nextRecursiveNode.getChildren(NonRecursiveNode.class).forEach(n -> n.accept(hideVisitor));
            }
        }

        // Hiding leaves the node structure in place, so the remove and create pair for aggregated
        // dependencies is replaced by a single updateAggregatedDependencies call.
        RepresentationHandler.updateAggregatedDependencies(representation);

        return info.getRelativePaths();
    }

    /*
     * We must handle new ProgrammingElementNode(s) which are below a hidden assignable. 
     */
    static void finishProgrammingElementNodeCreation(List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishProgrammingElementNodeCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishProgrammingElementNodeCreation' must not be null";

        // Nothing is done for an empty list or while the representation is in modification.
        // Otherwise each new node copies hidden only from its direct node parent. A new node whose
        // parent is visible keeps its current hidden state even if a higher ancestor is hidden.
        if (created.isEmpty() || representation.inModification())
        {
            return;
        }

        for (ProgrammingElementNode next : created)
        {
            final ArchitecturalViewNode nextParent = next.getNodeParent();
            assert nextParent != null : "'nextParent' of method 'finishProgrammingElementNodeCreation' must not be null";
            if (nextParent.isHidden())
            {
                next.setHidden(true);
            }
        }
    }

    /**
     * A move is possible when the selection has movable nodes and there is a way to move them.
     * With assignablesOnly set, movable means no artifacts and at least one assignable; without
     * it, any node counts. After that, any ArtifactNode child reported by the representation is
     * enough. Otherwise at least one assignable must allow a move refactoring.
     */
    public static boolean isOpMoveElementsPossible(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements,
            boolean assignablesOnly)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpMoveElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpMoveElementsPossible' must not be empty";

        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        // Example: one artifact plus two assignables fails here when assignablesOnly is true, but
        // passes on to the checks below when it is false.
        final boolean hasMovableNodes = assignablesOnly ? info.getNumberOfArtifacts() == 0 && info.getNumberOfAssignables() > 0
                : info.getNumberOfNodes() > 0;
        if (!hasMovableNodes)
        {
            return false;
        }

        // Example for the fallback: a representation with no artifact children and assignables {x,
        // y}, where only y is refactorable, still answers true through the loop below.
        if (info.getRepresentation().hasChildren(false, ArtifactNode.class))
        {
            return true;
        }

        for (AssignableNode nextNode : info.getAssignables())
        {
            if (StructureHandler.isMoveRefactoringPossible(nextNode))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a MoveElementsInfo for the target and lets ArtifactHandler judge the artifact nodes
     * and StructureHandler judge the assignables. Both fill the same info object, and
     * StructureHandler also gets a FilterHandler assignment-to-artifact check. Each handler is
     * consulted only when its kind of node is in the selection. The info is always returned, never
     * null, and callers read isApplicable on it.
     */
    public static MoveElementsInfo isOpMoveElementsTargetPossible(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpMoveElementsTargetPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpMoveElementsTargetPossible' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'isOpMoveElementsTargetPossible' must not be null";

        final ArchitecturalViewNodesInfo elementsInfo = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        final MoveElementsInfo moveElementsInfo = new MoveElementsInfo(elementsInfo.getRepresentation(), targetInfo);

        if (elementsInfo.getNumberOfArtifacts() > 0)
        {
            ArtifactHandler.isMoveToTargetPossible(elementsInfo.getArtifacts(), moveElementsInfo);
        }

        if (elementsInfo.getNumberOfAssignables() > 0)
        {
            StructureHandler.isMoveToTargetPossible(elementsInfo.getAssignables(), moveElementsInfo,
                    new FilterHandler.AssignmentToArtifactCheck(), elementsInfo.getRepresentation());
        }

        return moveElementsInfo;
    }

    /**
     * Asks RepresentationHandler.calculatePartialAlternativeInfo for a reduced node set, with
     * ArtifactNode as the single class argument. The presentation mode is taken from the first
     * element, so all elements are expected to share it. Null means no alternative. A non-null
     * alternative is asserted to pass isOpMoveElementsPossible with the same assignablesOnly flag.
     */
    public static PartialAlternativeInfo calculatePartialMoveElementsAlternative(List<? extends ArchitecturalViewElement> elements,
            boolean assignablesOnly)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialMoveElementsAlternative' must not be empty";

        final PresentationMode presentationMode = elements.get(0).getPresentationMode();
        assert isOpMoveElementsPossible(presentationMode, elements, assignablesOnly) : "Move elements not possible";

        final ArchitecturalViewNodesInfo elementsInfo = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        final PartialAlternativeInfo alternativeInfo = RepresentationHandler.calculatePartialAlternativeInfo(elementsInfo.getNodes(),
                Collections.singletonList(ArtifactNode.class));

        assert alternativeInfo == null
                || isOpMoveElementsPossible(presentationMode, alternativeInfo.getAlternativeNodes(),
                        assignablesOnly) : "Move elements must be possible with partial altrnative";

        return alternativeInfo;
    }

    /**
     * Same scheme as the move alternative, checked against isOpCreateArtifactFromElementsPossible.
     * The full selection must itself be available, and the alternative nodes, if any, must remain
     * available.
     */
    public static PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactFromElementsAlternative' must not be empty";

        final PresentationMode presentationMode = elements.get(0).getPresentationMode();
        final ArchitecturalViewArtifactOperationAvailability availability = isOpCreateArtifactFromElementsPossible(presentationMode,
                elements);
        assert availability.isAvailable() : "Create not possible";

        final ArchitecturalViewNodesInfo elementsInfo = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        final PartialAlternativeInfo alternativeInfo = RepresentationHandler.calculatePartialAlternativeInfo(elementsInfo.getNodes(),
                Collections.singletonList(ArtifactNode.class));

        assert alternativeInfo == null
                || isOpCreateArtifactFromElementsPossible(presentationMode, alternativeInfo.getAlternativeNodes())
                        .isAvailable() : "Create artifact must be possible with partial altrnative";

        return alternativeInfo;
    }

    /**
     * Same scheme for creating one artifact per element. Here the list must be non-empty, even
     * though isOpCreateArtifactsForElementsPossible on its own accepts an empty list.
     */
    public static PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(
            List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactsForElementsAlternative' must not be empty";

        final PresentationMode presentationMode = elements.get(0).getPresentationMode();
        final ArchitecturalViewArtifactOperationAvailability availability = isOpCreateArtifactsForElementsPossible(presentationMode, elements);
        assert availability.isAvailable() : "Create not possible";

        final ArchitecturalViewNodesInfo elementsInfo = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        final PartialAlternativeInfo alternativeInfo = RepresentationHandler.calculatePartialAlternativeInfo(elementsInfo.getNodes(),
                Collections.singletonList(ArtifactNode.class));

        assert alternativeInfo == null
                || isOpCreateArtifactsForElementsPossible(presentationMode,
                        alternativeInfo.getAlternativeNodes()).isAvailable() : "Create artifacts must be possible with partial altrnative";

        return alternativeInfo;
    }

    /**
     * Recomputes the move plan with isOpMoveElementsTargetPossible and applies up to three
     * independent parts of it in a fixed order. First artifacts are moved under the target at its
     * relative index. Then assignables to assign go to the target chosen by
     * StructureHandler.getAssignableTargetForAssign. Last, assignables to refactor are moved by
     * StructureHandler.move. The same MoveElementsInfo is returned.
     */
    public static MoveElementsInfo opMoveElements(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements,
            MovableTargetInfo targetInfo)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opMoveElements' must not be null";

        final MoveElementsInfo moveElementsInfo = isOpMoveElementsTargetPossible(presentationMode, elements, targetInfo);

        assert moveElementsInfo != null && moveElementsInfo.isApplicable() : "Move not possible: " + moveElementsInfo;
        final ExplorationViewRepresentation representation = moveElementsInfo.getRepresentation();
        final ArchitecturalViewElement target = moveElementsInfo.getTargetInfo().getTarget();
        ExplorationViewLogger.logOp("Move Elements", presentationMode, moveElementsInfo.toString(), representation);

        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        final ExplorationViewFocus focus = FocusHandler.startOperation(representation);
        ExpandSelectInfo expandSelectInfo = null;

        if (moveElementsInfo.hasArtifactsToMove())
        {
            // Moving artifacts needs the target to be an IAssignableTarget, while the refactoring
            // branch needs an ArchitecturalViewNode. The asserts document these casts.
            assert target instanceof IAssignableTarget : "Unexpected class in method 'opMoveElements': " + target;
            ArtifactHandler.move(moveElementsInfo.getArtifactsToToMove(), (IAssignableTarget) target,
                    moveElementsInfo.getTargetInfo().getRelativeIndex(), representation);
        }

        if (moveElementsInfo.hasAssignablesToAssign())
        {
            StructureHandler.assign(presentationMode, moveElementsInfo.getAssignablesToAssign(),
                    StructureHandler.getAssignableTargetForAssign(target), representation);
        }

        if (moveElementsInfo.hasAssignablesToRefactor())
        {
            assert target instanceof ArchitecturalViewNode : "Unexpected class in method 'opMoveElements': " + target;
            expandSelectInfo = StructureHandler.move(presentationMode, moveElementsInfo.getAssignablesToRefactor(),
                    (ArchitecturalViewNode) target, moveElementsInfo, representation);
        }

        FilterHandler.finishFilterUpdate(representation);
        ArtifactHandler.finishArtifactModelModification(false, representation);

        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        FocusHandler.finishOperation(focus, representation);

        // expandSelectInfo stays null unless the refactoring branch ran, so plain artifact moves
        // and assignments change neither expansion nor selection here. The hints are applied only
        // after the focus is finished and outside a running modification.
        if (expandSelectInfo != null && !representation.inModification())
        {
            NodeHandler.expandParentChainOf(expandSelectInfo.getExpandParentsOf(), null, representation, false);
            NodeHandler.select(expandSelectInfo.getSelect(), true, representation);
        }

        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, true, representation);

        return moveElementsInfo;
    }

    /**
     * Logs the search and delegates to DependencyHandler to collect the parser dependencies that
     * deleting the link from 'from' to 'to' would remove. Both aggregated flags are passed through
     * unchanged. The list is returned as produced, after the log entry is closed with logDone.
     */
    public static List<ParserDependency> isOpDeleteDependenciesPossible(PresentationMode presentationMode, ArchitecturalViewNode from,
            boolean fromIsAggregated, ArchitecturalViewNode to, boolean toIsAggregated, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert from != null : "Parameter 'from' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isOpDeleteDependenciesPossible' must not be null";

        final String msg = ExplorationViewLogger.logInteraction("Collect parser dependencies for deletion", null, representation);

        final List<ParserDependency> parserDependencies = DependencyHandler.isDeleteDependenciesPossible(presentationMode, from,
                fromIsAggregated, to, toIsAggregated, representation);

        ExplorationViewLogger.logDone(msg, null);

        return parserDependencies;
    }

    /**
     * Finds the representation shared by the dependencies' from-sides. The distinct from elements
     * go into a set, and RepresentationHandler.getRepresentation decides. Every dependency must
     * carry parser dependencies and must not be external. opDeleteDependencies compares this
     * result by identity with its own representation argument.
     */
    public static ExplorationViewRepresentation isOpDeleteDependenciesPossible(PresentationMode presentationMode,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpDeleteDependenciesPossible' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isOpDeleteDependenciesPossible' must not be empty";

        final Set<ArchitecturalViewElement> froms = new THashSet<>();
        for (final ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
        {
            assert !next.getParserDependencies().isEmpty() : "Does not contain any parser dependencies: " + next;
            assert !next.isExternal() : "'next' is external: " + next.getFrom().getElementInfo();
            froms.add(next.getFrom());
        }

        return RepresentationHandler.getRepresentation(froms);
    }

    /**
     * Deletes the parser dependencies through StructureHandler inside a reduced bracket.
     * Aggregated dependencies are removed and rebuilt and structureChanged is fired. No focus
     * token is taken, and no filter or artifact finishing runs.
     */
    public static void opDeleteParserDependencies(PresentationMode presentationMode, Set<ParserDependency> dependencies,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteParserDependencies' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'opDeleteParserDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteParserDependencies' must not be null";
        ExplorationViewLogger.logOpParserDependencyBased("Delete Parser Dependencies", presentationMode, "", dependencies, representation);

        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        StructureHandler.delete(presentationMode, dependencies, representation);

        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, false, representation);
    }

    /**
     * Turns view dependencies into the set of their parser dependencies and deletes that whole set
     * with one opDeleteParserDependencies call. The returned descriptor list is pre-sized to the
     * number of view dependencies.
     */
    public static List<ArchitecturalViewDependencyDescriptor> opDeleteDependencies(PresentationMode presentationMode,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteDependencies' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'opDeleteDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteDependencies' must not be null";
        assert representation == isOpDeleteDependenciesPossible(presentationMode, dependencies) : "Dependencies not deletable: "
                + dependencies;

        final List<ArchitecturalViewDependencyDescriptor> descriptors = new ArrayList<>(dependencies.size());

        // DependencyHandler.aboutToDelete fills the descriptors as a side effect before anything
        // is deleted, while the dependencies still exist.
        final Set<ParserDependency> all = DependencyHandler.aboutToDelete(dependencies, descriptors);
        opDeleteParserDependencies(presentationMode, all, representation);

        return descriptors;
    }

    /**
     * Hands the finding list to FindingHandler.updateFindings for this representation; nothing
     * else happens here.
     */
    public static void operationCreatedAndApplied(ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'operationCreatedAndApplied' must not be null";
        assert representation != null : "Parameter 'representation' of method 'operationCreatedAndApplied' must not be null";

        FindingHandler.updateFindings(findingList, representation);
    }

    /**
     * A non-null representation means a finding can be created for these dependencies.
     * createFindingProperties and createFinding both rely on this answer.
     */
    public static ExplorationViewRepresentation isOpCreateFindingPossible(PresentationMode presentationMode,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateFindingPossible' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isOpCreateFindingPossible' must not be empty";

        return FindingHandler.isCreateFindingPossible(presentationMode, dependencies);
    }

    /**
     * Asserts that isOpCreateFindingPossible yields a representation, then builds the properties
     * from the dependencies, operation list and finding list within that representation.
     */
    public static ArchitecturalViewFindingProperties createFindingProperties(PresentationMode presentationMode,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies, ArchitecturalViewOperationList operationList,
            ArchitecturalViewFindingList findingList)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFindingProperties' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createFindingProperties' must not be empty";
        assert operationList != null : "Parameter 'operationList' of method 'createFindingProperties' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFindingProperties' must not be null";

        final ExplorationViewRepresentation representation = isOpCreateFindingPossible(presentationMode, dependencies);
        assert representation != null : "Create finding properties not possible";

        return FindingHandler.createFindingProperties(presentationMode, dependencies, operationList, findingList, representation);
    }

    /**
     * Package-private variant that creates a finding from parser dependency descriptor strings
     * instead of view dependencies. It logs the descriptors and returns the parser dependencies
     * that FindingHandler.createFinding reports.
     */
    static Set<ParserDependency> opCreateFinding(PresentationMode presentationMode, String name, String description,
            boolean ignoreViolations, Set<String> parserDependencyDescriptors, ArchitecturalViewFindingList findingList,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opDeleteParserDependencies' must not be null";
        assert parserDependencyDescriptors != null && !parserDependencyDescriptors
                .isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'opDeleteParserDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteParserDependencies' must not be null";

        ExplorationViewLogger.logOp("Create Finding", presentationMode, "", parserDependencyDescriptors, representation);

        return FindingHandler.createFinding(presentationMode, name, description, ignoreViolations, parserDependencyDescriptors, findingList,
                representation);
    }

    /**
     * Public variant driven by finding properties. The representation passed in must be the very
     * object isOpCreateFindingPossible finds for the properties' dependencies. Returns the list
     * FindingHandler.createFinding yields.
     */
    public static List<String> createFinding(PresentationMode presentationMode, ArchitecturalViewFindingProperties properties,
            ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFinding' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createFinding' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFinding' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFinding' must not be null";
        assert representation == isOpCreateFindingPossible(presentationMode,
                properties.getDependencies()) : "Create finding not possible: " + properties;

        ExplorationViewLogger.logOpDependencyBased("Create Finding", presentationMode, "", properties.getDependencies(), representation);

        return FindingHandler.createFinding(presentationMode, properties, findingList, representation);
    }

    /**
     * Delegates to FindingHandler to map a finding to its corresponding operation.
     */
    public static ArchitecturalViewOperation getCorrespondingOperation(ArchitecturalViewFinding finding)
    {
        assert finding != null : "Parameter 'finding' of method 'getCorrespondingOperation' must not be null";

        return FindingHandler.getCorrespondingOperation(finding);
    }

    /**
     * The presentation mode is only asserted non-null. The answer depends on 'from' and 'to' alone
     * and is whatever ArtifactHandler returns for them.
     */
    public static ArtifactNodeConnection isOpCreateAllowedArtifactConnectionPossible(PresentationMode presentationMode,
            ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateAllowedArtifactConnectionPossible' must not be null";
        assert from != null : "Parameter 'from' of method 'isOpCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isOpCreateAllowedArtifactConnectionPossible' must not be null";

        return ArtifactHandler.isCreateAllowedArtifactConnectionPossible(from, to);
    }

    /**
     * Logs the connection and creates it through ArtifactHandler. No structural bracket, focus
     * handling or change notification is used here.
     */
    public static void opCreateAllowedArtifactConnection(PresentationMode presentationMode, ArtifactNodeConnection dependency,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createAllowedArtifactConnection' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAllowedArtifactConnection' must not be null";

        ExplorationViewLogger.logOp("Create Allowed Artifact Connection", presentationMode, dependency.toString(), representation);

        ArtifactHandler.createAllowedArtifactConnection(dependency, representation);
    }

    /**
     * Delegates to ArtifactHandler; the presentation mode is checked but not passed on.
     * opEditArtifacts asserts this availability before editing.
     */
    public static ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(PresentationMode presentationMode,
            List<ArtifactNode> artifacts)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isEditArtifactsPossible' must not be null";
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be empty";

        return ArtifactHandler.isEditArtifactsPossible(artifacts);
    }

    /**
     * Delegates name proposal to ArtifactHandler for one artifact to be created under the given
     * parent from these elements.
     */
    public static String getSingleNameProposal(IAssignableTarget parent, List<? extends ArchitecturalViewElement> elements,
            PresentationMode presentationMode)
    {
        assert parent != null : "Parameter 'parent' of method 'getSingleNameProposal' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSingleNameProposal' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getSingleNameProposal' must not be null";

        return ArtifactHandler.getSingleNameProposal(parent, elements, presentationMode);
    }

    /**
     * opCreateArtifact calls this with a singleton list holding the target's element, so that case
     * must be available before creation.
     */
    public static ArchitecturalViewArtifactOperationAvailability isOpCreateArtifactPossible(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateArtifactPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpCreateArtifactPossible' must not be empty";

        return ArtifactHandler.isCreateArtifactPossible(presentationMode, elements);
    }

    /**
     * Creates one artifact under the target at relativeIndex. A non-empty filter is treated as
     * manual and runs the full bracket: aggregated dependencies removed and recreated, focus taken
     * and returned, filter update for the new artifact. An empty filter uses
     * finishArtifactCreation, with no focus token and no removal of aggregated dependencies. Both
     * paths start with aboutToChangeStructure and end with structureChanged.
     */
    public static ArtifactNode opCreateArtifact(PresentationMode presentationMode, IAssignableTarget assignableTarget, int relativeIndex,
            String name, ArtifactProperties properties, ArtifactNodeFilter filter, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifact' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifact' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'opCreateArtifact' must not be null";
        assert FilterHandler.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifact' must not be null";
        assert isOpCreateArtifactPossible(presentationMode,
                Collections.singletonList(assignableTarget.getArchitecturalViewElement()))
                        .isAvailable() : "Create not possible";

        // Example: a filter with entries logs the quoted name followed by "Manual Filter"; an
        // empty filter logs just the quoted name and a trailing space.
        final boolean hasManualFilter = !filter.isEmpty();
        ExplorationViewLogger.logOp("Create Artifact", presentationMode, "'" + name + "' " + (hasManualFilter ? "Manual Filter" : ""),
                representation);

        RepresentationHandler.aboutToChangeStructure(false, representation);

        // focus stays null in the non-manual branch, which never calls
        // FocusHandler.finishOperation.
        ExplorationViewFocus focus = null;
        if (hasManualFilter)
        {
            RepresentationHandler.removeAggregatedDependencies(false, representation);
            focus = FocusHandler.startOperation(representation);
        }

        final ArtifactNode createdArtifact = ArtifactHandler.createArtifact(assignableTarget, relativeIndex, name, properties, filter,
                representation);

        // The manual flag is set explicitly in both branches, overriding whatever createArtifact
        // left on the new filter.
        if (hasManualFilter)
        {
            createdArtifact.getFilter().setIsManual(true);
            FilterHandler.finishFilterUpdate(createdArtifact, representation);
            ArtifactHandler.finishArtifactModelModification(false, representation);
            RepresentationHandler.finishElementStructureAfterOperationApply(representation);
            FocusHandler.finishOperation(focus, representation);
            RepresentationHandler.createAggregatedDependencies(false, representation);
        }
        else
        {
            createdArtifact.getFilter().setIsManual(false);
            ArtifactHandler.finishArtifactModelModification(false, representation);
            RepresentationHandler.finishArtifactCreation(representation);
            RepresentationHandler.finishElementStructureAfterOperationApply(representation);
        }

        // Outside a running modification the selection moves from the target element to the
        // created artifact.
        if (!representation.inModification())
        {
            assignableTarget.getArchitecturalViewElement().setSelected(false);
            createdArtifact.setSelected(true);
        }

        RepresentationHandler.structureChanged(false, true, representation);

        return createdArtifact;
    }

    public static ArchitecturalViewArtifactOperationAvailability isOpCreateArtifactFromElementsPossible(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateArtifactFromElementsPossible' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isOpCreateArtifactFromElementsPossible' must not be empty";

        return ArtifactHandler.isCreateArtifactFromElementsPossible(presentationMode, elements);
    }

    /**
     * Creates an artifact with a new ArtifactNodeFilter built from null and fills it with the
     * selection. Selected artifacts are moved under it with relative index -1, and selected
     * assignables are assigned to it. The node info is built before the artifact exists, so the
     * returned relative paths are those of the selected elements before the move.
     */
    public static CreateArtifactFromElementsResult opCreateArtifactFromElements(PresentationMode presentationMode,
            IAssignableTarget assignableTarget, int relativeTargetIndex, String name, ArtifactProperties properties,
            List<ArchitecturalViewElement> elements, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifactFromElements' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifactFromElements' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateArtifactFromElements' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifactFromElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opCreateArtifactFromElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifactFromElements' must not be null";
        assert isOpCreateArtifactFromElementsPossible(presentationMode,
                elements).isAvailable() : "Create artifact from elements not possible";

        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, elements);
        assert info.getNumberOfNodes() > 0 : "Create  artifact from elements not possible: " + info;

        ExplorationViewLogger.logOp("Create Artifact From Elements", presentationMode, "'" + name + "'" + elements, representation);
        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        final ExplorationViewFocus focus = FocusHandler.startOperation(representation);
        final ArtifactNode createdArtifact = ArtifactHandler.createArtifact(assignableTarget, relativeTargetIndex, name, properties,
                new ArtifactNodeFilter(null), representation);

        // Artifacts are moved first, then assignables are assigned. Either group may be empty, but
        // the assertion above guarantees at least one node overall.
        final Set<ArtifactNode> artifacts = info.getArtifacts();
        if (!artifacts.isEmpty())
        {
            ArtifactHandler.move(artifacts, createdArtifact, -1, representation);
        }

        final Set<AssignableNode> assignables = info.getAssignables();
        if (!assignables.isEmpty())
        {
            StructureHandler.assign(presentationMode, assignables, createdArtifact, representation);
        }

        FilterHandler.finishFilterUpdate(representation);
        ArtifactHandler.finishArtifactModelModification(false, representation);
        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        FocusHandler.finishOperation(focus, representation);

        // Outside a running modification the target is deselected, and the new artifact is
        // expanded, collapsed through RepresentationHandler.collapse, and selected, in that order.
        if (!representation.inModification())
        {
            assignableTarget.getArchitecturalViewElement().setSelected(false);
            createdArtifact.setExpanded(true);
            RepresentationHandler.collapse(createdArtifact, representation);
            createdArtifact.setSelected(true);
        }

        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, true, representation);

        // The first flag of the result is always true here, alongside the pre-move relative paths
        // and the new artifact.
        return new CreateArtifactFromElementsResult(true, info.getRelativePaths(), createdArtifact);
    }

    /**
     * Applies name, properties, parent or position, and filter changes to one artifact. Returns
     * null when EditArtifactsChangesDetector finds nothing to change. Name and properties alone
     * take a light path: artifact model finishing and updateAggregatedDependencies. A change of
     * parent, position or filter takes the full bracket with focus handling. The relative path is
     * read before setShortName runs, so the result reports the artifact's path as it was before
     * any rename.
     */
    public static EditArtifactResult opEditArtifact(PresentationMode presentationMode, ArtifactNode artifact, AssignableTargetInfo targetInfo,
            String shortName, ArtifactProperties properties, ArtifactNodeFilter filter, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opEditArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'opEditArtifact' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'opEditArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'opEditArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opEditArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'opEditArtifact' must not be null";
        assert FilterHandler.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'opEditArtifact' must not be null";

        final EditArtifactsChangesDetector detector = new EditArtifactsChangesDetector(artifact, targetInfo, shortName, properties, filter);

        if (detector.hasChanges())
        {
            ExplorationViewLogger.logOp("Edit Artifact", presentationMode, detector.toString(), representation);

            final String relativePath = artifact.getRelativePath();
            ExplorationViewFocus focus = null;
            // The structural bracket opens only for a parent/position or filter change. Otherwise
            // focus stays null and is never handed to finishOperation.
            if (detector.parentOrRelativeParentPositionChanged() || detector.filterChanged())
            {
                RepresentationHandler.aboutToChangeStructure(false, representation);
                RepresentationHandler.removeAggregatedDependencies(false, representation);

                focus = FocusHandler.startOperation(representation);
            }

            // The rename and the property update happen on both paths, before any move.
            // resetRelativePath runs only when setShortName returns true, so an unchanged name
            // leaves the relative path alone.
            if (artifact.setShortName(shortName))
            {
                RepresentationHandler.resetRelativePath(artifact);
            }
            artifact.setArtifactProperties(properties);

            if (!detector.parentOrRelativeParentPositionChanged() && !detector.filterChanged())
            {
                ArtifactHandler.finishArtifactModelModification(false, representation);
                RepresentationHandler.updateAggregatedDependencies(representation);
            }
            else
            {
                // The move comes before the filter operation. Afterwards the expandable state of
                // the artifact's new node parent is refreshed, since the artifact now sits under
                // it.
                if (detector.parentOrRelativeParentPositionChanged())
                {
                    ArtifactHandler.move(Collections.singleton(artifact), targetInfo.getTarget(), targetInfo.getRelativeIndex(),
                            representation);
                    final ArchitecturalViewNode parentNode = artifact.getNodeParent();
                    if (parentNode != null)
                    {
                        NodeHandler.updateExpandableState(parentNode, representation);
                    }
                }

                if (detector.filterChanged())
                {
                    FilterHandler.finishFilterOperation(detector.getFilterOperation(), artifact, filter, representation);
                }

                FilterHandler.finishFilterUpdate(representation);

                // Only a real parent change expands the artifact's ancestor chain. A position
                // change under the same parent does not.
                if (detector.parentChanged())
                {
                    NodeHandler.expandParentChainOf(Collections.singletonList(artifact), null, representation, false);
                }

                ArtifactHandler.finishArtifactModelModification(false, representation);
                RepresentationHandler.finishElementStructureAfterOperationApply(representation);

                FocusHandler.finishOperation(focus, representation);

                RepresentationHandler.createAggregatedDependencies(false, representation);
                RepresentationHandler.structureChanged(false, true, representation);
            }

            // The result's flag is true exactly when the structural path ran; the filter operation
            // comes from the detector.
            return new EditArtifactResult(detector.parentOrRelativeParentPositionChanged() || detector.filterChanged(), relativePath,
                    detector.getFilterOperation());
        }

        return null;
    }

    /**
     * Change check for a multi-artifact edit, where only target, position and properties are
     * compared; name and filter are not part of it.
     */
    public static boolean editArtifactsHasChanges(List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo,
            ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifactsHasChanges' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifactsHasChanges' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifactsHasChanges' must not be null";

        final EditArtifactsChangesDetector detector = new EditArtifactsChangesDetector(artifacts, targetInfo, properties);
        return detector.hasChanges();
    }

    /**
     * Edits several artifacts at once with shared properties and a common target, and returns null
     * when nothing changes. With a move, the full bracket runs and the parent chain of the first
     * artifact is expanded. Without a move, properties are set, and only artifact finishing and
     * updateAggregatedDependencies follow.
     */
    public static EditArtifactsResult opEditArtifacts(PresentationMode presentationMode, List<ArtifactNode> artifacts,
            AssignableTargetInfo targetInfo, ArtifactProperties properties, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opEditArtifacts' must not be null";
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'opEditArtifacts' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'opEditArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'opEditArtifacts' must not be null";
        assert representation != null : "Parameter 'representation' of method 'opEditArtifacts' must not be null";
        assert isEditArtifactsPossible(presentationMode, artifacts).isAvailable() : "Edit artifacts not possible";

        final EditArtifactsChangesDetector detector = new EditArtifactsChangesDetector(artifacts, targetInfo, properties);
        if (detector.hasChanges())
        {
            ExplorationViewLogger.logOp("Edit Artifacts", presentationMode, detector.toString(), representation);
            // Paths are captured one per artifact in list order before the edit, so the result
            // names the artifacts as they were.
            final List<String> relativePaths = new ArrayList<>(artifacts.size());
            artifacts.forEach(a -> relativePaths.add(a.getRelativePath()));

            // The multi-artifact detector is built without a filter argument, so it is expected
            // never to report a filter change.
            assert !detector.filterChanged() : "Unexpected filter change: " + detector;

            if (detector.parentOrRelativeParentPositionChanged())
            {
                RepresentationHandler.aboutToChangeStructure(false, representation);
                RepresentationHandler.removeAggregatedDependencies(false, representation);
                final ExplorationViewFocus focus = FocusHandler.startOperation(representation);

                ArtifactHandler.setArtifactProperties(artifacts, properties);
                ArtifactHandler.move(artifacts, targetInfo.getTarget(), targetInfo.getRelativeIndex(), representation);

                FilterHandler.finishFilterUpdate(representation);
                ArtifactHandler.finishArtifactModelModification(false, representation);

                RepresentationHandler.finishElementStructureAfterOperationApply(representation);
                FocusHandler.finishOperation(focus, representation);
                // Only the first artifact's ancestors are expanded. All artifacts were moved to
                // the same target, so their ancestor chains above it coincide.
                NodeHandler.expandParentChainOf(Collections.singletonList(artifacts.get(0)), null, representation, false);
                RepresentationHandler.createAggregatedDependencies(false, representation);
                RepresentationHandler.structureChanged(false, true, representation);
            }
            else
            {
                ArtifactHandler.setArtifactProperties(artifacts, properties);
                ArtifactHandler.finishArtifactModelModification(false, representation);
                RepresentationHandler.updateAggregatedDependencies(representation);
            }
            return new EditArtifactsResult(detector.parentOrRelativeParentPositionChanged(), relativePaths);
        }

        return null;
    }

    /**
     * Unlike the other availability checks, this one does not require a non-empty list; an empty
     * list is passed to ArtifactHandler as is.
     */
    public static ArchitecturalViewArtifactOperationAvailability isOpCreateArtifactsForElementsPossible(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateArtifactsForElementsPossible' must not be null";
        assert elements != null : "Parameter 'elements' of method 'isOpCreateArtifactsForElementsPossible' must not be null";

        return ArtifactHandler.isCreateArtifactsForElementsPossible(presentationMode, elements);
    }

    /**
     * Creates one artifact per selected assignable under the target and assigns each assignable to
     * its own artifact. The i-th proposed name and the index relativeIndex + i go to the i-th
     * assignable in the set's iteration order. Example: relativeIndex 2, assignables {a, b, c} and
     * proposals [n0, n1, n2] give n0 at 2 holding a, n1 at 3 holding b, and n2 at 4 holding c. The
     * selection must contain no artifacts.
     */
    public static CreateArtifactsForElementsResult opCreateArtifactsForElements(PresentationMode presentationMode,
            IAssignableTarget assignableTarget, int relativeIndex, ArtifactProperties properties, List<ArchitecturalViewElement> basedOn,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifactsForElements' must not be null";
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifactsForElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifactsForElements' must not be null";
        assert basedOn != null && !basedOn.isEmpty() : "Parameter 'basedOn' of method 'opCreateArtifactsForElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifactsForElements' must not be null";
        assert isOpCreateArtifactsForElementsPossible(presentationMode,
                basedOn).isAvailable() : "Create artifacts for elements not possible";

        ExplorationViewLogger.logOpElementBased("Create Artifact For Elements", presentationMode, "", basedOn, representation);
        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        final ExplorationViewFocus focus = FocusHandler.startOperation(representation);

        // Here the node info is built after the focus is taken, and
        // createArchitecturalViewNodesInfo gets an extra false argument that the other operations
        // do not pass.
        final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(presentationMode, basedOn, false);
        assert info.getNumberOfNodes() > 0 : "Create artifacts for elements not possible: " + info;

        final Set<AssignableNode> assignables = info.getAssignables();

        assert assignables != null && !assignables.isEmpty() : "'assignables' of method 'opCreateArtifactsForElements' must not be empty";
        assert info.getArtifacts().isEmpty() : "No artifacts expected";

        final List<String> names = ArtifactHandler.getMultipleNameProposals(assignableTarget, assignables, presentationMode);
        final List<ArtifactNode> createdArtifacts = new ArrayList<>(names.size());
        int index = 0;
        for (AssignableNode nextAssignable : assignables)
        {
            final ArtifactNode nextCreatedArtifact = ArtifactHandler.createArtifact(assignableTarget, relativeIndex + index, names.get(index),
                    properties, new ArtifactNodeFilter(null), representation);
            // Each assignable is assigned as a singleton list right after its own artifact is
            // created, so every artifact receives exactly one assignable.
            StructureHandler.assign(presentationMode, Collections.singletonList(nextAssignable), nextCreatedArtifact, representation);
            createdArtifacts.add(nextCreatedArtifact);
            index++;
        }

        FilterHandler.finishFilterUpdate(representation);
        ArtifactHandler.finishArtifactModelModification(false, representation);
        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        FocusHandler.finishOperation(focus, representation);

        // Outside a running modification the target loses the selection. Every new artifact is
        // then expanded, then collapsed through RepresentationHandler.collapse, then selected, and
        // each step runs over the whole list before the next starts.
        if (!representation.inModification())
        {
            assignableTarget.getArchitecturalViewElement().setSelected(false);
            createdArtifacts.forEach(a -> a.setExpanded(true));
            createdArtifacts.forEach(a -> RepresentationHandler.collapse(a, representation));
            createdArtifacts.forEach(a -> a.setSelected(true));
        }

        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, true, representation);

        // The returned relative paths describe the selection as it was before the assignments.
        return new CreateArtifactsForElementsResult(true, info.getRelativePaths(), createdArtifacts);
    }

    /**
     * Delegates to StructureHandler. The presentation mode is checked but plays no part in the
     * decision, and the result is the creation info that opCreateElement consumes.
     */
    public static RecursiveElementCreationInfo isOpCreateElementPossible(PresentationMode presentationMode, ArchitecturalViewElement element)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpCreateElementPossible' must not be null";
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";

        return StructureHandler.isCreateElementPossible(element);
    }

    /**
     * Creates a new recursive element with the given name from the creation info and returns the
     * leaf node StructureHandler reports. No focus token is taken and no filter or artifact
     * finishing runs; only aggregated dependencies are removed and rebuilt around the creation.
     * The leaf's parent chain is expanded, with true as the second argument, before aggregated
     * dependencies are recreated.
     */
    public static ArchitecturalViewNode opCreateElement(PresentationMode presentationMode, RecursiveElementCreationInfo creationInfo,
            String name, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateElement' must not be null";
        assert creationInfo != null : "Parameter 'creationInfo' of method 'opCreateElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateElement' must not be null";

        ExplorationViewLogger.logOp("Create Element", presentationMode,
                "'" + name + "' underneath " + creationInfo.getValidator().getRootNode().getElementInfo(), representation);
        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        final RecursiveNode leafNode = StructureHandler.createRecursiveElement(creationInfo, name, representation);

        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        NodeHandler.expandParentChainOf(Collections.singletonList(leafNode), true, representation, false);
        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, true, representation);

        return leafNode;
    }

    /**
     * Returns the rename plan from StructureHandler. opRenameElement asserts that it is non-null
     * and that its validator accepts the new name.
     */
    public static RenameElementInfo isOpRenameElementPossible(PresentationMode presentationMode, ArchitecturalViewElement element,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isOpRenameElementPossible' must not be null";
        assert element != null : "Parameter 'element' of method 'isOpRenameElementPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isOpRenameElementPossible' must not be null";

        return StructureHandler.isRenamePossible(element, representation);
    }

    /**
     * Renames through StructureHandler inside the full structural bracket. Returns the info that
     * StructureHandler.rename yields, not the one from the availability check. The new name must
     * pass that check's validator, called with null as its first argument.
     */
    public static RenameElementInfo opRenameElement(PresentationMode presentationMode, ArchitecturalViewElement element, String name,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opRenameElement' must not be null";
        assert element != null : "Parameter 'element' of method 'opRenameElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opRenameElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opRenameElement' must not be null";

        final RenameElementInfo renameElementInfo = isOpRenameElementPossible(presentationMode, element, representation);

        assert renameElementInfo != null : "'renameElementInfo' of method 'opRenameElement' must not be null";
        assert renameElementInfo.getValidator().isValid(null, name).isSuccess() : "Not a valid name: " + name;

        ExplorationViewLogger.logOp("Rename Element", presentationMode, "'" + element.getElementInfo() + "' to '" + name + "'",
                representation);
        RepresentationHandler.aboutToChangeStructure(false, representation);
        RepresentationHandler.removeAggregatedDependencies(false, representation);

        final ExplorationViewFocus focus = FocusHandler.startOperation(representation);

        final RenameElementInfo info = StructureHandler.rename(presentationMode, element, name, representation);

        FilterHandler.finishFilterUpdate(representation);
        ArtifactHandler.finishArtifactModelModification(false, representation);
        RepresentationHandler.finishElementStructureAfterOperationApply(representation);

        FocusHandler.finishOperation(focus, representation);

        RepresentationHandler.createAggregatedDependencies(false, representation);
        RepresentationHandler.structureChanged(false, true, representation);

        return info;
    }

    /**
     * Visitor used by opHideElements. Each AssignableNode it reaches is set hidden before
     * visitChildrenOf continues the walk below that node. It declares no fields, which lets one
     * instance serve a whole hide operation.
     */
    static final class HideVisitor extends ArchitecturalViewVisitor implements AssignableNode.IVisitor
    {
        @Override
        public final void visitAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableNode' must not be null";

            element.setHidden(true);
            visitChildrenOf(element);
        }
    }
}
