/*
 * Puts an architectural view representation into an edit mode for one recorded artifact-creation
 * operation, and takes it out again. The three get...Info methods pair a matching operation with
 * its representation in an info object, and return null for any other operation type.
 * startEditOperation sets the edit flag and saves focus and state in the info. It then rebuilds
 * the view only from the operations before the edited one, and fills the info with the resolved
 * target, filter or elements the edit starts from. finishEditOperation must follow;
 * setPresentationModeInEditOperation may be called in between to switch modes while editing.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentationState;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.architecturalview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.architecturalview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.architecturalview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.architecturalview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.architecturalview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.architecturalview.EditOperationInfo;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.architecturalview.TargetParentOperation;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has no instance state; all methods are static, and the logger is the only field.
 */
public final class EditOperationHelper implements ArchitecturalViewFocusOperations
{
    private static final Logger logger = LoggerFactory.getLogger(EditOperationHelper.class);

    /**
     * A null result means the operation is not a CreateArtifactOperation, so this kind of edit
     * does not apply to it.
     */
    public static EditCreateArtifactOperationInfo getEditCreateArtifactOperationInfo(final ArchitecturalViewOperation operation,
            final ArchitecturalViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactOperationPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isEditCreateArtifactOperationPossible' must not be null";

        if (operation instanceof CreateArtifactOperation)
        {
            return new EditCreateArtifactOperationInfo(representation, (CreateArtifactOperation) operation);
        }
        return null;
    }

    /**
     * Returns null unless the operation is a CreateArtifactFromElementsOperation.
     */
    public static EditCreateArtifactFromElementsOperationInfo getEditCreateArtifactFromElementsOperationInfo(
            final ArchitecturalViewOperation operation, final ArchitecturalViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";

        if (operation instanceof CreateArtifactFromElementsOperation)
        {
            return new EditCreateArtifactFromElementsOperationInfo(representation, (CreateArtifactFromElementsOperation) operation);
        }
        return null;
    }

    /**
     * Returns null unless the operation is a CreateArtifactsForElementsOperation.
     */
    public static EditCreateArtifactsForElementsOperationInfo getEditCreateArtifactsForElementsOperationInfo(
            final ArchitecturalViewOperation operation, final ArchitecturalViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";
        assert representation != null : "Parameter 'representation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";

        if (operation instanceof CreateArtifactsForElementsOperation)
        {
            return new EditCreateArtifactsForElementsOperationInfo(representation, (CreateArtifactsForElementsOperation) operation);
        }
        return null;
    }

    /**
     * Finds the parent and position for an edited from-elements or for-elements operation. It
     * looks up the operation's stored target parent in the rebuilt representation. If that parent
     * is not found, it uses the target from the availability check and leaves the position at -1.
     * If the parent is found, it keeps the stored position only when that position is not -1 and
     * is smaller than the parent's ArtifactNode child count. For example, a stored position of 3
     * under a parent with 2 artifact children falls back to -1. The availability passed in must be
     * available.
     */
    private static AssignableTargetInfo getAssignableTargetInfo(final TargetParentOperation operation,
            final ArchitecturalViewArtifactOperationAvailability availability, final ArchitecturalViewRepresentation representation)
    {
        assert operation != null : "Parameter 'operation' of method 'getAssignableTargetInfo' must not be null";
        assert availability != null : "Parameter 'availability' of method 'getAssignableTargetInfo' must not be null";
        assert availability.isAvailable();
        assert representation != null : "Parameter 'representation' of method 'getAssignableTargetInfo' must not be null";

        // Stays -1 unless a found parent has a stored position that fits its current artifact
        // children.
        int targetPos = -1;
        IAssignableTarget targetParent = NodeFinder.findNode(operation.getTargetParent(), IAssignableTarget.class, representation, true);
        if (targetParent == null)
        {
            targetParent = availability.getAssignableTarget();
        }
        else
        {
            final int targetPosFromOperation = operation.getTargetPos();
            if (targetPosFromOperation != -1)
            {
                final List<ArtifactNode> artifactNodeChildren = targetParent.getArchitecturalViewElement().getChildren(ArtifactNode.class);
                if (targetPosFromOperation < artifactNodeChildren.size())
                {
                    targetPos = targetPosFromOperation;
                }
            }
        }
        return new AssignableTargetInfo(targetParent, targetPos);
    }

