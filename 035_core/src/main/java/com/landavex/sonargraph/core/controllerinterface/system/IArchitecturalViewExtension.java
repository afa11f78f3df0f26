/*
 * Declares the operations on architectural view files and the elements inside them, on top of the
 * read access inherited from IArchitecturalViewProvider. Every method takes an IWorkerContext
 * first. Most changes report back through OperationResult, or OperationResultWithOutcome where a
 * value comes back. The methods fall into groups: the view file lifecycle (create, load,
 * loadOnDemand, delete), creating and editing artifacts, editing elements and dependencies,
 * building refactoring and violation lists, metrics, and bookmarks. Each bookmark method takes the
 * ExplorationViewRepresentation it acts on.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetrics;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public interface IArchitecturalViewExtension extends IArchitecturalViewProvider
{
    /**
     * Creates a view from a structure mode; the outcome is typed as the new ArchitecturalViewFile.
     */
    OperationResultWithOutcome<ArchitecturalViewFile> create(IWorkerContext context, String name, String description,
            ExplorationViewStructureMode mode);

    /**
     * Overload that takes an existing ArchitecturalViewFile in place of a structure mode, along
     * with the new name and description.
     */
    OperationResultWithOutcome<ArchitecturalViewFile> create(IWorkerContext context, String name, String description,
            ArchitecturalViewFile archViewFile);

    OperationResult load(IWorkerContext context, ArchitecturalViewFile architecturalViewFile, PresentationMode presentationMode);

    /**
     * Unlike load, this takes an ExplorationViewOnDemand request and focus properties rather than
     * a whole view file; both share the PresentationMode parameter.
     */
    OperationResult loadOnDemand(IWorkerContext context, ExplorationViewOnDemand request, PresentationMode presentationMode,
            ExplorationViewFocusProperties focusProperties);

    OperationResult delete(IWorkerContext context, DeleteArchitecturalViewFileInfo archViewFiles);

    /**
     * Builds one artifact whose contents are described by an ArtifactNodeFilter rather than by a
     * list of elements.
     */
    OperationResult createArtifact(IWorkerContext context, AssignableTargetInfo target, String name,
            ArtifactProperties artifactProperties, ArtifactNodeFilter artifactNodeFilter);

    /**
     * Same target and properties as createArtifact, but the contents are given as an explicit list
     * of view elements.
     */
    OperationResult createArtifactFromElements(IWorkerContext context, AssignableTargetInfo target, String name,
            ArtifactProperties artifactProperties, List<ArchitecturalViewElement> includedElements);

    /**
     * Plural variant with no name parameter; the shared ArtifactProperties and target apply to the
     * elements given.
     */
    OperationResult createArtifactsForElements(IWorkerContext context, AssignableTargetInfo target,
            ArtifactProperties artifactProperties, List<ArchitecturalViewElement> includedElements);

    /**
     * Edits a single artifact and may change its name and filter; editArtifacts below has neither
     * parameter.
     */
    OperationResult editArtifact(IWorkerContext context, ArtifactNode artifact, AssignableTargetInfo target, String name,
            ArtifactProperties artifactProperties, ArtifactNodeFilter artifactNodeFilter);

    OperationResult editArtifacts(IWorkerContext context, List<ArtifactNode> artifacts, AssignableTargetInfo target,
            ArtifactProperties artifactProperties);

    /**
     * The wildcard list type accepts a List of any ArchitecturalViewElement subtype, whereas
     * deleteElements and hideElements need exactly List<ArchitecturalViewElement>.
     */
    OperationResult moveElements(IWorkerContext context, List<? extends ArchitecturalViewElement> archViewElements,
            MovableTargetInfo targetInfo);

    OperationResult deleteElements(IWorkerContext context, List<ArchitecturalViewElement> archViewElements);

    OperationResult renameElement(IWorkerContext context, ArchitecturalViewElement archViewElement, String newName);

    OperationResult hideElements(IWorkerContext context, List<ArchitecturalViewElement> viewElements);

    OperationResult createAllowedArtifactConnection(IWorkerContext context, ArtifactNodeConnection connection);

    /**
     * Takes dependencies of the nested ArchitecturalViewNode.ArchitecturalViewDependency type, not
     * view elements.
     */
    OperationResult deleteDependencies(IWorkerContext context, List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies);

    OperationResult transfer(IWorkerContext context, TransferExecutionInfo transferInfo);

    OperationResult createElement(IWorkerContext context, RecursiveElementCreationInfo info, String elementName);

    OperationResult createFinding(IWorkerContext context, ArchitecturalViewFindingProperties properties);

    /**
     * The returned list has a wildcard element type, so callers can read its entries as
     * ArchitecturalViewInfo but cannot add anything except null.
     */
    List<? extends ArchitecturalViewInfo<? extends Element>> createRefactoringList(IWorkerContext context,
            ExplorationViewRepresentation explorationViewRepresentation);

    /**
     * The boolean decides whether suppressed violations go into the list; the return type has the
     * same read-only wildcard shape as createRefactoringList.
     */
    List<? extends ArchitecturalViewInfo<? extends Element>> createViolationList(IWorkerContext context, boolean includingSuppressed,
            ExplorationViewRepresentation explorationViewRepresentation);

    /**
     * Returns the metrics directly rather than wrapped in an OperationResult, so there is no
     * failure result to inspect.
     */
    ExplorationViewMetrics calculateMetrics(IWorkerContext context, List<Element> selectedElements);

    List<Bookmark> listBookmarks(IWorkerContext context, ExplorationViewRepresentation explorationViewRepresentation);

    OperationResult createBookmark(IWorkerContext context, String message, BookmarkState state,
            ExplorationViewRepresentation explorationViewRepresentation);

    OperationResult editBookmark(IWorkerContext context, Bookmark bookmark, String message,
            ExplorationViewRepresentation explorationViewRepresentation);

    /**
     * Unlike createBookmark and editBookmark, this one returns an outcome typed as a list of
     * bookmarks.
     */
    OperationResultWithOutcome<List<Bookmark>> deleteBookmarks(IWorkerContext context, List<Bookmark> bookmarks,
            ExplorationViewRepresentation explorationViewRepresentation);

    /**
     * Returns void, so a caller gets no OperationResult from restoring a bookmark.
     */
    void restoreState(IWorkerContext context, Bookmark bookmark, ExplorationViewRepresentation explorationViewRepresentation);
}
