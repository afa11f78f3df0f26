/*
 * Implements the architectural view provider by checking each call's preconditions with assertions
 * and handing the real work to static handlers such as OperationHandler, FocusHandler,
 * RepresentationHandler, StateHandler, FilterHandler, SearchHandler and BookmarkHandler. Most
 * availability checks look up the loaded representation of the first given element. They refuse
 * when that representation is an exploration view, and several create and edit checks also refuse
 * in levelization mode 'all'; otherwise the first element's presentation mode drives the handler
 * call. Most operations that change a view resolve the LoadedRepresentationInfo before the handler
 * runs, then call notifyModification on its owner, often only when the handler returns a non-null
 * trigger. The protected support methods turn model modification flags into UpdateInfo sets, pick
 * the on-demand views and architectural view files those sets affect, and refresh on-demand views
 * by collecting events into a caller-supplied list.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.UpdateInfo.UpdateMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo.ModelModification;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureFileBasedCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureFileGenerator;
import com.landavex.sonargraph.core.controller.system.explorationview.ArtifactHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.BookmarkHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.ExpandCollapseHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOnDemandCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.FilterHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.FindingHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.FocusHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.ITransferHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.LoadedRepresentationInfo;
import com.landavex.sonargraph.core.controller.system.explorationview.MetricsHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.NodeHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.OperationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.RefactoringHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.RepresentationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.SearchHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.StateHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.TargetArchitectureFileValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.explorationview.ExpandCollapseRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.RenameElementInfo;
import com.landavex.sonargraph.core.model.explorationview.RevealRequest;
import com.landavex.sonargraph.core.model.explorationview.TransferArchitectureExecutionInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferAvailability;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferRefactoringsExecutionInfo;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.architecturalview.SessionToArchitecturalViewMigration;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Abstract provider whose public operations are almost all final, so subclasses cannot change
 * them. getLoadedRepresentationInfo, notifyModification, load, performUnload, hasBeenLoaded,
 * getResolver and getArchitecturalViewsDirectory are called unqualified and come from the
 * supertypes; the handlers called here are static and keep no state of their own in this class.
 */
public abstract class ArchitecturalViewProvider extends ArchitecturalViewBaseProvider implements IArchitecturalViewProvider
{
    /**
     * Passes every argument unchanged to ArchitecturalViewBaseProvider; the enabled flag is not
     * inspected at this level.
     */
    public ArchitecturalViewProvider(final LanguageProviderAccessor languageProviderAccessor, final Installation installation,
            final SoftwareSystem softwareSystem, IElementResolver resolver, final IFinishModelProcessor modelController,
            final boolean enabled)
    {
        super(languageProviderAccessor, installation, softwareSystem, resolver, modelController,
                enabled);
    }

    /**
     * The migration runs before super.finishSoftwareSystemInitialization, so the base
     * initialization sees the architectural views directory as it is after migration; both steps
     * report into the same result object.
     */
    @Override
    public final void finishSoftwareSystemInitialization(final OperationResult resultOfInitialization)
    {
        assert resultOfInitialization != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        // getUniqueExistingChild means a Files child must already exist on the software system at
        // this point in initialization.
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        SessionToArchitecturalViewMigration.migrate(files.getSystemDirectory(), files.getArchitecturalViews(),
                resultOfInitialization);
        super.finishSoftwareSystemInitialization(resultOfInitialization);
    }

    /**
     * artifactNodeToBeEdited is not asserted non-null, so it may be null and is passed through
     * unchanged to ArtifactHandler.
     */
    @Override
    public final ArchitecturalViewArtifactNameValidator getArtifactNameValidator(
            final AssignableTargetInfo assignableTargetInfo,
            final ArtifactNode artifactNodeToBeEdited)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactNameValidator' must not be null";

