/*
 * Declares the query and action operations of an architectural view, on top of the base provider
 * interface. Most queries take lists of view elements, nodes, dependencies or findings and return
 * a typed availability, info or request object rather than acting themselves. Several results are
 * the input of a later call: the focus request feeds getFocusProperties and applyFocus, the expand
 * request feeds expandToAssignableToArtifactLevel, the reveal request feeds reveal, and a
 * representation state from createState feeds applyState. The methods taking an IWorkerContext
 * return an OperationResult, export data, matching nodes or search hits.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

public interface IArchitecturalViewProvider extends IArchitecturalViewBaseProvider
{
    /**
     * Validates names against an existing artifact node, whereas the next method validates them
     * against the elements a new artifact would be built from; both take the assignable target
     * info.
     */
    ArchitecturalViewArtifactNameValidator getArtifactNameValidator(AssignableTargetInfo targetInfo, ArtifactNode artifactNode);

    ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(AssignableTargetInfo targetInfo, List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(List<? extends ArchitecturalViewElement> elements);

    /**
     * Takes the same element list as isCreateArtifactFromElementsPossible and returns a partial
     * alternative for it; the pattern repeats for the create-for-elements and move operations
     * below.
     */
    PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements);

    String getNameProposalForCreateArtifactFromElements(IAssignableTarget target, List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(List<? extends ArchitecturalViewElement> elements);

    PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifacts);

    /**
     * Takes the artifact list checked by isEditArtifactsPossible plus the target info and
     * properties to compare against, reporting the answer only as a boolean.
     */
    boolean editArtifactsHasChanges(List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties);

    boolean isMoveElementsPossible(List<? extends ArchitecturalViewElement> elements);

    RenameElementInfo isRenameElementPossible(ArchitecturalViewElement element);

    /**
     * Checks one candidate target at a time for the given elements, so callers offering several
     * targets call it once per target.
     */
    MoveElementsInfo isPossibleTargetInMoveElements(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo);

    PartialAlternativeInfo calculatePartialMoveElementsAlternative(List<? extends ArchitecturalViewElement> elements);

    DeleteElementsOperationType isDeleteElementsPossible(List<? extends ArchitecturalViewElement> elements);

    boolean isHideElementsPossible(List<? extends ArchitecturalViewElement> elements);

    ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(ArchitecturalViewElement from, ArchitecturalViewElement to);

    boolean isDeleteDependenciesPossible(List<ArchitecturalViewDependency> dependencies);

    DeleteArchitecturalViewFileInfo isDeleteArchitecturalViewsPossible(List<ArchitecturalViewFile> architecturalViewFiles);

    TransferAvailability isTransferPossible(NamedElement elementInContext);

    TransferExecutionInfo getTransferExecutionInfo(NamedElement transferTarget);

    List<AssignableToArtifactNode> calculateMatching(IWorkerContext workerContext, AssignableTargetInfo targetInfo, ArtifactNodeFilter filter);

    String isFilterValid(ArtifactNodeFilter filter);
    
    RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element);
    
    OperationResult setPresentationMode(IWorkerContext workerContext, ArchitecturalViewRepresentation representation,  final PresentationMode presentationMode);
    
    void reveal(RevealRequest revealRequest);
    
    void selectAll(final ArchitecturalViewRepresentation representation);
    
    void collapseAll(final ArchitecturalViewRepresentation representation);

    ArchitecturalViewRepresentationState createState(final ArchitecturalViewRepresentation representation);
    
    /**
     * Consumes a state produced by createState, with the presentation mode, focus and search text
     * passed as separate arguments alongside it.
     */
    void applyState(ArchitecturalViewRepresentationState state, final PresentationMode presentationMode, final ArchitecturalViewFocus focus, final String searchText, final ArchitecturalViewRepresentation representation);
    
    OperationResult clearFocus(final IWorkerContext workerContext, final ArchitecturalViewRepresentation representation);

    /**
     * The returned request is the same object later passed to getFocusProperties and applyFocus,
     * and the FocusType given here is also passed to getFocusProperties.
     */
    ArchitecturalViewFocusRequest isApplyFocusPossible(final FocusType type, final List<ArchitecturalViewNode> nodes, final List<ArchitecturalViewDependency> dependencies, final List<ArchitecturalViewFinding> findings);

    boolean isCreateFindingPossible(final List<ArchitecturalViewDependency> dependencies);

    ArchitecturalViewFindingProperties createFindingProperties(List<ArchitecturalViewDependency> dependencies);

    ArchitecturalViewOperation getCorrespondingOperation(ArchitecturalViewFinding finding);

    ArchitecturalViewFocusProperties getFocusProperties(final FocusType type, final ArchitecturalViewFocusRequest request);

    OperationResult applyFocus(IWorkerContext workerContext, ArchitecturalViewFocusProperties selected, ArchitecturalViewFocusRequest request);

    /**
     * The considerExpandedState flag lets the caller choose whether the current expansion of nodes
     * is taken into account when building the request.
     */
    ExpandToAssignableToArtifactLevelRequest isExpandToAssignableToArtifactLevelPossible(List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, boolean considerExpandedState);

    OperationResult expandToAssignableToArtifactLevel(IWorkerContext workerContext, ExpandToAssignableToArtifactLevelRequest request);

    List<ExportData> convertToExportData(IWorkerContext workerContext, ArchitecturalViewFile architecturalViewFile, String exportName,
            Collection<? extends ArchitecturalViewInfo<? extends Element>> exportInfos);

    /**
     * The shiftDown flag carries the modifier-key state of the triggering gesture into the reveal
     * request, which is then handed to reveal.
     */
    RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodes, boolean shiftDown);

    /**
     * Takes the same pattern and search criteria as the search overloads, so a pattern can be
     * checked before a search is started.
     */
    boolean isSearchPatternValid(String pattern, EnumSet<SearchCriteria> searchMode);

    List<ArchitecturalViewNode> search(final IWorkerContext workerContext, final String pattern, final EnumSet<SearchCriteria> searchMode,
            final ArchitecturalViewRepresentation representation);

    /**
     * Extends the other overload with a node predicate, letting the caller narrow the nodes
     * returned from the representation.
     */
    List<ArchitecturalViewNode> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> searchMode, Predicate<ArchitecturalViewNode> nodeFilter, ArchitecturalViewRepresentation representation);
}
