/*
 * Edits architectural view files by changing their lists of recorded operations and then bringing
 * the derived model back in line. It splits a file at a chosen operation, deletes operations,
 * starts and finishes interactive edits, and swaps a given create-artifact operation for a freshly
 * built one. When a loaded file's structure may change, the handlers clear findings, refactorings,
 * violations and diagnostics, and capture the representation's focus and state. They then replay
 * the remaining operations onto the representation, restore focus and state, fire a modification
 * event and persist the software system in the background. Argument checks are assertions only, so
 * with assertions disabled bad input passes unchecked. Helpers such as metadata handling,
 * diagnostics removal, loaded-info lookup and event firing are not declared here and are inherited
 * from the superclass.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewOperationExecutorImpl;
import com.landavex.sonargraph.core.controller.system.explorationview.ArtifactNameValidatorFactory;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactFromElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactsForElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.EditOperationSupport;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewContext2;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewFilters;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOperations2;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewRestorer;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewEditProvider;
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
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewState;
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
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for edits to architectural view operation lists, built on the inherited provider support
 * and exposed through the edit-provider interface.
 */
public final class ArchitecturalViewOperationHandler extends AbstractArchitecturalViewOperationProvider implements ArchitecturalViewEditProvider
{
    private final static Logger logger = LoggerFactory.getLogger(ArchitecturalViewOperationHandler.class);

    /**
     * Passes every argument unchanged to the superclass, which holds the installation, system,
     * resolver, controller and enabled flag used by the inherited helpers.
     */
    public ArchitecturalViewOperationHandler(final LanguageProviderAccessor accessor, final Installation installation, final SoftwareSystem softwareSystem,
            final IElementResolver resolver, final SoftwareSystemController finishModelProcessor, final boolean enabled)
    {
        super(accessor, installation, softwareSystem, resolver, finishModelProcessor, enabled);
    }

    // Moves the given operation and all following ones from the split file into a new architectural view file
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> applyOperation(final IWorkerContext workerContext, final String name, final String description,
            final ArchitecturalViewOperation operation, final ArchitecturalViewFile split)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'splitBeforeOperation' must not be null";

        // The validator call runs even with assertions disabled; only the success check on the
        // next line is skipped.
        final ValidationResult isValid = getArchitecturalViewNameValidator().isValid(null, name);
        assert isValid.isSuccess() : "Name '" + name + "' is not valid: " + isValid;
        assert description != null : "Parameter 'description' of method 'splitBeforeOperation' must not be null";
        assert operation != null : "Parameter 'operation' of method 'splitBeforeOperation' must not be null";
        assert split != null : "Parameter 'split' of method 'splitBeforeOperation' must not be null";

        // The possibility check returns the owning file and operation; the assertion requires both
        // to equal the arguments, so callers must pass the file that actually holds the operation.
        final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> splitBeforePossible = isSplitBeforeOperationPossible(operation);
        assert (splitBeforePossible != null && splitBeforePossible.getFirst().equals(split) && splitBeforePossible.getSecond().equals(operation)) : "Split not posible";

        logger.debug("Split '" + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "'");