    /**
     * Enters edit mode for the operation held in info. The order of steps matters. The focus and
     * state are saved into info before the view is rebuilt, so finishEditOperation can apply them
     * again after the full reload. The per-type setup runs only after the rebuild, so targets and
     * elements are looked up in the view as it was before the edited operation. The info must have
     * been created by the get...Info method that matches the operation's type.
     */
    public static void startEditOperation(final EditOperationInfo info, final IElementResolver resolver)
    {
        assert info != null : "Parameter 'info' of method 'startEditOperation' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'startEditOperation' must not be null";

        final ArchitecturalViewRepresentation representation = info.getRepresentation();
        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'startEditOperation' must not be null";

        final ArchitecturalViewOperation operation = info.getOperation();

        logger.debug("Start edit operation '" + info.getOperation().getClass().getName() + "'");

        // Set first; finishEditOperation clears it as its last step.
        representation.setInEditOperation(true);

        // The saved pair is applied again by finishEditOperation, not here.
        info.setFocusAndState(ArchitecturalViewOperations.getFocusAndState(representation));

        // Rebuild the view with the operations preceding the edited one
        ArchitecturalViewFileLoader.loadUpTo(DefaultWorkerContext.INSTANCE, file, representation, operation.getIndex() - 1);

        // The partial view gets no focus and no state, while the saved pair stays in info.
        ArchitecturalViewOperations.applyFocusAndState(resolver, representation, null, null);

        // Each branch asserts that the info class matches the operation class, because the casts
        // below depend on that pairing.
        if (operation instanceof CreateArtifactOperation)
        {
            assert info instanceof EditCreateArtifactOperationInfo : "Unexpected class in method 'startEditOperation': " + info;

            final CreateArtifactOperation createArtifactOperation = (CreateArtifactOperation) operation;
            final String targetParent = createArtifactOperation.getTargetParent();
            // The stored target parent may not exist in the partly rebuilt view; in that case the
            // representation itself becomes the target.
            IAssignableTarget resolved = NodeFinder.findNode(targetParent, IAssignableTarget.class, representation, true);
            if (resolved == null)
            {
                resolved = representation;
            }

            ((EditCreateArtifactOperationInfo) info).setData(resolved,
                    ArtifactFilterFactory.createFilter(representation, createArtifactOperation.getManualFilter()));
        }
        else if (operation instanceof CreateArtifactFromElementsOperation)
        {
            assert info instanceof EditCreateArtifactFromElementsOperationInfo : "Unexpected class in method 'startEditOperation': "
                    + info;

            // From-elements edits need hierarchical mode. Any other mode is switched to the info's
            // default mode, and finishEditOperation switches back if the mode then differs from
            // the one recorded at the start.
            if (PresentationMode.HIERARCHICAL != representation.getPresentationMode())
            {
                PresentationModeHandler.changePresentationMode(EditCreateArtifactFromElementsOperationInfo.DEFAULT_PRESENTATION_MODE,
                        representation);
            }

            final CreateArtifactFromElementsOperation createArtifactFromElementsOperation = (CreateArtifactFromElementsOperation) operation;
            // The returned list is added to below when it is empty, so it must be modifiable.
            final List<ProgrammingElementAggregatingNode> elements = NodeFinder.findNodes(createArtifactFromElementsOperation.getFromElements(),
                    ProgrammingElementAggregatingNode.class, representation, true);

            // If none of the stored source elements are found, the first aggregating child of the
            // representation is used, so the availability check gets at least one element.
            if (elements.isEmpty())
            {
                final ProgrammingElementAggregatingNode first = representation.getFirstChild(ProgrammingElementAggregatingNode.class);
                assert first != null : "'first' of method 'startEditOperation' must not be null";
                elements.add(first);
            }

            // This availability supplies both the fallback target and the ignore-subtrees value
            // stored in the info. getAssignableTargetInfo asserts again that it is available.
            final ArchitecturalViewArtifactOperationAvailability availability = ArtifactNameValidatorFactory
                    .getCreateArtifactFromElementsAvailability(elements);
            assert availability.isAvailable() : "Not available: " + availability;

            ((EditCreateArtifactFromElementsOperationInfo) info).setData(getAssignableTargetInfo(createArtifactFromElementsOperation,
                    availability, representation), availability.getIgnoreSubTrees(), elements);
        }
        else if (operation instanceof CreateArtifactsForElementsOperation)
        {
            assert info instanceof EditCreateArtifactsForElementsOperationInfo : "Unexpected class in method 'startEditOperation': "
                    + info;

            final CreateArtifactsForElementsOperation createArtifactsForElementsOperation = (CreateArtifactsForElementsOperation) operation;

            // The view is switched to the mode stored in the operation before its elements are
            // looked up.
            final PresentationMode presentationModeFromOperation = createArtifactsForElementsOperation.getPresentationMode();
            if (!presentationModeFromOperation.equals(representation.getPresentationMode()))
            {
                PresentationModeHandler.changePresentationMode(presentationModeFromOperation, representation);
            }

            final List<AssignableNode> elements = NodeFinder.findNodes(createArtifactsForElementsOperation.getForElements(),
                    AssignableNode.class, representation, true);

            // If no stored element is found, the code takes the first direct AssignableNode child.
            // Failing that, it takes the first AssignableNode anywhere below, accepting any name.
            if (elements.isEmpty())
            {
                AssignableNode first = representation.getFirstChild(AssignableNode.class);
                if (first == null)
                {
                    first = representation.getFirstChildRecursively(NamedElement.ACCEPT_ALL, AssignableNode.class);
                }
                assert first != null : "'first' of method 'startEditOperation' must not be null";
                elements.add(first);
            }

            final ArchitecturalViewArtifactOperationAvailability availability = ArtifactNameValidatorFactory
                    .getCreateArtifactsForElementsAvailability(elements);
            assert availability.isAvailable() : "Not available: " + availability;

            ((EditCreateArtifactsForElementsOperationInfo) info).setData(getAssignableTargetInfo(createArtifactsForElementsOperation,
                    availability, representation), availability.getIgnoreSubTrees(), elements);
        }
        else
        {
            // Only the three creation operation types can be edited.
            assert false : "Unhandled operation: " + operation;
        }

        logger.debug("Start edit operation '" + info.getOperation().getClass().getName() + "' - done");
    }

