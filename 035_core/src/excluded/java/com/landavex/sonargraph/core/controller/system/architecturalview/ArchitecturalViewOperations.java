/*
 * Static entry points for changing an architectural view representation: "is…Possible" and
 * "calculatePartial…" checks sit beside "op…" methods that delete, hide, move, create, edit and
 * rename nodes and delete dependencies. A selection of view elements is first sorted by
 * ArchitecturalViewNodeUpdater.collectNodesInfo into artifact nodes and assignable nodes, and both
 * the checks and the operations decide by that split. Most structural operations open startUpdate
 * and startStructureUpdate, capture the focus, do their work, run the filter and artifact updates,
 * hand the focus back, refresh nodes and close both updates in reverse order. startModification
 * and finishModification wrap a whole modification session, passing the captured focus and state
 * from one to the other. Callers are expected to run the matching check before an op method, which
 * the op methods assert.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentationState;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactProperties;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.architecturalview.ExpandSelectInfo;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.architecturalview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.architecturalview.RenameElementInfo;
import com.landavex.sonargraph.core.model.architecturalview.ResetInfo;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members; the private constructor prevents instances even though the class
 * implements ArchitecturalViewFocusOperations.
 */
public final class ArchitecturalViewOperations implements ArchitecturalViewFocusOperations
{
    /**
     * Shared by logOp and the session-start and session-finish messages; everything here is logged
     * at debug level only.
     */
    private static Logger logger = LoggerFactory.getLogger(ArchitecturalViewOperations.class);

    private ArchitecturalViewOperations()
    {
    }

    /**
     * Opens a modification session and returns the focus and state that finishModification needs
     * to rebuild the view afterwards. The order matters: the update starts, the state is captured,
     * the structure update starts, the focus is captured, and only then is everything collapsed.
     * After that, the non-recursive root nodes under each top-level artifact are put back directly
     * under the representation and the artifacts are removed. The representation is left with its
     * structure update still open, so each call must be paired with finishModification.
     */
    public static Pair<ArchitecturalViewFocus, ArchitecturalViewRepresentationState> startModification(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'startModification' must not be null";
        // Precondition: a representation still in its initial creation must not be put into
        // modification this way.
        assert !representation.inInitialCreation() : "In initial creation";

        logger.debug("Start representation modification");

        // The returned ResetInfo is kept until the end, where its original node locations are
        // restored after the artifacts have been taken apart.
        final ResetInfo resetInfo = representation.startModification();

        ArchitecturalViewNodeUpdater.startUpdate(true, representation);
        // The state is taken after the update opens but before the structure update and
        // collapseAll. It therefore records the tree as it was shown before this session changed
        // anything.
        final ArchitecturalViewRepresentationState state = ArchitecturalViewStateHelper.captureState(representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(true, representation);

        // The focus is captured before collapseAll, so the expansion that collapseAll removes is
        // still present when the focus is recorded.
        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocusForModification(true, false, representation);
        representation.collapseAll(false);

        // Only the direct ArtifactNode children of the representation are collected. Nested
        // artifacts go away with their top-level parent when it is removed.
        final List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);
        if (!topLevelArtifacts.isEmpty())
        {
            // The representation is passed as both target arguments, so every collected root node
            // is integrated straight under the representation. This runs before the artifacts are
            // removed, while the root nodes are still reachable from them.
            final List<NonRecursiveRootNode> assignedTopLevelNodes = NonRecursiveRootNodeCollector.collectRootNodes(topLevelArtifacts);
            assignedTopLevelNodes.forEach(rootNode -> ArchitecturalViewRefactoringOperations.integrateRecursively(rootNode, representation, representation));

            topLevelArtifacts.forEach(artifact -> artifact.remove());
        }

        // Locations are restored only after the artifacts have gone, and the nodes are refreshed
        // once at the end. A caller therefore sees a flat, refreshed representation when this
        // method returns.
        ArchitecturalViewNodeUpdater.restoreNodeLocations(resetInfo.getNodeToOriginalLocation(), representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);

        logger.debug("Start representation modification - done");
        // An empty focus or state becomes null. finishModification tests both for null and skips
        // the matching recreate or restore step when one is null.
        return new Pair<>(focus.isEmpty() ? null : focus, state.isEmpty() ? null : state);
    }

    /**
     * Closes a session opened by startModification; focus and state may be null. The
     * representation may also be in its initial creation, which only changes the log text. The
     * steps run in this order: the finish visitor, an artifact update, focus recreation, state
     * restore, closing the structure update, applying the state, closing the update, and finally
     * modificationFinished.
     */
    public static void finishModification(IElementResolver resolver, ArchitecturalViewRepresentation representation, ArchitecturalViewFocus focus,
            ArchitecturalViewRepresentationState state)
    {
        assert resolver != null : "Parameter 'resolver' of method 'finishModification' must not be null";
        assert representation != null : "Parameter 'state' of method 'finishModification' must not be null";

        final boolean inInitialCreation = representation.inInitialCreation();
        logger.debug("Finish " + (inInitialCreation ? "initial " : "") + "representation modification");

        // RepresentationFinishVisitor walks the whole representation before the artifacts are
        // updated, so the artifact update sees the nodes as the visitor left them.
        representation.accept(new RepresentationFinishVisitor());
        ArchitecturalViewArtifactOperations.updateArtifacts(true, representation);

        if (focus != null)
        {
            // The resolver is needed only here, to rebuild the captured focus against the modified
            // representation.
            ArchitecturalViewFocusUtility.recreateFocusAfterModification(resolver, focus, representation);
        }
        if (state != null)
        {
            // The state is used in two phases. restoreState runs while the structure update is
            // still open, and applyState runs after it closes, just before the outer update
            // finishes.
            ArchitecturalViewStateHelper.restoreState(state, representation);
        }
        ArchitecturalViewNodeUpdater.finishStructureUpdate(true, representation);
        if (state != null)
        {
            ArchitecturalViewStateHelper.applyState(state, representation);
        }
        ArchitecturalViewNodeUpdater.finishUpdate(true, representation);
        // modificationFinished is called last, after both updater brackets have been closed.
        representation.modificationFinished();

        logger.debug("Finish " + (inInitialCreation ? "initial " : "") + "representation modification - done");
    }