        // The result title carries path and index, for example "Split 'a/b' before operation '3'",
        // and the same text is logged before and after.
        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Split '" + split.getIdentifyingPath() + "' before operation '"
                + operation.getIndex() + "'");

        // Resetting metadata may make the result fail; every change to the model below happens
        // only when it is still successful.
        resetMetaData(result);

        if (result.isSuccess())
        {
            // The representation is taken before it is detached so it can later be moved to the
            // new file; when the split file has none, focus and state stay null and are never
            // read.
            final ExplorationViewRepresentation representation = split.getUniqueChild(ExplorationViewRepresentation.class);
            final Pair<ExplorationViewFocus, ArchitecturalViewState> focusAndState = (representation != null) ? ExplorationViewRestorer.getFocusAndState(representation) : null;

            // Detaching the representation keeps the shortened split file from holding a view
            // built from operations it no longer has.
            split.removeChildren(ExplorationViewRepresentation.class);

            // Remove all diagnostics from old split file
            removeAllDiagnostics(split);

            // Collects, in list order, the given operation and every non-inherited operation after
            // it, removing each from the split file.
            final List<ArchitecturalViewOperation> opertionsToMove = new ArrayList<>();
            boolean delete = false;
            for (ArchitecturalViewOperation nextOp : split.getNonInheritedOperations())
            {
                // Identity comparison turns the flag on at the exact instance; for example with A,
                // B, C, D and C given, C and D move while A and B stay.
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

            // The flag stays false only if the operation is not among the file's own non-inherited
            // operations.
            assert delete : "At least 1 deleted operation expected";

            // The shortened file is marked dirty, re-resolved with its messages appended without
            // changing the result's outcome, and its metadata recomputed before the new file is
            // built from it.
            split.setNeedsSave(true);

            result.addMessagesFromMaintainingCurrentOutcome(resolveSplitFile(split));

            calculateMetaData(split);

            // The new file takes the split file's structure mode; messages from its creation go
            // into the same result.
            final ArchitecturalViewFile newFile = createArchitecturalViewFile(name, description, split.getStructureMode(), split, result);

            final ArchitecturalViewOperationList operationsOfNewFile = newFile.getUniqueExistingChild(ArchitecturalViewOperationList.class);
            // The removed operations are copied into the new file's operation list, each copy
            // parented there, in the order they had in the split file.
            opertionsToMove.forEach(o -> operationsOfNewFile.addChild(o.copy(operationsOfNewFile)));

            newFile.setNeedsSave(true);

            // The new file goes through the same resolve and metadata steps as the split file so
            // both are consistent before the view is rebuilt.
            result.addMessagesFromMaintainingCurrentOutcome(resolveSplitFile(newFile));

            calculateMetaData(newFile);

            if (representation != null)
            {
                // The representation is reparented to the new file, its operations are replayed
                // onto it, and then the focus and state captured before the split are restored.
                representation.changeParent(newFile, true);

                ArchitecturalViewOperationExecutorImpl.applyOperations(workerContext, newFile, representation);
                ExplorationViewRestorer.restore(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null, null);
            }

            // Persistence runs in the background with an empty modification set and reports its
            // messages into the same result.
            getSoftwareSystemController().persistInBackground(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

            // Listeners receive both files so they can update views of the shortened file and the
            // new one.
            final ArchitecturalViewSplitEvent event = new ArchitecturalViewSplitEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), split, newFile);
            EventManager.getInstance().dispatch(this, event);
        }

        logger.debug("Split '" + split.getIdentifyingPath() + "' before operation '" + operation.getIndex() + "' - done");

        return result;
    }

    /**
     * Removes operations and marks the file dirty without replaying anything, which is why it is
     * used for files that are not loaded.
     */
    void performDeleteOperations(final ArchitecturalViewFile file, final List<ArchitecturalViewOperation> operations)
    {
        assert file != null : "Parameter 'workerContext' of method 'performDeleteOperations' must not be null";
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'performDeleteOperations' must not be empty";
        operations.forEach(o -> o.remove());
        file.setNeedsSave(true);
    }

    /**
     * Rebuilds a loaded file from its current operation list: derived lists and diagnostics are
     * cleared, the operations are replayed, then the earlier focus and state are restored.
     */
    void reApplyOperations(final IWorkerContext workerContext, final ArchitecturalViewFile restored)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'reApplyOperations' must not be null";
        assert restored != null : "Parameter 'restored' of method 'reApplyOperations' must not be null";
        assert hasBeenLoaded(restored) : "Not loaded: " + restored.getIdentifyingPath();

        // Passing false to forgetChildren clears findings, refactorings and violations so that the
        // replay rebuilds them from scratch.
        restored.getFindingList().forgetChildren(false);
        restored.getRefactoringList().forgetChildren(false);
        restored.getViolationList().forgetChildren(false);

        removeAllDiagnostics(restored);

        // A loaded file must already hold a representation, since getUniqueExistingChild is used
        // here rather than the nullable lookup used when splitting.
        final ExplorationViewRepresentation representation = restored.getUniqueExistingChild(ExplorationViewRepresentation.class);
        final Pair<ExplorationViewFocus, ArchitecturalViewState> focusAndState = ExplorationViewRestorer.getFocusAndState(representation);
        // The replay uses the default worker context while the restore uses the caller's context.
        ArchitecturalViewOperationExecutorImpl.applyOperations(DefaultWorkerContext.INSTANCE, restored, representation);

        ExplorationViewRestorer.restore(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null, null);
        fireEvent(restored,
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        // This persist call takes no result object, so its messages are not handed back to the
        // caller.
        getSoftwareSystemController().persistInBackground(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
    }

    @Override
    public OperationResult performOperations(final IWorkerContext workerContext, final List<ArchitecturalViewOperation> operations)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteOperations' must not be null";
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'deleteOperations' must not be empty";

        final OperationResult result = new OperationResult("Delete architectural view operations");

        // The file owning the operations is looked up with false as the second argument; the
        // assertion requires such a file to exist.
        final ArchitecturalViewFile file = getEditableViewFile(operations, false);
        assert file != null : "'file' of method 'deleteOperations' must not be null";

        if (hasBeenLoaded(file))
        {
            // Replay is needed as soon as one operation lacks the not-applicable issue, because
            // only such an operation can have changed the structure; with three operations of
            // which two are flagged, the loop stops at the unflagged one and replay happens.
            boolean applyOperations = false;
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
                // Derived lists and diagnostics are cleared before replay, since they were
                // computed from the old operation list.
                file.getFindingList().forgetChildren(false);
                file.getRefactoringList().forgetChildren(false);
                file.getViolationList().forgetChildren(false);

                removeAllDiagnostics(file);

                final ExplorationViewRepresentation representation = file.getUniqueExistingChild(ExplorationViewRepresentation.class);
                // Focus and state are read before the operations are removed and replayed, so the
                // user's view can be put back afterwards.
                final Pair<ExplorationViewFocus, ArchitecturalViewState> focusAndState = ExplorationViewRestorer.getFocusAndState(representation);

                // Removal must come before the replay so that only the remaining operations are
                // applied to the representation.
                operations.forEach(o -> o.remove());
                file.setNeedsSave(true);

                ArchitecturalViewOperationExecutorImpl.applyOperations(DefaultWorkerContext.INSTANCE, file, representation);

                ExplorationViewRestorer.restore(workerContext, representation, focusAndState.getFirst(), focusAndState.getSecond(), null, null);

                // The trigger marks this as a structure change because the view was rebuilt.
                fireEvent(file, new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
                getSoftwareSystemController().persistInBackground(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            }
            else
            {
                // Every operation here carries the not-applicable issue, so it had no effect on
                // the structure; the issue is cleared and the operation removed without any
                // replay.
                for (ArchitecturalViewOperation nextToDelete : operations)
                {
                    nextToDelete.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE);
                    nextToDelete.remove();
                }

                file.setNeedsSave(true);

                // Listeners are told no structure change took place, matching the path that
                // skipped the replay.
                fireEvent(file, new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
                getSoftwareSystemController().persistInBackground(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            }
        }
        else
        {
            // For a file that is not loaded there is no representation to rebuild, so operations
            // are only removed and a non-structural event is fired.
            performDeleteOperations(file, operations);
            fireEvent(file, new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                    ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
            getSoftwareSystemController().persistInBackground(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    @Override
    public OperationResult executeEdit(final IWorkerContext workerContext, final EditOperationInfo info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'startEditOperation' must not be null";
        assert info != null : "Parameter 'info' of method 'startEditOperation' must not be null";

        final OperationResult result = new OperationResult("Edit " + info.getOperation().getPresentationKind() + "'");
        EditOperationSupport.startEdit(workerContext, info);
        return result;
    }

    @Override
    public void createArtifactAsync(final IWorkerContext workerContext, final AssignableTargetInfo targetInfo, final String shortName,
            final ArtifactProperties properties, final ArtifactNodeFilter filter, final CreateArtifactOperation operation, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCreateArtifactOperation' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editCreateArtifactOperation' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'editCreateArtifactOperation' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'editCreateArtifactOperation' must not be null";
        assert filter != null : "Parameter 'filter' of method 'editCreateArtifactOperation' must not be null";
        // A filter counts as valid when the validity check returns null.
        assert ExplorationViewFilters.isFilterValid(filter) == null : "Filter not valid: " + filter;
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactOperation' must not be null";
        assert ArtifactNameValidatorFactory.createNameValidator(targetInfo, (ArtifactNode) null).isValid(null, shortName).isSuccess() : "Not a valid name: " + shortName;

        // The loaded context of the target's view element supplies presentation mode, creation
        // context, operation list and owning file.
        final ExplorationViewContext2 loadedInfo = getLoadedInfo(targetInfo.getTarget().getArchitecturalViewElement());
        final int atPos = targetInfo.getRelativeIndex();

        // The artifact is created in the live view first because the new operation's filter data
        // is completed from it below.
        final ArtifactNode artifact = ExplorationViewOperations2.createArtifact(loadedInfo.getPresentationMode(), targetInfo.getTarget(), atPos, shortName, properties, filter,
                loadedInfo.getCreationContext());

        // The operation records the target element's relative path, not the element, so it can be
        // replayed when the view is rebuilt.
        final CreateArtifactOperation op = new CreateArtifactOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), atPos, properties, shortName);
        // The filter-related part of the new operation is completed from the created artifact
        // before it enters the operation list.
        ExplorationViewFilters.finishFilterOperationCreation(op, artifact);
        // Replacing the given child keeps the new operation at the same place in the list, so
        // later operations still replay after it.
        loadedInfo.getOperationList().replaceChild(operation, op);

        // Only the file is marked dirty here; unlike deleting operations, no event is fired and
        // nothing is persisted.
        loadedInfo.getFile().setNeedsSave(true);
    }

    @Override
    public void createArtifactFromElementsAsync(final IWorkerContext workerContext, final AssignableTargetInfo targetInfo, final String shortName,
            final ArtifactProperties properties,
            final List<ArchitecturalViewElement> elements, final CreateArtifactFromElementsOperation operation, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'editCreateArtifactFromElementsOperation' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'editCreateArtifactFromElementsOperation' must not be empty";
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactFromElementsOperation' must not be null";
        assert ArtifactNameValidatorFactory.createNameValidator(targetInfo, elements).isValid(null, shortName).isSuccess() : "Not a valid name: " + shortName;

        final ExplorationViewContext2 loadedInfo = getLoadedInfo(targetInfo.getTarget().getArchitecturalViewElement());
        final int atPos = targetInfo.getRelativeIndex();

        final CreateArtifactFromElementsResult creationResult = ExplorationViewOperations2.createArtifactFromElements(loadedInfo.getPresentationMode(), targetInfo.getTarget(), atPos,
                shortName, properties, elements,
                loadedInfo.getCreationContext());
        // The new operation stores the relative paths returned by the creation step rather than
        // the element objects, so it can be replayed on a rebuilt view.
        final CreateArtifactFromElementsOperation op = new CreateArtifactFromElementsOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), atPos, properties, shortName, creationResult.getRelativePaths());

        loadedInfo.getOperationList().replaceChild(operation, op);

        loadedInfo.getFile().setNeedsSave(true);
    }

    @Override
    public void createArtifactsForElementsAsync(final IWorkerContext workerContext, final AssignableTargetInfo targetInfo, final ArtifactProperties artifactProperties,
            final PresentationMode presentationMode,
            final List<ArchitecturalViewElement> elements, final CreateArtifactsForElementsOperation operation, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert artifactProperties != null : "Parameter 'artifactProperties' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'editCreateArtifactsForElementsOperation' must not be empty";
        assert operation != null : "Parameter 'operation' of method 'editCreateArtifactsForElementsOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'editCreateArtifactsForElementsOperation' must not be null";

        final ExplorationViewContext2 loadedInfo = getLoadedInfo(targetInfo.getTarget().getArchitecturalViewElement());
        final int atPos = targetInfo.getRelativeIndex();

        // This variant uses the presentation mode passed in rather than the one from the loaded
        // context, and stores that same mode in the operation.
        final CreateArtifactsForElementsResult creationResult = ExplorationViewOperations2.createArtifactsForElements(presentationMode, targetInfo.getTarget(), atPos, artifactProperties,
                elements, loadedInfo.getCreationContext());
        // The new operation records the relative paths returned by the creation step so replay can
        // locate the elements again.
        final CreateArtifactsForElementsOperation op = new CreateArtifactsForElementsOperation(loadedInfo.getOperationList(), presentationMode,
                targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), atPos, artifactProperties, creationResult.getRelativePaths());

        loadedInfo.getOperationList().replaceChild(operation, op);

        loadedInfo.getFile().setNeedsSave(true);
    }

    @Override
    public void executeEditAsync(final IWorkerContext workerContext, final EditOperationInfo info, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishEditOperation' must not be null";
        assert info != null : "Parameter 'info' of method 'finishEditOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'finishEditOperation' must not be null";

        final ArchitecturalViewFile file = EditOperationSupport.finishEdit(workerContext, info);
        fireEvent(file, new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getSoftwareSystemController().persistInBackground(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
    }
}
