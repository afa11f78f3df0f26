/*
 * Declares the architectural-view operations layered on the base provider. They cover availability
 * checks, structural edits, expand and collapse, focus, search, export, state and bookmarks over
 * exploration view representations. Many operations come in pairs: a query returns a descriptor
 * that the caller later hands to the executing method. For example, isCollapseToArtifactsPossible
 * yields an ExpandCollapseRequest consumed by collapseToArtifacts, and getRevealRequest yields the
 * RevealRequest consumed by reveal. View state flows the same way: createState captures an
 * ExplorationViewState that restoreState or createBookmarkState take back together with
 * presentation mode, sort mode, focus and search pattern.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Interface for the creation and retrieval of architectural elements.
 */
public interface IArchitecturalViewProvider extends IArchitecturalViewBaseProvider
{
    /**
     * Both name validators take the assignment target; this one also receives the ArtifactNode
     * being named, while the variant below receives the elements an artifact would be created
     * from.
     */
    ArchitecturalViewArtifactNameValidator getArtifactNameValidator(AssignableTargetInfo assignableTarget, ArtifactNode artifactNode);

    ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(AssignableTargetInfo target,
            List<? extends ArchitecturalViewElement> elements);

    /**
     * The create and edit availability checks return an
     * ArchitecturalViewArtifactOperationAvailability object rather than a plain boolean, unlike
     * isMoveElementsPossible or isHideElementsPossible.
     */
    ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(List<? extends ArchitecturalViewElement> elements);

