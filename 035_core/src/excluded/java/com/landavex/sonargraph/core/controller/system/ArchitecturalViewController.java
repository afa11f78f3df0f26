/*
 * Manages architectural view files and on-demand exploration views for one software system: it
 * keeps view files in step with the views directory on disk, creates, loads and deletes views, and
 * applies editing operations to a loaded view's representation. Every editing method follows the
 * same sequence: resolve the loaded context of the view, change the representation through
 * ExplorationViewOperations2, record an operation object in the context's operation container,
 * mark the owner as needing a save, finish the operation, notify listeners, and end with a
 * model-modification pass. Lifecycle callbacks (parser model change, model modification finished,
 * analyzer finished, release, clear) unload, reload or re-apply views. Events raised there are
 * queued in the caller's list rather than dispatched directly.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.FileRefreshExtension;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemModelListener;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewMessageCause;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureFileGenerator;
import com.landavex.sonargraph.core.controller.system.explorationview.ArtifactEditResult;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactFromElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactsForElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.DeleteElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.EditArtifactsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewContext2;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewExtension;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewFilters;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewFocusManager;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOperations;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOperations2;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewRefactoringSupport;
import com.landavex.sonargraph.core.controller.system.explorationview.ViewStateFactory;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.SoftwareSystemDefinitionFileReadError;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewState;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.CreateAllowedArtifactConnectionOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateElementOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateFindingOperation;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteDependenciesOperation;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.EditArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.EditArtifactsOperation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.HideElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.OperationInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.RenameElementInfo;
import com.landavex.sonargraph.core.model.explorationview.RenameElementOperation;
import com.landavex.sonargraph.core.model.explorationview.TransferArchitectureExecutionInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferRefactoringsExecutionInfo;
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as provider, stream persistence, file-refresh extension, model listener and element
 * provider for architectural views. Because it also implements IModifiableFileDeltaKey, the
 * controller itself is the key that the delta detector and delta visitors use to select the view
 * files it owns.
 */
