/*
 * Manages the operation lists of architectural view files: it splits a file before a chosen
 * operation, deletes operations, replays a restored file's operations and rebuilds edited
 * create-artifact operations. When a file's representation is loaded, the usual sequence is to
 * capture focus and state with ModificationHandler.startModification, change the operation list,
 * replay the list onto the representation with OperationExecutor.applyOperations, and then call
 * ModificationHandler.finishModification with the captured focus and state. Listeners are then
 * notified, and the finish model processor runs for the software system. When no structure needs
 * replaying, only the list changes and the file is flagged for saving.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.explorationview.ArtifactHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactFromElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactsForElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.EditOperationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.FilterHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.LoadedRepresentationInfo;
import com.landavex.sonargraph.core.controller.system.explorationview.ModificationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.OperationExecutor;
import com.landavex.sonargraph.core.controller.system.explorationview.OperationHandler;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewOperationExtension;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewSplitEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The helpers called here without qualification (save, createFile, resetOperations, hasBeenLoaded,
 * areModifiable, getLoadedRepresentationInfo, notifyModification, checkOutOfSync) are not declared
 * in this class and come from its supertypes. The provider state they use (system, resolver,
 * finish model processor) is set up by the super constructor.
 */
public final class ArchitecturalViewOperationExtension extends ArchitecturalViewOperationProvider implements
        IArchitecturalViewOperationExtension
{
    /**
     * Used only for the debug messages at the start and end of splitBeforeOperation.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewOperationExtension.class);

    /**
     * All arguments, including the enabled flag, are handed unchanged to the provider base class.
     */
    public ArchitecturalViewOperationExtension(LanguageProviderAccessor accessor, Installation installation,
            SoftwareSystem softwareSystem, IElementResolver resolver, IFinishModelProcessor finishModelProcessor,
            boolean enabled)
    {
        super(accessor, installation, softwareSystem, resolver, finishModelProcessor, enabled);
    }

    /**
     * Moves the given operation and every later non-inherited operation of split into a newly
     * created file with the given name and description. That file uses split's structure mode, and
     * split is passed to createFile. Both files are saved, and if split had a representation it
     * moves to the new file and is rebuilt from the moved operations. Save and creation messages
     * are merged into the returned result.
     */
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> splitBeforeOperation(IWorkerContext workerContext, String name, String description,
            ArchitecturalViewOperation operation, ArchitecturalViewFile split)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'splitBeforeOperation' must not be null";
        // The name is checked with a null first argument, and only while assertions are enabled;
        // with assertions off an invalid name reaches createFile unchecked.
        ValidationResult isValid = getArchitecturalViewNameValidator().isValid(null, name);
        assert isValid.isSuccess() : "Name '" + name + "' is not valid: " + isValid;
        assert description != null : "Parameter 'description' of method 'splitBeforeOperation' must not be null";
        assert operation != null : "Parameter 'operation' of method 'splitBeforeOperation' must not be null";
        assert split != null : "Parameter 'split' of method 'splitBeforeOperation' must not be null";
        // Precondition: isSplitBeforeOperationPossible must accept the operation and report
        // exactly this file and this operation, so callers are expected to have asked it first.
        StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> splitBeforePossible = isSplitBeforeOperationPossible(operation);
        assert splitBeforePossible != null && splitBeforePossible.getFirst().equals(split) && splitBeforePossible.getSecond().equals(
                operation) : "Split not posible";

        LOGGER.debug("Split '" + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "'");

        OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Split '" + split.getIdentifyingPath()
                + "' before operation '" + operation.getIndex() + "'");
        // If the out-of-sync check fails the result, nothing below runs and the result comes back
        // with only its messages, leaving both files untouched.
        checkOutOfSync(result);

        if (result.isSuccess())
        {
            ExplorationViewRepresentation representation = split.getUniqueChild(ExplorationViewRepresentation.class);
            // Focus and state are captured only when a representation exists. They stay null
            // otherwise, which is harmless because they are read only inside the later
            // representation != null block.
            Pair<ExplorationViewFocus, ExplorationViewState> focusAndState = representation != null ? ModificationHandler.startModification(representation)
                    : null;

            // The representation is detached from split here and reattached to the new file
            // further down, so split keeps no representation after the split.
            split.removeChildren(ExplorationViewRepresentation.class);
            resetOperations(split);

            List<ArchitecturalViewOperation> operationsToMove = new ArrayList<ArchitecturalViewOperation>();
            boolean delete = false;
            // The flag turns on at the operation found by identity and stays on, so that operation
            // and every one after it are collected in list order and removed from split. Example:
            // for non-inherited operations A, B, C, D with operation == B, the list to move
            // becomes B, C, D and only A stays in split.
            for (ArchitecturalViewOperation nextOp : split.getNonInheritedOperations())
            {
                if (nextOp == operation)
                {
                    delete = true;
                }
                if (delete)
                {
                    operationsToMove.add(nextOp);
                    nextOp.remove();
                }
            }
            // Confirms that the operation belonged to split's own, non-inherited operations;
            // otherwise nothing would have been moved.
            assert delete : "At least 1 deleted operation expected";

            // Split is saved with its shortened list before the new file exists, and the save
            // messages are added without changing the result's current outcome.
            split.setNeedsSave(true);
            result.addMessagesFromMaintainingCurrentOutcome(save(split));
            fileContentModified(split);

            // The new file must come with an operation list already, because the next step uses
            // getUniqueExistingChild for it.
            ArchitecturalViewFile newFile = createFile(name, description, split.getStructureMode(), split, result);

            ArchitecturalViewOperationList operationsOfNewFile = newFile.getUniqueExistingChild(ArchitecturalViewOperationList.class);

            // The originals were removed from split above, so copies owned by the new list are
            // added instead, in the same order as they were collected.
            operationsToMove.forEach(o -> {
                ArchitecturalViewOperation copy = o.copy(operationsOfNewFile);
                operationsOfNewFile.addChild(copy);
            });

            newFile.setNeedsSave(true);
            result.addMessagesFromMaintainingCurrentOutcome(save(newFile));
            fileContentModified(newFile);

            if (representation != null)
            {
                // The moved representation is replayed with the new file's operations, which are
                // the moved copies. Then the focus and state captured before the change are
                // restored.
                representation.changeParent(newFile, true);

                OperationExecutor.applyOperations(workerContext, newFile, representation);

                ModificationHandler.finishModification(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null,
                        null);
            }
            // This runs whether or not there was a representation, with an empty modification set,
            // and reports into the same result.
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

            // The event carries both the shortened source file and the newly created file.
            ArchitecturalViewSplitEvent event = new ArchitecturalViewSplitEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), split,
                    newFile);
            EventManager.getInstance().dispatch(this, event);

        }

        LOGGER.debug("Split '" + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "' - done");
        return result;
    }

    /**
     * Used for files that are not loaded: it only removes the operations and flags the file for
     * saving. It does no replay, no notification and no save, so the caller has to notify
     * listeners and finish the modification itself.
     */
    void deleteOperations(ArchitecturalViewFile file, List<ArchitecturalViewOperation> operations)
    {
        assert file != null : "Parameter 'workerContext' of method 'performDeleteOperations' must not be null";
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'performDeleteOperations' must not be empty";

        operations.forEach(o -> o.remove());

        file.setNeedsSave(true);
    }

    /**
     * Rebuilds a loaded file from its current operation list. Findings, refactorings and
     * violations are cleared, the operations are reset, and every operation is replayed onto the
     * file's existing representation inside a start/finish modification pair. Listeners then get a
     * structure-modifying notification.
     */
    void reApplyOperations(IWorkerContext workerContext, ArchitecturalViewFile restored)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'reApplyOperations' must not be null";
        assert restored != null : "Parameter 'restored' of method 'reApplyOperations' must not be null";
        assert hasBeenLoaded(restored) : "Not loaded: " + restored.getIdentifyingPath();

        // These lists are emptied before the reset and replay, so the replay starts from empty
        // finding, refactoring and violation lists.
        restored.getFindingList().forgetChildren(false);
        restored.getRefactoringList().forgetChildren(false);
        restored.getViolationList().forgetChildren(false);

        resetOperations(restored);

        // The representation must exist, because getUniqueExistingChild is used; this goes with
        // the hasBeenLoaded precondition.
        ExplorationViewRepresentation representation = restored.getUniqueExistingChild(ExplorationViewRepresentation.class);
        Pair<ExplorationViewFocus, ExplorationViewState> focusAndState = ModificationHandler.startModification(representation);

        // The replay runs with DefaultWorkerContext.INSTANCE, while the caller's worker context is
        // passed only to finishModification.
        OperationExecutor.applyOperations(DefaultWorkerContext.INSTANCE, restored, representation);

        ModificationHandler.finishModification(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null, null);

        notifyModification(
                restored,
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        // Unlike the other methods, this uses the finish overload that takes no worker context and
        // no result.
        getFinishModelProcessor().finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
    }

    /**
     * Takes one of three paths depending on the owning file. For a loaded file with at least one
     * applicable operation, it removes the operations and replays the rest onto the
     * representation. For a loaded file whose selected operations are all inapplicable, it removes
     * them without touching the structure. For an unloaded file, it only removes them. In every
     * path the file is flagged for saving and listeners are notified before the finish model
     * processor runs.
     */
    @Override
    public OperationResult deleteOperations(IWorkerContext workerContext, List<ArchitecturalViewOperation> operations)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteOperations' must not be null";
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'deleteOperations' must not be empty";

        OperationResult result = new OperationResult("Delete architectural view operations");

        // The operations are expected to share one modifiable file, which areModifiable returns; a
        // null here means they cannot be deleted together.
        ArchitecturalViewFile file = areModifiable(operations, false);
        assert file != null : "'file' of method 'deleteOperations' must not be null";

        final boolean isLoaded = hasBeenLoaded(file);
        if (isLoaded)
        {
            boolean applyOperations = false;
            // A single operation without the not-applicable issue is enough to force a replay.
            // Example: with X carrying the issue and Y not, the loop breaks at Y with
            // applyOperations true; if X and Y both carry the issue, the flag stays false.
            for (ArchitecturalViewOperation nextOperation : operations)
            {
                if (!nextOperation.hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
                {
                    applyOperations = true;
                    break;
                }
            }

            if (applyOperations)
            {
                file.getFindingList().forgetChildren(false);
                file.getRefactoringList().forgetChildren(false);
                file.getViolationList().forgetChildren(false);

                resetOperations(file);
                ExplorationViewRepresentation representation = file.getUniqueExistingChild(ExplorationViewRepresentation.class);
                Pair<ExplorationViewFocus, ExplorationViewState> focusAndState = ModificationHandler.startModification(representation);

                // Removal happens after the focus and state are captured and before the replay, so
                // the rebuilt structure reflects only the remaining operations.
                operations.forEach(o -> o.remove());
                file.setNeedsSave(true);

                OperationExecutor.applyOperations(DefaultWorkerContext.INSTANCE, file, representation);

                ModificationHandler.finishModification(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null, null);
                notifyModification(
                        file,
                        new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
                getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
                return result;
            }
            else
            {
                //none of the operations is applicable, so they can be deleted without updating the structure
                for (ArchitecturalViewOperation nextToDelete : operations)
                {
                    // The not-applicable issue is taken off each operation before it is removed,
                    // because these operations never changed the structure.
                    nextToDelete.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE);
                    nextToDelete.remove();
                }

                file.setNeedsSave(true);
                notifyModification(
                        file,
                        new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
                getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
                return result;
            }
        }

        //file not loaded
        deleteOperations(file, operations);
        // No representation was touched for an unloaded file, so the trigger is the one without
        // structure modification.
        notifyModification(
                file,
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Only delegates to EditOperationHandler. The returned result is a fresh one with just a label
     * and is not changed by anything here.
     */
    @Override
    public OperationResult startEditOperation(IWorkerContext workerContext, EditOperationInfo info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'startEditOperation' must not be null";
        assert info != null : "Parameter 'info' of method 'startEditOperation' must not be null";

        OperationResult result = new OperationResult("Edit " + info.getOperation().getPresentationKind() + "'");
        EditOperationHandler.startEditOperation(workerContext, info);
        return result;
    }

    /**
     * Creates the artifact in the loaded representation at the target's relative index. It then
     * builds a new CreateArtifactOperation from the same presentation mode, the target element's
     * relative path, the index, the properties and the name, and puts it in place of the edited
     * operation. There is no replay or notification here; finishEditOperation sends the
     * notification.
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
        assert FilterHandler.isFilterValid(filter) == null : "Filter not valid: " + filter;
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactOperation' must not be null";
        assert ArtifactHandler.getArtifactNameValidator(targetInfo, null).isValid(null, shortName).isSuccess() : "Not a valid name: " + shortName;

        // The loaded info for the target's view element provides the presentation mode,
        // representation, operation list and file that are used below, so the target's file must
        // be loaded.
        LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());

        int atPos = targetInfo.getRelativeIndex();
        ArtifactNode artifact = OperationHandler.opCreateArtifact(loadedInfo.getPresentationMode(), targetInfo.getTarget(), atPos, shortName,
                properties, filter, loadedInfo.getRepresentation());
        CreateArtifactOperation op = new CreateArtifactOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(), targetInfo.getTarget()
                .getArchitecturalViewElement().getRelativePath(), atPos, properties, shortName);
        // The filter is attached to the new operation together with the artifact just created,
        // before the operation goes into the list.
        FilterHandler.finishFilterOperationCreation(op, artifact);

        // The new operation replaces the edited one in the same list, and the file is flagged for
        // saving but not saved here.
        loadedInfo.getOperationList().replaceChild(operation, op);
        loadedInfo.getFile().setNeedsSave(true);
    }

    /**
     * Works like editCreateArtifactOperation but groups the given elements under the new artifact.
     * The rebuilt operation records the relative paths reported by the creation result instead of
     * a filter.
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
        assert ArtifactHandler.getArtifactFromElementsNameValidator(targetInfo, elements).isValid(null, shortName).isSuccess() : "Not a valid name: "
                + shortName;

        LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());

        int atPos = targetInfo.getRelativeIndex();
        // The creation result's relative paths are taken after the elements are placed, so the
        // stored operation records the paths reported by that creation.
        CreateArtifactFromElementsResult creationResult = OperationHandler.opCreateArtifactFromElements(loadedInfo.getPresentationMode(),
                targetInfo.getTarget(), atPos, shortName, properties, elements, loadedInfo.getRepresentation());
        CreateArtifactFromElementsOperation op = new CreateArtifactFromElementsOperation(loadedInfo.getOperationList(),
                loadedInfo.getPresentationMode(), targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), atPos, properties,
                shortName, creationResult.getRelativePaths());

        loadedInfo.getOperationList().replaceChild(operation, op);
        loadedInfo.getFile().setNeedsSave(true);

    }

    /**
     * Differs from the two edit methods above in that the presentation mode comes from the
     * parameter and is used both for the creation and for the rebuilt operation, not the loaded
     * info's mode. No name validation is asserted.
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

        LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());

        int atPos = targetInfo.getRelativeIndex();

        CreateArtifactsForElementsResult creationResult = OperationHandler.opCreateArtifactsForElements(presentationMode, targetInfo.getTarget(), atPos,
                artifactProperties, elements, loadedInfo.getRepresentation());

        CreateArtifactsForElementsOperation op = new CreateArtifactsForElementsOperation(loadedInfo.getOperationList(), presentationMode, targetInfo
                .getTarget().getArchitecturalViewElement().getRelativePath(), atPos, artifactProperties, creationResult.getRelativePaths());

        loadedInfo.getOperationList().replaceChild(operation, op);
        loadedInfo.getFile().setNeedsSave(true);
    }

    /**
     * Completes an edit through EditOperationHandler, which returns the affected file. That file
     * then gets a structure-modifying notification, and the finish model processor reports into
     * the given result.
     */
    @Override
    public void finishEditOperation(IWorkerContext workerContext, EditOperationInfo info, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishEditOperation' must not be null";
        assert info != null : "Parameter 'info' of method 'finishEditOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'finishEditOperation' must not be null";

        ArchitecturalViewFile file = EditOperationHandler.finishEditOperation(workerContext, info);

        notifyModification(
                file,
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
    }

}