    /**
     * Companion to isCreateArtifactFromElementsPossible on the same element list, returning a
     * PartialAlternativeInfo; the create-for-elements and move operations have matching
     * calculatePartial methods.
     */
    PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements);

    String getNameProposalForCreateArtifactFromElements(IAssignableTarget target, List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(List<? extends ArchitecturalViewElement> elements);

    PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(List<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifactNodes);

    /**
     * Takes the same node list as isEditArtifactsPossible together with the edited target and
     * properties, and answers with a boolean.
     */
    boolean editArtifactsHasChanges(List<ArtifactNode> artifactNodes, AssignableTargetInfo targetInfo, ArtifactProperties properties);

    boolean isMoveElementsPossible(List<? extends ArchitecturalViewElement> elements);

    RenameElementInfo isRenameElementPossible(ArchitecturalViewElement element);

    /**
     * Checked per candidate target: the MovableTargetInfo pairs the target element with a relative
     * child position of at least -1.
     */
    MoveElementsInfo isPossibleTargetInMoveElements(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo target);

    PartialAlternativeInfo calculatePartialMoveElementsAlternative(List<? extends ArchitecturalViewElement> elements);

    DeleteElementsOperationType isDeleteElementsPossible(List<? extends ArchitecturalViewElement> elements);

    boolean isHideElementsPossible(List<? extends ArchitecturalViewElement> elements);

    ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(ArchitecturalViewElement source, ArchitecturalViewElement target);

    boolean isDeleteDependenciesPossible(List<ArchitecturalViewDependency> dependencies);

    DeleteArchitecturalViewFileInfo isDeleteArchitecturalViewsPossible(List<ArchitecturalViewFile> files);

    TransferAvailability isTransferPossible(NamedElement element);

    TransferExecutionInfo getTransferExecutionInfo(NamedElement element);

    String isFilterValid(ArtifactNodeFilter filter);

    RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element);

    /**
     * Presentation and sort mode changes run under a worker context and report an OperationResult;
     * the chosen modes are later passed again to restoreState and createBookmarkState.
     */
    OperationResult setPresentationMode(IWorkerContext context, ExplorationViewRepresentation rep, PresentationMode mode);

    OperationResult setSortMode(IWorkerContext context, ExplorationViewRepresentation rep, ExplorationViewSortMode mode);

    void reveal(RevealRequest request);

    void selectAll(ExplorationViewRepresentation explorationView);

    /**
     * Returns an ExplorationViewRepresentation rather than a boolean, which is the argument type
     * collapseAll expects.
     */
    ExplorationViewRepresentation isCollapseAllPossible(ExplorationViewRepresentation explorationView, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies);

    void collapseAll(ExplorationViewRepresentation explorationView);

    /**
     * The collectInsideContainers flag is shared by the three expand/collapse queries, whose
     * ExpandCollapseRequest result is the input of the matching executing method together with a
     * worker context.
     */
    ExpandCollapseRequest isCollapseToArtifactsPossible(ExplorationViewRepresentation explorationView, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, boolean collectInsideContainers);

    void collapseToArtifacts(IWorkerContext workerContext, ExpandCollapseRequest request);

    ExpandCollapseRequest isExpandToArtifactsPossible(ExplorationViewRepresentation explorationView, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, boolean collectInsideContainers);

    void expandToArtifacts(IWorkerContext workerContext, ExpandCollapseRequest request);

    /**
     * Unlike the two artifact variants, this query takes no representation argument.
     */
    ExpandCollapseRequest isExpandToAssignableToArtifactsPossible(List<ArchitecturalViewNode> nodes, List<ArchitecturalViewDependency> dependencies,
            boolean collectInsideContainers);

    void expandToAssignableToArtifacts(IWorkerContext workerContext, ExpandCollapseRequest request);

    /**
     * Expanding one node returns a list of nodes, while collapse returns only an int.
     */
    List<ArchitecturalViewNode> expand(ArchitecturalViewNode node, boolean autoExpandToArtifactsAndBelow, ExplorationViewRepresentation rep);

    int collapse(ArchitecturalViewNode node, ExplorationViewRepresentation rep);

    ExplorationViewState createState(ExplorationViewRepresentation representation);

    void restoreState(ExplorationViewState state, PresentationMode presentationMode, ExplorationViewSortMode sortMode, ExplorationViewFocus focus,
            String searchPattern, ExplorationViewRepresentation representation);

    /**
     * updateStates and updateFocus take previously captured states or focus together with a
     * representation and return updated versions of them.
     */
    List<ExplorationViewState> updateStates(List<ExplorationViewState> states, ExplorationViewRepresentation explorationViewRep);

    ExplorationViewFocus updateFocus(ExplorationViewFocus focus, ExplorationViewRepresentation explorationViewRep);

    OperationResult clearFocus(IWorkerContext workerContext, ExplorationViewRepresentation explorationViewRep);

    /**
     * Accepts nodes, dependencies and findings; the resulting ExplorationViewFocusRequest is
     * passed both to getFocusProperties and to applyFocus, so one request object ties the focus
     * settings to their execution.
     */
    ExplorationViewFocusRequest isApplyFocusPossible(FocusType focusType, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, List<ArchitecturalViewFinding> findings);

    /**
     * isCreateFindingPossible and createFindingProperties take the same dependency list.
     */
    boolean isCreateFindingPossible(List<ArchitecturalViewDependency> dependencies);

    ArchitecturalViewFindingProperties createFindingProperties(List<ArchitecturalViewDependency> dependencies);

    ArchitecturalViewOperation getCorrespondingOperation(ArchitecturalViewFinding finding);

    ExplorationViewFocusProperties createOnDemandFocusProperties();

    ExplorationViewFocusProperties getFocusProperties(FocusType focusType, ExplorationViewFocusRequest request);

    OperationResult applyFocus(IWorkerContext workerContext, ExplorationViewFocusProperties properties, ExplorationViewFocusRequest request);

    /**
     * Convert architectural view node infos to export data.
     * @param workerContext for possible progress
     * @param file the corresponding architectural view file
     * @param modelName the name of the sonargraph model
     * @param infos the ArchitecturalViewInfos to export
     * @return list of exportData
     */
    List<ExportData> convertToExportData(IWorkerContext workerContext, ArchitecturalViewFile file, String modelName,
            Collection<? extends ArchitecturalViewInfo<? extends Element>> infos);

    /**
     * Get information necessary to reveal the given nodes (or its children) in 
     * the UI.
     * 
     * @param nodes the node(s) to reveal in the UI 
     * @param goToChildren if true reveal a list of all children of the nodes otherwise just the nodes itself
     * @return an instance of {@link RevealRequest} containing all necessary data
     */
    RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodes, boolean goToChildren);

    /**
     * search takes the same SearchCriteria set as this pattern check, plus a node predicate, nodes
     * to auto-expand and the representation.
     */
    boolean isSearchPatternValid(String pattern, EnumSet<SearchCriteria> criteria);

    boolean isSelectDependenciesPossible(List<ArchitecturalViewNode> nodes);

    void selectDependencies(List<ArchitecturalViewNode> nodes);

    /**
     * Runs under a worker context and returns the AssignableToArtifactNode entries produced for a
     * target, filter, set of excluded references and artifact node.
     */
    List<AssignableToArtifactNode> calculateMatchingPreview(IWorkerContext context, AssignableTargetInfo assignableTarget, ArtifactNodeFilter filter,
            Set<String> excludedReferences, ArtifactNode artifactNode);

    String getExportNameProposal(IExplorationViewRepresentationOwner representation);

    List<ArchitecturalViewNode> getSearchInNodes(List<Element> elements);

    List<ArchitecturalViewNode> search(IWorkerContext workerContext, String filterText, EnumSet<SearchCriteria> searchCriteria,
            Predicate<ArchitecturalViewNode> test, List<ArchitecturalViewNode> autoExpandNodes, ExplorationViewRepresentation rep);

    ExplorationViewOperationMode isCalculateMetricsPossible(List<Element> nodes);

    /**
     * Both bookmark queries take the elements to bookmark and return an
     * ExplorationViewRepresentation, the type getBookmarkNameValidator expects.
     */
    ExplorationViewRepresentation isCreateBookmarkPossble(Collection<? extends IArchitecturalViewElement> bookmarkElements);

    ITextValidator getBookmarkNameValidator(ExplorationViewRepresentation explorationRep);

    ExplorationViewRepresentation isListBookmarksPossible(Collection<? extends IArchitecturalViewElement> bookmarkElements);

    /**
     * Takes the same state inputs as restoreState, but with sort mode and presentation mode in
     * reverse order.
     */
    BookmarkState createBookmarkState(ExplorationViewState currentState, ExplorationViewSortMode sortMode, PresentationMode presentationMode,
            ExplorationViewFocus focus, String searchPattern, ExplorationViewRepresentation rep);
}
