/*
 * Manages the architectural view files and on-demand exploration views of a software system. It
 * finds view files that were added, modified or deleted on disk and reloads, registers or drops
 * them. It creates, deletes and loads views, and it reacts to lifecycle callbacks for parser model
 * changes, finished model modifications, finished analyzers, release and clear. Each editing
 * method follows one sequence: resolve the loaded representation info, apply the change through
 * OperationHandler, append a matching operation, mark the file as needing save, refresh findings,
 * notify the modification, then call finishModification. A ContextsModifiedEvent follows whenever
 * a view is loaded, unloaded or rebuilt.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewMessageCause;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureFileGenerator;
import com.landavex.sonargraph.core.controller.system.explorationview.BookmarkHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.CollapseToPartitionsHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactFromElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.CreateArtifactsForElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.DeleteElementsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.EditArtifactResult;
import com.landavex.sonargraph.core.controller.system.explorationview.EditArtifactsResult;
import com.landavex.sonargraph.core.controller.system.explorationview.FilterHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.FocusHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.ITransferHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.LoadedRepresentationInfo;
import com.landavex.sonargraph.core.controller.system.explorationview.MetricsHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.OperationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.RefactoringHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.RepresentationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.StateHandler;
import com.landavex.sonargraph.core.controller.system.graphview.CyclePartitioner;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElement;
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
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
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
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetrics;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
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
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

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
 * The class is its own IModifiableFileDeltaKey. Every delta visitor below returns this instance
 * from getKey, so a visit deals only with the entries this provider registered through its
 * detector adapter.
 */