        return ArtifactHandler.getArtifactNameValidator(assignableTargetInfo, artifactNodeToBeEdited);
    }

    /**
     * Both arguments must be non-null; the list of elements is handed to ArtifactHandler as given,
     * with no representation check here.
     */
    @Override
    public final ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(
            final AssignableTargetInfo assignableTargetInfo,
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactFromElementsNameValidator' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getArtifactFromElementsNameValidator' must not be null";

        return ArtifactHandler.getArtifactFromElementsNameValidator(assignableTargetInfo, elements);
    }

    /**
     * Only the first element decides which representation is consulted and which presentation mode
     * the handler uses, so callers must pass elements from a single representation. A null result
     * means the operation is not offered at all, which differs from a returned availability object
     * that reports it as unavailable.
     */
    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactPossible' must not be empty";

        // Null is returned both for exploration views and for any representation in levelization
        // mode 'all'; only when neither holds does OperationHandler get to judge the elements.
        return getLoadedRepresentationInfo(elements.get(0)).isExplorationViewOrInLevelizationModeAll() ? null
                : OperationHandler.isOpCreateArtifactPossible(elements.get(0).getPresentationMode(), elements);
    }

    /**
     * Same guard as isCreateArtifactPossible: null for an exploration view or levelization mode
     * 'all', otherwise the handler decides using the first element's presentation mode.
     */
    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be empty";

        return getLoadedRepresentationInfo(elements.get(0)).isExplorationViewOrInLevelizationModeAll() ? null
                : OperationHandler.isOpCreateArtifactFromElementsPossible(elements.get(0).getPresentationMode(), elements);
    }

    /**
     * The presentation mode comes from the parent's architectural view element rather than from
     * the elements. The precondition requires the create-from-elements check for the same elements
     * to report availability, so callers should run that check first.
     */
    @Override
    public final String getNameProposalForCreateArtifactFromElements(final IAssignableTarget parent, final List<? extends ArchitecturalViewElement> elements)
    {
        assert parent != null : "Parameter 'parent' of method 'getNameProposalForCreateArtifactFromElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getNameProposalForCreateArtifactFromElements' must not be empty";
        assert isCreateArtifactFromElementsPossible(elements).isAvailable() : "Create artifact from elements not possible";

        return OperationHandler.getSingleNameProposal(parent, elements, parent.getArchitecturalViewElement().getPresentationMode());
    }

    /**
     * Same null-returning guard as the other create checks, applied to creating one artifact per
     * element rather than one artifact from all elements.
     */
    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(
            final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactsForElementsPossible' must not be empty";

        return getLoadedRepresentationInfo(elements.get(0)).isExplorationViewOrInLevelizationModeAll() ? null
                : OperationHandler.isOpCreateArtifactsForElementsPossible(elements.get(0).getPresentationMode(), elements);
    }

    /**
     * The representation and presentation mode of the first artifact stand for the whole list;
     * null signals that editing is not offered in exploration views or levelization mode 'all'.
     */
    @Override
    public final ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(final List<ArtifactNode> artifacts)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be empty";

        return getLoadedRepresentationInfo(artifacts.get(0)).isExplorationViewOrInLevelizationModeAll() ? null
                : OperationHandler.isEditArtifactsPossible(artifacts.get(0).getPresentationMode(), artifacts);
    }

    /**
     * Not final, unlike most methods here, and it skips the representation lookup: the comparison
     * of the artifacts against the target info and properties is left to OperationHandler.
     */
    @Override
    public boolean editArtifactsHasChanges(final List<ArtifactNode> artifacts, final AssignableTargetInfo targetInfo, final ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifactsHasChanges' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifactsHasChanges' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifactsHasChanges' must not be null";

        return OperationHandler.editArtifactsHasChanges(artifacts, targetInfo, properties);
    }

    /**
     * Moving is refused outright only in exploration views. Levelization mode 'all' does not block
     * it here but is passed to OperationHandler as a flag, so the handler can restrict the move
     * instead.
     */
    @Override
    public final boolean isMoveElementsPossible(final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isMoveElementsPossible' must not be empty";

        // Resolved once and reused for both the exploration-view test and the levelization flag.
        final LoadedRepresentationInfo loadedRepresentationInfo = getLoadedRepresentationInfo(elements.get(0));
        return loadedRepresentationInfo.isExplorationView() ? false : OperationHandler.isOpMoveElementsPossible(
                elements.get(0).getPresentationMode(), elements,
                loadedRepresentationInfo.inLevelizationModeAll());
    }

    /**
     * No exploration-view check here; the first element's presentation mode and the proposed
     * target go straight to OperationHandler, which returns the move details.
     */
    @Override
    public final MoveElementsInfo isPossibleTargetInMoveElements(final List<? extends ArchitecturalViewElement> elements, final MovableTargetInfo targetInfo)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isPossibleTargetInMoveElements' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'isMoveElementsPossible' must not be null";

        return OperationHandler.isOpMoveElementsTargetPossible(elements.get(0).getPresentationMode(), elements, targetInfo);
    }

    /**
     * Returns null in exploration views. Otherwise the architectural view representation is found
     * through a one-element list holding the element, and the handler judges the rename within it.
     */
    @Override
    public final RenameElementInfo isRenameElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isRenameElementPossible' must not be null";

        return getLoadedRepresentationInfo(element).isExplorationView() ? null
                : OperationHandler.isOpRenameElementPossible(element.getPresentationMode(), element,
                        getArchitecturalViewRepresentation(Collections.singletonList(element)));
    }

    /**
     * Only the levelization-mode flag of the first element's representation is passed on; there is
     * no exploration-view guard before computing the partial alternative.
     */
    @Override
    public final PartialAlternativeInfo calculatePartialMoveElementsAlternative(final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialMoveElementsAlternative' must not be empty";

        return OperationHandler.calculatePartialMoveElementsAlternative(elements,
                getLoadedRepresentationInfo(elements.get(0)).inLevelizationModeAll());
    }

    /**
     * Delegates with the elements only; neither presentation mode nor representation state is
     * consulted at this level.
     */
    @Override
    public final PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactFromElementsAlternative' must not be empty";

        return OperationHandler.calculatePartialCreateArtifactFromElementsAlternative(elements);
    }

    /**
     * Not final; it delegates the whole list to OperationHandler with no representation lookup.
     */
    @Override
    public PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactsForElementsAlternative' must not be empty";

        return OperationHandler.calculatePartialCreateArtifactsForElementsAlternative(elements);
    }

    /**
     * DeleteElementsOperationType.NONE, rather than null, marks the exploration-view case;
     * elsewhere the handler decides using the levelization flag.
     */
    @Override
    public final DeleteElementsOperationType isDeleteElementsPossible(final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isDeleteElementsPossible' must not be empty";

        final LoadedRepresentationInfo loadedRepresentationInfo = getLoadedRepresentationInfo(elements.get(0));
        return loadedRepresentationInfo.isExplorationView() ? DeleteElementsOperationType.NONE : OperationHandler.isOpDeleteElementsPossible(
                elements.get(0).getPresentationMode(), elements,
                loadedRepresentationInfo.inLevelizationModeAll());
    }

    /**
     * Hiding has no exploration-view guard, so it can be offered in every representation kind the
     * handler accepts.
     */
    @Override
    public final boolean isHideElementsPossible(final List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isHideElementsPossible' must not be empty";

        return OperationHandler.isOpHideElementsPossible(elements.get(0).getPresentationMode(), elements);
    }

    /**
     * The presentation mode of the source element is used for both ends of the proposed
     * connection.
     */
    @Override
    public final ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(
            final ArchitecturalViewElement from,
            final ArchitecturalViewElement to)
    {
        assert from != null : "Parameter 'from' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";

        return OperationHandler.isOpCreateAllowedArtifactConnectionPossible(from.getPresentationMode(), from, to);
    }

    /**
     * The representation and presentation mode come from the source node of the first dependency.
     * The handler's non-null result is reduced to true, so its detail is discarded here.
     */
    @Override
    public final boolean isDeleteDependenciesPossible(final List<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isDeleteDependenciesPossible' must not be empty";
        if (getLoadedRepresentationInfo(dependencies.get(0).getFrom()).isExplorationView())
        {
            return false;
        }
        if (OperationHandler.isOpDeleteDependenciesPossible(dependencies.get(0).getFrom().getPresentationMode(), dependencies) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * The given files are normalized through NamedElementUtility into the list named topLevel,
     * which is copied into a new ArrayList before use. For each of those files the recursive
     * lookup gathers ArchitecturalViewFile descendants, with the operation list and representation
     * classes also passed to it, and records them as depending files of the deletion.
     */
    @Override
    public final DeleteArchitecturalViewFileInfo isDeleteArchitecturalViewsPossible(final List<ArchitecturalViewFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'isDeleteArchitecturalViewsPossible' must not be empty";

        final List<ArchitecturalViewFile> topLevel = new ArrayList<>(NamedElementUtility.normalize(files, true));
        final DeleteArchitecturalViewFileInfo info = new DeleteArchitecturalViewFileInfo(topLevel);
        for (final ArchitecturalViewFile next : topLevel)
        {
            info.addDependingFiles(next.getChildrenRecursively(ArchitecturalViewFile.class, ArchitecturalViewOperationList.class,
                    ExplorationViewRepresentation.class));
        }
        return info;
    }

    /**
     * A file element is mapped to its unique representation child, and a representation element is
     * used directly; any other element yields null. An invalid representation also yields null, as
     * does one for which neither architecture generation nor refactoring transfer is possible.
     */
    @Override
    public final TransferAvailability isTransferPossible(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isArchitectureFileGenerationPossible' must not be null";

        ExplorationViewRepresentation representation;
        if (element instanceof ArchitecturalViewFile)
        {
            representation = element.getUniqueChild(ExplorationViewRepresentation.class);
        }
        else if (element instanceof ExplorationViewRepresentation)
        {
            representation = (ExplorationViewRepresentation) element;
        }
        else
        {
            representation = null;
        }

        if (representation != null && representation.isValid())
        {
            // Both kinds of transfer are computed up front. The refactoring flag may still be
            // switched off below when no modifiable model is in use.
            boolean architectureTransferPossible = ArchitectureFileGenerator.isGenerationPossible(representation);
            boolean refactoringTransferPossible = RefactoringHandler.isRefactoringsTransferPossible(representation);
            if (architectureTransferPossible || refactoringTransferPossible)
            {
                // The representation must sit directly under an ArchitecturalViewFile, which
                // becomes the file reported in the availability.
                final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
                assert file != null : "'file' of method 'isArchitectureFileGenerationPossible' must not be null";
                // A non-null ModifiableModel as current model is what permits ignore-violation
                // resolutions and refactorings to be transferred; when it is null, both are
                // reported as blocked in the warning text.
                boolean modifiableModelIsUsed = getSoftwareSystem().getCurrentModel(ModifiableModel.class) != null;
                final StringBuilder warningInfo = new StringBuilder();
                boolean createIgnoreViolationResolutionsIsPossible = false;
                // Architecture transfer itself stays possible without a modifiable model; only
                // creating ignore-violation resolutions is withheld, and only when the finding
                // list actually holds ignored violations for this representation.
                if (architectureTransferPossible)
                {
                    if (FindingHandler.hasIgnoredViolationsInfo(file.getUniqueExistingChild(ArchitecturalViewFindingList.class), representation))
                    {
                        if (modifiableModelIsUsed)
                        {
                            createIgnoreViolationResolutionsIsPossible = true;
                        }
                        else
                        {
                            warningInfo.append("Ignore violation resolution(s)");
                            createIgnoreViolationResolutionsIsPossible = false;
                        }
                    }
                }
                // Unlike architecture transfer, refactoring transfer is withdrawn completely
                // without a modifiable model. The warning text is joined so both cases read as one
                // sentence, for example "Ignore violation resolution(s) and refactoring(s)".
                if (refactoringTransferPossible)
                {
                    if (!modifiableModelIsUsed)
                    {
                        refactoringTransferPossible = false;
                        if (warningInfo.length() == 0)
                        {
                            warningInfo.append("Refactoring(s)");
                        }
                        else
                        {
                            warningInfo.append(" and refactoring(s)");
                        }
                    }
                }
                // With both parts blocked the final text reads "Ignore violation resolution(s) and
                // refactoring(s) cannot be transferred, the 'Parser' model is currently active!";
                // if nothing was blocked the warning stays an empty string.
                if (warningInfo.length() > 0)
                {
                    warningInfo.append(" cannot be transferred, the 'Parser' model is currently active!");
                }
                // Even when the refactoring flag was cleared above, an availability object is
                // still returned because the first test used the original flags; it may then carry
                // only the architecture part plus a warning.
                return new TransferAvailability(file, representation, architectureTransferPossible, createIgnoreViolationResolutionsIsPossible,
                        refactoringTransferPossible,
                        warningInfo.toString());
            }
        }
        return null;
    }

    /**
     * Requires isTransferPossible to return non-null for the same element; availability is
     * computed again here rather than passed in, so the model state must not change between the
     * check and this call.
     */
    @Override
    public final TransferExecutionInfo getTransferExecutionInfo(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getTransferExecutionInfo' must not be null";

        final TransferAvailability availability = isTransferPossible(element);
        assert availability != null : "'availability' of method 'getTransferExecutionInfo' must not be null";

        TransferArchitectureExecutionInfo architectureExecutionInfo = null;
        // Only the architecture part needs the ignored-violation map, a validator for the target
        // file in the architecture directory, and a default name: for a file short name "main.ext"
        // the proposed name is "main".
        if (availability.isArchitectureTransferPossible())
        {
            final Map<ArchitecturalViewFinding, List<ParserDependency>> ignoredViolationsInfo = FindingHandler.getIgnoredViolationsInfo(
                    availability.getFile().getUniqueExistingChild(ArchitecturalViewFindingList.class), availability.getRepresentation());
            architectureExecutionInfo = new TransferArchitectureExecutionInfo(
                    new TargetArchitectureFileValidator(
                            getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture().getDirectoryFile()),
                    FileUtility.removeExtension(availability.getFile().getShortName()),
                    ignoredViolationsInfo, availability.isCreateIgnoreViolationResolutionsPossible());
        }

        TransferRefactoringsExecutionInfo refactoringsExecutionInfo = null;
        // Refactoring transfer details are built only when still possible after the
        // modifiable-model check, using the software system's ITransferHandler extension.
        if (availability.isRefactoringTransferPossible())
        {
            refactoringsExecutionInfo = RefactoringHandler
                    .createRefactoringTransfer(getSoftwareSystem().getExtension(ITransferHandler.class), availability.getRepresentation());
        }

        // Either part may be null when that kind of transfer is not possible; the warning text
        // from the availability is passed along unchanged.
        return new TransferExecutionInfo(availability.getFile(), architectureExecutionInfo, refactoringsExecutionInfo,
                availability.getWarningInfo());
    }

    /**
     * Returns the handler's String result unchanged; no representation state is involved in
     * validating the filter.
     */
    @Override
    public final String isFilterValid(final ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'isFilterValid' must not be null";

        return FilterHandler.isFilterValid(filter);
    }

    /**
     * Null in exploration views; otherwise the handler decides using the element's own
     * presentation mode.
     */
    @Override
    public final RecursiveElementCreationInfo isCreateElementPossible(final ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";

        return getLoadedRepresentationInfo(element).isExplorationView() ? null
                : OperationHandler.isOpCreateElementPossible(element.getPresentationMode(), element);
    }

    /**
     * The loaded info is fetched before FocusHandler.reveal runs. When a trigger is returned, the
     * first node of the request becomes the subject of the modification, so the request needs at
     * least one node in that case.
     */
    @Override
    public final void reveal(final RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());
        final Trigger trigger = FocusHandler.reveal(request);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(),
                    new ArchitecturalViewModification(trigger, request.getNodes().get(0)));
        }
    }

    /**
     * The notification is sent only when the handler reports a trigger, so selecting everything in
     * an already fully selected view may produce no event.
     */
    @Override
    public final void selectAll(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'selectAll' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);

        final ArchitecturalViewModification.Trigger trigger = RepresentationHandler.selectAll(representation);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    /**
     * Representation is not asserted non-null here, only the node and dependency lists; the
     * handler's returned representation is passed back unchanged.
     */
    @Override
    public final ExplorationViewRepresentation isCollapseAllPossible(final ExplorationViewRepresentation representation, final List<ArchitecturalViewNode> nodes,
            final List<ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isCollapseAllPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isCollapseAllPossible' must not be null";

        return RepresentationHandler.isCollapseAllPossible(representation, nodes, dependencies);
    }

    /**
     * Same pattern as selectAll: resolve the owner first, let RepresentationHandler act, and
     * notify only if it produced a trigger.
     */
    @Override
    public final void collapseAll(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);

        final ArchitecturalViewModification.Trigger trigger = RepresentationHandler.collapseAll(representation);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    /**
     * Only prepares the request; nothing is changed until collapseToArtifacts runs it.
     */
    @Override
    public final ExpandCollapseRequest isCollapseToArtifactsPossible(final ExplorationViewRepresentation representation,
            final List<ArchitecturalViewNode> nodes, final List<ArchitecturalViewDependency> dependencies, final boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isCollapseToArtifactsPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isCollapseToArtifactsPossible' must not be null";

        return RepresentationHandler.isCollapseToArtifactsPossible(representation, nodes, dependencies, firstElementOnly);
    }

    /**
     * Collapse and expand requests share RepresentationHandler.processExpandCollapseRequest; what
     * to do is carried inside the request built by the matching availability check.
     */
    @Override
    public final void collapseToArtifacts(final IWorkerContext workerContext, final ExpandCollapseRequest request)
    {
        assert request != null : "Parameter 'request' of method 'collapseToArtifacts' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());

        final ArchitecturalViewModification.Trigger trigger = RepresentationHandler.processExpandCollapseRequest(request);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    /**
     * Builds the request later executed by expandToArtifacts; firstElementOnly is passed through
     * unchanged to the handler.
     */
    @Override
    public final ExpandCollapseRequest isExpandToArtifactsPossible(final ExplorationViewRepresentation representation,
            final List<ArchitecturalViewNode> nodes, final List<ArchitecturalViewDependency> dependencies, final boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToArtifactsPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToArtifactsPossible' must not be null";

        return RepresentationHandler.isExpandToArtifactsPossible(representation, nodes, dependencies, firstElementOnly);
    }

    /**
     * Identical to collapseToArtifacts apart from the request it receives; the direction comes
     * entirely from how the request was built.
     */
    @Override
    public final void expandToArtifacts(final IWorkerContext workerContext, final ExpandCollapseRequest request)
    {
        assert request != null : "Parameter 'request' of method 'expandToArtifacts' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());

        final ArchitecturalViewModification.Trigger trigger = RepresentationHandler.processExpandCollapseRequest(request);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    /**
     * Unlike its siblings, this check takes no representation; the handler works from the nodes
     * and dependencies alone.
     */
    @Override
    public final ExpandCollapseRequest isExpandToAssignableToArtifactsPossible(final List<ArchitecturalViewNode> nodes,
            final List<ArchitecturalViewDependency> dependencies,
            final boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToAssignableToArtifactsPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToAssignableToArtifactsPossible' must not be null";

        return RepresentationHandler.isExpandToAssignableToArtifactsPossible(nodes, dependencies, firstElementOnly);
    }

    /**
     * Also runs through processExpandCollapseRequest, and asserts a non-null worker context,
     * unlike the two sibling execute methods.
     */
    @Override
    public final void expandToAssignableToArtifacts(final IWorkerContext workerContext, final ExpandCollapseRequest request)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandToAssignableToArtifacts' must not be null";
        assert request != null : "Parameter 'request' of method 'expandToAssignableToArtifacts' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());

        final ArchitecturalViewModification.Trigger trigger = RepresentationHandler.processExpandCollapseRequest(request);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    /**
     * The handler works on the representation held by the loaded info rather than the argument
     * itself, and no modification notification is sent; the caller receives the resulting node
     * list instead.
     */
    @Override
    public final List<ArchitecturalViewNode> expand(
            final ArchitecturalViewNode nodeToBeExpanded,
            final boolean recursively,
            final ExplorationViewRepresentation representation)
    {
        assert nodeToBeExpanded != null : "Parameter 'node' of method 'expand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expand' must not be null";

        return ExpandCollapseHandler.expand(nodeToBeExpanded, recursively, getLoadedRepresentationInfo(representation).getRepresentation());
    }

    /**
     * Like expand, it works on the loaded representation, sends no notification, and returns the
     * handler's int result directly.
     */
    @Override
    public final int collapse(final ArchitecturalViewNode nodeToBeCollapsed, final ExplorationViewRepresentation representation)
    {
        assert nodeToBeCollapsed != null : "Parameter 'node' of method 'collapse' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";

        return ExpandCollapseHandler.collapse(nodeToBeCollapsed, getLoadedRepresentationInfo(representation).getRepresentation());
    }

    /**
     * Captures a state snapshot without resolving the loaded info, so it can be called on any
     * representation the handler accepts.
     */
    @Override
    public final ExplorationViewState createState(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        return StateHandler.createState(representation);
    }

    /**
     * Applies the stored state along with presentation mode, sort mode and focus. It always
     * notifies with RESTORE_STATE, using the node returned by applyState as the node to reveal.
     * revealNodeWithRelativePath is not asserted and may be null.
     */
    @Override
    public final void restoreState(
            final ExplorationViewState state,
            final PresentationMode presentationMode,
            final ExplorationViewSortMode sortMode,
            final ExplorationViewFocus focus,
            final String revealNodeWithRelativePath,
            final ExplorationViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'restoreState' must not be null";
        assert sortMode != null : "Parameter 'sortMode' of method 'restoreState' must not be null";
        assert focus != null : "Parameter 'focus' of method 'restoreState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreState' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);

        final ArchitecturalViewNode reveal = StateHandler.applyState(state, presentationMode, sortMode, focus, revealNodeWithRelativePath, representation);
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.RESTORE_STATE, reveal));
    }

    /**
     * The states list must be non-empty; the handler returns the adjusted list for the given
     * representation.
     */
    @Override
    public final List<ExplorationViewState> updateStates(final List<ExplorationViewState> states, final ExplorationViewRepresentation representation)
    {
        assert states != null && !states.isEmpty() : "Parameter 'states' of method 'updateStates' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'updateStates' must not be null";

        return StateHandler.updateStates(states, representation);
    }

    /**
     * The provider's element resolver is passed along so the focus can be adjusted to the
     * representation's current elements.
     */
    @Override
    public final ExplorationViewFocus updateFocus(final ExplorationViewFocus focus, final ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'updateFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateFocus' must not be null";

        return FocusHandler.updateFocus(getResolver(), focus, representation);
    }

    /**
     * The result message is built before the change, for example "Set presentation mode of <type
     * in lower case> 'Main' to 'MODE'". The change is applied to the loaded representation and a
     * PRESENTATION_MODE notification always follows; no entries are added to the result here.
     */
    @Override
    public final OperationResult setPresentationMode(final IWorkerContext workerContext, final ExplorationViewRepresentation representation,
            final PresentationMode presentationMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setPresentationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'setPresentationMode' must not be null";
        assert presentationMode != null : "Parameter 'mode' of method 'setPresentationMode' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        final OperationResult result = new OperationResult("Set presentation mode of " + representation.getType().toLowerCase() + " '"
                + loadedInfo.getOwner().getId() + "' to '" + presentationMode + "'");
        OperationHandler.changePresentationMode(presentationMode, loadedInfo.getRepresentation());
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.PRESENTATION_MODE));
        return result;
    }

    /**
     * Same flow as setPresentationMode, but without parameter assertions; the sort mode is applied
     * to the loaded representation and SORT_MODE is always notified.
     */
    @Override
    public final OperationResult setSortMode(final IWorkerContext workerContext, final ExplorationViewRepresentation representation,
            final ExplorationViewSortMode sortMode)
    {
        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        final OperationResult result = new OperationResult("Set sort mode of " + representation.getType().toLowerCase() + " '"
                + loadedInfo.getOwner().getId() + "' to '" + sortMode + "'");
        OperationHandler.changeSortMode(sortMode, loadedInfo.getRepresentation());
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.SORT_MODE));
        return result;
    }

    /**
     * Order matters: the focus is cleared first, then focusWidened runs on the representation that
     * now has no focus, and only then is the owner notified with FOCUS.
     */
    @Override
    public final OperationResult clearFocus(final IWorkerContext workerContext, final ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clearFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";

        final OperationResult result = new OperationResult("Clear focus");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        FocusHandler.clearFocus(representation);
        OperationHandler.focusWidened(workerContext, representation);
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.FOCUS));
        return result;
    }

    /**
     * All four lists must be non-null but may be empty; the handler decides which of them the
     * focus type uses.
     */
    @Override
    public final ExplorationViewFocusRequest isApplyFocusPossible(final FocusType focusType, final List<ArchitecturalViewNode> elements,
            final List<ArchitecturalViewDependency> dependencies, final List<ArchitecturalViewFinding> findings)
    {
        assert focusType != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert elements != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";
        assert findings != null : "Parameter 'findings' of method 'isApplyFocusPossible' must not be null";

        return FocusHandler.isApplyFocusPossible(focusType, elements, dependencies, findings);
    }

    /**
     * Not final. It refuses in exploration views and otherwise reduces the handler's non-null
     * result to true.
     */
    @Override
    public boolean isCreateFindingPossible(final List<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isCreateFindingPossible' must not be empty";

        return getLoadedRepresentationInfo(dependencies.get(0).getFrom()).isExplorationView() ? false
                : OperationHandler.isOpCreateFindingPossible(dependencies.get(0).getFrom().getPresentationMode(), dependencies) != null;
    }

    /**
     * Unlike the availability check, this uses the loaded representation's presentation mode,
     * operation list and finding list rather than the first dependency's own presentation mode.
     */
    @Override
    public ArchitecturalViewFindingProperties createFindingProperties(final List<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createFindingProperties' must not be empty";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(dependencies.get(0).getFrom());
        return OperationHandler.createFindingProperties(loadedInfo.getPresentationMode(), dependencies, loadedInfo.getOperationList(),
                loadedInfo.getFindingList());
    }

    /**
     * Delegates directly; no representation lookup is needed to map a finding to its operation.
     */
    @Override
    public final ArchitecturalViewOperation getCorrespondingOperation(final ArchitecturalViewFinding finding)
    {
        assert finding != null : "Parameter 'finding' of method 'getCorrespondingOperation' must not be null";

        return OperationHandler.getCorrespondingOperation(finding);
    }

    /**
     * Returns the handler's default focus properties for on-demand views; no state of this
     * provider is involved.
     */
    @Override
    public final ExplorationViewFocusProperties createOnDemandFocusProperties()
    {
        return FocusHandler.createOnDemandFocusProperties();
    }

    /**
     * Both the focus type and the request must be non-null; the handler builds the properties from
     * them.
     */
    @Override
    public final ExplorationViewFocusProperties getFocusProperties(final FocusType focusType, final ExplorationViewFocusRequest request)
    {
        assert focusType != null : "Parameter 'focusType' of method 'getFocusProperties' must not be null";
        assert request != null : "Parameter 'request' of method 'getFocusProperties' must not be null";

        return FocusHandler.createFocusProperties(focusType, request);
    }

    /**
     * The owner is resolved from the request's representation before the focus changes. The result
     * message names the focus type, e.g. "Apply focus operation 'REMOVE_FROM_FOCUS'".
     */
    @Override
    public final OperationResult applyFocus(
            final IWorkerContext workerContext,
            final ExplorationViewFocusProperties focusProperties,
            final ExplorationViewFocusRequest focusRequest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyFocus' must not be null";
        assert focusProperties != null : "Parameter 'focusProperties' of method 'applyFocus' must not be null";
        assert focusRequest != null : "Parameter 'focusRequest' of method 'applyFocus' must not be null";

        final OperationResult result = new OperationResult("Apply focus operation '" + focusProperties.getFocusType() + "'");

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(focusRequest.getRepresentation());
        FocusHandler.applyFocus(focusProperties, focusRequest);
        // Every focus type except REMOVE_FROM_FOCUS runs focusWidened after the focus is applied;
        // removing from focus skips it, and FOCUS is notified in all cases.
        if (focusProperties.getFocusType() != FocusType.REMOVE_FROM_FOCUS)
        {
            OperationHandler.focusWidened(workerContext, focusRequest.getRepresentation());
        }
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.FOCUS));

        return result;
    }

    /**
     * Builds a single export table with six columns. For topic "Issues", three entries and
     * identifying path "/v/a" the title is "Issues [3] of Architectural View '/v/a'".
     */
    @Override
    public final List<ExportData> convertToExportData(final IWorkerContext workerContext, final ArchitecturalViewFile file, final String topic,
            final Collection<? extends ArchitecturalViewInfo<? extends Element>> info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'convertToExportData' must not be null";
        assert file != null : "Parameter 'file' of method 'convertToExportData' must not be null";
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'convertToExportData' must not be empty";
        assert info != null : "Parameter 'info' of method 'convertToExportData' must not be null";

        final ExportData exportData = new ExportData(topic, topic + " [" + info.size() + "] of Architectural View '" + file.getIdentifyingPath() + "'");
        exportData.addColumn("Type");
        exportData.addColumn("File");
        exportData.addColumn("Line");
        exportData.addColumn("Element");
        exportData.addColumn("To Element");
        exportData.addColumn("Info");

        // Each entry becomes one row in column order; a line number of -1 is shown as "n/a", any
        // other value as its decimal text.
        info.forEach(i -> exportData.addRow(new Object[] { i.getTopic().getPresentationName(), i.getIdentifyingFilePath(),
                i.getLineNumber() == -1 ? "n/a" : Integer.toString(i.getLineNumber()), i.getElementName(), i.getToElementName(), i.getInformation() }));

        return Collections.singletonList(exportData);
    }

    /**
     * The node list must be non-empty; withFocus is passed through for the handler to build the
     * request.
     */
    @Override
    public final RevealRequest getRevealRequest(final List<ArchitecturalViewNode> nodesToReveal, final boolean withFocus)
    {
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";

        return FocusHandler.getRevealRequest(nodesToReveal, withFocus);
    }

    /**
     * Validation depends only on the pattern and criteria, not on any representation.
     */
    @Override
    public final boolean isSearchPatternValid(final String pattern, final EnumSet<SearchCriteria> criteria)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isSearchPatternValid' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'isSearchPatternValid' must not be null";

        return SearchHandler.isSearchPatternValid(pattern, criteria);
    }

    /**
     * Not final; an empty node list is allowed here, unlike selectDependencies, which requires at
     * least one node.
     */
    @Override
    public boolean isSelectDependenciesPossible(final List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isSelectDependenciesPossible' must not be null";

        return RepresentationHandler.isSelectDependenciesPossible(nodes);
    }

    /**
     * The first node determines which owner is notified, so all nodes are expected to share one
     * representation; a notification is sent only when the handler yields a trigger.
     */
    @Override
    public final void selectDependencies(final List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'selectDependencies' must not be empty";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(nodes.get(0));

        final ArchitecturalViewModification.Trigger trigger = RepresentationHandler.selectDependencies(nodes);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    //--------------------------------------------------------------------------+
    // Support methods

    /**
     * Determines for the given model modifications which operation modes need which kind of update.
     */
    protected final Set<UpdateInfo> getUpdateInfo(final EnumSet<ModelModification> modelModifications)
    {
        // Physical and logical modifications each mark all three operation modes of that side for
        // full recreation. Architecture and issue changes add lighter updates only for a side
        // whose model did not change, since otherwise full recreation already covers it.
        assert modelModifications != null : "Parameter 'modelModifications' of method 'getUpdateInfo' must not be null";

        // Duplicate entries, such as SYSTEM_EXPLORATION_PHYSICAL with UPDATE_DEPENDENCIES from
        // both the architecture and the issues branch, collapse only as far as UpdateInfo equality
        // allows.
        final Set<UpdateInfo> info = new THashSet<>();

        if (modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED))
        {
            info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURAL_MODELLING_PHYSICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            info.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
        }
        if (modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
        {
            info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURAL_MODELLING_LOGICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            info.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
        }
        // Example: with ARCHITECTURE_MODEL_MODIFIED and PHYSICAL_MODEL_MODIFIED, only the logical
        // entries are added here: ARCHITECTURE_EXPLORATION_LOGICAL recreates its artifacts and
        // SYSTEM_EXPLORATION_LOGICAL updates dependencies.
        if (modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED))
        {
            if (!modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED))
            {
                info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL,
                        UpdateMode.RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW));
                info.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
            if (!modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
            {
                info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL,
                        UpdateMode.RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW));
                info.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
        }
        // Issue changes only refresh dependencies; the modelling modes are never touched by this
        // branch or the architecture branch.
        if (modelModifications.contains(ModelModification.ISSUES_MODIFIED))
        {
            if (!modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED))
            {
                info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL, UpdateMode.UPDATE_DEPENDENCIES));
                info.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
            if (!modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
            {
                info.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL, UpdateMode.UPDATE_DEPENDENCIES));
                info.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
        }
        return info;
    }

    /**
     * At most one ArchitecturalViewFile may be among the restored files, as the assertion inside
     * the loop checks; other modifiable files are skipped, and null is returned when none matches.
     */
    protected final ArchitecturalViewFile getRestoredFile(final List<IModifiableFile> restoredFiles)
    {
        assert restoredFiles != null && !restoredFiles.isEmpty() : "Parameter 'restoredFiles' of method 'getRestoredFile' must not be empty";

        ArchitecturalViewFile restored = null;
        for (final IModifiableFile next : restoredFiles)
        {
            if (next instanceof ArchitecturalViewFile)
            {
                assert restored == null : "'restored' of method 'getRestoredFile' must be null";
                restored = (ArchitecturalViewFile) next;
            }
        }
        return restored;
    }

    /**
     * Maps each on-demand exploration view under Representations to the update mode of the first
     * UpdateInfo with the same operation mode, in the set's iteration order. Views with no
     * matching entry are left out of the map.
     */
    protected final Map<ExplorationViewOnDemand, UpdateMode> getAvailableOnDemand(final Set<UpdateInfo> updateInfo)
    {
        assert updateInfo != null : "Parameter 'updateInfo' of method 'getAvailableArchitecturalViewFiles' must not be null";

        // Early exits return an immutable empty map, so callers must not try to add to the result.
        if (updateInfo.isEmpty())
        {
            return Collections.emptyMap();
        }

        final List<ExplorationViewOnDemand> available = getSoftwareSystem().getUniqueExistingChild(Representations.class)
                .getChildren(ExplorationViewOnDemand.class);
        if (available.isEmpty())
        {
            return Collections.emptyMap();
        }

        // Sized to the number of on-demand views, the most entries it can receive.
        final Map<ExplorationViewOnDemand, UpdateMode> availableToUpdateMode = new THashMap<>(available.size());
        for (final ExplorationViewOnDemand nextAvailable : available)
        {
            for (final UpdateInfo nextUpdateInfo : updateInfo)
            {
                if (nextAvailable.getOperationMode() == nextUpdateInfo.getOperationMode())
                {
                    availableToUpdateMode.put(nextAvailable, nextUpdateInfo.getUpdateMode());
                    break;
                }
            }
        }
        return availableToUpdateMode;
    }

    /**
     * Collects the architectural view files whose operation mode matches any entry in updateInfo,
     * skipping the file identical to exclude. exclude is not asserted, so null excludes nothing.
     */
    protected final List<ArchitecturalViewFile> getAvailableArchitecturalViewFiles(final Set<UpdateInfo> updateInfo,
            final ArchitecturalViewFile exclude)
    {
        assert updateInfo != null : "Parameter 'updateInfo' of method 'getAvailableArchitecturalViewFiles' must not be null";

        if (updateInfo.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<ArchitecturalViewFile> available = getArchitecturalViewsDirectory().getChildrenRecursively(ArchitecturalViewFile.class,
                ExplorationViewRepresentation.class);
        if (available.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<ArchitecturalViewFile> matched = new ArrayList<>(available.size());
        for (final ArchitecturalViewFile nextAvailable : available)
        {
            // Reference comparison: only the very same file object is skipped, not one that is
            // merely equal.
            if (nextAvailable != exclude)
            {
                for (final UpdateInfo nextUpdateInfo : updateInfo)
                {
                    if (nextAvailable.getOperationMode() == nextUpdateInfo.getOperationMode())
                    {
                        // Matched files are expected to be affected only by full-recreation
                        // entries; any other update mode for a file's operation mode trips this
                        // assertion.
                        assert nextUpdateInfo.getUpdateMode() == UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS : "Unexpected update mode: "
                                + nextUpdateInfo.getUpdateMode();
                        matched.add(nextAvailable);
                        break;
                    }
                }
            }
        }
        return matched;
    }

    /**
     * The representation is found through the target's architectural view element and must exist.
     * toBeEdited is not asserted, so it may be null. Matching attribute notes are written into
     * multipleAttributeInfoCollector.
     */
    @Override
    public final List<AssignableToArtifactNode> calculateMatchingPreview(
            final IWorkerContext workerContext,
            final AssignableTargetInfo targetInfo,
            final ArtifactNodeFilter filter,
            final Set<String> multipleAttributeInfoCollector,
            final ArtifactNode toBeEdited)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMatchingPreview' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatchingPreview' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatchingPreview' must not be null";
        assert multipleAttributeInfoCollector != null : "Parameter 'multipleAttributeInfoCollector' of method 'calculateMatchingPreview' must not be null";

        final ExplorationViewRepresentation representation = getArchitecturalViewRepresentation(
                Collections.singletonList(targetInfo.getTarget().getArchitecturalViewElement()));
        assert representation != null : "'representation' of method 'calculateMatchingPreview' must not be null";

        return FilterHandler.calculateMatchingPreview(workerContext, targetInfo, filter, multipleAttributeInfoCollector, toBeEdited, representation);
    }

    /**
     * A file owner gives its file name without extension, e.g. "design.ext" becomes "design". An
     * on-demand owner gives "Exploration", or "Exploration_" plus the architecture file's short
     * name when it has one.
     */
    @Override
    public final String getExportNameProposal(final IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'getExportNameProposal' must not be null";

        if (owner instanceof ArchitecturalViewFile)
        {
            return FileUtility.removeExtension(((ArchitecturalViewFile) owner).getFile().getName());
        }

        assert owner instanceof ExplorationViewOnDemand : "Unexpected class in method 'getExportNameProposal': " + owner;
        final ArchitectureFile architectureFile = ((ExplorationViewOnDemand) owner).getArchitectureFile();
        return "Exploration" + (architectureFile == null ? "" : "_" + architectureFile.getShortName());
    }

    /**
     * Elements that are not ArchitecturalViewNodes are ignored. An empty list comes back when a
     * node has no representation, when the first representation has no owner, or when nodes come
     * from different representations. Otherwise the collected nodes are reduced to their top-level
     * ones.
     */
    @Override
    public final List<ArchitecturalViewNode> getSearchInNodes(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSearchInNodes' must not be empty";

        final List<ArchitecturalViewNode> nodes = new ArrayList<>();
        ExplorationViewRepresentation representation = null;
        for (final Element next : elements)
        {
            if (next instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextNode = (ArchitecturalViewNode) next;
                final ExplorationViewRepresentation nextRepresentation = nextNode.getParent(ExplorationViewRepresentation.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
                if (nextRepresentation == null)
                {
                    return Collections.emptyList();
                }
                // The owner is checked only for the first representation found; later nodes just
                // have to share that same representation object.
                if (representation == null)
                {
                    representation = nextRepresentation;
                    final IExplorationViewRepresentationOwner nextOwner = nextRepresentation.getParent(IExplorationViewRepresentationOwner.class,
                            ParentMode.SELF_OR_FIRST_PARENT);
                    if (nextOwner == null)
                    {
                        return Collections.emptyList();
                    }
                }
                else if (representation != nextRepresentation)
                {
                    return Collections.emptyList();
                }
                nodes.add(((ArchitecturalViewNode) next));
            }
        }
        return NodeHandler.getToplevelNodes(nodes);
    }

    /**
     * isSearchPatternValid is asserted before criteria is checked for null, so a null criteria
     * reaches the validity check first when assertions are on.
     */
    @Override
    public final List<ArchitecturalViewNode> search(
            final IWorkerContext workerContext,
            final String pattern,
            final EnumSet<SearchCriteria> criteria,
            final Predicate<ArchitecturalViewNode> include,
            final List<ArchitecturalViewNode> nodes,
            final ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'searchMoveTargets' must not be null";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'searchMoveTargets' must not be empty";
        assert isSearchPatternValid(pattern, criteria) : "Pattern not valid: " + pattern;
        assert criteria != null : "Parameter 'criteria' of method 'searchMoveTargets' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'search' must not be null";
        assert representation != null : "Parameter 'representation' of method 'searchMoveTargets' must not be null";

        final LoadedRepresentationInfo loadedInfo = getLoadedRepresentationInfo(representation);
        // A null predicate selects the SearchHandler overload without one; both overloads search
        // the loaded representation rather than the argument itself.
        if (include == null)
        {
            return SearchHandler.search(workerContext, pattern, criteria, nodes, loadedInfo.getRepresentation());
        }
        return SearchHandler.search(workerContext, pattern, criteria, include, nodes, loadedInfo.getRepresentation());
    }

    /**
     * The handler returns the operation mode the metrics would be calculated for; the list may be
     * empty but not null.
     */
    @Override
    public ExplorationViewOperationMode isCalculateMetricsPossible(final List<Element> selectedElements)
    {
        assert selectedElements != null : "Parameter 'elements' of method 'isCalculateMetricsPossible' must not be null";

        return MetricsHandler.isCalculateMetricsPossible(selectedElements);
    }

    /**
     * Refreshes each given on-demand view according to its update mode and only appends events to
     * eventsToDispatch; dispatching is left to the caller. Every view must already be loaded and
     * its representation must not be in transfer.
     */
    protected final void processModifiedOnDemand(
            final IWorkerContext workerContext,
            final SoftwareSystem softwareSystem,
            final Map<ExplorationViewOnDemand, UpdateMode> onDemand, final List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processModifiedOnDemand' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processModifiedOnDemand' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'processModifiedOnDemand' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'processModifiedOnDemand' must not be null";

        final ISoftwareSystemProvider softwareSystemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        boolean contextsModified = false;
        for (final Map.Entry<ExplorationViewOnDemand, UpdateMode> nextEntry : onDemand.entrySet())
        {
            final ExplorationViewOnDemand nextOnDemand = nextEntry.getKey();
            assert hasBeenLoaded(nextOnDemand) : "Has not been loaded: " + nextOnDemand;
            final ExplorationViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(ExplorationViewRepresentation.class);
            assert !nextRepresentation.isInTransfer() : "Cannot be 'inTransfer': " + nextRepresentation;

            // The creator is asked first whether the view should be unloaded instead of updated;
            // if so, it is unloaded, an unloaded event is queued and the update mode is ignored.
            if (ExplorationViewOnDemandCreator.unload(nextOnDemand, nextRepresentation))
            {
                performUnload(nextOnDemand);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystemProvider, nextOnDemand));

                contextsModified = true;
                continue;
            }

            // Progress is reported per view before its update mode is processed.
            workerContext.working("Updating exploration view on demand '" + nextOnDemand.getId() + "'", true);

            final UpdateMode nextUpdateMode = nextEntry.getValue();
            switch (nextUpdateMode)
            {
            case RECREATE_ALL_EXPLORATION_VIEWS:
                // Focus (as a copy, or null when empty) and state are captured before
                // performUnload. The reload then receives them with the old presentation mode and
                // descriptor cache, so the recreated view keeps what the user had.
                final ExplorationViewFocus focus = !nextRepresentation.getFocus().isEmpty() ? nextRepresentation.getFocus().copy() : null;
                final ExplorationViewState state = StateHandler.createState(nextRepresentation);
                performUnload(nextOnDemand);
                // Reloading uses DefaultWorkerContext.INSTANCE instead of the given context; a
                // failed load leaves the view unloaded and queues an unloaded event instead of a
                // modified one.
                if (load(DefaultWorkerContext.INSTANCE, nextOnDemand, nextRepresentation.getPresentationMode(),
                        new Pair<ExplorationViewFocus, ExplorationViewState>(focus, state), null,
                        nextRepresentation.getDescriptorCache(), null))
                {
                    eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystemProvider, nextOnDemand,
                            new ArchitecturalViewModification(Trigger.MODEL)));
                }
                else
                {
                    eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystemProvider, nextOnDemand));
                }
                break;
            // Requires an architecture file: when it is no longer valid the view is unloaded,
            // otherwise only its artifacts are rebuilt from that file in place.
            case RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW:
                final ArchitectureFile basedOnArchitectureFile = nextOnDemand.getArchitectureFile();
                assert basedOnArchitectureFile != null : "Architecture file expected: " + nextOnDemand;
                if (!basedOnArchitectureFile.isValid())
                {
                    performUnload(nextOnDemand);
                    eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystemProvider, nextOnDemand));
                }
                else
                {
                    ArchitectureFileBasedCreator.processModifiedArchitectureFile(workerContext, nextOnDemand.getArchitectureFile(), nextRepresentation);
                    eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystemProvider, nextOnDemand,
                            new ArchitecturalViewModification(Trigger.MODEL)));
                }
                break;
            // The lightest update: aggregated dependencies are recomputed in place and the
            // DEPENDENCIES trigger is reported.
            case UPDATE_DEPENDENCIES:
                RepresentationHandler.updateAggregatedDependencies(nextRepresentation);
                eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystemProvider, nextOnDemand,
                        new ArchitecturalViewModification(Trigger.DEPENDENCIES)));
                break;
            default:
                assert false : "Unhandled update mode: " + nextUpdateMode;
            }
            // Any entry processed, whichever branch ran, marks contexts as modified, so one
            // ContextsModifiedEvent ends the list; an empty map adds no events at all.
            contextsModified = true;
        }

        if (contextsModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystemProvider));
        }
    }

    /**
     * Delegates without assertions; the handler returns the representation a bookmark would belong
     * to.
     */
    @Override
    public final ExplorationViewRepresentation isCreateBookmarkPossble(final Collection<? extends IArchitecturalViewElement> elements)
    {
        return BookmarkHandler.isCreateBookmarkPossible(elements);
    }

    /**
     * The validator checks bookmark names for the given representation, which is passed on without
     * an assertion.
     */
    @Override
    public final ITextValidator getBookmarkNameValidator(final ExplorationViewRepresentation representation)
    {
        return BookmarkHandler.getBookmarkNameValidator(representation);
    }

    /**
     * Mirrors isCreateBookmarkPossble: the returned representation tells which view's bookmarks
     * can be listed.
     */
    @Override
    public final ExplorationViewRepresentation isListBookmarksPossible(final Collection<? extends IArchitecturalViewElement> elements)
    {
        return BookmarkHandler.isListBookmarksPossible(elements);
    }

    /**
     * Not final; packs the given state, modes, focus and relative path into a bookmark state
     * through BookmarkHandler without checking any of them here.
     */
    @Override
    public BookmarkState createBookmarkState(
            final ExplorationViewState state,
            final ExplorationViewSortMode sortMode,
            final PresentationMode presentationMode,
            final ExplorationViewFocus focus,
            final String representationRelativePath,
            final ExplorationViewRepresentation representation)
    {
        return BookmarkHandler.createBookmarkState(state, sortMode, presentationMode, focus, representationRelativePath, representation);
    }
}