    /**
     * Switches the view's mode during an edit, and the new mode must differ from the current one.
     * For a for-elements edit, the info also records the mode so it can be set in the operation.
     * For a from-elements edit, only the view changes. Any other info type fails the assertion
     * after the view has already been switched.
     */
    public static void setPresentationModeInEditOperation(final EditOperationInfo info, final PresentationMode presentationMode)
    {
        assert info != null : "Parameter 'info' of method 'setPresentationModeInEditCreateArtifactsForElementsOperation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationModeInEditCreateArtifactsForElementsOperation' must not be null";

        final ArchitecturalViewRepresentation representation = info.getRepresentation();
        assert !representation.getPresentationMode().equals(presentationMode) : "Presentation mode already set";

        logger.debug("Switching presentation mode in edit '" + info.getOperation().getClass().getName() + "' to '" + presentationMode + "'");
        PresentationModeHandler.changePresentationMode(presentationMode, representation);
        logger.debug("Switching presentation mode in edit '" + info.getOperation().getClass().getName() + "' to '" + presentationMode + "' - done");
        if (info instanceof EditCreateArtifactsForElementsOperationInfo)
        {
            ((EditCreateArtifactsForElementsOperationInfo) info).setPresentationModeToBeSetInOperation(presentationMode);
        }
        else
        {
            assert info instanceof EditCreateArtifactFromElementsOperationInfo : "Presentation mode switch not supported for: "
                    + info.getClass().getName();
        }
    }

    /**
     * Leaves edit mode and returns the representation's parent file. It reloads every operation of
     * the file, applies the focus and state saved by startEditOperation, and then restores the
     * presentation mode the info reports for the start of the edit. The edit flag is cleared only
     * after all of this, so the view counts as in edit during the reload.
     */
    public static ArchitecturalViewFile finishEditOperation(final EditOperationInfo info, final IElementResolver resolver)
    {
        assert info != null : "Parameter 'info' of method 'finishEditOperation' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'finishEditOperation' must not be null";

        logger.debug("Finish edit operation '" + info.getOperation().getClass().getName() + "'");

        final ArchitecturalViewRepresentation representation = info.getRepresentation();
        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'startEditOperation' must not be null";

        ArchitecturalViewOperations.getFocusAndState(representation);

        // Unlike startEditOperation, this reloads all operations, including the edited one.
        ArchitecturalViewFileLoader.loadAll(DefaultWorkerContext.INSTANCE, file, representation);

        final Pair<ArchitecturalViewFocus, ArchitecturalViewRepresentationState> focusAndState = info.getFocusAndState();
        // The pair saved into info at the start of the edit.
        ArchitecturalViewOperations.applyFocusAndState(resolver, representation, focusAndState.getFirst(), focusAndState.getSecond());

        final PresentationMode presentationMode = info.getPresentationModeOnStartEditOperation();
        // The mode is restored after focus and state, so they are applied to the mode in use at
        // the end of the edit.
        if (!presentationMode.equals(representation.getPresentationMode()))
        {
            logger.debug("Switching back to presentation mode '" + presentationMode + "'");
            PresentationModeHandler.changePresentationMode(presentationMode, representation);
            logger.debug("Switching back to presentation mode '" + presentationMode + "' - done");
        }
        representation.setInEditOperation(false);

        logger.debug("Finish edit operation '" + info.getOperation().getClass().getName() + "' - done");
        return file;
    }
}