final class ArchitecturalViewController extends ArchitecturalViewProviderImpl implements ArchitecturalViewFilePersistence, FileRefreshExtension,
    SoftwareSystemModelListener, ArchitecturalViewElementProvider, IModifiableFileDeltaKey
{
    /**
     * All arguments, including isActive, go unchanged to the superclass. The only extra work here
     * is the conditional listener registration.
     */
    public ArchitecturalViewController(LanguageProviderAccessor languageProviderAccessor, Installation installation, SoftwareSystem softwareSystem,
            IElementResolver elementResolver, SoftwareSystemController softwareSystemController, boolean isActive)
    {
        super(languageProviderAccessor, installation, softwareSystem, elementResolver, softwareSystemController, isActive);

        if (isEnabled())
        {
            // The listener is registered only when the controller is enabled. In that case the
            // finish-model processor can call back into the model-listener methods of this class.
            getFinishModelProcessor().addListener(this);
        }
    }

    /**
     * Runs before refreshFiles. When enabled, it makes sure the views directory exists and then
     * has the delta detector look for added, modified and deleted files of type ARCHITECTURAL_VIEW
     * in that directory, keyed to this controller.
     */
    @Override
    public void prepareRefresh(final ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen, final PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";
        if (isEnabled())
        {
            // The existence check comes before detect, so the detector is pointed at a directory
            // that has been checked first.
            getArchitecturalViewsDirectory().checkExistence();
            // The adapter ties this controller, as provider and key, to the views directory and
            // the ARCHITECTURAL_VIEW file type. The simple class name of ArchitecturalViewFile is
            // passed as a plain label string.
            deltaDetector
                    .detect(new ModifiableFileDeltaDetector.SingleFileTypeProviderAdapter(this, getArchitecturalViewsDirectory(),
                            CoreFileType.ARCHITECTURAL_VIEW, ArchitecturalViewFile.class.getSimpleName(), false));

            // Outside system open, the fresh delta is walked once with a visitor that only
            // supplies this controller's key and keeps the default callbacks. The false flag
            // passed here differs from the true passed in refreshFiles.
            if (!onSystemOpen)
            {
                // Copies this into a local so the anonymous visitor can return the controller.
                // Inside the anonymous class, this would refer to the visitor.
                final IModifiableFileDeltaKey test = this;
                deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
                {
                    @Override
                    public IModifiableFileDeltaKey getKey()
                    {
                        return test;
                    }
                }, false);
            }
        }
    }

    /**
     * Applies the detected delta to the model. Modified files are reloaded in place, deleted files
     * are unloaded if needed and removed, and added files are created under the views directory
     * and loaded. Afterwards handleFilesModified runs. Read failures never abort the walk: each
     * becomes an issue on the file plus messages in result.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> expectedModifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        if (isEnabled())
        {
            // Records the success state before any load messages are merged, so it can be restored
            // once the visit is done.
            final boolean successSoFar = result.isSuccess();
            delta.visit(new ModifiableFileDelta.IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    // The qualified this is needed because a plain this in the anonymous class is
                    // the visitor, not the controller key.
                    return ArchitecturalViewController.this;
                }

                @Override
                public void visitModified(IModifiableFile modifiedFile)
                {
                    // The cast below relies on the delta handing this key only
                    // ArchitecturalViewFile instances; the assertion states that precondition.
                    assert modifiedFile != null && modifiedFile instanceof ArchitecturalViewFile : "Unexpected class in method 'visitModified': "
                            + modifiedFile;
                    final ArchitecturalViewFile file = (ArchitecturalViewFile) modifiedFile;
                    // Clears a read error left by an earlier failed load, and the non-inherited
                    // operations, before loading again. Otherwise an old read error would survive
                    // a good reload, and the reloaded operations would be added on top of the
                    // stale ones.
                    file.removeIssues(CoreIssueId.SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR);
                    file.removeNonInheritedOperations();

                    final IArchitecturalViewFilePersistence persistence = createPersistence();
                    // A failed load does not stop processing. The file stays in the model, carries
                    // a SoftwareSystemDefinitionFileReadError holding the load result text, and
                    // the messages are copied into the shared result.
                    final OperationResult loadResult = persistence.load(modifiedFile.getFile(), file);
                    if (loadResult.isFailure())
                    {
                        file.addIssue(new SoftwareSystemDefinitionFileReadError(file, loadResult.toString()));
                    }
                    result.addMessagesFrom(loadResult);

                    // The file's new last-modified time is recorded whether or not the load
                    // succeeded, so the same change is not reported again.
                    file.reloaded(modifiedFile.getFile().lastModified(), false);
                }

                @Override
                public void visitDeleted(final IModifiableFile deletedFile)
                {
                    assert deletedFile != null && deletedFile instanceof ArchitecturalViewFile : "Unexpected class in method 'visitDeleted': "
                            + deletedFile;
                    final ArchitecturalViewFile deletedViewFile = (ArchitecturalViewFile) deletedFile;
                    // Only a view that has been loaded needs unloading. Its unloaded and
                    // contexts-modified events are dispatched at once through the EventManager,
                    // not queued.
                    if (hasBeenLoaded(deletedViewFile))
                    {
                        performUnload(deletedViewFile);
                        EventManager.getInstance().dispatch(this,
                                new ArchitecturalViewUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), deletedViewFile));
                        EventManager.getInstance().dispatch(this, new ContextsModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
                    }

                    // The file is removed from the model in every case, loaded or not.
                    deletedViewFile.remove();
                }

                @Override
                public void visitAdded(ModifiableFileCandidate fileCandidate)
                {
                    assert fileCandidate != null : "Parameter 'added' of method 'visitAdded' must not be null";

                    final TFile addedFile = fileCandidate.getFile();
                    final String shortName = addedFile.getName();
                    final SoftwareSystem softwareSystem = getSoftwareSystem();
                    final ArchitecturalViewsDirectory views = getArchitecturalViewsDirectory();
                    // The new model file is built from the candidate's short name inside the views
                    // directory's own file. For example, a candidate named "layers.xml" becomes
                    // the child "layers.xml" of the views directory file, regardless of how the
                    // candidate path was spelled.
                    final ArchitecturalViewFile addedArchitecturalViewFile = new ArchitecturalViewFile(views, new TFile(views.getFile(), shortName),
                            softwareSystem.getUniqueExistingChild(Files.class));
                    // The file is attached to the directory before loading, so it appears in the
                    // model even when the load below fails.
                    views.addChild(addedArchitecturalViewFile);

                    final IArchitecturalViewFilePersistence persistence = createPersistence();
                    final OperationResult loadResult = persistence.load(addedFile, addedArchitecturalViewFile);
                    if (loadResult.isFailure())
                    {
                        addedArchitecturalViewFile
                                .addIssue(new SoftwareSystemDefinitionFileReadError(addedArchitecturalViewFile, loadResult.toString()));
                    }
                    result.addMessagesFrom(loadResult);
                }
            }, true);

            // The second argument is true exactly when no expected modifications were supplied,
            // that is, when expectedModifications is null.
            handleFilesModified(workerContext, expectedModifications == null);

            // If result was successful on entry, it is set successful again, whatever the visit
            // did to it. Load problems then remain visible only as messages and file issues. A
            // result that had already failed on entry is left as it is.
            if (successSoFar)
            {
                result.setIsSuccess(successSoFar);
            }
        }
    }

    /**
     * Creates a new, empty view file. The name is validated only inside an assert, so it is
     * checked only when assertions are enabled. If checkOutOfSync marks the result as failed,
     * nothing is created and the failed result is returned with no outcome.
     */
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> createArchitecturalViewFile(IWorkerContext workerContext, String name, String description,
            ExplorationViewStructureMode mode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        final ValidationResult validationResult = getArchitecturalViewNameValidator().isValid(null, name);
        assert validationResult.isSuccess() : "Name '" + name + "' is not valid: " + validationResult;
        assert description != null : "Parameter 'description' of method 'create' must not be null";
        assert mode != null : "Parameter 'mode' of method 'create' must not be null";

        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Create architectural view '"
                + name + "'");
        checkOutOfSync(result);
        if (result.isSuccess())
        {
            // A null basedOn means the file starts from the given description and mode alone. Any
            // creation messages are collected into result.
            final ArchitecturalViewFile file = createFile(name, description, mode, null, result);
            // The content-modified callback runs before the outcome is set and before the final
            // model-modification pass with an empty modification set.
            onFileContentModified(file);
            result.setOutcome(file);
            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Like createArchitecturalViewFile, but the structure mode is taken from basedOn rather than
     * passed in, and basedOn is handed to createFile as the template.
     */
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> createArchitecturalViewFileFrom(IWorkerContext workerContext, String name, String description,
            ArchitecturalViewFile basedOn)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        final ValidationResult validationResult = getArchitecturalViewNameValidator().isValid(null, name);
        assert validationResult.isSuccess() : "Name '" + name + "' is not valid: " + validationResult;
        assert description != null : "Parameter 'description' of method 'create' must not be null";
        assert basedOn != null : "Parameter 'basedOn' of method 'create' must not be null";

        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Create architectural view '" + name
                + "' based on '" + basedOn.getIdentifyingPath() + "'");
        checkOutOfSync(result);
        if (result.isSuccess())
        {
            final ArchitecturalViewFile file = createFile(name, description, basedOn.getStructureMode(), basedOn, result);
            onFileContentModified(file);
            result.setOutcome(file);
            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Deletes every file the info describes, and at least one is required. It unloads loaded
     * views, removes each file from disk and from the model, and then finishes the model
     * modification. Unloaded events are dispatched per file; a single contexts-modified event
     * follows if any view had been loaded.
     */
    @Override
    public OperationResult deleteArchitecturalViewFile(IWorkerContext workerContext, DeleteArchitecturalViewFileInfo info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert info != null : "Parameter 'info' of method 'delete' must not be null";
        assert info.getNumberOfAllFiles() > 0 : "No files to delete";

        final OperationResult result = new OperationResult("Delete " + info.getNumberOfAllFiles() + " architectural view(s)");
        checkOutOfSync(result);
        if (result.isSuccess())
        {
            // The info's file list is copied into a new list before sorting, so the sort below
            // does not reorder the list inside info.
            final List<ArchitecturalViewFile> allToDelete = new ArrayList<ArchitecturalViewFile>(info.getAllFiles());
            // The depth comparator fixes the order in which nested view files are unloaded and
            // removed. The false argument picks its direction.
            Collections.sort(allToDelete, new NamedElementUtility.DepthComparator(false));

            boolean contextModified = false;

            for (ArchitecturalViewFile next : allToDelete)
            {
                if (hasBeenLoaded(next))
                {
                    // Unloading comes before removal so no loaded representation is left on a file
                    // that is no longer in the model.
                    performUnload(next);

                    EventManager.getInstance().dispatch(this,
                            new ArchitecturalViewUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), next));
                    contextModified = true;
                }
                // Disk deletion problems are reported into result, but the model element is still
                // removed in the next step.
                SoftwareSystemFilesDirectory.removeFile(next.getFile(), false, result);
                next.remove();
            }

            // Contexts-modified is sent once at the end, and only if at least one deleted view had
            // been loaded, rather than once per file.
            if (contextModified)
            {
                EventManager.getInstance().dispatch(this, new ContextsModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
            }

            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Loads the given view file in the given presentation mode, with no saved focus or view state
     * (both passed as null). After an out-of-sync check, the finish pass and the loaded event
     * happen only if loadArchitecturalView reports success. The finish pass runs before the event
     * is dispatched.
     */
    @Override
    public OperationResult setPresentationMode2(IWorkerContext workerContext, ArchitecturalViewFile file, PresentationMode mode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert mode != null : "Parameter 'presentationMode' of method 'load' must not be null";

        final OperationResult result = new OperationResult("Load architectural view file '" + file.getIdentifyingPath() + "'");
        checkOutOfSync(result);
        if (result.isSuccess())
        {
            if (loadArchitecturalView(workerContext, file, mode, null, null, result))
            {
                getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
                EventManager.getInstance().dispatch(this,
                        new ArchitecturalViewLoadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
            }
        }
        return result;
    }

    /**
     * Loads an on-demand exploration view with an optional focus. Unlike the file-based methods,
     * it does no checkOutOfSync first. The finish pass and the loaded event again depend on
     * loadOnDemand returning true.
     */
    @Override
    public OperationResult updateExplorationViewOnDemand(IWorkerContext workerContext, ExplorationViewOnDemand onDemand, PresentationMode presentationMode,
            ExplorationViewFocusProperties focus)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadOnDemand' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'loadOnDemand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'loadOnDemand' must not be null";

        final OperationResult result = new OperationResult("Load architectural view on demand");
        if (loadOnDemand(workerContext, onDemand, presentationMode, null, focus, result))
        {
            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            EventManager.getInstance().dispatch(this,
                    new ArchitecturalViewLoadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), onDemand));
        }
        return result;
    }

    /**
     * Called before the parser model changes. For each loaded view file and each loaded on-demand
     * view, it lets the focus manager prepare that view's representation against the element
     * resolver. Views that are not loaded are skipped.
     */
    @Override
    public void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";

        for (ArchitecturalViewFile next : getArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                ExplorationViewFocusManager.aboutToModifyParserModel(getElementResolver(), next.getUniqueExistingChild(ExplorationViewRepresentation.class));
            }
        }

        for (ExplorationViewOnDemand next : getSoftwareSystem().getUniqueExistingChild(Representations.class).getChildren(ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(next))
            {
                ExplorationViewFocusManager.aboutToModifyParserModel(getElementResolver(), next.getUniqueExistingChild(ExplorationViewRepresentation.class));
            }
        }
    }

    /**
     * Reacts after a model modification. First it derives which views need updating from the
     * modification kinds and reprocesses those view files and on-demand views. Then, if undo or
     * redo restored a view file, it either reports it, reloads it when its structure mode changed,
     * or re-applies its operations. All events go into eventsToDispatch.
     */
    @Override
    public void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModificationInfo.ModelModification> modelModifications,
            List<SoftwareSystemEvent> eventsToDispatch, List<IModifiableFile> restoredFiles, INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        // A restored view file is looked up only when restoredFiles is non-null and non-empty;
        // otherwise restored stays null and the later block is skipped.
        final ArchitecturalViewFile restored = restoredFiles == null || restoredFiles.isEmpty() ? null : getRestoredFile(restoredFiles);
        final Set<UpdateInfo> updateInfo = getUpdateInfo(modelModifications);
        // An empty update set means none of the modifications concern views, so no view or
        // on-demand view is reprocessed.
        if (!updateInfo.isEmpty())
        {
            // The restored file is passed along when choosing which available view files to
            // reprocess. The false flag differs from the true used after a transfer.
            processModified(workerContext, softwareSystem, getAvailableArchitecturalViewFiles(updateInfo, restored), false, eventsToDispatch);
            processModifiedOnDemand(workerContext, softwareSystem, getAvailableOnDemandUpdateModes(updateInfo), eventsToDispatch);
        }

        if (restored != null)
        {
            boolean contextsModified = false;
            // A restored view that is not loaded gets only a modified event with the UNDO_REDO
            // trigger and a contexts-modified event; nothing is loaded.
            if (hasBeenLoaded(restored) == false)
            {
                eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), restored,
                        new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.UNDO_REDO)));
                contextsModified = true;
            }
            else
            {
                final ExplorationViewRepresentation oldRepresentation = restored.getUniqueExistingChild(ExplorationViewRepresentation.class);
                // The representation must not be in the middle of a transfer here. executeTransfer
                // clears that flag before it calls processModified.
                assert oldRepresentation.isInTransfer() == false : "In transfer";

                // The restored file's structure mode is compared with the mode of its current
                // representation. If they differ, the representation no longer matches the file
                // and is rebuilt; if they are equal, the operations are re-applied instead.
                if (restored.getStructureMode().equals(oldRepresentation.getStructureMode()) == false)
                {
                    // The view state and a copy of the focus are taken before performUnload, so
                    // the reload can restore them. An empty focus becomes null, which means no
                    // focus to restore.
                    final ArchitecturalViewState oldViewState = ViewStateFactory.createState(oldRepresentation);
                    final ExplorationViewFocus oldFocus = oldRepresentation.getFocus().isEmpty() ? null : oldRepresentation.getFocus().copy();
                    performUnload(restored);

                    // Only the progress message uses the caller's worker context; the reload
                    // itself runs with DefaultWorkerContext.INSTANCE.
                    workerContext.working("Updating architectural view '" + restored.getIdentifyingPath() + "'", true);

                    // The reload passes null as the result, so load messages are not collected for
                    // the caller. The presentation mode is read from the old representation object
                    // captured before unloading. Success queues a modified event with trigger
                    // UNDO_REDO; failure queues an unloaded event.
                    if (loadArchitecturalView(DefaultWorkerContext.INSTANCE, restored, oldRepresentation.getPresentationMode(), oldFocus, oldViewState, null))
                    {
                        eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), restored,
                                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.UNDO_REDO)));
                    }
                    else
                    {
                        eventsToDispatch
                                .add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), restored));
                    }
                    contextsModified = true;
                }
                else
                {

                    // With an unchanged structure mode, the operation handler re-applies the
                    // restored file's operations to the loaded view. This branch queues no events
                    // of its own and leaves contextsModified false.
                    final ArchitecturalViewOperationHandler operationHandler = getSoftwareSystem().getExtension(ArchitecturalViewOperationHandler.class);
                    operationHandler.reApplyOperations(workerContext, restored);
                }
            }

            if (contextsModified)
            {
                eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
            }
        }
    }

    /**
     * Reacts only to the ARCHITECTURE_CHECK analyzer. Every on-demand view's aggregated
     * dependencies are recomputed, whether or not it is loaded, and a DEPENDENCIES-triggered
     * modified event is queued for each. View files are not touched here. With, for example, two
     * on-demand views, two modified events and one contexts-modified event are queued.
     */
    @Override
    public void analyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean issuesModified, boolean metricValuesAdded,
            boolean metricDescriptorAdded, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";

        if (CoreAnalyzerId.ARCHITECTURE_CHECK.equals(analyzerId))
        {
            final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);

            boolean contextsModified = false;
            for (ExplorationViewOnDemand nextOnDemand : softwareSystem.getUniqueExistingChild(Representations.class)
                    .getChildren(ExplorationViewOnDemand.class))
            {
                final ExplorationViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(ExplorationViewRepresentation.class);
                // The update holds the representation's monitor, so other code that synchronizes
                // on the same representation cannot run while the aggregated dependencies are
                // recomputed.
                synchronized (nextRepresentation)
                {
                    ExplorationViewOperations.updateAggregatedDependencies(nextRepresentation);
                    eventsToDispatch.add(new ArchitecturalViewModifiedEvent(systemProvider, nextOnDemand,
                            new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                    ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.DEPENDENCIES)));
                    // Any on-demand view present is enough to send a contexts-modified event
                    // afterwards. With none, nothing is queued.
                    contextsModified = true;
                }
            }
            if (contextsModified)
            {
                eventsToDispatch.add(new ContextsModifiedEvent(systemProvider));
            }
        }
    }

    /**
     * Unloads every loaded view file and every loaded on-demand view when the system is released.
     * It queues one unloaded event per view and, if any view was unloaded, a single
     * contexts-modified event, leaving dispatch to the caller.
     */
    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        boolean contextModified = false;
        for (ArchitecturalViewFile next : getArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                performUnload(next);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), next));
                contextModified = true;
            }
        }

        for (ExplorationViewOnDemand nextOnDemand : softwareSystem.getUniqueExistingChild(Representations.class).getChildren(ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(nextOnDemand))
            {
                performUnload(nextOnDemand);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), nextOnDemand));
                contextModified = true;
            }
        }

        if (contextModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
        }
    }

    /**
     * Same unloading and event queuing as released, triggered when the system is cleared.
     */
    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";

        boolean contextModified = false;
        for (ArchitecturalViewFile next : getArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                performUnload(next);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), next));
                contextModified = true;
            }
        }

        for (ExplorationViewOnDemand nextOnDemand : softwareSystem.getUniqueExistingChild(Representations.class).getChildren(ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(nextOnDemand))
            {
                performUnload(nextOnDemand);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), nextOnDemand));
                contextModified = true;
            }
        }

        if (contextModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
        }
    }

    /**
     * Creates one artifact under the target, whose contents are given by a filter, and records it
     * as a CreateArtifactOperation. Filter and name validity are asserted, not checked at run
     * time. The returned result is a new one, so its only messages can come from the final
     * model-modification pass.
     */
    @Override
    public OperationResult createArtifactsByFilter(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String shortName,
            ArtifactProperties properties, ArtifactNodeFilter filter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createArtifact' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'createArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createArtifact' must not be null";
        assert isFilterValid(filter) == null : "Filter not valid: " + filter;
        assert getArtifactNameValidator(targetInfo, null).isValid(null, shortName).isSuccess() : "Not a valid name: " + shortName;

        final OperationResult result = new OperationResult("Create artifact");

        // The context (representation, presentation mode, operation container, owner and view
        // model) is resolved from the target's architectural view element. All later steps use
        // that single context.
        final ExplorationViewContext2 info = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());
        // The representation is changed first; the operation is then built to describe a change
        // that has already happened.
        final ArtifactNode createdArtifactNode = ExplorationViewOperations2.createArtifact(info.getPresentationMode(),
            targetInfo.getTarget(), targetInfo.getRelativeIndex(), shortName, properties, filter, info.getRepresentation());

        // The operation stores the target by relative path and relative index, not by node
        // reference, together with the properties and short name.
        final CreateArtifactOperation operation = new CreateArtifactOperation(info.getOperationContainer(), info.getPresentationMode(), targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), targetInfo.getRelativeIndex(), properties, shortName);
        // Links the filter part of the operation to the node just created, before the operation is
        // added to the container.
        ExplorationViewFilters.finishFilterOperationCreation(operation, createdArtifactNode);
        info.getOperationContainer().addChild(operation);

        // Marks the view file (or other owner) as changed, so the new operation is included the
        // next time it is saved.
        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        // The modified event carries the created node alongside the structure-modification
        // trigger.
        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, createdArtifactNode));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Creates one named artifact and moves the given elements into it. The name is checked by a
     * validator built from both the target and the elements, inside an assert. The operation
     * records the elements' relative paths as reported by the creation result.
     */
    @Override
    public OperationResult createArtifactsForElements(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String shortName,
            ArtifactProperties properties, List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createArtifactFromElements' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'createArtifactFromElements' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createArtifactFromElements' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createArtifactFromElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createArtifactFromElements' must not be empty";
        assert isCreateArtifactFromElementsPossible(elements).isAvailable() : "Creation not possible";

        final ArchitecturalViewArtifactNameValidator validator = getArtifactFromElementsNameValidator(targetInfo, elements);
        assert validator.isValid(null, shortName).isSuccess() : "Not a valid artifact short name: " + shortName;

        final OperationResult result = new OperationResult("Create artifact from elements");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());
        final CreateArtifactFromElementsResult creationResult = ExplorationViewOperations2.createArtifactFromElements(info.getPresentationMode(),
            targetInfo.getTarget(), targetInfo.getRelativeIndex(), shortName, properties, elements, info.getRepresentation());

        // The recorded operation uses the relative paths from creationResult rather than the
        // element objects passed in, so it refers to the elements by path.
        final CreateArtifactFromElementsOperation operation = new CreateArtifactFromElementsOperation(info.getOperationContainer(), info.getPresentationMode(), targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), targetInfo.getRelativeIndex(), properties, shortName, creationResult.getRelativePaths());
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, creationResult.getCreatedArtifact()));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Creates artifacts for the given elements under the target, which must be the representation
     * itself or an ArtifactNode. The target and index are read once and reused for the change and
     * for the recorded operation.
     */
    @Override
    public OperationResult assignElements(IWorkerContext workerContext, AssignableTargetInfo targetInfo, ArtifactProperties properties,
            List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createArtifactsForElements' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'createArtifactsForElements' must not be null";
        final IAssignableTarget parent = targetInfo.getTarget();
        final int atPos = targetInfo.getRelativeIndex();
        assert parent instanceof ExplorationViewRepresentation || parent instanceof ArtifactNode : "Unexpected class: " + parent.getClass();
        assert properties != null : "Parameter 'properties' of method 'createArtifactsForElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createArtifactsForElements' must not be empty";
        assert isCreateArtifactsForElementsPossible(elements).isAvailable() : "Creation not possible";

        final OperationResult result = new OperationResult("Create artifacts from elements");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(parent.getArchitecturalViewElement());
        final PresentationMode presentationMode = info.getPresentationMode();
        final CreateArtifactsForElementsResult creationResult = ExplorationViewOperations2.createArtifactsForElements(
            presentationMode, parent, atPos, properties, elements, info.getRepresentation());

        final CreateArtifactsForElementsOperation operation = new CreateArtifactsForElementsOperation(info.getOperationContainer(), presentationMode,
            parent.getArchitecturalViewElement().getRelativePath(), atPos, properties, creationResult.getRelativePaths());
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        // The event names only the first created artifact. This relies on the creation producing
        // at least one artifact for the non-empty element list.
        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, creationResult
                        .getCreatedArtifacts().get(0)));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Removes the given elements from the view. All of them are taken to belong to the
     * representation of the first element, whose context is used for the whole change.
     */
    @Override
    public OperationResult removeElements(IWorkerContext workerContext, List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'deleteElements' must not be empty";

        final OperationResult result = new OperationResult("Delete elements");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(elements.get(0));
        final DeleteElementsResult deleteElementsResult = ExplorationViewOperations2.deleteElements(info.getPresentationMode(), elements, info.getElementResolver(), info.getRepresentation());

        // Besides the removed elements' relative paths, the operation stores the operation type
        // that the delete step reported.
        final DeleteElementsOperation operation = new DeleteElementsOperation(info.getOperationContainer(), info.getPresentationMode(), deleteElementsResult.getRelativePaths(),
                deleteElementsResult.getOperationType());
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Hides the given elements, again using the first element's context for all of them. The event
     * uses the trigger without structure modification.
     */
    @Override
    public OperationResult excludeElements(IWorkerContext workerContext, List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'hideElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'hideElements' must not be empty";

        final OperationResult result = new OperationResult("Hide elements");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(elements.get(0));
        // hideElements runs inline as a constructor argument, so the representation is changed
        // before the operation object exists.
        final HideElementsOperation operation = new HideElementsOperation(info.getOperationContainer(), info.getPresentationMode(), ExplorationViewOperations2.hideElements(
                info.getPresentationMode(), elements, info.getRepresentation()));
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Despite the method name, the code creates an allowed connection between the dependency's
     * from and to nodes and records a CreateAllowedArtifactConnectionOperation holding both
     * relative paths. The result text and the event trigger (without structure modification) match
     * that creation.
     */
    @Override
    public OperationResult deleteArtifactConnection(IWorkerContext workerContext, ArtifactNodeConnection dependency)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createAllowedArtifactConnection' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";

        final OperationResult result = new OperationResult("Create allowed artifact connection");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(dependency.getFrom());
        ExplorationViewOperations2.createAllowedArtifactConnection(info.getPresentationMode(), dependency,
            info.getRepresentation());

        final CreateAllowedArtifactConnectionOperation operation = new CreateAllowedArtifactConnectionOperation(info.getOperationContainer(), info.getPresentationMode(), dependency.getFrom().getRelativePath(), dependency.getTo().getRelativePath());
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Deletes the given dependencies inside the representation of the first dependency's from
     * node. What deleteDependencies returns becomes the recorded operation's content.
     */
    @Override
    public OperationResult deleteDependencies(IWorkerContext workerContext, List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteDependency' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'deleteDependencies' must not be empty";

        final OperationResult result = new OperationResult("Delete dependencies");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(dependencies.get(0).getFrom());
        final DeleteDependenciesOperation operation = new DeleteDependenciesOperation(info.getOperationContainer(), info.getPresentationMode(),
                ExplorationViewOperations2.deleteDependencies(info.getPresentationMode(), dependencies, info.getRepresentation()));
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Moves elements to a new target. The presentation mode is read from the representation itself
     * instead of from the context, and moveElements receives no representation argument.
     */
    @Override
    public OperationResult moveElements(IWorkerContext workerContext, List<? extends ArchitecturalViewElement> elements, MovableTargetInfo newTargetInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'moveElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'moveElements' must not be empty";
        assert newTargetInfo != null : "Parameter 'targetInfo' of method 'moveElements' must not be null";

        final OperationResult result = new OperationResult("Move elements");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(elements.get(0));
        final PresentationMode presentationMode = info.getRepresentation().getPresentationMode();
        final MoveElementsInfo moveInfo = ExplorationViewOperations2.moveElements(presentationMode, elements, newTargetInfo);

        // The operation records the target and index from moveInfo, not from newTargetInfo, along
        // with the moved paths and an OperationInfo carrying the refactoring flag.
        final MoveElementsOperation operation = new MoveElementsOperation(info.getOperationContainer(), presentationMode, moveInfo.getTargetInfo()
                .getTarget().getRelativePath(), moveInfo.getTargetInfo().getRelativeIndex(), moveInfo.getRelativePaths(), new OperationInfo(
                moveInfo.getInfo(), moveInfo.getElementInfo(), moveInfo.containsRefactoring()));
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Renames one element. The name is only checked for being non-empty.
     */
    @Override
    public OperationResult renameElement(IWorkerContext workerContext, ArchitecturalViewElement elementToRename, String name)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'renameElement' must not be null";
        assert elementToRename != null : "Parameter 'element' of method 'renameElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'renameElement' must not be empty";

        final OperationResult result = new OperationResult("Rename element");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(elementToRename);
        // The old relative path is read before renaming, because the rename changes the path. The
        // operation stores this old path together with the new name.
        final String oldValue = elementToRename.getRelativePath();
        final RenameElementInfo renameInfo = ExplorationViewOperations2.renameElement(info.getPresentationMode(), elementToRename, name, info.getRepresentation());

        final RenameElementOperation operation = new RenameElementOperation(info.getOperationContainer(), info.getPresentationMode(), oldValue, name,
                new OperationInfo(renameInfo.getInfo(), renameInfo.getElementInfo(), renameInfo.getContainsRefactoring()));
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Edits one artifact: its target, short name, properties and filter. A new name is validated
     * only if it differs from the current short name, so keeping the name always passes. The event
     * trigger depends on whether the edit changed the structure.
     */
    @Override
    public OperationResult assignArtifactNode(IWorkerContext workerContext, ArtifactNode artifactNode, AssignableTargetInfo newTargetInfo, String newShortName,
            ArtifactProperties newArtifactProperties, ArtifactNodeFilter newFilter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editArtifact' must not be null";
        assert artifactNode != null : "Parameter 'artifact' of method 'editArtifact' must not be null";
        assert newTargetInfo != null : "Parameter 'targetInfo' of method 'editArtifact' must not be null";
        assert newShortName != null : "Parameter 'shortName' of method 'editArtifact' must not be null";
        assert newArtifactProperties != null : "Parameter 'properties' of method 'editArtifact' must not be null";
        assert newFilter != null : "Parameter 'filter' of method 'editArtifact' must not be null";
        assert isFilterValid(newFilter) == null : "Not a valid filter: " + newFilter;
        assert isEditArtifactsPossible(Collections.singletonList(artifactNode)).isAvailable() : "Edit artifact not possible";
        assert artifactNode.getShortName().equals(newShortName)
                || getArtifactNameValidator(newTargetInfo, artifactNode).isValid(null, newShortName).isSuccess() : "Not a valid artifact short name: "
                + newShortName;

        final OperationResult result = new OperationResult("Edit artifact");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(artifactNode);
        final ArtifactEditResult editArtifactResult = ExplorationViewOperations2.editArtifact(info.getPresentationMode(),
                artifactNode, newTargetInfo, newShortName, newArtifactProperties, newFilter, info.getRepresentation());

        // The edit must return a result; the code below reads its edit info, filter operation and
        // structure flag without checking for null.
        assert editArtifactResult != null : "'editArtifactResult' of method 'editArtifact' must not be null";

        final EditArtifactOperation operation = new EditArtifactOperation(info.getOperationContainer(), info.getPresentationMode(), newTargetInfo.getTarget().getArchitecturalViewElement().getRelativePath(), newTargetInfo.getRelativeIndex(), newArtifactProperties, editArtifactResult.getEditInfo(), newShortName);
        // The filter operation from the edit result is attached before the filter creation is
        // finished against the edited artifact node.
        operation.setFilterOperation(editArtifactResult.getFilterOperation());
        ExplorationViewFilters.finishFilterOperationCreation(operation, artifactNode);
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        // For example, if only properties change and isStructureModified is false, the event
        // carries the trigger without structure modification; otherwise it carries the
        // structure-modification trigger.
        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(editArtifactResult.isStructureModified() ? ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION : ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Moves or re-properties several artifacts at once. The context comes from the new target's
     * element, not from the artifacts, so the target is taken to lie in the same representation.
     */
    @Override
    public OperationResult assignArtifactNodes(IWorkerContext workerContext, List<ArtifactNode> artifactNodes, AssignableTargetInfo newTargetInfo,
            ArtifactProperties newArtifactProperties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editArtifacts' must not be null";
        assert artifactNodes != null && !artifactNodes.isEmpty() : "Parameter 'artifacts' of method 'editArtifacts' must not be empty";
        assert newTargetInfo != null : "Parameter 'targetInfo' of method 'editArtifacts' must not be null";
        assert newArtifactProperties != null : "Parameter 'properties' of method 'editArtifacts' must not be null";
        assert isEditArtifactsPossible(artifactNodes).isAvailable() : "Edit artifacts not possible";

        final OperationResult result = new OperationResult("Edit artifacts");

        final ArchitecturalViewElement parent = newTargetInfo.getTarget().getArchitecturalViewElement();
        final ExplorationViewContext2 info = getLoadedRepresentationInfo(parent);
        final EditArtifactsResult editArtifactsResult = ExplorationViewOperations2.editArtifacts(info
                .getPresentationMode(), artifactNodes, newTargetInfo, newArtifactProperties, info.getRepresentation());

        // A null edit result would mean nothing changed, and the assertion rules that out before
        // the result is used.
        assert editArtifactsResult != null : "'editArtifactsResult' of method 'editArtifacts' must not be null: No changes";

        final EditArtifactsOperation operation = new EditArtifactsOperation(info.getOperationContainer(), info.getPresentationMode(), parent.getRelativePath(),
                newTargetInfo.getRelativeIndex(), newArtifactProperties, editArtifactsResult.getEditInfo());
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(editArtifactsResult.isStructureModified() ? ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION : ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Transfers a loaded view into the real model. It can generate an architecture file,
     * optionally carry over ignored violations, and can transfer refactorings. Whether
     * refactorings were transferred decides which analyzers are reset and how the final
     * model-modification pass and analyzer preparation run. The representation is flagged as in
     * transfer while it is being read.
     */
    @Override
    public OperationResult executeTransfer(IWorkerContext workerContext, TransferExecutionInfo executionInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateArchitectureFile' must not be null";
        assert executionInfo != null : "Parameter 'executionInfo' of method 'transfer' must not be null";
        assert executionInfo.isTransferPossible() : "Transfer not possible: " + executionInfo;

        final ArchitecturalViewFile file = executionInfo.getFile();
        assert hasBeenLoaded(file) : "file not loaded";

        final OperationResult result = new OperationResult("Transfer architecture file '" + file.getIdentifyingPath() + "'");

        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        Set<AnalyzerGroup> groupsToReset = null;
        final TransferArchitectureExecutionInfo architectureExecutionInfo = executionInfo.getArchitectureExecutionInfo();
        final TransferRefactoringsExecutionInfo refactoringsExecutionInfo = executionInfo.getRefactoringsExecutionInfo();
        // A missing sub-info counts as not transferring that part. At least one of the two parts
        // must be requested.
        final boolean transferArchitecture = architectureExecutionInfo == null ? false : architectureExecutionInfo.transfer();
        final boolean transferRefactorings = refactoringsExecutionInfo == null ? false : refactoringsExecutionInfo.transfer();

        assert transferArchitecture || transferRefactorings : "Nothing to transfer";

        // groupsToReset is set only when refactorings are not transferred. It then holds the
        // architecture analyzer groups reset here, and its being non-null picks the narrower
        // finish path at the end.
        if (transferRefactorings)
        {
            analyzerExtension.getAnalyzerIdsToReset(ResetMode.ALL);
        }
        else
        {
            groupsToReset = analyzerExtension.resetGroups(ArchitectureExtension.ARCHITECTURE_ANALYZERS, ResetMode.ALL);
        }
        final ExplorationViewRepresentation representation = file.getUniqueExistingChild(ExplorationViewRepresentation.class);

        // The in-transfer flag covers file generation and refactoring transfer. It is cleared
        // before processModified, whose reprocessing path asserts that no representation is in
        // transfer.
        representation.setInTransfer(true);

        if (transferArchitecture)
        {
            workerContext.working("Create architecture file", true);

            final TFile targetFile = architectureExecutionInfo.getTargetFile();
            final TFile targetParent = targetFile.getParentFile();
            // Missing parent directories of the target file are created before generation. A
            // target with no parent skips this step.
            if (targetParent != null && !targetParent.exists())
            {
                targetParent.mkdirs();
            }

            final ArchitectureFileGenerator generator = new ArchitectureFileGenerator();
            generator.generate(workerContext, targetFile, file.getIdentifyingPath(), architectureExecutionInfo.getDescription(), representation, result);

            // The architecture file is registered, and ignored violations are transferred, only if
            // generation left result successful.
            if (result.isSuccess())
            {
                final ArchitectureFile archFile = getSoftwareSystem().getExtension(ArchitectureExtension.class).addArchitectureFile(workerContext, targetFile,
                        architectureExecutionInfo.addToArchitectureCheck(), result);
                result.addInfo(ArchitecturalViewMessageCause.ARCHITECTURE_FILE_SUCCESSFULLY_GENERATED, "File '" + targetFile.getAbsolutePath()
                        + "' written.");

                if (architectureExecutionInfo.transferIgnoreViolationResolutions())
                {
                    final ExplorationViewExtension transferHandler = getSoftwareSystem().getExtension(ExplorationViewExtension.class);
                    final Map<ArchitecturalViewFinding, List<ParserDependency>> ignoreViolationInfo = architectureExecutionInfo.getIgnoredViolationsInfo();
                    for (Map.Entry<ArchitecturalViewFinding, List<ParserDependency>> next : ignoreViolationInfo.entrySet())
                    {
                        final String descriptionText = next.getKey().getDescription();
                        // The comment name is the finding name followed by its quoted description.
                        // For example, name "Cycle" with description "legacy" gives "Cycle
                        // 'legacy'", and an empty description gives just "Cycle".
                        final String commentName = next.getKey().getName() + (descriptionText.isEmpty() ? "" : " '" + descriptionText + "'");
                        transferHandler.transferIgnoredViolations(archFile, commentName, next.getValue(), result);
                    }
                }
            }
        }

        // Refactoring-related operations are collected before the transfer changes the model, so
        // they can be checked afterwards. The list stays null unless deletion of those operations
        // was requested.
        List<ArchitecturalViewOperation> refactoringRelatedOperations = null;
        if (transferRefactorings)
        {
            if (refactoringsExecutionInfo.deleteRefactoringRelatedOperations())
            {
                refactoringRelatedOperations = new ArrayList<>();
                for (ArchitecturalViewOperation nextOp : file.getOperations())
                {
                    if (nextOp.containsRefactoring())
                    {
                        refactoringRelatedOperations.add(nextOp);
                    }
                }
            }
            workerContext.working("Create refactorings", true);

            ExplorationViewRefactoringSupport.transferRefactorings(workerContext, getSoftwareSystem().getExtension(ExplorationViewExtension.class),
                    file.getIdentifyingPath(), refactoringsExecutionInfo, representation, result);
            result.addInfo(ArchitecturalViewMessageCause.REFACTORINGS_SUCCESSFULLY_TRANSFERRED, "Into model '" + getSoftwareSystem().getCurrentModel().getName()
                    + "'.");
        }

        representation.setInTransfer(false);

        // When refactorings were transferred, a pass marking the virtual model and refactorings as
        // modified runs before the view is reprocessed against the changed model.
        if (transferRefactorings)
        {
            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
        }
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // Reprocessing the transferred file (flag true) fills a local event list instead of
        // dispatching. The events are dispatched only after obsolete operations have been deleted.
        processModified(workerContext, getSoftwareSystem(), Collections.singletonList((IModifiableFile) file), true, eventsToDispatch);

        if (refactoringRelatedOperations != null && !refactoringRelatedOperations.isEmpty())
        {
            final List<ArchitecturalViewOperation> toBeDeleted = new ArrayList<ArchitecturalViewOperation>(refactoringRelatedOperations.size());
            for (ArchitecturalViewOperation nextOp : refactoringRelatedOperations)
            {
                // Only collected operations that, after reprocessing, carry the NOT_APPLICABLE
                // issue are deleted. Refactoring operations that still apply are kept.
                if (nextOp.hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
                {
                    toBeDeleted.add(nextOp);
                }
            }
            if (toBeDeleted.isEmpty() == false)
            {
                final ArchitecturalViewOperationHandler operationHandler = getSoftwareSystem().getExtension(ArchitecturalViewOperationHandler.class);
                operationHandler.performDeleteOperations(file, toBeDeleted);
            }
        }

        eventsToDispatch.forEach(e -> {
            EventManager.getInstance().dispatch(this, e);
        });

        // Without a refactoring transfer, only the architecture modification is finished and the
        // reset groups are handed back for execution. Otherwise architecture, refactorings and the
        // virtual model are all finished and the analyzers are prepared again.
        if (groupsToReset != null)
        {
            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.ARCHITECTURE_MODIFIED), result);
            analyzerExtension.getGroupsToExecute(groupsToReset);
        }
        else
        {
            getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.ARCHITECTURE_MODIFIED, Modification.REFACTORINGS_MODIFIED, Modification.VIRTUAL_MODEL_MODIFIED), result);
            analyzerExtension.prepareAnalyzers(workerContext);
        }
        return result;
    }

    /**
     * Serializes the view file to the stream through a persistence object created for this call.
     * Save messages go straight into result.
     */
    @Override
    public void writeToStream(ArchitecturalViewFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        final IArchitecturalViewFilePersistence persistence = createPersistence();
        persistence.save(file, outputStream, result);
    }

    /**
     * Reads a view file from a stream. As in refreshFiles, non-inherited operations are removed
     * first so the loaded ones replace them. A load failure only adds messages to result; no
     * read-error issue is put on the file here.
     */
    @Override
    public void readFromStream(ArchitecturalViewFile file, InputStream inputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'load' must not be null";
        assert result != null : "Parameter 'result' of method 'load' must not be null";

        file.removeNonInheritedOperations();

        final IArchitecturalViewFilePersistence persitence = createPersistence();
        final OperationResult loadResult = persitence.load(inputStream, file);
        result.addMessagesFrom(loadResult);
    }

    /**
     * Creates a new element from the creation info, with the root node of the info's validator
     * serving as both the context source and the recorded parent path. The operation stores index
     * -1, the descriptor's type, the name and the descriptor itself.
     */
    @Override
    public OperationResult createRecursiveElements(IWorkerContext workerContext, RecursiveElementCreationInfo creationInfo, String name)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createElement' must not be null";
        assert creationInfo != null : "Parameter 'creationInfo' of method 'createElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createElement' must not be empty";

        final OperationResult result = new OperationResult("Create architectural view element");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(creationInfo.getValidator().getRootNode());
        final ArchitecturalViewNode createdElement = ExplorationViewOperations2.createElement(
            info.getPresentationMode(), creationInfo, name, info.getRepresentation());

        final CreateElementOperation operation = new CreateElementOperation(info.getOperationContainer(), info.getPresentationMode(), creationInfo.getValidator().getRootNode().getRelativePath(), -1, creationInfo.getValidator().getDescriptor().getType(), name, creationInfo.getValidator().getDescriptor());
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION,
                createdElement));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Creates a finding from the given properties in the representation they name. createFinding
     * runs inline while the operation is built, so the finding exists before the operation is
     * added. The trigger is without structure modification.
     */
    @Override
    public OperationResult findArchitecturalViewFindings(IWorkerContext workerContext, ArchitecturalViewFindingProperties creationProperties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteDependency' must not be null";
        assert creationProperties != null : "Parameter 'properties' of method 'createFinding' must not be null";

        final OperationResult result = new OperationResult("Create finding");

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(creationProperties.getRepresentation());
        final CreateFindingOperation operation = new CreateFindingOperation(info.getOperationContainer(), info.getPresentationMode(), creationProperties.getName(), creationProperties.getDescription(), creationProperties.ignoreViolations(),
            ExplorationViewOperations2.createFinding(info.getPresentationMode(), creationProperties, info.getViewModel(), info.getRepresentation()));
        info.getOperationContainer().addChild(operation);

        info.getOwner().setNeedsSave(true);
        ExplorationViewOperations2.finishOperation(info.getViewModel(), info.getRepresentation());

        notifyModification(info.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModelModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Builds the refactoring list from the loaded context of the given representation. Unlike the
     * editing methods, it records no operation and runs no model-modification pass.
     */
    @Override
    public List<? extends ArchitecturalViewInfo<? extends Element>> collectViewInfos(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRefactoringList' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";
        final ExplorationViewContext2 info = getLoadedRepresentationInfo(representation);
        return ExplorationViewRefactoringSupport.createRefactoringList(info.getRepresentation());
    }

    /**
     * Builds the violation list from the loaded representation. includeIgnored decides whether
     * ignored violations are included. Nothing in the model is changed.
     */
    @Override
    public List<? extends ArchitecturalViewInfo<? extends Element>> collectFilteredViewInfos(IWorkerContext workerContext, boolean includeIgnored,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createViolationList' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createViolationList' must not be null";

        final ExplorationViewContext2 info = getLoadedRepresentationInfo(representation);
        return ExplorationViewRefactoringSupport.createViolationList(includeIgnored, info.getRepresentation());
    }

}