final class ArchitecturalViewExtension extends ArchitecturalViewProvider implements IArchitecturalViewExtension, IArchitecturalFileProvider,
                                ISoftwareSystemLifecycleListener, IModifiableFileProvider, IModifiableFileDeltaKey
{

    /**
     * Only an enabled extension registers itself with the finish model processor. A disabled
     * instance is built and holds its collaborators through the superclass, but it never joins
     * that processor's listener list.
     */
    public ArchitecturalViewExtension(LanguageProviderAccessor languageProviderAccessor, Installation installation,
            SoftwareSystem softwareSystem, IElementResolver elementResolver, IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(languageProviderAccessor, installation, softwareSystem, elementResolver, finishModelProcessor, enabled);

        if (isEnabled())
        {
            // Registration hands this object to the processor, so that the processor can later
            // call its lifecycle methods.
            getFinishModelProcessor().addListener(this);
        }
    }

    /**
     * Detects changes to view files and records them in the detector's delta under this object's
     * key. The detection happens only when the extension is enabled. During initialization only
     * the detection runs. On later refreshes the delta is also visited with a visitor that
     * overrides nothing except getKey, using false as the flag, where refreshFiles passes true.
     * Any further effect of that visit comes from the delta's visit logic and the visitor's
     * default methods.
     */
    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean isInitialization, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        if (isEnabled())
        {
            // The directory check runs before the scan, so detection works from the directory's
            // current state.
            getArchitecturalViewsDirectory().checkExistence();
            // The adapter ties this provider, the views directory, the ARCHITECTURAL_VIEW file
            // type and the simple class name of ArchitecturalViewFile together for the scan. The
            // last argument is false.
            deltaDetector.detect(new ModifiableFileDeltaDetector.SingleFileTypeProviderAdapter(this, getArchitecturalViewsDirectory(),
                    CoreFileType.ARCHITECTURAL_VIEW, ArchitecturalViewFile.class.getSimpleName(), false));

            if (!isInitialization)
            {
                deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
                {
                    @Override
                    public IModifiableFileDeltaKey getKey()
                    {
                        return ArchitecturalViewExtension.this;
                    }

                }, false);
            }
        }
    }

    /**
     * Applies the delta that prepareRefresh detected. Modified files are reloaded in place.
     * Deleted files are unloaded if they were loaded and are then taken out of the model. Added
     * files become new model children and are loaded. Each load failure becomes a read-error issue
     * on the file, and the load messages are merged into result. After every entry is handled,
     * filesModified runs once.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, final ModifiableFileDelta delta, EnumSet<Modification> modificationsOfInit,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        if (isEnabled())
        {
            // Success is captured before any load messages are merged. If the refresh was
            // successful before this method, it is set back to success at the end. View files that
            // fail to read therefore leave issues and messages behind, but they never turn a
            // successful refresh into a failed one. A result that had already failed stays failed.
            final boolean successSoFar = result.isSuccess();

            delta.visit(new ModifiableFileDelta.IVisitor()
            {

                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return ArchitecturalViewExtension.this;
                }

                @Override
                public void visitModified(IModifiableFile modified)
                {
                    // The delta entries seen under this key must be ArchitecturalViewFile
                    // instances, because the cast on the next line depends on it.
                    assert modified != null && modified instanceof ArchitecturalViewFile : "Unexpected class in method 'visitModified': "
                            + modified;
                    final ArchitecturalViewFile file = ((ArchitecturalViewFile) modified);

                    // The earlier read-error issue and the non-inherited operations are cleared
                    // before the reload. Without this, repeated reloads would pile up stale issues
                    // and duplicate operations. A new read-error issue is added only if this load
                    // fails.
                    file.removeIssues(CoreIssueId.SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR);
                    file.removeNonInheritedOperations();
                    // The load reads from the modified file's own TFile into the existing model
                    // object, so references held to that object stay valid.
                    final OperationResult loadResult = getPersistence().load(modified.getFile(), file);
                    if (loadResult.isFailure())
                    {
                        file.addIssue(new SoftwareSystemDefinitionFileReadError(file, loadResult.toString()));
                    }
                    result.addMessagesFrom(loadResult);
                    // The file's on-disk modification time is recorded whether or not the load
                    // succeeded, with false as the second argument.
                    file.reloaded(modified.getFile().lastModified(), false);
                }

                @Override
                public void visitDeleted(IModifiableFile deleted)
                {
                    assert deleted != null && deleted instanceof ArchitecturalViewFile : "Unexpected class in method 'visitDeleted': "
                            + deleted;

                    final ArchitecturalViewFile file = ((ArchitecturalViewFile) deleted);

                    // Only a loaded view needs unloading and events. Listeners get the unloaded
                    // event first and then a ContextsModifiedEvent. A view that was never loaded
                    // is just removed from the model.
                    if (hasBeenLoaded(file))
                    {
                        performUnload(file);
                        EventManager.getInstance().dispatch(
                                this,
                                new ArchitecturalViewUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
                        EventManager.getInstance().dispatch(this, new ContextsModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
                    }

                    // The model entry is removed in both branches, loaded or not.
                    file.remove();

                }

                @Override
                public void visitAdded(ModifiableFileCandidate added)
                {
                    assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                    // The candidate's TFile is where the content is read from. Only its name is
                    // used to build the model file's path below.
                    final TFile file = added.getFile();
                    final String name = file.getName();

                    final SoftwareSystem softwareSystem = getSoftwareSystem();
                    final ArchitecturalViewsDirectory views = ArchitecturalViewExtension.this.getArchitecturalViewsDirectory();
                    // The new model file is placed directly in the views directory, using the
                    // views directory file plus the candidate's name. It is linked to the system's
                    // unique Files child.
                    final ArchitecturalViewFile architecturalViewFile = new ArchitecturalViewFile(views, new TFile(views.getFile(), name),
                            softwareSystem.getUniqueExistingChild(Files.class));
                    // The file is added as a child before it is loaded, so it stays in the model
                    // even when the load fails. In that case it carries a
                    // SoftwareSystemDefinitionFileReadError issue that holds the load result text.
                    views.addChild(architecturalViewFile);

                    final OperationResult loadResult = getPersistence().load(file, architecturalViewFile);
                    if (loadResult.isFailure())
                    {
                        architecturalViewFile.addIssue(new SoftwareSystemDefinitionFileReadError(architecturalViewFile, loadResult.toString()));
                    }
                    result.addMessagesFrom(loadResult);
                }

            }, true);
            // Runs once after all entries are visited. Its second argument is true exactly when no
            // initialization modification set was passed in.
            filesModified(workerContext, modificationsOfInit == null);
            // This restores the success captured before the visit. For example, if result
            // succeeded on entry and one added file failed to load, result still reports success
            // but keeps that file's messages.
            if (successSoFar)
            {
                result.setIsSuccess(successSoFar);
            }
        }
    }

    /**
     * Creates an empty architectural view in the given structure mode. The name must pass the view
     * name validator, with null as the first argument, and the description and mode must not be
     * null. If checkOutOfSync marks the result as failed, nothing is created and the failed result
     * is returned with no outcome set. Otherwise the new file is created with no source view, its
     * content is marked modified, it is set as the outcome, and the modification is finished with
     * an empty modification set.
     */
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> create(IWorkerContext workerContext, String name, String description,
            ExplorationViewStructureMode mode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        // The validator call sits outside the assert, so it runs even when assertions are off.
        // Only the success check depends on assertions.
        final ValidationResult isValid = getArchitecturalViewNameValidator().isValid(null, name);
        assert isValid.isSuccess() : "Name '" + name + "' is not valid: " + isValid;
        assert description != null : "Parameter 'description' of method 'create' must not be null";
        assert mode != null : "Parameter 'mode' of method 'create' must not be null";

        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Create architectural view '"
                + name + "'");
        checkOutOfSync(result);

        if (result.isSuccess())
        {
            // The fourth argument is null because this overload has no view to copy from. The
            // other create overload passes its basedOn view here.
            final ArchitecturalViewFile newFile = createFile(name, description, mode, null, result);
            fileContentModified(newFile);
            result.setOutcome(newFile);
            // Finishing with an empty Modification set after the outcome is set lets the finish
            // step run for a view change that touches no model category.
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Creates a view from an existing one. The structure mode is always taken from basedOn, so the
     * new view cannot differ in mode from its source. The validity checks, the out-of-sync check
     * and the finishing steps match the mode-based overload. The result title names both the new
     * view and the identifying path of the source.
     */
    @Override
    public OperationResultWithOutcome<ArchitecturalViewFile> create(IWorkerContext workerContext, String name, String description,
            ArchitecturalViewFile basedOn)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        final ValidationResult isValid = getArchitecturalViewNameValidator().isValid(null, name);
        assert isValid.isSuccess() : "Name '" + name + "' is not valid: " + isValid;
        assert description != null : "Parameter 'description' of method 'create' must not be null";
        assert basedOn != null : "Parameter 'basedOn' of method 'create' must not be null";

        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>("Create architectural view '"
                + name + "' based on '" + basedOn.getIdentifyingPath() + "'");
        checkOutOfSync(result);

        if (result.isSuccess())
        {
            // basedOn is passed both as the source of the structure mode and as the template
            // argument of createFile.
            final ArchitecturalViewFile newFile = createFile(name, description, basedOn.getStructureMode(), basedOn, result);
            fileContentModified(newFile);
            result.setOutcome(newFile);

            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Deletes one or more view files from disk and from the model. The info must hold at least one
     * file. After the out-of-sync check passes, each file is unloaded first if it was loaded, and
     * an unloaded event is dispatched for it. The file is then removed from disk, with messages
     * going into result, and finally from the model.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, final DeleteArchitecturalViewFileInfo deleteInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert deleteInfo != null : "Parameter 'info' of method 'delete' must not be null";
        assert deleteInfo.getNumberOfAllFiles() > 0 : "No files to delete";

        final OperationResult result = new OperationResult("Delete " + deleteInfo.getNumberOfAllFiles() + " architectural view(s)");
        checkOutOfSync(result);

        if (result.isSuccess())
        {
            // The files are copied into a new list, so sorting does not reorder the info object's
            // own collection. They are then sorted with DepthComparator(false), so they are
            // processed in a depth-based order.
            final List<ArchitecturalViewFile> allToDelete = new ArrayList<>(deleteInfo.getAllFiles());
            Collections.sort(allToDelete, new NamedElementUtility.DepthComparator(false));
            // This flag ensures at most one ContextsModifiedEvent is dispatched, after the loop.
            // For example, deleting three files of which one was loaded gives one unloaded event
            // and one contexts event. Deleting only unloaded files gives neither.
            boolean dispatchModifiedContexts = false;
            for (ArchitecturalViewFile file : allToDelete)
            {
                if (hasBeenLoaded(file))
                {
                    performUnload(file);
                    EventManager.getInstance().dispatch(
                            this,
                            new ArchitecturalViewUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
                    dispatchModifiedContexts = true;
                }
                // removeFile writes its messages into result. The loop does not check them, so
                // file.remove() and the remaining files are processed every time.
                SoftwareSystemFilesDirectory.removeFile(file.getFile(), false, result);
                file.remove();
            }

            if (dispatchModifiedContexts)
            {
                EventManager.getInstance().dispatch(this, new ContextsModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
            }

            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Loads a view file for display in the given presentation mode. After the out-of-sync check
     * passes, it calls the inherited load overload with null for the three optional arguments. The
     * modification is finished and an ArchitecturalViewLoadedEvent is dispatched only when that
     * overload returns true. On false, the result is returned without any event.
     */
    @Override
    public OperationResult load(IWorkerContext workerContext, ArchitecturalViewFile file, PresentationMode presentationMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'load' must not be null";

        final OperationResult result = new OperationResult("Load architectural view file '" + file.getIdentifyingPath() + "'");
        checkOutOfSync(result);

        if (result.isSuccess())
        {
            // The loaded event is dispatched after finishModification, so listeners see the view
            // once the finish step has run.
            if (load(workerContext, file, presentationMode, null, null, null, result))
            {
                getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
                EventManager.getInstance().dispatch(this,
                        new ArchitecturalViewLoadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
            }
        }

        return result;
    }

    /**
     * Loads an on-demand exploration view, passing the focus properties through to the inherited
     * load. Unlike load for files, no out-of-sync check is made first, and focusProperties is not
     * asserted non-null. If the load succeeds and the view has cycle partitionings, the
     * representation is collapsed into partitions before the modification is finished and the
     * loaded event is sent.
     */
    @Override
    public OperationResult loadOnDemand(IWorkerContext workerContext, ExplorationViewOnDemand onDemand, PresentationMode presentationMode,
            ExplorationViewFocusProperties focusProperties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadOnDemand' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'loadOnDemand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'loadOnDemand' must not be null";

        final OperationResult result = new OperationResult("Load architectural view on demand");
        if (load(workerContext, onDemand, presentationMode, null, focusProperties, null, result))
        {
            // Collapse the loaded representation according to the cycle partitionings of the on-demand view
            final List<CyclePartitioning> partitionings = onDemand.getPartitionings();
            // With no partitionings the collapse step is skipped.
            if (!partitionings.isEmpty())
            {
                // The cyclic named elements of the view's cycle group are mapped to partition
                // elements by CyclePartitioner, using all partitionings and the system's
                // architecture provider.
                final Map<NamedElement, NamedElement> memberToPartition = CyclePartitioner.computePartitions(onDemand.getCycleGroup()
                        .getCyclicNamedElements(), partitionings, getSoftwareSystem().getExtension(IArchitectureProvider.class));
                // Only the last partitioning in the list is passed to the collapse. For example,
                // with three partitionings the one at index 2 is used, while the member map comes
                // from all three.
                CollapseToPartitionsHandler.collapse(onDemand.getUniqueExistingChild(ExplorationViewRepresentation.class), memberToPartition,
                        partitionings.get(partitionings.size() - 1));
            }
            // These steps come after the collapse, so the finish step and the loaded event both
            // see the collapsed representation.
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            EventManager.getInstance().dispatch(this,
                    new ArchitecturalViewLoadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), onDemand));
        }

        return result;
    }

    /**
     * Before the parser model changes, builds a descriptor cache with the current resolver for the
     * representation of every loaded view. This covers both file-based views and on-demand views
     * under the Representations child. Views that are not loaded are skipped.
     * parserModelModificationCycleFinished resets the caches built here for the same kinds of
     * views.
     */
    @Override
    public void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";

        for (ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                // The cache is created while the old parser model is still in place, since this
                // callback runs before the modification.
                FocusHandler.createDescriptorCache(getResolver(), next.getUniqueExistingChild(ExplorationViewRepresentation.class));
            }
        }

        for (ExplorationViewOnDemand next : getSoftwareSystem().getUniqueExistingChild(Representations.class).getChildren(
                ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(next))
            {
                FocusHandler.createDescriptorCache(getResolver(), next.getUniqueExistingChild(ExplorationViewRepresentation.class));
            }
        }
    }

    /**
     * Resets the descriptor caches that aboutToModifyParserModel built. It goes over the same two
     * kinds of loaded views, file-based and on-demand, and skips views that are not loaded.
     */
    @Override
    public void parserModelModificationCycleFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelModificationCycleFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelModificationCycleFinished' must not be null";

        for (ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                FocusHandler.resetDescriptorCache(next.getUniqueExistingChild(ExplorationViewRepresentation.class));
            }
        }

        for (ExplorationViewOnDemand next : getSoftwareSystem().getUniqueExistingChild(Representations.class).getChildren(
                ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(next))
            {
                FocusHandler.resetDescriptorCache(next.getUniqueExistingChild(ExplorationViewRepresentation.class));
            }
        }
    }

    /**
     * Brings views in line after a model modification. The update kinds derived from the
     * modifications decide which view files and on-demand views are reprocessed. A view file
     * restored by undo or redo is then handled by itself: it is rebuilt if its structure mode no
     * longer matches its loaded representation, its operations are reapplied if the mode still
     * matches, and only an event is queued if it is not loaded. All events go into
     * eventsToDispatch for the caller to send.
     */
    @Override
    public void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModificationInfo.ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch,
            List<IModifiableFile> restoredFiles, INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        // restored stays null when restoredFiles is null or empty. In that case only the
        // update-info step below runs.
        final ArchitecturalViewFile restored = (restoredFiles != null && !restoredFiles.isEmpty()) ? getRestoredFile(restoredFiles) : null;

        // When no update kind applies to these modifications, neither view files nor on-demand
        // views are reprocessed.
        final Set<UpdateInfo> updateInfo = getUpdateInfo(modelModifications);
        if (!updateInfo.isEmpty())
        {
            // The restored file is passed along with the update info when the list of files to
            // reprocess is chosen.
            final List<ArchitecturalViewFile> filesToBeModified = getAvailableArchitecturalViewFiles(updateInfo, restored);
            // The false flag here contrasts with transfer, which passes true for the same call.
            processModified(workerContext, softwareSystem, filesToBeModified, false, eventsToDispatch);
            processModifiedOnDemand(workerContext, softwareSystem, getAvailableOnDemand(updateInfo), eventsToDispatch);
        }

        if (restored != null)
        {
            boolean contextsModified = false;
            if (hasBeenLoaded(restored))
            {
                final ExplorationViewRepresentation representation = restored.getUniqueExistingChild(ExplorationViewRepresentation.class);

                // transfer sets the in-transfer flag on the representation and clears it before it
                // finishes, so a restored view must never be found in that state here.
                assert !representation.isInTransfer() : "In transfer";

                // If the structure mode of the restored file differs from the mode the loaded
                // representation was built with, the representation is rebuilt instead of having
                // its operations reapplied.
                if (!restored.getStructureMode().equals(representation.getStructureMode()))
                {
                    // The state and focus are captured before performUnload, because the rebuilt
                    // view needs them afterwards. The focus is copied only when it is not empty;
                    // otherwise null is passed.
                    final ExplorationViewState state = StateHandler.createState(representation);
                    final ExplorationViewFocus focus = !representation.getFocus().isEmpty() ? representation.getFocus().copy() : null;
                    performUnload(restored);
                    // The message is shown on the caller's worker context, but the reload itself
                    // runs under DefaultWorkerContext.INSTANCE.
                    workerContext.working("Updating architectural view '" + restored.getIdentifyingPath() + "'", true);

                    // The reload keeps the old presentation mode and descriptor cache and passes a
                    // null result, so its messages are not collected here. Success queues a
                    // modified event with the UNDO_REDO trigger. Failure queues an unloaded event,
                    // since the view was already unloaded.
                    if (load(DefaultWorkerContext.INSTANCE, restored, representation.getPresentationMode(), focus, state,
                            representation.getDescriptorCache(), null))
                    {
                        eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), restored,
                                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.UNDO_REDO)));

                    }
                    else
                    {
                        eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                restored));
                    }

                    // Both reload outcomes change which views are present, so a contexts event is
                    // queued either way.
                    contextsModified = true;
                }
                else
                {
                    // When the structure mode is unchanged, the existing representation is kept
                    // and the operation extension reapplies the restored operations to it. This
                    // branch queues no event itself.
                    getSoftwareSystem().getExtension(ArchitecturalViewOperationExtension.class).reApplyOperations(workerContext, restored);
                }
            }
            else
            {
                // For a restored file that is not loaded there is no representation to update.
                // Only the UNDO_REDO modified event and the contexts event are queued.
                eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), restored,
                        new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.UNDO_REDO)));
                contextsModified = true;
            }

            if (contextsModified)
            {
                eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
            }
        }
    }

    /**
     * Reacts only when the architecture check analyzer finishes. Every on-demand view then has its
     * aggregated dependencies updated and gets a modified event with the DEPENDENCIES trigger. The
     * issue and metric flags are not consulted. Unlike the release and clear callbacks, on-demand
     * views here are not filtered by hasBeenLoaded.
     */
    @Override
    public void analyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean issuesModified, boolean metricValuesModified,
            boolean metricDescriptorsModified, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";

        if (CoreAnalyzerId.ARCHITECTURE_CHECK.equals(analyzerId))
        {
            boolean contextsModified = false;
            final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            for (ExplorationViewOnDemand nextOnDemand : softwareSystem.getUniqueExistingChild(Representations.class).getChildren(
                    ExplorationViewOnDemand.class))
            {
                final ExplorationViewRepresentation nextRepresentation = nextOnDemand
                        .getUniqueExistingChild(ExplorationViewRepresentation.class);

                // The update and the queuing of the event run while holding the representation's
                // monitor, so they do not interleave with other code that locks the same
                // representation.
                synchronized (nextRepresentation)
                {
                    RepresentationHandler.updateAggregatedDependencies(nextRepresentation);
                    eventsToDispatch.add(new ArchitecturalViewModifiedEvent(systemProvider, nextOnDemand,
                            new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                    ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.DEPENDENCIES)));
                    // This is set for each on-demand view, so one ContextsModifiedEvent is queued
                    // exactly when at least one on-demand view exists.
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
     * When the system is released, unloads every loaded view file and every loaded on-demand view.
     * An unloaded event is queued for each, followed by at most one contexts event. Views that are
     * not loaded are left alone. Events are only queued into eventsToDispatch; none are dispatched
     * directly here.
     */
    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        // This flag limits the contexts event to one, and only when something was unloaded. For
        // example, two loaded files and one loaded on-demand view give three unloaded events and
        // one contexts event.
        boolean contextModified = false;
        for (ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                performUnload(next);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), next));
                contextModified = true;
            }
        }

        for (ExplorationViewOnDemand next : softwareSystem.getUniqueExistingChild(Representations.class)
                .getChildren(ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(next))
            {
                performUnload(next);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), next));
                contextModified = true;
            }
        }

        if (contextModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
        }
    }

    /**
     * Does the same unloading as released, for the clear callback. Every loaded view file and
     * on-demand view is unloaded, with an unloaded event queued for each and at most one contexts
     * event at the end.
     */
    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch,
            OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";

        // This flag is set only when at least one view was unloaded, so clearing with no loaded
        // views queues nothing.
        boolean contextModified = false;
        for (ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                performUnload(next);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), next));
                contextModified = true;
            }
        }

        for (ExplorationViewOnDemand next : softwareSystem.getUniqueExistingChild(Representations.class)
                .getChildren(ExplorationViewOnDemand.class))
        {
            if (hasBeenLoaded(next))
            {
                performUnload(next);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), next));
                contextModified = true;
            }
        }

        if (contextModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
        }
    }

    /**
     * Creates a new artifact under the target at the target's relative index and records it as a
     * CreateArtifactOperation. The short name must be non-empty and valid for the target with no
     * existing artifact. The filter must be valid, meaning isFilterValid returns null. The
     * operation stores the target by its relative path and index rather than by node reference.
     * The created artifact travels with the structure-modification event.
     */
    @Override
    public OperationResult createArtifact(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String shortName,
            ArtifactProperties properties, ArtifactNodeFilter filter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createArtifact' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'createArtifact' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createArtifact' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createArtifact' must not be null";
        // isFilterValid returns null for a valid filter, so any non-null value trips the
        // assertion.
        assert isFilterValid(filter) == null : "Filter not valid: " + filter;

        assert getArtifactNameValidator(targetInfo, null).isValid(null, shortName).isSuccess() : "Not a valid name: " + shortName;

        final OperationResult result = new OperationResult("Create artifact");

        // The loaded info is found from the target's architectural view element. It supplies the
        // representation, the presentation mode, the operation list, the finding list and the
        // owning file used in the steps below.
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());

        // The artifact is created in the representation first. The operation is built afterwards,
        // so FilterHandler can complete the operation's filter part from the created artifact.
        final ArtifactNode artifact = OperationHandler.opCreateArtifact(loadedInfo.getPresentationMode(), targetInfo.getTarget(),
                targetInfo.getRelativeIndex(), shortName, properties, filter, loadedInfo.getRepresentation());

        final CreateArtifactOperation op = new CreateArtifactOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(), targetInfo
                .getTarget().getArchitecturalViewElement().getRelativePath(), targetInfo.getRelativeIndex(), properties, shortName);
        FilterHandler.finishFilterOperationCreation(op, artifact);
        // The operation is appended only after it is complete, and the file is then flagged so the
        // new operation gets saved.
        loadedInfo.getOperationList().addChild(op);

        loadedInfo.getFile().setNeedsSave(true);
        // Findings are refreshed after the operation is in the list, in the same order as every
        // other editing method in this class.
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, artifact));
        // The modification is finished last, after the view listeners have been notified.
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Creates one artifact that takes in the given elements and records a
     * CreateArtifactFromElementsOperation. The elements must be non-empty and creation must be
     * reported as possible. The name is checked against a validator built from both the target and
     * the elements, not only the target. The operation stores the relative paths returned by the
     * handler, together with the target path, the index, the properties and the name.
     */
    @Override
    public OperationResult createArtifactFromElements(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String shortName,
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

        // Only the target decides which loaded representation is used, so the elements are
        // expected to belong to the same view.
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(targetInfo.getTarget().getArchitecturalViewElement());
        final CreateArtifactFromElementsResult creationResult = OperationHandler.opCreateArtifactFromElements(
                loadedInfo.getPresentationMode(), targetInfo.getTarget(), targetInfo.getRelativeIndex(), shortName, properties, elements,
                loadedInfo.getRepresentation());

        final CreateArtifactFromElementsOperation op = new CreateArtifactFromElementsOperation(loadedInfo.getOperationList(),
                loadedInfo.getPresentationMode(), targetInfo.getTarget().getArchitecturalViewElement().getRelativePath(),
                targetInfo.getRelativeIndex(), properties, shortName, creationResult.getRelativePaths());
        loadedInfo.getOperationList().addChild(op);

        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        // The structure-modification event carries the artifact that the handler reports as
        // created.
        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, creationResult
                                .getCreatedArtifact()));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Creates artifacts for the given elements under a target, which must be the representation
     * itself or an ArtifactNode. The creation must be reported as possible for the non-empty
     * element list. The operation records the parent's relative path, the index, the properties
     * and the relative paths from the handler.
     */
    @Override
    public OperationResult createArtifactsForElements(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactProperties properties, List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createArtifactsForElements' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'createArtifactsForElements' must not be null";

        final IAssignableTarget parent = targetInfo.getTarget();
        final int atPos = targetInfo.getRelativeIndex();
        assert parent instanceof ExplorationViewRepresentation || parent instanceof ArtifactNode : "Unexpected class: "
                + parent.getClass();
        assert properties != null : "Parameter 'properties' of method 'createArtifactsForElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createArtifactsForElements' must not be empty";
        assert isCreateArtifactsForElementsPossible(elements).isAvailable() : "Creation not possible";

        final OperationResult result = new OperationResult("Create artifacts from elements");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(parent.getArchitecturalViewElement());
        // The presentation mode is read once and used for both the handler call and the operation.
        final PresentationMode presentationMode = loadedInfo.getPresentationMode();

        final CreateArtifactsForElementsResult creationResult = OperationHandler.opCreateArtifactsForElements(presentationMode, parent, atPos,
                properties, elements, loadedInfo.getRepresentation());

        final CreateArtifactsForElementsOperation op = new CreateArtifactsForElementsOperation(loadedInfo.getOperationList(), presentationMode,
                parent.getArchitecturalViewElement().getRelativePath(), atPos, properties, creationResult.getRelativePaths());
        loadedInfo.getOperationList().addChild(op);

        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        // Only the first created artifact is passed with the event, so the handler's list must be
        // non-empty.
        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, creationResult
                                .getCreatedArtifact().get(0)));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Deletes the given elements and records the relative paths and the type reported by the
     * handler in a DeleteElementsOperation. The loaded representation is resolved from the first
     * element only. The levelization-mode flag of the loaded info is passed to the handler.
     */
    @Override
    public OperationResult deleteElements(IWorkerContext workerContext, List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'deleteElements' must not be empty";

        final OperationResult result = new OperationResult("Delete elements");

        // The first element alone picks the view, so every element is expected to come from that
        // same view.
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(elements.get(0));
        final DeleteElementsResult deleteElementsResult = OperationHandler.opDeleteElements(loadedInfo.getPresentationMode(), elements,
                loadedInfo.inLevelizationModeAll(), loadedInfo.getRepresentation());

        final DeleteElementsOperation op = new DeleteElementsOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                deleteElementsResult.getRelativePaths(), deleteElementsResult.getType());
        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Hides elements in the view and records the handler's return value directly as the
     * operation's content. The modification is reported without a structure change, unlike
     * deletion.
     */
    @Override
    public OperationResult hideElements(IWorkerContext workerContext, List<ArchitecturalViewElement> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'hideElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'hideElements' must not be empty";

        final OperationResult result = new OperationResult("Hide elements");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(elements.get(0));
        // The handler runs while the operation's constructor arguments are evaluated, so the hide
        // is applied before the operation exists.
        final HideElementsOperation op = new HideElementsOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(), OperationHandler
                .opHideElements(loadedInfo.getPresentationMode(), elements, loadedInfo.getRepresentation()));
        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Turns the given connection into an allowed connection between its two artifacts. The loaded
     * representation is taken from the connection's from end. The operation records the from and
     * to ends by relative path. The event is sent without a structure modification.
     */
    @Override
    public OperationResult createAllowedArtifactConnection(IWorkerContext workerContext, ArtifactNodeConnection antiDependency)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createAllowedArtifactConnection' must not be null";
        assert antiDependency != null : "Parameter 'dependency' of method 'createAllowedArtifactConnection' must not be null";

        final OperationResult result = new OperationResult("Create allowed artifact connection");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(antiDependency.getFrom());

        OperationHandler.opCreateAllowedArtifactConnection(loadedInfo.getPresentationMode(), antiDependency, loadedInfo.getRepresentation());

        final CreateAllowedArtifactConnectionOperation op = new CreateAllowedArtifactConnectionOperation(loadedInfo.getOperationList(),
                loadedInfo.getPresentationMode(), antiDependency.getFrom().getRelativePath(), antiDependency.getTo().getRelativePath());
        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Deletes the given dependencies and records the handler's return value in a
     * DeleteDependenciesOperation. The view is resolved from the from end of the first dependency,
     * so all dependencies are expected to be in that view. Unlike creating an allowed connection,
     * this is reported as a structure modification.
     */
    @Override
    public OperationResult deleteDependencies(IWorkerContext workerContext,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteDependency' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'deleteDependencies' must not be empty";

        final OperationResult result = new OperationResult("Delete dependencies");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(dependencies.get(0).getFrom());
        final DeleteDependenciesOperation op = new DeleteDependenciesOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                OperationHandler.opDeleteDependencies(loadedInfo.getPresentationMode(), dependencies, loadedInfo.getRepresentation()));
        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Moves the elements to the target described by info and records a MoveElementsOperation. The
     * presentation mode is read from the representation instead of from the loaded info. The
     * target path and index come from the handler's MoveElementsInfo, not from the info argument.
     * The OperationInfo keeps the handler's refactoring flag, which transfer later uses to find
     * operations that contain refactorings.
     */
    @Override
    public OperationResult moveElements(IWorkerContext workerContext, List<? extends ArchitecturalViewElement> elements, MovableTargetInfo info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'moveElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'moveElements' must not be empty";
        assert info != null : "Parameter 'targetInfo' of method 'moveElements' must not be null";

        final OperationResult result = new OperationResult("Move elements");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(elements.get(0));
        final PresentationMode presentationMode = loadedInfo.getRepresentation().getPresentationMode();
        final MoveElementsInfo moveElementsInfo = OperationHandler.opMoveElements(presentationMode, elements, info);

        final MoveElementsOperation op = new MoveElementsOperation(loadedInfo.getOperationList(), presentationMode,
                moveElementsInfo.getTargetInfo().getTarget().getRelativePath(), moveElementsInfo.getTargetInfo().getRelativeIndex(),
                moveElementsInfo.getRelativePaths(), new OperationInfo(moveElementsInfo.getInfo(), moveElementsInfo.getElementInfo(),
                        moveElementsInfo.containsRefactoring()));
        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Renames one element and records a RenameElementOperation. The element's relative path is
     * read before the handler applies the rename, so the operation stores the path the element had
     * under its old name, along with the new name. The handler's info and refactoring flag go into
     * an OperationInfo in the same way as for moves.
     */
    @Override
    public OperationResult renameElement(IWorkerContext workerContext, ArchitecturalViewElement element, String newName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'renameElement' must not be null";
        assert element != null : "Parameter 'element' of method 'renameElement' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'name' of method 'renameElement' must not be empty";

        final OperationResult result = new OperationResult("Rename element");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(element);
        final String relativePath = element.getRelativePath();

        final RenameElementInfo info = OperationHandler.opRenameElement(loadedInfo.getPresentationMode(), element, newName,
                loadedInfo.getRepresentation());

        final RenameElementOperation op = new RenameElementOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                relativePath, newName, new OperationInfo(info.getInfo(), info.getElementInfo(), info.getContainsRefactoring()));
        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);

        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());
        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Edits one artifact's name, target, properties and filter. Editing must be reported as
     * possible for this single artifact, and the filter must be valid. The operation stores the
     * target path and index, the artifact's path as reported by the handler, and the filter
     * operation from the handler, which FilterHandler then completes. The event trigger follows
     * the handler's structureModified flag.
     */
    @Override
    public OperationResult editArtifact(IWorkerContext workerContext, ArtifactNode artifact, AssignableTargetInfo targetInfo, String name,
            ArtifactProperties properties, ArtifactNodeFilter filter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'editArtifact' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifact' must not be null";
        assert name != null : "Parameter 'shortName' of method 'editArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifact' must not be null";
        assert filter != null : "Parameter 'filter' of method 'editArtifact' must not be null";
        assert isFilterValid(filter) == null : "Not a valid filter: " + filter;
        assert isEditArtifactsPossible(Collections.singletonList(artifact)).isAvailable() : "Edit artifact not possible";
        // The name is validated only when it differs from the current short name, so an unchanged
        // name passes even if the validator would reject it.
        if (!artifact.getShortName().equals(name))
        {
            assert getArtifactNameValidator(targetInfo, artifact).isValid(null, name).isSuccess() : "Not a valid artifact short name: "
                    + name;
        }

        final OperationResult result = new OperationResult("Edit artifact");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(artifact);

        final EditArtifactResult editArtifactResult = OperationHandler.opEditArtifact(loadedInfo.getPresentationMode(), artifact, targetInfo,
                name, properties, filter, loadedInfo.getRepresentation());
        // A null edit result fails the assertion, because the steps below read the artifact path,
        // the filter operation and the structure flag from it.
        assert editArtifactResult != null : "'editArtifactResult' of method 'editArtifact' must not be null";

        final EditArtifactOperation op = new EditArtifactOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(), targetInfo
                .getTarget().getArchitecturalViewElement().getRelativePath(), targetInfo.getRelativeIndex(), properties,
                editArtifactResult.getRelativePath(), name);
        op.setFilterOperation(editArtifactResult.getFilterOperation());
        FilterHandler.finishFilterOperationCreation(op, artifact);
        loadedInfo.getOperationList().addChild(op);

        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        // For example, a result with structureModified() false sends
        // OPERATION_WITHOUT_STRUCTURE_MODIFICATION, and true sends
        // OPERATION_WITH_STRUCTURE_MODIFICATION.
        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        editArtifactResult.structureModified() ? ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION
                                : ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Applies the same target and properties to several artifacts at once. Unlike editArtifact,
     * the loaded view is found from the target's element rather than from an artifact, and no name
     * or filter is involved. The operation records the target path, the index, the properties and
     * the relative paths from the handler.
     */
    @Override
    public OperationResult editArtifacts(IWorkerContext workerContext, List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo,
            ArtifactProperties properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editArtifacts' must not be null";
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifacts' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifacts' must not be null";
        assert isEditArtifactsPossible(artifacts).isAvailable() : "Edit artifacts not possible";

        final OperationResult result = new OperationResult("Edit artifacts");

        final ArchitecturalViewElement parent = targetInfo.getTarget().getArchitecturalViewElement();
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(parent);

        final EditArtifactsResult editArtifactsResult = OperationHandler.opEditArtifacts(loadedInfo.getPresentationMode(), artifacts, targetInfo,
                properties, loadedInfo.getRepresentation());
        // A null result means the handler made no changes, and the assertion treats that as a
        // caller error.
        assert editArtifactsResult != null : "'editArtifactsResult' of method 'editArtifacts' must not be null: No changes";

        final EditArtifactsOperation op = new EditArtifactsOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                parent.getRelativePath(), targetInfo.getRelativeIndex(), properties, editArtifactsResult.getRelativePaths());
        loadedInfo.getOperationList().addChild(op);

        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        editArtifactsResult.structureModified() ? ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION
                                : ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Transfers a loaded view into the system, either as a generated architecture file, as
     * refactorings, or both, and at least one must be requested. Analyzers are cancelled and reset
     * first, the representation is flagged as in transfer during the work, and the view file is
     * reprocessed afterwards. Refactoring-related operations that have become not applicable can
     * then be deleted. Events collected along the way are dispatched before the modification is
     * finished and analyzers are run again.
     */
    @Override
    public OperationResult transfer(IWorkerContext workerContext, TransferExecutionInfo executionInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateArchitectureFile' must not be null";
        assert executionInfo != null : "Parameter 'executionInfo' of method 'transfer' must not be null";
        assert executionInfo.isTransferPossible() : "Transfer not possible: " + executionInfo;

        final ArchitecturalViewFile file = executionInfo.getFile();

        assert hasBeenLoaded(file) : "file not loaded";

        final OperationResult result = new OperationResult("Transfer architecture file '" + file.getIdentifyingPath() + "'");
        final IAnalyzerExecutionController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerExecutionController.class);
        // null means every analyzer was reset. A non-null value holds the architecture groups to
        // restart, and this choice decides the final finish and run step.
        Set<AnalyzerGroup> allToRestart = null;

        final TransferArchitectureExecutionInfo architectureExecutionInfo = executionInfo.getArchitectureExecutionInfo();
        final TransferRefactoringsExecutionInfo refactoringsExecutionInfo = executionInfo.getRefactoringsExecutionInfo();

        final boolean transferArchitecture = (architectureExecutionInfo != null && architectureExecutionInfo.transfer());
        final boolean transferRefactorings = (refactoringsExecutionInfo != null && refactoringsExecutionInfo.transfer());

        assert transferArchitecture || transferRefactorings : "Nothing to transfer";

        // Transferring refactorings resets all analyzers, since it also changes the virtual model
        // and refactorings. An architecture-only transfer resets just ArchitectureExtension.GROUPS
        // and keeps the set that is returned.
        if (transferRefactorings)
        {
            analyzerExtension.cancelAndResetAllAnalyzers(ResetMode.ALL);
        }
        else
        {
            allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(ArchitectureExtension.GROUPS, ResetMode.ALL);
        }

        final ExplorationViewRepresentation representation = file.getUniqueExistingChild(ExplorationViewRepresentation.class);
        // The flag stays set through file generation and the refactoring transfer, and it is
        // cleared before the view is reprocessed. modelModificationFinished asserts that a
        // restored view never has it set.
        representation.setInTransfer(true);

        if (transferArchitecture)
        {
            workerContext.working("Create architecture file", true);
            final TFile targetFile = architectureExecutionInfo.getTargetFile();
            final TFile parentDirectory = targetFile.getParentFile();
            // Missing parent directories of the target file are created before generation. The
            // return value of mkdirs is not checked.
            if (parentDirectory != null && !parentDirectory.exists())
            {
                parentDirectory.mkdirs();
            }
            new ArchitectureFileGenerator().generate(workerContext, targetFile, file.getIdentifyingPath(),
                    architectureExecutionInfo.getDescription(), representation, result);
            // This checks the result after the generator has written into it. The generated file
            // is registered, and the ignore resolutions are created, only when generation
            // succeeded.
            if (result.isSuccess())
            {
                // The generated file is handed to the architecture extension, with the choice of
                // whether to add it to the architecture check. The returned ArchitectureFile
                // becomes the owner of the resolutions created below.
                final ArchitectureFile generated = getSoftwareSystem().getExtension(ArchitectureExtension.class).architectureFileGenerated(
                        workerContext, null, targetFile, architectureExecutionInfo.addToArchitectureCheck(), result);
                result.addInfo(ArchitecturalViewMessageCause.ARCHITECTURE_FILE_SUCCESSFULLY_GENERATED, "File '"
                        + targetFile.getAbsolutePath() + "' written.");

                if (architectureExecutionInfo.transferIgnoreViolationResolutions())
                {
                    final ITransferHandler transferHandler = getSoftwareSystem().getExtension(ITransferHandler.class);
                    final Map<ArchitecturalViewFinding, List<ParserDependency>> ignoreViolationInfo = architectureExecutionInfo
                            .getIgnoredViolationsInfo();
                    for (Map.Entry<ArchitecturalViewFinding, List<ParserDependency>> nextEntry : ignoreViolationInfo.entrySet())
                    {

                        final String nextDescription = nextEntry.getKey().getDescription();
                        // A finding's name and description are joined for the resolution. For
                        // example, name F1 with description core gives F1 'core', and F1 with an
                        // empty description gives just F1.
                        final String nextNameAndDescription = nextEntry.getKey().getName()
                                + (nextDescription.isEmpty() ? "" : " '" + nextDescription + "'");
                        transferHandler.createIgnoreViolationResolution(generated, nextNameAndDescription, nextEntry.getValue(), result);
                    }
                }
            }
        }

        List<ArchitecturalViewOperation> refactoringRelatedOperations = null;
        if (transferRefactorings)
        {
            // Operations that contain refactorings are collected before the transfer. Only those
            // that reprocessing marks as not applicable are deleted later.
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
            // The refactorings are transferred from the representation, with the view's
            // identifying path passed to the handler. An info message then names the current
            // model.
            RefactoringHandler.transfer(workerContext, getSoftwareSystem().getExtension(ITransferHandler.class), file.getIdentifyingPath(),
                    refactoringsExecutionInfo, representation, result);
            result.addInfo(ArchitecturalViewMessageCause.REFACTORINGS_SUCCESSFULLY_TRANSFERRED,
                    "Into model '" + getSoftwareSystem().getCurrentModel().getName() + "'.");
        }
        representation.setInTransfer(false);

        if (transferRefactorings)
        {
            // This finish step runs only for refactoring transfers. It reports the virtual model
            // and refactoring changes before the view file is reprocessed below.
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
        }

        // Events from reprocessing are collected in this local list. They are dispatched only
        // after the not-applicable operations have been deleted.
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // The true flag here differs from modelModificationFinished, which passes false. Only this
        // transferred file is reprocessed.
        processModified(workerContext, getSoftwareSystem(), Collections.singletonList(file), true, eventsToDispatch);

        // For example, if three refactoring operations were collected and reprocessing marked one
        // of them as ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE, only that one is deleted.
        // Operations without the issue stay.
        if (refactoringRelatedOperations != null && !refactoringRelatedOperations.isEmpty())
        {
            final List<ArchitecturalViewOperation> toBeDeleted = new ArrayList<>(refactoringRelatedOperations.size());
            for (ArchitecturalViewOperation nextOp : refactoringRelatedOperations)
            {
                if (nextOp.hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
                {
                    toBeDeleted.add(nextOp);
                }
            }

            if (!toBeDeleted.isEmpty())
            {
                getSoftwareSystem().getExtension(ArchitecturalViewOperationExtension.class).deleteOperations(file, toBeDeleted);
            }
        }

        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, e));

        // An architecture-only transfer finishes with ARCHITECTURE_MODIFIED and restarts the saved
        // groups. A refactoring transfer finishes with all three modifications and runs the
        // automated analyzers, so in that path finishModification is called a second time.
        if (allToRestart != null)
        {
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.ARCHITECTURE_MODIFIED),
                    result);
            analyzerExtension.runAnalyzerGroups(allToRestart);
        }
        else
        {
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.ARCHITECTURE_MODIFIED, Modification.REFACTORINGS_MODIFIED, Modification.VIRTUAL_MODEL_MODIFIED), result);
            analyzerExtension.runAutomatedAnalyzers(workerContext);
        }

        return result;
    }

    /**
     * Writes the view through the persistence object. Messages go into the result that was passed
     * in, and no modification or save flag is touched here.
     */
    @Override
    public void save(ArchitecturalViewFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        getPersistence().save(file, outputStream, result);
    }

    /**
     * Loads a view's content from a stream into an existing file. The non-inherited operations are
     * removed first, so the loaded ones replace them instead of being appended. Unlike the refresh
     * path, no read-error issue is added and no reload timestamp is recorded.
     */
    @Override
    public void restoreFile(ArchitecturalViewFile file, InputStream inputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'load' must not be null";
        assert result != null : "Parameter 'result' of method 'load' must not be null";

        file.removeNonInheritedOperations();
        result.addMessagesFrom(getPersistence().load(inputStream, file));
    }

    /**
     * Creates a view element through the creation info's validator and records a
     * CreateElementOperation. The view is resolved from the validator's root node. The operation
     * stores the root node's path, -1 in the position where other operations store a target index,
     * and the descriptor's type, the name and the descriptor itself. The created node travels with
     * the structure-modification event.
     */
    @Override
    public OperationResult createElement(IWorkerContext workerContext, RecursiveElementCreationInfo creationInfo, String name)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createElement' must not be null";
        assert creationInfo != null : "Parameter 'creationInfo' of method 'createElement' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createElement' must not be empty";

        final OperationResult result = new OperationResult("Create architectural view element");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(creationInfo.getValidator().getRootNode());

        final ArchitecturalViewNode node = OperationHandler.opCreateElement(loadedInfo.getPresentationMode(), creationInfo, name,
                loadedInfo.getRepresentation());

        final CreateElementOperation op = new CreateElementOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                creationInfo.getValidator().getRootNode().getRelativePath(), -1, creationInfo.getValidator().getDescriptor().getType(), name,
                creationInfo.getValidator().getDescriptor());

        loadedInfo.getOperationList().addChild(op);

        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITH_STRUCTURE_MODIFICATION, node));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Creates a finding from its properties in the given representation.
     * OperationHandler.createFinding runs while the operation's constructor arguments are
     * evaluated, so the finding is added to the finding list before the operation joins the
     * operation list. The modification is reported without a structure change.
     */
    @Override
    public OperationResult createFinding(IWorkerContext workerContext, ArchitecturalViewFindingProperties properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteDependency' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createFinding' must not be null";

        final OperationResult result = new OperationResult("Create finding");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(properties.getRepresentation());

        final CreateFindingOperation op = new CreateFindingOperation(loadedInfo.getOperationList(), loadedInfo.getPresentationMode(),
                properties.getName(), properties.getDescription(), properties.ignoreViolations(), OperationHandler.createFinding(
                        loadedInfo.getPresentationMode(), properties, loadedInfo.getFindingList(), loadedInfo.getRepresentation()));

        loadedInfo.getOperationList().addChild(op);
        loadedInfo.getFile().setNeedsSave(true);
        OperationHandler.operationCreatedAndApplied(loadedInfo.getFindingList(), loadedInfo.getRepresentation());

        notifyModification(
                loadedInfo.getFile(),
                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION));
        getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Builds the refactoring list of a loaded representation without changing anything. No
     * operation is recorded, no event is sent and no modification is finished.
     */
    @Override
    public List<? extends ArchitecturalViewInfo<? extends Element>> createRefactoringList(IWorkerContext workerContext,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRefactoringList' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createRefactoringList' must not be null";

        // The lookup resolves the loaded info for the given representation, and its representation
        // is what the list is built from.
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        return RefactoringHandler.createRefactoringList(loadedInfo.getRepresentation());
    }

    /**
     * Builds the violation list of a loaded representation. The countIgnore flag is passed
     * unchanged to RefactoringHandler. Like the refactoring list, this only reads.
     */
    @Override
    public List<? extends ArchitecturalViewInfo<? extends Element>> createViolationList(IWorkerContext workerContext, boolean countIgnore,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createViolationList' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createViolationList' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        return RefactoringHandler.createViolationList(countIgnore, loadedInfo.getRepresentation());
    }

    /**
     * Calculates metrics for a non-empty list of elements. The language's namespace presentation
     * name is passed to MetricsHandler. No loaded view is needed.
     */
    @Override
    public ExplorationViewMetrics calculateMetrics(IWorkerContext workerContext, List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getMetrics' must not be empty";
        return MetricsHandler.calculateMetrics(workerContext, elements, getSoftwareSystem().getLanguage().getNamespacePresentationName());
    }

    /**
     * Bookmark listing and the three bookmark edits below delegate straight to BookmarkHandler.
     * They record no operation, set no save flag, send no view event and finish no modification
     * here.
     */
    @Override
    public List<Bookmark> listBookmarks(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        return BookmarkHandler.listBookmarks(representation);
    }

    @Override
    public OperationResult createBookmark(IWorkerContext workerContext, String name, BookmarkState bookmarkState,
            ExplorationViewRepresentation representation)
    {
        return BookmarkHandler.createBookmark(name, bookmarkState, representation);
    }

    @Override
    public OperationResult editBookmark(IWorkerContext workerContext, Bookmark bookmark, String name,
            ExplorationViewRepresentation representation)
    {
        return BookmarkHandler.editBookmark(bookmark, name, representation);
    }

    @Override
    public OperationResultWithOutcome<List<Bookmark>> deleteBookmarks(IWorkerContext workerContext, List<Bookmark> bookmarks,
            ExplorationViewRepresentation representation)
    {
        return BookmarkHandler.deleteBookmarks(bookmarks, representation);
    }

    /**
     * Restores the view state saved in a bookmark and then notifies the view's owner with a
     * RESTORE_BOOKMARK modification. That notification carries the node returned by
     * restoreBookmark, which the view should reveal. No modification is finished.
     */
    @Override
    public void restoreState(IWorkerContext workerContext, Bookmark bookmark, ExplorationViewRepresentation representation)
    {
        assert bookmark != null : "Parameter 'bookmark' of method 'restoreState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreState' must not be null";

        // The loaded info is resolved before the restore. The notification goes to its owner
        // rather than its file, so it also works for views that are not backed by a file.
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        final ArchitecturalViewNode reveal = BookmarkHandler.restoreBookmark(workerContext, bookmark, representation);
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.RESTORE_BOOKMARK, reveal));
    }
}
