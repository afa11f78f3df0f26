/*
 * Drives the editing of a create-artifact operation already recorded in an architectural view
 * file. The isEdit...Possible methods wrap a matching operation in an info object, or return null
 * for other types. startEditOperation marks the representation as being edited and saves its focus
 * and state in the info. It then replays only the operations before the edited one and fills the
 * info with a resolved target and filter, or with elements, depending on the operation type.
 * setPresentationModeInEditOperation may switch the mode during the edit. finishEditOperation
 * replays all operations, restores the saved focus, state and start mode, and clears the edit
 * flag, so it needs the info that startEditOperation filled.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.TargetParentOperation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EditOperationHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EditOperationHandler.class);

    /**
     * Returns an info only for a CreateArtifactOperation; null tells the caller that this edit
     * path does not apply. The two methods below follow the same pattern for their own operation
     * types.
     */
    public static EditCreateArtifactOperationInfo isEditCreateArtifactOperationPossible(ArchitecturalViewOperation operation,
            ExplorationViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactOperationPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isEditCreateArtifactOperationPossible' must not be null";

        return operation instanceof CreateArtifactOperation
                ? new EditCreateArtifactOperationInfo(representation, (CreateArtifactOperation) operation)
                : null;
    }

    public static EditCreateArtifactFromElementsOperationInfo isEditCreateArtifactFromElementsOperationPossible(
            ArchitecturalViewOperation operation, ExplorationViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";

        return operation instanceof CreateArtifactFromElementsOperation
                ? new EditCreateArtifactFromElementsOperationInfo(representation, (CreateArtifactFromElementsOperation) operation)
                : null;
    }

    public static EditCreateArtifactsForElementsOperationInfo isEditCreateArtifactsForElementsOperationPossible(
            ArchitecturalViewOperation operation, ExplorationViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";

        return operation instanceof CreateArtifactsForElementsOperation
                ? new EditCreateArtifactsForElementsOperationInfo(representation, (CreateArtifactsForElementsOperation) operation)
                : null;
    }

    /**
     * Resolves the operation's named target parent. If it does not resolve, the method uses the
     * availability's target with position -1. If it does resolve, a stored position is kept only
     * when it is below the number of ArtifactNode children. For example, position 3 with 2
     * artifact children becomes -1.
     */
    private static AssignableTargetInfo getAssignableTargetInfo(TargetParentOperation operation,
            ArchitecturalViewArtifactOperationAvailability availability, ExplorationViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'getAssignableTargetInfo' must not be null";
        assert availability != null : "Parameter 'availability' of method 'getAssignableTargetInfo' must not be null";
        assert availability.isAvailable();
        assert representation != null : "Parameter 'representation' of method 'getAssignableTargetInfo' must not be null";

        // Final, so that each branch below must assign it exactly once.
        final int targetPos;

        IAssignableTarget targetParent = ArchitecturalViewElementResolver.resolve(operation.getTargetParent(), IAssignableTarget.class,
                representation, true);

        if (targetParent == null)
        {
            targetParent = availability.getAssignableTarget();
            targetPos = -1;
        }
        else
        {
            int targetPosFromOperation = operation.getTargetPos();
            if (targetPosFromOperation == -1)
                targetPos = -1;
            else
            {
                List<ArtifactNode> artifactNodeChildren = targetParent.getArchitecturalViewElement().getChildren(ArtifactNode.class);
                targetPos = targetPosFromOperation < artifactNodeChildren.size() ? targetPosFromOperation : -1;
            }
        }

        return new AssignableTargetInfo(targetParent, targetPos);
    }

    public static void startEditOperation(IWorkerContext workerContext, EditOperationInfo info)
    {
        assert info != null : "Parameter 'info' of method 'startEditOperation' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'startEditOperation' must not be null";

        ExplorationViewRepresentation representation = info.getRepresentation();

        ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'startEditOperation' must not be null";

        ArchitecturalViewOperation operation = info.getOperation();
        LOGGER.debug("Start edit operation '" + info.getOperation().getClass().getName() + "'");

        // The edit flag is set before the modification starts and is cleared only at the end of
        // finishEditOperation.
        representation.setInEditOperation(true);
        // The focus and state returned here are the ones finishEditOperation restores after the
        // full replay.
        info.setFocusAndState(ModificationHandler.startModification(representation));

        //Apply only the operations preceding the edited one
        OperationExecutor.applyOperations(workerContext, file, representation, operation.getIndex() - 1);
        // Passes null focus and state, because the view is restored only when the edit finishes.
        ModificationHandler.finishModification(workerContext, representation, null, null, null, null);

        if (operation instanceof CreateArtifactOperation)
        {
            assert info != null && info instanceof EditCreateArtifactOperationInfo : "Unexpected class in method 'startEditOperation': "
                    + info;

            final CreateArtifactOperation createArtifactOperation = (CreateArtifactOperation) operation;

            String targetParent = createArtifactOperation.getTargetParent();
            IAssignableTarget resolved = ArchitecturalViewElementResolver.resolve(targetParent, IAssignableTarget.class, representation,
                    true);

            // An unresolvable target parent falls back to the representation itself as the
            // assignable target.
            if (resolved == null)
                resolved = representation;

            ((EditCreateArtifactOperationInfo) info).setData(resolved,
                    FilterHandler.createFilter(representation, createArtifactOperation.getManualFilter()));
        }
        else if (operation instanceof CreateArtifactFromElementsOperation)
        {
            assert info != null && info instanceof EditCreateArtifactFromElementsOperationInfo : "Unexpected class in method 'startEditOperation': "
                    + info;

            // When the mode is not hierarchical, the view is switched to the info's default mode
            // before the from-elements are resolved, so resolution and the availability check run
            // in that mode.
            if (PresentationMode.HIERARCHICAL != representation.getPresentationMode())
                OperationHandler.changePresentationMode(EditCreateArtifactFromElementsOperationInfo.DEFAULT_PRESENTATION_MODE,
                        representation);

            final CreateArtifactFromElementsOperation createArtifactFromElementsOperation = (CreateArtifactFromElementsOperation) operation;

            List<ProgrammingElementAggregatingNode> elements = ArchitecturalViewElementResolver
                    .resolve(createArtifactFromElementsOperation.getFromElements(), ProgrammingElementAggregatingNode.class,
                            representation, true);

            // When none of the recorded elements resolve, the first
            // ProgrammingElementAggregatingNode child becomes the initial selection. This relies
            // on resolve returning a list that can be added to.
            if (elements.isEmpty())
            {
                ProgrammingElementAggregatingNode first = representation.getFirstChild(ProgrammingElementAggregatingNode.class);
                assert first != null : "'first' of method 'startEditOperation' must not be null";
                elements.add(first);
            }

            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'startEditOperation' must not be empty";

            // Availability must hold for the chosen elements; its ignore-subtrees flag and
            // assignable target go into the info.
            ArchitecturalViewArtifactOperationAvailability availability = ArtifactHandler
                    .isCreateArtifactFromElementsPossible(representation.getPresentationMode(), elements);

            assert availability.isAvailable() : "Not available: " + availability;

            ((EditCreateArtifactFromElementsOperationInfo) info).setData(
                    getAssignableTargetInfo(createArtifactFromElementsOperation, availability, representation),
                    availability.getIgnoreSubTrees(), elements);
        }
        else if (operation instanceof CreateArtifactsForElementsOperation)
        {
            assert info != null && info instanceof EditCreateArtifactsForElementsOperationInfo : "Unexpected class in method 'startEditOperation': "
                    + info;

            final CreateArtifactsForElementsOperation createArtifactsForElementsOperation = (CreateArtifactsForElementsOperation) operation;
            final PresentationMode presentationModeFromOperation = createArtifactsForElementsOperation.getPresentationMode();

            // The view is switched to the mode recorded in the operation, so that its for-elements
            // resolve in that mode.
            if (!presentationModeFromOperation.equals(representation.getPresentationMode()))
                OperationHandler.changePresentationMode(presentationModeFromOperation, representation);

            List<AssignableNode> elements = ArchitecturalViewElementResolver
                    .resolve(createArtifactsForElementsOperation.getForElements(), AssignableNode.class, representation, true);

            if (elements.isEmpty())
            {
                // Falls back to the first direct AssignableNode child, and then to a recursive
                // search, when none of the recorded elements resolve.
                AssignableNode first = representation.getFirstChild(AssignableNode.class);
                if (first == null)
                    first = representation.getFirstChildRecursively(NamedElement.ACCEPT_ALL, AssignableNode.class);
                assert first != null : "'first' of method 'startEditOperation' must not be null";
                elements.add(first);
            }

            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'startEditOperation' must not be empty";

            ArchitecturalViewArtifactOperationAvailability availability = ArtifactHandler.isCreateArtifactsForElementsPossible(
                    representation.getPresentationMode(), elements);

            assert availability.isAvailable() : "Not available: " + availability;

            ((EditCreateArtifactsForElementsOperationInfo) info).setData(
                    getAssignableTargetInfo(createArtifactsForElementsOperation, availability, representation),
                    availability.getIgnoreSubTrees(), elements);
        }
        else
            assert false : "Unhandled operation: " + operation;

        LOGGER.debug("Start edit operation '" + info.getOperation().getClass().getName() + "' - done");
    }

    /**
     * Requires a mode that differs from the current one. Only a for-elements info records the new
     * mode for its operation; a from-elements info only has its view switched, and any other info
     * fails the assertion.
     */
    public static void setPresentationModeInEditOperation(EditOperationInfo info, PresentationMode presentationMode)
    {
        assert info != null : "Parameter 'info' of method 'setPresentationModeInEditCreateArtifactsForElementsOperation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationModeInEditCreateArtifactsForElementsOperation' must not be null";

        ExplorationViewRepresentation representation = info.getRepresentation();

        assert representation.getPresentationMode().equals(presentationMode) == false : "Presentation mode already set";

        LOGGER.debug("Switching presentation mode in edit '" + info.getOperation().getClass().getName() + "' to '" + presentationMode
                + "'");
        OperationHandler.changePresentationMode(presentationMode, representation);
        LOGGER.debug("Switching presentation mode in edit '" + info.getOperation().getClass().getName() + "' to '" + presentationMode
                + "' - done");

        if (info instanceof EditCreateArtifactsForElementsOperationInfo)
            ((EditCreateArtifactsForElementsOperationInfo) info).setPresentationModeToBeSetInOperation(presentationMode);
        else
            assert info instanceof EditCreateArtifactFromElementsOperationInfo : "Presentation mode switch not supported for: "
                    + info.getClass().getName();
    }

    /**
     * Replays the file's full operation list on a fresh modification and restores the focus and
     * state saved by startEditOperation. It then switches back to the start mode if needed, clears
     * the edit flag and returns the file.
     */
    public static ArchitecturalViewFile finishEditOperation(IWorkerContext workerContext, EditOperationInfo info)
    {
        assert info != null : "Parameter 'info' of method 'finishEditOperation' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'finishEditOperation' must not be null";

        LOGGER.debug("Finish edit operation '" + info.getOperation().getClass().getName() + "'");

        ExplorationViewRepresentation representation = info.getRepresentation();

        ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'startEditOperation' must not be null";

        // The focus and state returned here are ignored; the ones saved at the start of the edit
        // are used instead.
        ModificationHandler.startModification(representation);
        OperationExecutor.applyOperations(workerContext, file, representation);

        Pair<ExplorationViewFocus, ExplorationViewState> focusAndState = info.getFocusAndState();
        ModificationHandler.finishModification(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null,
                null);

        final PresentationMode presentationMode = info.getPresentationModeOnStartEditOperation();
        // Switches only when the mode changed during the edit, for example through
        // setPresentationModeInEditOperation or the mode switches in startEditOperation.
        if (!presentationMode.equals(representation.getPresentationMode()))
        {
            LOGGER.debug("Switching back to presentation mode '" + presentationMode + "'");
            OperationHandler.changePresentationMode(presentationMode, representation);
            LOGGER.debug("Switching back to presentation mode '" + presentationMode + "' - done");
        }

        representation.setInEditOperation(false);
        LOGGER.debug("Finish edit operation '" + info.getOperation().getClass().getName() + "' - done");
        return file;
    }
}