    /**
     * Builds the multi-line detail text for logOp. An empty collection yields "", which logOp
     * rejects by assertion, so only non-empty selections should reach it. Example: two elements
     * give "Elements [2]:" followed by one "\n - " line per element, each holding that element's
     * getElementInfo().
     */
    private static String getElementsInfo(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsInfo' must not be null";

        if (elements.isEmpty())
        {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("Elements [").append(elements.size()).append("]:");
        for (ArchitecturalViewElement next : elements)
        {
            builder.append("\n - ").append(next.getElementInfo());
        }
        return builder.toString();
    }

    /**
     * Same layout as getElementsInfo, but each line is the toString of a ParserDependency. An
     * empty collection gives "".
     */
    private static String getParserDependenciesInfo(Collection<? extends ParserDependency> parserDependencies)
    {
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'getParserDependenciesInfo' must not be null";
        if (parserDependencies.isEmpty())
        {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("Parser dependencies [").append(parserDependencies.size()).append("]:");
        for (ParserDependency next : parserDependencies)
        {
            builder.append("\n - ").append(next);
        }
        return builder.toString();
    }

    /**
     * Writes one debug line of the form "<identifying path> [<In Modification> ]<op>: <info>". The
     * representation must have an IModifiableFile ancestor. The assertions run even when debug
     * logging is off, but the message string is built only when debug is enabled.
     */
    private static void logOp(ArchitecturalViewRepresentation representation, String op, String info)
    {
        assert representation != null : "Parameter 'representation' of method 'logOp' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOp' must not be empty";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'logOp' must not be empty";

        final IModifiableFile file = representation.getParent(IModifiableFile.class);
        assert file != null : "Parameter 'file' of method 'logOp' must not be null";
        if (logger.isDebugEnabled())
        {
            logger.debug(file.getIdentifyingPath() + " " + (representation.inModification() ? "<In Modification> " : "") + op + ": " + info);
        }
    }

    /**
     * Picks the delete strategy from the split selection. Only artifacts gives DELETE. Only
     * assignables, each accepted by isDeleteRefactoringPossible, gives DELETE_REFACTORING.
     * Anything else gives NONE. Example: two artifacts plus one assignable is mixed and gives
     * NONE; three assignables where the second is not deletable also gives NONE.
     */
    private static DeleteElementsOperationType isDeleteElementsPossible(ArchitecturalViewNodesInfo info)
    {
        assert info != null : "Parameter 'info' of method 'isDeleteElementsPossible' must not be null";

        final Set<ArtifactNode> artifactNodes = info.getArtifactNodes();
        final Set<AssignableNode> assignableNodes = info.getAssignableNodes();

        if (!artifactNodes.isEmpty() && assignableNodes.isEmpty())
        {
            return DeleteElementsOperationType.DELETE;
        }
        if (artifactNodes.isEmpty() && !assignableNodes.isEmpty())
        {
            boolean allDeletable = true;

            // The loop stops at the first assignable that cannot be deleted by refactoring,
            // because one failure is enough to rule out DELETE_REFACTORING.
            for (AssignableNode next : assignableNodes)
            {
                if (!ArchitecturalViewRefactoringOperations.isDeleteRefactoringPossible(next))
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
     * Public form of the check; it collects the node info from the raw elements and applies the
     * same rules.
     */
    public static DeleteElementsOperationType isDeleteElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'artifacts' of method 'isDeleteElementsPossible' must not be null";

        return isDeleteElementsPossible(ArchitecturalViewNodeUpdater.collectNodesInfo(elements));
    }

    /**
     * Deletes a non-empty selection whose type is not NONE, either as plain artifact deletion or
     * as a refactoring delete of assignables. Outside a modification session, the parents of the
     * deleted nodes are remembered so that any parent left expanded but no longer expandable can
     * be collapsed afterwards. Returns the element names together with the type that was applied.
     */
    public static DeleteElementsResult opDeleteElements(List<ArchitecturalViewElement> elements, ArchitecturalViewRepresentation representation)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opDeleteElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteElements' must not be null";

        // The node info is collected once and used both to choose the type and to do the delete,
        // so the check and the action always see the same split.
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(elements);

        final DeleteElementsOperationType type = isDeleteElementsPossible(info);
        // The log line is written before the NONE assertion, so a rejected delete still shows up
        // in the debug log with its type.
        logOp(representation, "Delete Elements", "[" + type + "] " + getElementsInfo(elements));

        assert type != DeleteElementsOperationType.NONE : "Delete not possible";
        Set<ArchitecturalViewNode> parents = null;

        // Parent collection is skipped during a modification session, where parents stays null and
        // no collapse takes place. The LinkedHashSet removes duplicate parents when siblings are
        // deleted together and keeps the order in which they were met.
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
                    // Rule: no deleted node may also be the parent of another deleted node in the
                    // same selection.
                    assert !nodes.contains(nextNodeParent) : "Parent contained in nodes: " + nextNodeParent.getElementInfo();
                }
            }
        }
        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);

