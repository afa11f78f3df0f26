/*
 * Applies changes to the operation lists of architectural view files: splitting a file before a
 * given operation, deleting operations, and replacing create-artifact operations while an edit is
 * in progress. Changes that alter what a file produces capture the focus and state of its
 * representation, change the operations, reload the representation and then restore focus and
 * state. After that they notify listeners or dispatch an event and call the finish-model
 * processor. The editCreate methods only swap one operation for a rebuilt one and mark the file
 * dirty. Notification and finishing are left to finishEditOperation, which is meant to follow
 * startEditOperation and those edit calls.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewFileLoader;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewFilterOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArtifactCreationResult;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArtifactNameValidatorFactory;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArtifactsCreationResult;
import com.landavex.sonargraph.core.controller.system.architecturalview.EditOperationHelper;
import com.landavex.sonargraph.core.controller.system.architecturalview.EditOperationInfoContext;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewOperationControllerInterface;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentationState;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactProperties;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.architecturalview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.architecturalview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.architecturalview.EditOperationInfo;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification.Trigger;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewSplitEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller behind the controller interface for architectural view operations; access to the
 * system, element resolver, file saving and the finish-model processor comes from the abstract
 * provider it extends.
 */
public final class ArchitecturalViewOperationController extends AbstractArchitecturalViewOperationProvider implements
        ArchitecturalViewOperationControllerInterface
{
    private final static Logger logger = LoggerFactory.getLogger(ArchitecturalViewOperationController.class);

    /**
     * Passes every collaborator unchanged to the superclass and adds no state of its own.
     */
    public ArchitecturalViewOperationController(SystemAccessor systemAccessor, Installation installation, SoftwareSystem softwareSystem,
            IElementResolver elementResolver, IFinishModelProcessor modifiedModelProcessor)
    {
        super(systemAccessor, installation, softwareSystem, elementResolver, modifiedModelProcessor);
    }

    /**
     * Moves the given operation and every operation after it from the split file into a newly
     * created file. The split file keeps only the earlier operations. Both files are saved, and an
     * open representation follows the moved operations into the new file.
     */
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> splitBeforeOperation(IWorkerContext workerContext, String name,
            String description, ArchitecturalViewOperation operation, ArchitecturalViewFile split)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'splitBeforeOperation' must not be null";
        // The name is checked with no existing view to compare against, as a brand-new view name;
        // only assertions enforce it, so with assertions off an invalid name reaches createFile.
        final ValidationResult validation = getArchitecturalViewNameValidator().isValid(null, name);
        assert validation.isSuccess() : "Name '" + name + "' is not valid: " + validation;
        assert description != null : "Parameter 'description' of method 'splitBeforeOperation' must not be null";
        assert operation != null : "Parameter 'operation' of method 'splitBeforeOperation' must not be null";
        assert split != null : "Parameter 'split' of method 'splitBeforeOperation' must not be null";

        // Verifies that the given split and operation match the possible split
        final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> splitBeforePossible = isSplitBeforeOperationPossible(operation);
        // The caller must pass exactly the file and operation that isSplitBeforeOperationPossible
        // reports for this operation, so a split is never made at a point the provider would
        // reject.
        assert splitBeforePossible != null && splitBeforePossible.getFirst().equals(split)
                && splitBeforePossible.getSecond().equals(operation) : "Split not posible";

        logger.debug("Split '" + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "'");

        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Split '"
                + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "'");

        // If the files on disk are out of sync the result is marked failed, and the whole split
        // below is skipped, leaving both the model and the files untouched.
        checkFileSystemSync(result);

        if (result.isSuccess())
        {
            // Focus and state are read before the representation is detached, because the reload
            // later rebuilds the representation and would otherwise lose them.
            final ArchitecturalViewRepresentation representation = split.getUniqueChild(ArchitecturalViewRepresentation.class);
            final Pair<ArchitecturalViewFocus, ArchitecturalViewRepresentationState> focusAndState = representation != null ? ArchitecturalViewOperations
                    .getFocusAndState(representation) : null;
            // The representation is removed from the split file and its operations are reset
            // before any are detached, so nothing keeps rendering from a half-changed list.
            split.removeChildren(ArchitecturalViewRepresentation.class);
            resetOperations(split);

            final List<ArchitecturalViewOperation> opertionsToMove = new ArrayList<>();

            // Once the target operation is met, it and every following operation are collected and
            // removed; e.g. with operations 0 to 4 and the target at index 2, operations 2, 3 and
            // 4 move and 0 and 1 stay.
            boolean delete = false;
            for (ArchitecturalViewOperation nextOp : split.getNonInheritedOperationList())
            {
                if (nextOp == operation)
                {
                    delete = true;
                }
                if (delete)
                {
                    opertionsToMove.add(nextOp);
                    nextOp.remove();
                }
            }
            // The target must be in the split file's own (non-inherited) list, otherwise nothing
            // would be moved.
            assert delete : "At least 1 deleted operation expected";

            split.setNeedsSave(true);
            // The trimmed split file is saved first; save messages are added without overwriting
            // the outcome already recorded in the result.
            result.addMessagesFromMaintainingCurrentOutcome(saveFile(split));
            fileContentModified(split);

            // The new file takes the split file's structure mode; any problem creating it is
            // reported into the same result.
            final ArchitecturalViewFile newFile = createFile(name, description, split.getStructureMode(), split, result);

            final ArchitecturalViewOperationList operationsOfNewFile = newFile.getUniqueExistingChild(ArchitecturalViewOperationList.class);
            // The removed originals are copied into the new file's operation list, which keeps the
            // order in which they were collected.
            opertionsToMove.forEach(o -> operationsOfNewFile.addChild(o.copy(operationsOfNewFile)));
            newFile.setNeedsSave(true);
            result.addMessagesFromMaintainingCurrentOutcome(saveFile(newFile));
            fileContentModified(newFile);

            if (representation != null)
            {
                // The representation that was detached from the split file is reparented to the
                // new file, rebuilt from the new file's operations and given back its earlier
                // focus and state, so an open view now shows the new file.
                representation.changeParent(newFile, true);
                ArchitecturalViewFileLoader.load(DefaultWorkerContext.INSTANCE, newFile, representation);
                ArchitecturalViewOperations.restoreFocusAndState(getElementResolver(), representation, focusAndState.getFirst(),
                        focusAndState.getSecond());
            }
            // Called with an empty modification set, so the processor is told that something
            // changed without naming a specific modification kind.
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

            // Listeners receive both the original (now shortened) file and the new file.
            final ArchitecturalViewSplitEvent event = new ArchitecturalViewSplitEvent(
                    getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), split, newFile);
            EventManager.getInstance().dispatch(this, event);
        }

        logger.debug("Split '" + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "' - done");

        return result;
    }

    /**
     * Removes the operations and marks the file dirty without saving, reloading, notifying or
     * finishing; callers must do those steps themselves.
     */
    void performDeleteOperations(ArchitecturalViewFile file, List<ArchitecturalViewOperation> operations)
    {
        assert file != null : "Parameter 'workerContext' of method 'performDeleteOperations' must not be null";
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'performDeleteOperations' must not be empty";

        operations.forEach(o -> o.remove());
        file.setNeedsSave(true);
    }

    /**
     * Deletes the operations, all assumed to belong to one file, and rebuilds the representation
     * only if at least one of them had an effect.
     */
    @Override
    public OperationResult deleteOperations(IWorkerContext workerContext, List<ArchitecturalViewOperation> operations)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteOperations' must not be null";
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'deleteOperations' must not be empty";

        final OperationResult result = new OperationResult("Delete architectural view operations");

        // The flag becomes true as soon as one operation lacks the not-applicable issue; e.g.
        // three operations where only the second is applicable set it to true on the second pass.
        boolean applyOperations = false;
        for (ArchitecturalViewOperation nextOperation : operations)
        {
            if (!nextOperation.hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
            {
                applyOperations = true;
                break;
            }
        }

        // The owning file is taken from the first operation only; the other operations are
        // expected to live in the same file.
        final ArchitecturalViewFile file = operations.get(0).getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'deleteOperations' must not be null";

        // When every operation is not applicable, none of them affected the representation. They
        // are dropped together with their issues, with no reload, and listeners get a modification
        // that carries no representation change.
        if (!applyOperations)
        {
            for (ArchitecturalViewOperation nextToDelete : operations)
            {
                nextToDelete.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE);
                nextToDelete.remove();
            }
            file.setNeedsSave(true);
            notifyModification(file, (RepresentationModification) null);
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            return result;
        }

        // Focus and state are captured before removal so the reload below can restore what the
        // user was looking at.
        final ArchitecturalViewRepresentation representation = file.getUniqueChild(ArchitecturalViewRepresentation.class);
        final Pair<ArchitecturalViewFocus, ArchitecturalViewRepresentationState> focusAndState = representation != null ? ArchitecturalViewOperations
                .getFocusAndState(representation) : null;

        operations.forEach(o -> o.remove());

        file.setNeedsSave(true);

        if (representation != null)
        {
            // Uses the default worker context, not the caller's, to rebuild the representation
            // from the shortened operation list.
            ArchitecturalViewFileLoader.load(DefaultWorkerContext.INSTANCE, file, representation);
            ArchitecturalViewOperations.restoreFocusAndState(getElementResolver(), representation, focusAndState.getFirst(),
                    focusAndState.getSecond());
        }

        // Listeners are told the structure changed only when a representation existed and was
        // rebuilt; a file without one reports a null representation change.
        notifyModification(file, representation != null ? new RepresentationModification(Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION) : null);

        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Starts an edit of one operation through the edit helper. The returned result is new and
     * named after the operation's kind; no messages are added here.
     */
    @Override
    public OperationResult startEditOperation(IWorkerContext workerContext, EditOperationInfo info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'startEditOperation' must not be null";
        assert info != null : "Parameter 'info' of method 'startEditOperation' must not be null";

        final OperationResult result = new OperationResult("Edit " + info.getOperation().getPresentationKind() + "'");

        EditOperationHelper.startEditOperation(info, getElementResolver());
        return result;
    }

    /**
     * Replaces an existing create-artifact operation with a new one built from the edited values.
     * The new operation is created in the file whose loaded context the edit uses, and that file
     * is marked to be saved. It does not notify listeners or finish the modification.
     */
    @Override
    public void editCreateArtifactOperation(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String shortName,
            ArtifactProperties properties, ArtifactNodeFilter filter, CreateArtifactOperation operation, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCreateArtifactOperation' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editCreateArtifactOperation' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'editCreateArtifactOperation' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'editCreateArtifactOperation' must not be null";
        assert filter != null : "Parameter 'filter' of method 'editCreateArtifactOperation' must not be null";
        // A null return from isFilterValid means the filter is valid; any non-null value is the
        // reason it is not.
        assert ArchitecturalViewFilterOperations.isFilterValid(filter) == null : "Filter not valid: " + filter;
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactOperation' must not be null";
        // The artifact name is validated against the target with no existing artifact node, so the
        // name must not clash with siblings at the target.
        assert ArtifactNameValidatorFactory.create(targetInfo, (ArtifactNode) null).isValid(null, shortName).isSuccess() : "Not a valid name: "
                + shortName;

        // Looks up the loaded file information for the target's view element; its context, parent
        // and file drive the rest of this method.
        final EditOperationInfoContext loadedInfo = getLoadedArchitecturalViewFileInfo(targetInfo.getTarget().getArchitecturalViewElement());

        // The relative index from the target info is used both to place the new artifact and to
        // record its position in the replacement operation.
        final int atPos = targetInfo.getRelativeIndex();
        // The artifact is created in the loaded context first, so the filter can later be attached
        // to the real node.
        final ArtifactNode artifact = ArchitecturalViewOperations.createArtifact(targetInfo.getTarget(), atPos, shortName, properties, filter,
                loadedInfo.getContext());

        final CreateArtifactOperation op = new CreateArtifactOperation(loadedInfo.getParent(),
                targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), atPos, properties, shortName);
        // Completes the filter part of the operation from the artifact just created; it runs
        // before the swap so the operation is whole when it enters the list.
        ArchitecturalViewFilterOperations.finishFilterOperationCreation(op, artifact);
        // The new operation takes the place of the old one, which keeps later operations in their
        // order.
        loadedInfo.getParent().replaceChild(operation, op);
        loadedInfo.getFile().setNeedsSave(true);
    }

    /**
     * Same replacement pattern for an artifact built from selected elements. The created artifact
     * is handed to the new operation so it records which artifact the elements went into.
     */
    @Override
    public void editCreateArtifactFromElementsOperation(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String shortName,
            ArtifactProperties properties, List<ArchitecturalViewElement> elements, CreateArtifactFromElementsOperation operation,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'editCreateArtifactFromElementsOperation' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'editCreateArtifactFromElementsOperation' must not be empty";
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactFromElementsOperation' must not be null";
        // Unlike the plain create edit, the name validator here is built from the elements being
        // moved.
        assert ArtifactNameValidatorFactory.create(targetInfo, elements).isValid(null, shortName).isSuccess() : "Not a valid name: " + shortName;

        final EditOperationInfoContext loadedInfo = getLoadedArchitecturalViewFileInfo(targetInfo.getTarget().getArchitecturalViewElement());

        final int atPos = targetInfo.getRelativeIndex();
        // Creation happens in the loaded context, and the returned result supplies the artifact
        // stored in the replacement operation.
        final ArtifactCreationResult creationResult = ArchitecturalViewOperations.createArtifactFromElements(targetInfo.getTarget(), atPos,
                shortName, properties, elements, loadedInfo.getContext());

        final CreateArtifactFromElementsOperation op = new CreateArtifactFromElementsOperation(loadedInfo.getParent(), targetInfo.getTarget()
                .getArchitecturalViewElement().getRelativePath(), atPos, properties, shortName, creationResult.getArtifact());
        // Swapping in place keeps the operation at the same index, so the operations after it
        // still apply in order.
        loadedInfo.getParent().replaceChild(operation, op);
        loadedInfo.getFile().setNeedsSave(true);
    }

    /**
     * Same replacement pattern for creating one artifact per element. The created artifacts and
     * the presentation mode are recorded in the new operation; no name is validated because no
     * single name is given.
     */
    @Override
    public void editCreateArtifactsForElementsOperation(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactProperties artifactProperties, PresentationMode presentationMode, List<ArchitecturalViewElement> elements,
            CreateArtifactsForElementsOperation operation, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert artifactProperties != null : "Parameter 'artifactProperties' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'editCreateArtifactsForElementsOperation' must not be empty";
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactsForElementsOperation' must not be null";

        final EditOperationInfoContext loadedInfo = getLoadedArchitecturalViewFileInfo(targetInfo.getTarget().getArchitecturalViewElement());

        final int atPos = targetInfo.getRelativeIndex();
        // All artifacts are created in the loaded context at the given relative index, and their
        // list is taken from the creation result.
        final ArtifactsCreationResult creationResult = ArchitecturalViewOperations.createArtifactsForElements(targetInfo.getTarget(), atPos,
                artifactProperties, presentationMode, elements, loadedInfo.getContext());

        final CreateArtifactsForElementsOperation op = new CreateArtifactsForElementsOperation(loadedInfo.getParent(), targetInfo.getTarget()
                .getArchitecturalViewElement().getRelativePath(), atPos, artifactProperties, presentationMode, creationResult.getArtifacts());
        // The old operation is replaced and the file marked dirty; notifying listeners is left to
        // finishEditOperation.
        loadedInfo.getParent().replaceChild(operation, op);
        loadedInfo.getFile().setNeedsSave(true);
    }

    /**
     * Ends the edit: the helper returns the edited file, listeners are told its structure changed,
     * and the finish-model processor runs with the caller's result.
     */
    @Override
    public void finishEditOperation(IWorkerContext workerContext, EditOperationInfo info, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishEditOperation' must not be null";
        assert info != null : "Parameter 'info' of method 'finishEditOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'finishEditOperation' must not be null";

        final ArchitecturalViewFile file = EditOperationHelper.finishEditOperation(info, getElementResolver());
        notifyModification(file, new RepresentationModification(Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));

        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
    }
}