        // The focus is captured after both updates have opened but before any node is removed, so
        // it still refers to the nodes about to be deleted.
        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocus(representation);

        switch (type)
        {
        case NONE:
            assert false : "Delete elements not possible";
            break;
        case DELETE:
            ArchitecturalViewArtifactOperations.delete(info.getArtifactNodes(), representation);
            break;
        case DELETE_REFACTORING:
            ArchitecturalViewRefactoringOperations.delete(info.getAssignableNodes(), representation);
            break;
        default:
            assert false : "Unhandled type: " + type;
            break;
        }

        // The collapse runs after the delete, because only then does isExpandable reflect the
        // removed children.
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
        // The shared closing sequence: filter update, artifact update, focus handback, node
        // refresh, then closing the structure update and the update in reverse order of opening.
        ManualFilterOperations.finishFilterUpdate(representation);
        ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
        ArchitecturalViewFocusUtility.finishOperation(focus, representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);
        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        // The names come from the info collected before the delete, so they still describe the
        // nodes that no longer exist.
        return new DeleteElementsResult(info.getElementNames(), type);
    }

    /**
     * Hiding is allowed only for a non-empty selection made up entirely of assignable nodes. Each
     * one must not have a RootDirectoryPath as its first underlying element, must not already be
     * hidden, and must have an ArtifactNode ancestor found by getParent. Any selected artifact
     * node, or an empty selection, gives false. A single failing assignable rejects the whole
     * selection.
     */
    public static boolean isHideElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'artifacts' of method 'isHideElementsPossible' must not be null";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(elements);

        final Set<ArtifactNode> artifactNodes = info.getArtifactNodes();
        final Set<AssignableNode> assignableNodes = info.getAssignableNodes();

        if (artifactNodes.isEmpty() && !assignableNodes.isEmpty())
        {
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
                final ArtifactNode nextArtifactNode = next.getParent(ArtifactNode.class, ArchitecturalViewRepresentation.class);
                if (nextArtifactNode == null)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Hides a selection that passes isHideElementsPossible. Unlike the structural operations, it
     * opens no updater bracket and captures no focus. It marks each enclosing artifact as having
     * hidden elements, lets HideElementsVisitor process the assignable, and calls notifyChanged
     * once at the end. Returns the names of the hidden elements.
     */
    public static List<String> opHideElements(List<ArchitecturalViewElement> elements, ArchitecturalViewRepresentation representation)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'opHideElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opHideElements' must not be null";
        assert isHideElementsPossible(elements) : "Hide elements not possible";
        logOp(representation, "Hide Elements", getElementsInfo(elements));

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(elements);
        assert info.getCount() > 0 : "Info is empty";

        for (AssignableNode next : info.getAssignableNodes())
        {
            assert next.isHidden() == false : "Already hidden: " + next.getElementInfo();

            final ArtifactNode nextArtifactNode = next.getParent(ArtifactNode.class, ArchitecturalViewRepresentation.class);
            assert nextArtifactNode != null : "'nextArtifactNode' of method 'hideElements' must not be null";

            // The enclosing artifact is flagged before the visitor runs on its child. When several
            // assignables share one artifact, the flag is set once for each of them.
            nextArtifactNode.setHasHiddenElements(true);

            next.accept(new HideElementsVisitor());
        }
        ArchitecturalViewNodeUpdater.notifyChanged(representation);

        return info.getElementNames();
    }

    /**
     * Only tests that the selection yields at least one artifact or assignable node. Whether a
     * particular target accepts it is decided by isPossibleTargetInMoveElements.
     */
    public static boolean isMoveElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isMoveElementsPossible' must not be null";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(elements);

        return info.getCount() != 0;
    }

    /**
     * Builds one MoveElementsInfo for the selection and target and lets both checks write into it.
     * The artifact check runs only if artifacts were selected, and the assignable check only if
     * assignables were, so a mixed selection passes through both. The assignable check also
     * receives an AssignmentToArtifactCheck built from the selection's attribute retrievers.
     */
    public static MoveElementsInfo isPossibleTargetInMoveElements(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isPossibleTargetInMoveElements' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'isPossibleTargetInMoveElements' must not be null";

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(elements);
        final MoveElementsInfo moveElementsResult = new MoveElementsInfo(info.getElements(), targetInfo);

        if (info.getArtifactCount() > 0)
        {
            ArchitecturalViewArtifactOperations.checkMoveArtifacts(info.getArtifactNodes(), moveElementsResult);
        }
        if (info.getAssignableCount() > 0)
        {
            ArchitecturalViewRefactoringOperations.isMoveToTargetPossible(info.getAssignableNodes(), moveElementsResult,
                    new ManualFilterOperations.AssignmentToArtifactCheck(info.getElements().getAttributeRetrievers()));
        }
        return moveElementsResult;
    }

    /**
     * Offers a reduced selection when the full one cannot be moved as a whole. The collected nodes
     * go to createPartialAlternative with ArtifactNode as the only class argument. A null result
     * means there is no alternative. A non-null alternative must itself pass
     * isMoveElementsPossible, as the assertion checks.
     */
    public static PartialAlternativeInfo calculatePartialMoveElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialMoveElementsAlternative' must not be empty";
        assert isMoveElementsPossible(elements) : "Move elements not possible";

        final PartialAlternativeInfo alternative = ArchitecturalViewNodeUpdater.createPartialAlternative(ArchitecturalViewNodeUpdater.collectNodesInfo(elements)
                .getNodes(), Collections.singletonList(ArtifactNode.class));
        assert alternative == null || isMoveElementsPossible(alternative.getAlternativeElements()) : "Move elements must be possible with partial altrnative";
        return alternative;
    }

    /**
     * Same pattern as calculatePartialMoveElementsAlternative, except that the full selection and
     * any alternative must pass isCreateArtifactFromElementsPossible.
     */
    public static PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactFromElementsAlternative' must not be empty";
        final ArchitecturalViewArtifactOperationAvailability availability = isCreateArtifactFromElementsPossible(elements);
        assert availability.isAvailable() : "Create not possible";

        final PartialAlternativeInfo alternative = ArchitecturalViewNodeUpdater.createPartialAlternative(ArchitecturalViewNodeUpdater.collectNodesInfo(elements)
                .getNodes(), Collections.singletonList(ArtifactNode.class));
        assert alternative == null || isCreateArtifactFromElementsPossible(alternative.getAlternativeElements()).isAvailable() : "Create artifact must be possible with partial altrnative";
        return alternative;
    }

    /**
     * Same pattern again, checked against isCreateArtifactsForElementsPossible for both the full
     * selection and the alternative.
     */
    public static PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactsForElementsAlternative' must not be empty";
        final ArchitecturalViewArtifactOperationAvailability availability = isCreateArtifactsForElementsPossible(elements);
        assert availability.isAvailable() : "Create not possible";

        final PartialAlternativeInfo alternative = ArchitecturalViewNodeUpdater.createPartialAlternative(ArchitecturalViewNodeUpdater.collectNodesInfo(elements)
                .getNodes(), Collections.singletonList(ArtifactNode.class));
        assert alternative == null || isCreateArtifactsForElementsPossible(alternative.getAlternativeElements()).isAvailable() : "Create artifacts must be possible with partial altrnative";
        return alternative;
    }

    /**
     * Re-runs the target check, asserts that it is applicable, and then applies up to three
     * independent phases in a fixed order: moving artifacts to the target at its relative index,
     * assigning assignables to the target, and refactoring assignables under the target node. The
     * representation is taken from the move info, not passed in. Returns the same MoveElementsInfo
     * that drove the move.
     */
    public static MoveElementsInfo opMoveElements(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
    {
        final MoveElementsInfo moveElementsInfo = isPossibleTargetInMoveElements(elements, targetInfo);
        assert moveElementsInfo.isApplicable() : "Move not possible: " + moveElementsInfo;

        final ArchitecturalViewRepresentation representation = moveElementsInfo.getRepresentation();
        final ArchitecturalViewElement target = moveElementsInfo.getTargetInfo().getTarget();

        logOp(representation, "Move Elements", moveElementsInfo.toString());

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);

        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocus(representation);

        // Stays null unless the refactoring phase runs, because only moveAssignables returns nodes
        // to expand and select.
        ExpandSelectInfo assignableMoveInfo = null;
        if (moveElementsInfo.hasArtifactsToMove())
        {
            // Artifact moves and plain assignments need an IAssignableTarget, while the
            // refactoring phase needs an ArchitecturalViewNode. Each phase asserts its own kind of
            // target.
            assert target instanceof IAssignableTarget : "Unexpected class in method 'opMoveElements': " + target;
            ArchitecturalViewArtifactOperations.moveArtifacts(moveElementsInfo.getArtifactsToToMove(), (IAssignableTarget) target, moveElementsInfo.getTargetInfo()
                    .getRelativeIndex(), representation);
        }
        if (moveElementsInfo.hasAssignablesToAssign())
        {
            assert target instanceof IAssignableTarget : "Unexpected class in method 'opMoveElements': " + target;
            ArchitecturalViewRefactoringOperations.assign(moveElementsInfo.getAssignablesToAssign(), (IAssignableTarget) target, representation);
        }
        if (moveElementsInfo.hasAssignablesToRefactor())
        {
            assert target instanceof ArchitecturalViewNode : "Unexpected class in method 'opMoveElements': " + target;
            assignableMoveInfo = ArchitecturalViewRefactoringOperations.moveAssignables(moveElementsInfo.getAssignablesToRefactor(), (ArchitecturalViewNode) target,
                    moveElementsInfo, representation);
        }
        ManualFilterOperations.finishFilterUpdate(representation);
        ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
        ArchitecturalViewFocusUtility.finishOperation(focus, representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);

        // Expansion and selection happen after refreshNodes and before the structure update
        // closes, so they act on the refreshed nodes and become part of the same structure update.
        if (assignableMoveInfo != null)
        {
            ViewNodeActions.expandParentChainOf(assignableMoveInfo.getExpandParentsOf(), representation);
            assignableMoveInfo.getSelect().forEach(s -> s.setSelected(true));
        }
        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        return moveElementsInfo;
    }

    /**
     * Returns the parser dependencies that make up the dependency between two nodes. A node
     * compared with itself yields an empty list without asking the refactoring operations. An
     * empty result means there is nothing that opDeleteParserDependencies could accept, since it
     * requires a non-empty collection.
     */
    public static List<ParserDependency> isDeleteDependencyPossible(ArchitecturalViewNode from, ArchitecturalViewNode to,
            ArchitecturalViewRepresentation representation)
    {
        assert from != null : "Parameter 'from' of method 'isDeleteDependencyPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isDeleteDependencyPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isDeleteDependencyPossible' must not be null";

        if (from == to)
        {
            return Collections.emptyList();
        }
        return ArchitecturalViewRefactoringOperations.getParserDependencies(from, to, representation);
    }

    /**
     * Removes the given parser dependencies inside an update and structure-update bracket. It
     * captures no focus and runs no filter or artifact update, unlike the element operations.
     */
    public static void opDeleteParserDependencies(Collection<ParserDependency> parserDependencies, ArchitecturalViewRepresentation representation)
    {
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'opDeleteParserDependencies' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opDeleteParserDependencies' must not be null";
        logOp(representation, "Delete Parser Dependencies", getParserDependenciesInfo(parserDependencies));

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);

        ArchitecturalViewRefactoringOperations.deleteParserDependencies(parserDependencies, representation);

        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);
    }

    /**
     * Returns the representation in which every given dependency can be deleted, or null as soon
     * as one dependency is external. Each dependency must carry at least one parser dependency.
     * The source elements are gathered into a HashSet, so three dependencies leaving the same node
     * add one entry, and the representation is looked up from those sources.
     */
    public static ArchitecturalViewRepresentation getDeletableRepresentation(List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isDeleteDependenciesPossible' must not be empty";

        final Set<ArchitecturalViewElement> froms = new HashSet<>();

        for (ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
        {
            assert next.getParserDependencies().isEmpty() == false : "Does not contain any parser dependencies: " + next;
            if (next.isExternal())
            {
                return null;
            }
            froms.add(next.getFrom());
        }
        return ArchitecturalViewNodeUpdater.findRepresentation(froms);
    }

    /**
     * Deletes the given dependencies and returns descriptors of them.
     *
     * @param dependencies
     *            Dependencies to delete.
     * @return Description of deleted dependencies.
     */
    public static List<ArchitecturalViewDependencyDescriptor> deleteDependencies(List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        // Requires that getDeletableRepresentation finds a representation. Parser dependencies are
        // pooled in a set so that one shared by two view dependencies is deleted only once, while
        // each descriptor keeps its own count. Example: two dependencies with three parser
        // dependencies each, one of them shared, give descriptor counts 3 and 3 but a pooled set
        // of 5.
        final ArchitecturalViewRepresentation representation = getDeletableRepresentation(dependencies);
        assert representation != null : "Dependencies not deletable: " + dependencies;

        final List<ArchitecturalViewDependencyDescriptor> descriptors = new ArrayList<>(dependencies.size());
        final Set<ParserDependency> all = new HashSet<>();
        for (ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
        {
            final List<ParserDependency> nextParserDependencies = next.getParserDependencies();
            all.addAll(nextParserDependencies);
            descriptors.add(new ArchitecturalViewDependencyDescriptor(next.getFrom().getRelativePath(), next.getTo().getRelativePath(), nextParserDependencies
                    .size()));
        }
        // All pooled parser dependencies are removed in one bracketed call rather than one call
        // per view dependency.
        opDeleteParserDependencies(all, representation);

        return descriptors;
    }

    /**
     * Delegates directly to the artifact operations to look up the connection between the two
     * elements.
     */
    public static ArtifactNodeConnection findArtifactNodeConnection(ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        return ArchitecturalViewArtifactOperations.findConnection(from, to);
    }

    /**
     * Delegates directly. No log line or updater bracket is added here.
     */
    public static void deleteArtifactNodeConnection(ArtifactNodeConnection dependency, ArchitecturalViewRepresentation representation)
    {
        ArchitecturalViewArtifactOperations.deleteConnection(dependency, representation);
    }

    /**
     * Delegates the availability check used to guard opEditArtifacts.
     */
    public static ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifacts)
    {
        return ArchitecturalViewArtifactOperations.editArtifactsAvailability(artifacts);
    }

    /**
     * Delegates name generation for a new artifact under the given parent and selection.
     */
    public static String createArtifactName(IAssignableTarget parent, List<? extends ArchitecturalViewElement> elements)
    {
        return ArchitecturalViewArtifactOperations.createArtifactName(parent, elements);
    }

    /**
     * Delegates the availability check for creating an artifact under a target. opCreateArtifact
     * asserts it on the target's own element.
     */
    public static ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(List<? extends ArchitecturalViewElement> elements)
    {
        return ArchitecturalViewArtifactOperations.createArtifactAvailability(elements);
    }

    /**
     * Creates one artifact under the target, taking one of two paths depending on whether the
     * filter is empty. With a manual filter, it opens a full structure-update bracket, captures
     * the focus, and runs the filter update and focus handback. Without one, it marks the filter
     * non-manual, updates the artifacts, and calls updateStructure instead of a start/finish pair.
     * Both paths finish element creation when the new artifact has an empty-node programming
     * element, and both close the outer update.
     */
    public static ArtifactNode opCreateArtifact(IAssignableTarget assignableTarget, int relativeIndex, String name, ArtifactProperties properties,
            ArtifactNodeFilter filter, ArchitecturalViewRepresentation representation)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifact' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'opCreateArtifact' must not be null";
        assert ManualFilterOperations.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifact' must not be null";
        assert isCreateArtifactPossible(Collections.singletonList(assignableTarget.getArchitecturalViewElement())).isAvailable() : "Create not possible";

        final boolean hasManualFilter = !filter.isEmpty();
        logOp(representation, "Create Artifact", "'" + name + "' " + (hasManualFilter ? "<Manual Filter>" : ""));

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        // The focus is captured only on the manual-filter path; it stays null otherwise and is
        // never handed back.
        ArchitecturalViewFocus focus = null;
        if (hasManualFilter)
        {
            ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);
            focus = ArchitecturalViewFocusUtility.captureFocus(representation);
        }
        final ArtifactNode createdArtifact = ArchitecturalViewArtifactOperations.createArtifact(assignableTarget, relativeIndex, name, properties, filter,
                representation);
        if (hasManualFilter)
        {
            // The manual flag is set on the created artifact's filter after creation and before
            // the filter update, so the filter update already sees the artifact as manually
            // filtered.
            createdArtifact.getFilter().setIsManual(true);
            ManualFilterOperations.finishFilterUpdate(representation);
            ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
            ArchitecturalViewFocusUtility.finishOperation(focus, representation);
            if (createdArtifact.getEmptyNodeProgrammingElement() != null)
            {
                ArchitecturalViewFocusUtility.finishElementCreation(Collections.singletonList(createdArtifact), representation);
            }
            ArchitecturalViewNodeUpdater.refreshNodes(representation);
            ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        }
        else
        {
            createdArtifact.getFilter().setIsManual(false);
            ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
            if (createdArtifact.getEmptyNodeProgrammingElement() != null)
            {
                ArchitecturalViewFocusUtility.finishElementCreation(Collections.singletonList(createdArtifact), representation);
            }
            // One updateStructure call stands in for the structure-update bracket on this path,
            // because no focus or filter work needs to happen inside it.
            ArchitecturalViewNodeUpdater.updateStructure(representation);
        }
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        return createdArtifact;
    }

    public static ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be null";

        return ArchitecturalViewArtifactOperations.createArtifactFromElementsAvailability(elements);
    }

    /**
     * Creates a new artifact with an empty filter under the target, then moves the selected
     * artifacts into it and assigns the selected assignables to it, in that order. The new
     * artifact is expanded only outside a modification session. Returns a result marked true, with
     * the names of the elements that went into the new artifact and the artifact itself.
     */
    public static ArtifactCreationResult opCreateArtifactFromElements(IAssignableTarget assignableTarget, int relativeIndex, String name,
            ArtifactProperties properties, List<ArchitecturalViewElement> basedOn, ArchitecturalViewRepresentation representation)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifactFromElements' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateArtifactFromElements' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifactFromElements' must not be null";
        assert basedOn != null && !basedOn.isEmpty() : "Parameter 'basedOn' of method 'opCreateArtifactFromElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifactFromElements' must not be null";
        assert isCreateArtifactFromElementsPossible(basedOn).isAvailable() : "Create artifact from elements not possible";

        // The selection is collected before the new artifact exists, so the new artifact is never
        // part of the nodes it receives.
        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(basedOn);
        assert info.getCount() > 0 : "Create  artifact from elements not possible: " + info;
        logOp(representation, "Create Artifact From Elements", "'" + name + "' " + getElementsInfo(basedOn));

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);
        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocus(representation);

        final ArtifactNode createdArtifact = ArchitecturalViewArtifactOperations.createArtifact(assignableTarget, relativeIndex, name, properties,
                new ArtifactNodeFilter(null), representation);

        final Set<ArtifactNode> artifactNodes = info.getArtifactNodes();
        if (!artifactNodes.isEmpty())
        {
            ArchitecturalViewArtifactOperations.moveArtifacts(artifactNodes, createdArtifact, -1, representation);
        }

        final Set<AssignableNode> assignables = info.getAssignableNodes();
        if (!assignables.isEmpty())
        {
            ArchitecturalViewRefactoringOperations.assign(assignables, createdArtifact, representation);
        }

        ManualFilterOperations.finishFilterUpdate(representation);
        ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
        ArchitecturalViewFocusUtility.finishOperation(focus, representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);
        // Expanding the new artifact is skipped during a modification session, as
        // startModification collapses everything and finishModification restores expansion from
        // the saved state.
        if (!representation.inModification())
        {
            createdArtifact.setExpanded(true);
        }
        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        return new ArtifactCreationResult(true, info.getElementNames(), createdArtifact);
    }

    /**
     * Applies a name, properties, target and filter edit to one artifact, and returns null when
     * the change detector finds nothing to change. A change of target or filter takes the full
     * bracketed path. A change of only name or properties just updates the artifacts and notifies
     * listeners. The result records whether the structure changed, the artifact's path from before
     * the edit, and the filter operation.
     */
    public static ArtifactEditResult opEditArtifact(ArtifactNode artifact, AssignableTargetInfo targetInfo, String shortName, ArtifactProperties properties,
            ArtifactNodeFilter filter, ArchitecturalViewRepresentation representation)
    {
        assert artifact != null : "Parameter 'artifact' of method 'opEditArtifact' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'opEditArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'opEditArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'opEditArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'opEditArtifact' must not be null";
        assert ManualFilterOperations.isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert representation != null : "Parameter 'representation' of method 'opEditArtifact' must not be null";

        final ArtifactChangeDetector changeDetector = new ArtifactChangeDetector(artifact, targetInfo, shortName, properties, filter);
        if (changeDetector.hasChanges())
        {
            logOp(representation, "Edit Artifact", changeDetector.toString());

            // The path is read before setShortName, so the result carries the old path. Example:
            // renaming the last segment of "a/b" to "c" still reports "a/b".
            final String relativePath = artifact.getRelativePath();
            ArchitecturalViewFocus focus = null;

            // The brackets and focus capture are opened before the rename and property change.
            // That way the rename falls inside the same structure update as any move or filter
            // change.
            if (changeDetector.isTargetChanged() || changeDetector.isFilterChanged())
            {
                ArchitecturalViewNodeUpdater.startUpdate(false, representation);
                ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);
                focus = ArchitecturalViewFocusUtility.captureFocus(representation);
            }
            artifact.setShortName(shortName);
            artifact.setArtifactProperties(properties);

            if (changeDetector.isTargetChanged() || changeDetector.isFilterChanged())
            {
                if (changeDetector.isTargetChanged())
                {
                    ArchitecturalViewArtifactOperations.moveArtifacts(Collections.singletonList(artifact), targetInfo.getTarget(), targetInfo.getRelativeIndex(),
                            representation);
                }
                if (changeDetector.isFilterChanged())
                {
                    // The artifact-specific filter step runs first, then the general filter
                    // update. Parent expansion is applied afterwards, only when the detector
                    // requires it.
                    ManualFilterOperations.finishFilterOperation(changeDetector.getFilterOperation(), artifact, filter, representation);
                }
                ManualFilterOperations.finishFilterUpdate(representation);
                if (changeDetector.isExpansionRequired())
                {
                    ViewNodeActions.expandParentChainOf(Collections.singletonList(artifact), representation);
                }
                ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
                ArchitecturalViewFocusUtility.finishOperation(focus, representation);
                ArchitecturalViewNodeUpdater.refreshNodes(representation);
                ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
                ArchitecturalViewNodeUpdater.finishUpdate(false, representation);
            }

            else
            {
                ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
                ArchitecturalViewNodeUpdater.notifyChanged(representation);
            }

            return new ArtifactEditResult(changeDetector.isTargetChanged() || changeDetector.isFilterChanged(), relativePath, changeDetector.getFilterOperation());
        }
        return null;
    }

    /**
     * Uses the multi-artifact form of ArtifactChangeDetector, which takes no name or filter, so
     * only the target and properties are compared.
     */
    public static boolean editArtifactsHasChanges(List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifactsHasChanges' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifactsHasChanges' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifactsHasChanges' must not be null";

        final ArtifactChangeDetector changeDetector = new ArtifactChangeDetector(artifacts, targetInfo, properties);
        return changeDetector.hasChanges();
    }

    /**
     * Bulk form of opEditArtifact for target and properties only, returning null when nothing
     * changed. A target change sets the properties and then moves all the artifacts inside a full
     * bracket, expanding the parent chain of the first artifact only. Without a target change, it
     * sets the properties, updates the artifacts and notifies listeners. Returns whether the
     * target changed, plus the paths from before the edit.
     */
    public static ArtifactsEditResult opEditArtifacts(List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties,
            ArchitecturalViewRepresentation representation)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'opEditArtifacts' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'opEditArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'opEditArtifacts' must not be null";
        assert representation != null : "Parameter 'representation' of method 'opEditArtifacts' must not be null";
        assert isEditArtifactsPossible(artifacts).isAvailable() : "Edit artifacts not possible";

        final ArtifactChangeDetector changeDetector = new ArtifactChangeDetector(artifacts, targetInfo, properties);
        if (changeDetector.hasChanges())
        {
            logOp(representation, "Edit Artifacts", changeDetector.toString());

            // The paths are recorded before any move, so they are the locations the artifacts had
            // before this edit.
            final List<String> relativePaths = new ArrayList<>(artifacts.size());
            artifacts.forEach(artifact -> relativePaths.add(artifact.getRelativePath()));

            // A filter change is impossible here, because this detector was built without a
            // filter.
            assert !changeDetector.isFilterChanged() : "Unexpected filter change: " + changeDetector;

            if (changeDetector.isTargetChanged())
            {
                ArchitecturalViewNodeUpdater.startUpdate(false, representation);
                ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);
                final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocus(representation);
                ArchitecturalViewArtifactOperations.setArtifactProperties(artifacts, properties);
                ArchitecturalViewArtifactOperations.moveArtifacts(artifacts, targetInfo.getTarget(), targetInfo.getRelativeIndex(), representation);
                ManualFilterOperations.finishFilterUpdate(representation);
                ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
                ArchitecturalViewFocusUtility.finishOperation(focus, representation);
                ArchitecturalViewNodeUpdater.refreshNodes(representation);
                // Only the first artifact's parent chain is expanded. All artifacts share the same
                // target, so one chain is enough to reveal it.
                ViewNodeActions.expandParentChainOf(Collections.singletonList(artifacts.get(0)), representation);
                ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
                ArchitecturalViewNodeUpdater.finishUpdate(false, representation);
            }
            else
            {
                ArchitecturalViewArtifactOperations.setArtifactProperties(artifacts, properties);
                ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
                ArchitecturalViewNodeUpdater.notifyChanged(representation);

            }
            return new ArtifactsEditResult(changeDetector.isTargetChanged(), relativePaths);
        }
        return null;
    }

    /**
     * Delegates the availability check guarding opCreateArtifactsForElements.
     */
    public static ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        return ArchitecturalViewArtifactOperations.createArtifactsForElementsAvailability(elements);
    }

    /**
     * Creates one new artifact per selected assignable, each with an empty filter, and assigns
     * that assignable to it. The selection must contain assignables only. If the requested
     * presentation mode differs from the current one, the mode is switched just for name
     * generation and then restored, which is allowed only in a modification session. The created
     * artifacts are collapsed at the end.
     */
    public static ArtifactsCreationResult opCreateArtifactsForElements(IAssignableTarget assignableTarget, int relativeIndex, ArtifactProperties properties,
            PresentationMode presentationMode, List<ArchitecturalViewElement> basedOn, ArchitecturalViewRepresentation representation)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'opCreateArtifactsForElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'opCreateArtifactsForElements' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'opCreateArtifactsForElements' must not be null";
        assert basedOn != null && !basedOn.isEmpty() : "Parameter 'basedOn' of method 'opCreateArtifactsForElements' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateArtifactsForElements' must not be null";
        assert isCreateArtifactsForElementsPossible(basedOn).isAvailable() : "Create artifacts for elements not possible";

        logOp(representation, "Create Artifact For Elements", getElementsInfo(basedOn));

        final PresentationMode currentPresentationMode = representation.getPresentationMode();
        final boolean requiresPresentationModeSwitch = !presentationMode.equals(currentPresentationMode);

        // Rule: switching the presentation mode is permitted only while the representation is in
        // modification.
        assert representation.inModification() || !requiresPresentationModeSwitch : "Unexpected: 'requiresPresentationModeSwitch' == true";

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);
        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocus(representation);

        final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUpdater.collectNodesInfo(basedOn);
        assert info.getCount() > 0 : "Create artifacts for elements not possible: " + info;

        final Set<AssignableNode> assignables = info.getAssignableNodes();
        assert assignables != null && !assignables.isEmpty() : "'assignables' of method 'opCreateArtifactsForElements' must not be empty";
        assert info.getArtifactNodes().isEmpty() : "No artifacts expected";

        // The switch wraps only createArtifactNames, so names are generated as they would appear
        // in the requested mode, while the artifacts themselves are created after the current mode
        // has been restored.
        if (requiresPresentationModeSwitch)
        {
            PresentationModeHandler.setPresentationMode(presentationMode, representation);
        }
        final List<String> names = ArchitecturalViewArtifactOperations.createArtifactNames(assignableTarget, assignables);
        if (requiresPresentationModeSwitch)
        {
            PresentationModeHandler.setPresentationMode(currentPresentationMode, representation);
        }
        final List<ArtifactNode> createdArtifacts = new ArrayList<>(names.size());
        // One counter selects both the name and the position. The names list must follow the
        // iteration order of the assignables set. Example: relativeIndex 2 with three assignables
        // creates artifacts at 2, 3 and 4 with names 0, 1 and 2.
        int index = 0;
        for (AssignableNode nextAssignable : assignables)
        {
            final ArtifactNode nextCreatedArtifact = ArchitecturalViewArtifactOperations.createArtifact(assignableTarget, relativeIndex + index, names.get(index),
                    properties, new ArtifactNodeFilter(null), representation);
            // Each assignable is assigned alone to its own new artifact, immediately after that
            // artifact is created.
            ArchitecturalViewRefactoringOperations.assign(Collections.singletonList(nextAssignable), nextCreatedArtifact, representation);
            createdArtifacts.add(nextCreatedArtifact);
            index++;
        }
        ManualFilterOperations.finishFilterUpdate(representation);
        ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
        ArchitecturalViewFocusUtility.finishOperation(focus, representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);
        // Collapsing runs after refreshNodes, so it applies to the refreshed artifact nodes before
        // the structure update closes.
        ViewNodeActions.collapseNodes(createdArtifacts, representation);
        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        return new ArtifactsCreationResult(true, info.getElementNames(), createdArtifacts);
    }

    /**
     * Delegates to the refactoring operations. The returned creation info is what opCreateElement
     * consumes.
     */
    public static RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";
        return ArchitecturalViewRefactoringOperations.getCreateElementInfo(element);
    }

    /**
     * Creates a named element from previously computed creation info inside a bracket, without
     * capturing a focus. The created nodes are passed to finishElementCreation, and the parent
     * chain of the created element is expanded so that it becomes visible. The element is selected
     * only outside a modification session, and it is also the return value.
     */
    public static ArchitecturalViewNode opCreateElement(RecursiveElementCreationInfo creationInfo, String name, ArchitecturalViewRepresentation representation)
    {
        assert creationInfo != null : "Parameter 'creationInfo' of method 'opCreateElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opCreateElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opCreateElement' must not be null";
        logOp(representation, "Create Element", "'" + name + "' underneath " + creationInfo.getValidator().getRootNode().getElementInfo());

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);

        final ElementCreationResult creationResult = ArchitecturalViewRefactoringOperations.createElement(creationInfo, name, representation);
        ArchitecturalViewFocusUtility.finishElementCreation(creationResult.getCreatedNodes(), representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);
        ViewNodeActions.expandParentChainOf(Collections.singletonList(creationResult.getCreatedElement()), representation);
        if (!representation.inModification())
        {
            creationResult.getCreatedElement().setSelected(true);
        }
        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);

        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        return creationResult.getCreatedElement();
    }

    /**
     * Delegates to the refactoring operations, which report whether and how the element can be
     * renamed.
     */
    public static RenameElementInfo isRenameElementPossible(ArchitecturalViewElement element, ArchitecturalViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'isRenameElementPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isRenameElementPossible' must not be null";

        return ArchitecturalViewRefactoringOperations.getRenameElementInfo(element, representation);
    }

    /**
     * Renames an element through the refactoring operations inside the standard bracket: focus
     * capture, filter update, artifact update, focus handback and refresh. Returns the rename info
     * produced by the rename itself.
     */
    public static RenameElementInfo opRenameElement(ArchitecturalViewElement element, String name, ArchitecturalViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'opRenameElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'opRenameElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'opRenameElement' must not be null";

        logOp(representation, "Rename Element", "'" + element.getElementInfo() + "' to '" + name + "'");

        ArchitecturalViewNodeUpdater.startUpdate(false, representation);
        ArchitecturalViewNodeUpdater.startStructureUpdate(false, representation);
        final ArchitecturalViewFocus focus = ArchitecturalViewFocusUtility.captureFocus(representation);

        final RenameElementInfo renameElementInfo = ArchitecturalViewRefactoringOperations.rename(element, name, representation);

        ManualFilterOperations.finishFilterUpdate(representation);
        ArchitecturalViewArtifactOperations.updateArtifacts(false, representation);
        ArchitecturalViewFocusUtility.finishOperation(focus, representation);
        ArchitecturalViewNodeUpdater.refreshNodes(representation);
        ArchitecturalViewNodeUpdater.finishStructureUpdate(false, representation);
        ArchitecturalViewNodeUpdater.finishUpdate(false, representation);

        return renameElementInfo;
    }
}
