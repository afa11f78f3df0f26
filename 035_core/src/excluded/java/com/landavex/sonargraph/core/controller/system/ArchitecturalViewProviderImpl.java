/*
 * Implements the architectural view provider operations as a thin layer over static helpers such
 * as ExplorationViewOperations2, ExplorationViewOperations, ExplorationViewFocusManager,
 * ViewStateFactory, NodeExpansionHandler, SearchHandler and MetricsHandler. Most methods check
 * their arguments with assertions, look up the loaded context of the representation an element
 * belongs to, and then delegate. Availability queries give null, false or
 * DeleteElementsOperationType.NONE while that context is blocked or in transfer. Operations that
 * change a view first apply the change and then call notifyModification on the context's owner
 * with a trigger. For model changes, getUpdateInfo turns the modified model parts into pairs of
 * operation mode and update mode, the two getAvailable methods pick the views matching those
 * pairs, and processModifiedOnDemand updates, rebuilds or unloads each on-demand view while
 * collecting events in a list supplied by the caller.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.UpdateInfo.UpdateMode;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo.ModelModification;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureDirectory;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureFileGenerator;
import com.landavex.sonargraph.core.controller.system.explorationview.ArtifactNameValidatorFactory;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewBuilder;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewContext2;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewExtension;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewFilters;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewFocusManager;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewNodeNormalizer;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOnDemandFactory;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOperations;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOperations2;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewRefactoringSupport;
import com.landavex.sonargraph.core.controller.system.explorationview.FindingOperations;
import com.landavex.sonargraph.core.controller.system.explorationview.MetricsHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.NodeExpansionHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.SearchHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.ViewStateFactory;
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
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewState;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.explorationview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewLevelizationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetrics;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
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

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Abstract, and it declares no fields. Apart from the constructor every method here overrides an
 * inherited one. Helpers it calls but does not define, such as getLoadedRepresentationInfo,
 * getArchitecturalViewRepresentation, notifyModification, performUnload, hasBeenLoaded,
 * loadOnDemand and getArchitecturalViewsDirectory, come from elsewhere in the class hierarchy, so
 * their behaviour is not decided here.
 */
public abstract class ArchitecturalViewProviderImpl extends ArchitecturalViewProvider implements IArchitecturalViewProvider
{
    /**
     * Hands every argument unchanged to the superclass and adds no state of its own, so all state
     * lives in the superclass and in the software system model it receives.
     */
    public ArchitecturalViewProviderImpl(LanguageProviderAccessor accessor, Installation installation,
            SoftwareSystem softwareSystem, IElementResolver elementResolver, SoftwareSystemController finishModelProcessor,
            boolean evaluateBoolean)

    {
        super(accessor, installation, softwareSystem, elementResolver, finishModelProcessor, evaluateBoolean);
    }

    @Override
    public final void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        // The Files child must already exist, because getUniqueExistingChild is used rather than a
        // lookup that tolerates absence.
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        // Migration runs before the superclass initialization and is given the system directory,
        // the architectural views directory and the same result object. Anything it reports
        // therefore ends up in the result the caller passed in, before the superclass adds to it.
        SessionToArchitecturalViewMigration.migrate(files.getSystemDirectory(), files.getArchitecturalViews(), result);
        super.finishSoftwareSystemInitialization(result);
    }

    @Override
    public final ArchitecturalViewArtifactNameValidator getArtifactNameValidator(AssignableTargetInfo assignableTargetInfo, ArtifactNode artifactNodeToBeEdited)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactNameValidator' must not be null";

        // Pure delegation to ArtifactNameValidatorFactory. artifactNodeToBeEdited is not asserted
        // and is passed on exactly as given, so whether a null node is acceptable is decided by
        // the factory.
        return ArtifactNameValidatorFactory.createArtifactNameValidator(assignableTargetInfo, artifactNodeToBeEdited);
    }

    @Override
    public final ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(AssignableTargetInfo assignableTargetInfo,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactFromElementsNameValidator' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getArtifactFromElementsNameValidator' must not be null";

        // Pure delegation. The validator is built for creating one artifact from the given view
        // elements below the given target.
        return ArtifactNameValidatorFactory.createArtifactFromElementsNameValidator(assignableTargetInfo, elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactPossible' must not be empty";
        // Only the first element's loaded context is consulted. If it reports blocked, the method
        // returns null instead of an availability object, so callers must handle null. Otherwise
        // the first element's presentation mode is used to judge the whole list.
        return (getLoadedRepresentationInfo(elements.get(0))).isBlocked() ? null : ExplorationViewOperations2.getCreateArtifactAvailability(elements.get(0)
                .getPresentationMode(), elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be empty";
        // Same pattern as isCreateArtifactPossible. The result is null while the first element's
        // representation is blocked. Otherwise it is the availability that
        // ExplorationViewOperations2 computes with the first element's presentation mode.
        return getLoadedRepresentationInfo(elements.get(0)).isBlocked() ? null : ExplorationViewOperations2.getCreateArtifactFromElementsAvailability(
                elements.get(0).getPresentationMode(), elements);
    }

    @Override
    public final String getNameProposalForCreateArtifactFromElements(IAssignableTarget parent, List<? extends ArchitecturalViewElement> elements)
    {
        assert parent != null : "Parameter 'parent' of method 'getNameProposalForCreateArtifactFromElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getNameProposalForCreateArtifactFromElements' must not be empty";
        // The precondition is that creating an artifact from these elements is available. Because
        // isCreateArtifactFromElementsPossible returns null for a blocked representation, this
        // also requires the representation not to be blocked when assertions are enabled.
        assert isCreateArtifactFromElementsPossible(elements).isAvailable() : "Create artifact from elements not possible";
        // The presentation mode is taken from the parent target's own view element, not from the
        // elements, and a single proposed name is returned.
        return ExplorationViewOperations2.getSingleNameProposal(parent, elements, parent.getArchitecturalViewElement().getPresentationMode());
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isCreateArtifactsForElementsPossible' must not be empty";
        // Null while the first element's representation is blocked. Otherwise the availability of
        // creating one artifact per element is judged with the first element's presentation mode.
        return getLoadedRepresentationInfo(elements.get(0)).isBlocked() ? null : ExplorationViewOperations2.getCreateArtifactsForElementsAvailability(
                elements.get(0).getPresentationMode(), elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifacts)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be empty";
        // Blocked state and presentation mode both come from the first artifact in the list. A
        // blocked representation yields null rather than an unavailable result.
        return getLoadedRepresentationInfo(artifacts.get(0)).isBlocked() ? null : ExplorationViewOperations2.getEditArtifactsAvailability(artifacts.get(0)
                .getPresentationMode(), artifacts);
    }

    @Override
    public boolean editArtifactsHasChanges(List<ArtifactNode> artifacts, AssignableTargetInfo target, ArtifactProperties properties)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifactsHasChanges' must not be empty";
        assert target != null : "Parameter 'targetInfo' of method 'editArtifactsHasChanges' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifactsHasChanges' must not be null";
        // Unlike most methods here it is not final, so a subclass may override it. No
        // loaded-context check is made; the comparison of artifacts, target and properties is done
        // entirely by ExplorationViewOperations2.
        return ExplorationViewOperations2.editArtifactsHasChanges(artifacts, target, properties);
    }

    @Override
    public final boolean isMoveElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isMoveElementsPossible' must not be empty";
        // The context of the first element supplies both the transfer state and the
        // include-dependencies flag used below.
        ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(elements.get(0));
        // While the representation is in transfer a move is refused outright. Otherwise the
        // include-dependencies flag from the context is passed into the move check together with
        // the first element's presentation mode.
        return loadedInfo.isInTransfer() ? false : ExplorationViewOperations2.isMoveElementsPossible(elements.get(0).getPresentationMode(), elements,
                loadedInfo.isIncludeDependencies());
    }

    @Override
    public final MoveElementsInfo isPossibleTargetInMoveElements(List<? extends ArchitecturalViewElement> elements, MovableTargetInfo targetInfo)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isPossibleTargetInMoveElements' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'isMoveElementsPossible' must not be null";

        // No loaded-context check is made here, so the transfer state does not affect the result.
        // It depends only on the first element's presentation mode, the elements and the proposed
        // target.
        return ExplorationViewOperations2.getMoveElementsInfo(elements.get(0).getPresentationMode(), elements, targetInfo);
    }

    @Override
    public final RenameElementInfo isRenameElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isRenameElementPossible' must not be null";
        // Null while the element's representation is in transfer. Otherwise the rename info also
        // receives the representation resolved for a single-element list containing this element.
        return getLoadedRepresentationInfo(element).isInTransfer() ? null : ExplorationViewOperations2.getRenameElementInfo(
                element.getPresentationMode(), element, getArchitecturalViewRepresentation(Collections.singletonList(element)));
    }

    @Override
    public final PartialAlternativeInfo calculatePartialMoveElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialMoveElementsAlternative' must not be empty";
        // The include-dependencies flag from the first element's context is passed along. No
        // blocked or transfer check is made before computing the partial alternative.
        return ExplorationViewOperations2.calculatePartialMoveElementsAlternative(elements, getLoadedRepresentationInfo(elements.get(0))
                .isIncludeDependencies());
    }

    @Override
    public final PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactFromElementsAlternative' must not be empty";
        // Pure delegation with no context check. The partial alternative depends only on the
        // elements.
        return ExplorationViewOperations2.calculatePartialCreateArtifactFromElementsAlternative(elements);
    }

    @Override
    public PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactsForElementsAlternative' must not be empty";
        // Not final, and delegates without any context check, like the create-from-elements
        // variant above.
        return ExplorationViewOperations2.calculatePartialCreateArtifactsForElementsAlternative(elements);
    }

    @Override
    public final DeleteElementsOperationType isDeleteElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isDeleteElementsPossible' must not be empty";
        // Transfer state and include-dependencies flag are read from the first element's context.
        ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(elements.get(0));
        // While in transfer the answer is DeleteElementsOperationType.NONE rather than null, so
        // callers can compare against NONE without a null check.
        return loadedInfo.isInTransfer() ? DeleteElementsOperationType.NONE : ExplorationViewOperations2.getDeleteElementsOperationType(
                elements.get(0).getPresentationMode(), elements, loadedInfo.isIncludeDependencies());
    }

    @Override
    public final boolean isHideElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isHideElementsPossible' must not be empty";
        // Hiding ignores the loaded context entirely. The answer comes from the first element's
        // presentation mode and the elements alone.
        return ExplorationViewOperations2.isHideElementsPossible(elements.get(0).getPresentationMode(), elements);
    }

    @Override
    public final ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        assert from != null : "Parameter 'from' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        // The presentation mode of from is used for the pair. The connection object returned by
        // ExplorationViewOperations2 is itself the answer.
        return ExplorationViewOperations2.getAllowedArtifactConnection(from.getPresentationMode(), from, to);
    }

    @Override
    public final boolean isDeleteDependenciesPossible(List<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isDeleteDependenciesPossible' must not be empty";
        // Deletion is possible only when the first dependency's from element is not in transfer
        // and ExplorationViewOperations2 resolves a non-null representation for the dependencies.
        // Both checks use that first from element's representation and presentation mode.
        return getLoadedRepresentationInfo(dependencies.get(0).getFrom()).isInTransfer() ? false : ExplorationViewOperations2.getDependenciesRepresentation(
                dependencies.get(0).getFrom().getPresentationMode(), dependencies) != null;
    }

    @Override
    public final DeleteArchitecturalViewFileInfo isDeleteArchitecturalViewsPossible(List<ArchitecturalViewFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'isDeleteArchitecturalViewsPossible' must not be empty";
        // The files are first normalized with NamedElementUtility.normalize, flag set to true, and
        // the result is copied into a new ArrayList that the info object is built from.
        final List<ArchitecturalViewFile> topLevel = new ArrayList<>(NamedElementUtility.normalize(files, true));
        final DeleteArchitecturalViewFileInfo info = new DeleteArchitecturalViewFileInfo(topLevel);
        for (ArchitecturalViewFile nextFile : topLevel)
        {
            // For each normalized file, the descendants returned by getChildrenRecursively for the
            // three listed classes are recorded on the info as depending files.
            info.addDependingFiles(nextFile.getChildrenRecursively(ArchitecturalViewFile.class, ArchitecturalViewOperationList.class,
                    ExplorationViewRepresentation.class));
        }
        // The info is returned even when no depending files were found. This method never returns
        // null.
        return info;
    }

    @Override
    public final TransferAvailability isTransferPossible(NamedElement elementToTransfer)
    {
        assert elementToTransfer != null : "Parameter 'element' of method 'isArchitectureFileGenerationPossible' must not be null";

        // Only two kinds of element can be transferred. An ArchitecturalViewFile contributes its
        // unique representation child, and a representation stands for itself. Any other element
        // leaves the representation null, and the method returns null.
        final ExplorationViewRepresentation representation;
        if (elementToTransfer instanceof ArchitecturalViewFile)
        {
            representation = elementToTransfer.getUniqueChild(ExplorationViewRepresentation.class);
        }
        else if (elementToTransfer instanceof ExplorationViewRepresentation)
        {
            representation = (ExplorationViewRepresentation) elementToTransfer;
        }
        else
        {
            representation = null;
        }

        // A missing or invalid representation yields null. So does a valid one for which neither
        // architecture file generation nor refactoring transfer is possible.
        if (representation != null && representation.isValid())
        {
            final boolean generationPossible = ArchitectureFileGenerator.isGenerationPossible(representation);
            final boolean refactoringsPossible = ExplorationViewRefactoringSupport.isTransferPossible(representation);
            if (generationPossible || refactoringsPossible)
            {
                final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
                assert file != null : "'file' of method 'isArchitectureFileGenerationPossible' must not be null";
                // Whether a ModifiableModel is the current model decides whether ignore-violation
                // resolutions and refactorings can be carried over. Without one, both are
                // downgraded to warning text.
                final boolean modifiableModelIsActive = getSoftwareSystem().getCurrentModel(ModifiableModel.class) != null;

                final StringBuilder warningInfo = new StringBuilder();
                boolean transferIgnoreViolationResolutionsPossible = false;

                // Ignored-violation info is examined only when generation is possible. It uses the
                // finding list of the view file, which must exist.
                if (generationPossible)
                {
                    final ArchitecturalViewFindingList findingList = file.getUniqueExistingChild(ArchitecturalViewFindingList.class);
                    if (FindingOperations.hasIgnoredViolationsInfo(findingList, representation))
                    {
                        if (modifiableModelIsActive)
                        {
                            transferIgnoreViolationResolutionsPossible = true;
                        }
                        else
                        {
                            warningInfo.append("Ignore violation resolution(s)");
                        }
                    }
                }

                // Example: generation and refactorings possible, ignored violations present, no
                // current ModifiableModel. The branch above appends 'Ignore violation
                // resolution(s)'. This branch clears the refactoring flag and appends ' and
                // refactoring(s)'. The suffix below completes the warning as 'Ignore violation
                // resolution(s) and refactoring(s) cannot be transferred, the 'Parser' model is
                // currently active!'.
                boolean logicalRefactoringsPossible = refactoringsPossible;
                if (logicalRefactoringsPossible && !modifiableModelIsActive)
                {
                    logicalRefactoringsPossible = false;
                    // When refactorings are the only blocked part, the warning starts with a
                    // capital, as 'Refactoring(s)'. Otherwise they are joined to the text already
                    // present.
                    if (warningInfo.length() == 0)
                    {
                        warningInfo.append("Refactoring(s)");
                    }
                    else
                    {
                        warningInfo.append(" and refactoring(s)");
                    }
                }

                // The suffix is added only when something was blocked. With a ModifiableModel
                // current, the warning stays an empty string rather than null.
                if (warningInfo.length() > 0)
                {
                    warningInfo.append(" cannot be transferred, the 'Parser' model is currently active!");
                }

                // generationPossible is passed unchanged. The ignore-violation and refactoring
                // flags have already been narrowed by the model check above.
                return new TransferAvailability(file, representation, generationPossible, transferIgnoreViolationResolutionsPossible,
                        logicalRefactoringsPossible, warningInfo.toString());
            }
        }
        return null;
    }

    @Override
    public final TransferExecutionInfo getTransferExecutionInfo(NamedElement elementToTransfer)
    {
        assert elementToTransfer != null : "Parameter 'element' of method 'getTransferExecutionInfo' must not be null";
        // The availability is recomputed from the element, not taken from the caller. Callers must
        // only ask for execution info when isTransferPossible gives a non-null result for the same
        // element.
        final TransferAvailability availability = isTransferPossible(elementToTransfer);
        assert availability != null : "'availability' of method 'getTransferExecutionInfo' must not be null";

        TransferArchitectureExecutionInfo transferInfo = null;
        // The architecture part targets the architecture directory from the system's Files child.
        // Its base name is the view file's short name with the extension removed. It also carries
        // the ignored dependencies per finding and the flag saying whether ignore-violation
        // resolutions may be created.
        if (availability.isArchitectureTransferPossible())
        {
            final ArchitecturalViewFindingList findingList = availability.getFile().getUniqueExistingChild(ArchitecturalViewFindingList.class);
            final Map<ArchitecturalViewFinding, List<ParserDependency>> findingToIgnoredDependencies = FindingOperations.getIgnoredViolationsInfo(
                    findingList, availability.getRepresentation());
            transferInfo = new TransferArchitectureExecutionInfo(new ArchitectureDirectory(getSoftwareSystem().getUniqueExistingChild(Files.class)
                    .getArchitecture().getDirectoryFile()), FileUtility.removeExtension(availability.getFile().getShortName()),
                    findingToIgnoredDependencies, availability.isCreateIgnoreViolationResolutionsPossible());
        }

        TransferRefactoringsExecutionInfo refactoringTransferInfo = null;
        // The refactoring part is built from the system's ExplorationViewExtension. Either part
        // stays null when its transfer is not possible.
        if (availability.isRefactoringTransferPossible())
        {
            refactoringTransferInfo = ExplorationViewRefactoringSupport.getRefactoringsExecutionInfo(getSoftwareSystem().getExtension(
                    ExplorationViewExtension.class), availability.getRepresentation());
        }

        // The warning text from the availability is forwarded unchanged, so an empty warning means
        // nothing was downgraded.
        return new TransferExecutionInfo(availability.getFile(), transferInfo, refactoringTransferInfo, availability.getWarningInfo());
    }

    @Override
    public final String isFilterValid(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'isFilterValid' must not be null";
        // The validation outcome is returned as a String produced by ExplorationViewFilters. The
        // meaning of its values is defined there.
        return ExplorationViewFilters.isFilterValid(filter);
    }

    @Override
    public final RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";
        // Null while the element's representation is in transfer. Otherwise the creation info is
        // computed with the element's own presentation mode.
        return getLoadedRepresentationInfo(element).isInTransfer() ? null : ExplorationViewOperations2.getCreateElementInfo(element.getPresentationMode(),
                element);
    }

    @Override
    public final void reveal(RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";
        // The context is resolved before the reveal is performed, and its owner receives the
        // notification.
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());
        final Trigger trigger = ExplorationViewFocusManager.reveal(request);
        if (trigger != null)
        {
            // A modification is published only when the focus manager returns a trigger. It names
            // the first node of the request, so the request must carry at least one node.
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger, request.getNodes().get(0)));
        }
    }

    @Override
    public final void selectAll(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'selectAll' must not be null";
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);
        // A null trigger signals that nothing changed, and then no notification is sent.
        final Trigger trigger = ExplorationViewOperations.selectAll(representation);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    @Override
    public final void collapseAll(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);
        // As with selectAll, a notification follows only when collapsing reports a trigger.
        final Trigger trigger = ExplorationViewOperations.collapseAll(representation);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    @Override
    public final ArchitecturalViewState createState(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";
        // Pure delegation to ViewStateFactory. No notification is sent here, unlike restoreState.
        return ViewStateFactory.createState(representation);
    }

    @Override
    public final void restoreState(ArchitecturalViewState state, PresentationMode mode, ExplorationViewLevelizationMode levelizationMode,
            ExplorationViewFocus focus, String revealItemWithRelativePath, ExplorationViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreState' must not be null";
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);
        // mode, levelizationMode, focus and revealItemWithRelativePath are not asserted and are
        // handed to ViewStateFactory as given. The node it returns becomes the item named in the
        // notification.
        final ArchitecturalViewNode revealItem = ViewStateFactory.restoreState(state, mode, levelizationMode, focus, revealItemWithRelativePath,
                representation);
        // The RESTORE_STATE notification is sent every time, whatever node, if any, was found to
        // reveal.
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.RESTORE_STATE, revealItem));
    }

    @Override
    public final List<ArchitecturalViewState> updateStates(List<ArchitecturalViewState> states, ExplorationViewRepresentation representation)
    {
        assert states != null && !states.isEmpty() : "Parameter 'states' of method 'updateStates' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'updateStates' must not be null";

        // Returns the list produced by ViewStateFactory for this representation. No notification
        // is sent.
        return ViewStateFactory.updateStates(states, representation);
    }

    @Override
    public final ExplorationViewFocus updateFocus(ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'updateFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateFocus' must not be null";
        // Returns the focus computed by the focus manager for the representation, without
        // notifying.
        return ExplorationViewFocusManager.updateFocus(focus, representation);
    }

    @Override
    public final OperationResult setPresentationMode(IWorkerContext workerContext, ExplorationViewRepresentation representation, PresentationMode mode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setPresentationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'setPresentationMode' must not be null";
        assert mode != null : "Parameter 'mode' of method 'setPresentationMode' must not be null";
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);
        // The OperationResult only carries a description built from the owner id and the mode.
        // Nothing is added to it afterwards, and the worker context is used only in the assertion.
        final OperationResult result = new OperationResult("Set presentation mode of architectural view '" + loadedInfo.getOwner().getId() + "' to '" + mode
                + "'");

        // The mode is applied to the representation held by the context, and the PRESENTATION_MODE
        // notification is sent only after the change.
        ExplorationViewOperations2.changePresentationMode(mode, loadedInfo.getRepresentation());
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.PRESENTATION_MODE));
        return result;
    }

    @Override
    public final OperationResult setLevelizationMode(IWorkerContext workerContext, ExplorationViewRepresentation representation,
            ExplorationViewLevelizationMode levelizationMode)
    {
        // Same flow as setPresentationMode. The description names the levelization mode, and the
        // notification uses the LEVELIZATION_MODE trigger.
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);
        final OperationResult result = new OperationResult("Set levelization mode of architectural view '" + loadedInfo.getOwner().getId() + "' to '"
                + levelizationMode + "'");

        ExplorationViewOperations2.changeLevelizationMode(levelizationMode, loadedInfo.getRepresentation());
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.LEVELIZATION_MODE));
        return result;
    }

    @Override
    public final OperationResult clearFocus(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clearFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";

        final OperationResult result = new OperationResult("Clear focus");
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);
        // The focus is cleared on the parameter representation itself, and a FOCUS notification is
        // sent regardless of whether a focus was set.
        ExplorationViewFocusManager.clearFocus(representation);
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.FOCUS));
        return result;
    }

    @Override
    public final ExplorationViewFocusRequest isApplyFocusPossible(FocusType defaultFocus, List<ArchitecturalViewNode> selectedNodes,
            List<ArchitecturalViewDependency> selectedDependencies, List<ArchitecturalViewFinding> selectedFindings)
    {
        assert defaultFocus != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert selectedNodes != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert selectedDependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";
        assert selectedFindings != null : "Parameter 'findings' of method 'isApplyFocusPossible' must not be null";

        // All three selection lists must be non-null but may be empty. defaultFocus is handed to
        // the focus manager together with them.
        return ExplorationViewFocusManager.createFocusRequest(defaultFocus, selectedNodes, selectedDependencies, selectedFindings);
    }

    @Override
    public boolean isCreateFindingPossible(List<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'isCreateFindingPossible' must not be empty";
        // A finding can be created only when the first dependency's from element is not in
        // transfer and a representation is found for the dependencies.
        return getLoadedRepresentationInfo(dependencies.get(0).getFrom()).isInTransfer() ? false : ExplorationViewOperations2.getCreateFindingRepresentation(
                dependencies.get(0).getFrom().getPresentationMode(), dependencies) != null;
    }

    @Override
    public ArchitecturalViewFindingProperties createFindingProperties(List<ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createFindingProperties' must not be empty";
        // Presentation mode, operation list and finding list all come from the context of the
        // first dependency's from element, not from the dependencies themselves.
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(dependencies.get(0).getFrom());
        return ExplorationViewOperations2.createFindingProperties(loadedInfo.getPresentationMode(), dependencies, loadedInfo.getOperationList(),
                loadedInfo.getFindingList());
    }

    @Override
    public final ArchitecturalViewOperation getCorrespondingOperation(ArchitecturalViewFinding finding)
    {
        assert finding != null : "Parameter 'finding' of method 'getCorrespondingOperation' must not be null";
        return ExplorationViewOperations2.getCorrespondingOperation(finding);
    }

    @Override
    public final ExplorationViewFocusProperties createOnDemandFocusProperties()
    {
        // Takes no arguments and returns the focus manager's default focus properties.
        return ExplorationViewFocusManager.createDefaultFocusProperties();
    }

    @Override
    public final ExplorationViewFocusProperties getFocusProperties(FocusType focusType, ExplorationViewFocusRequest focusRequest)
    {
        assert focusType != null : "Parameter 'focusType' of method 'getFocusProperties' must not be null";
        assert focusRequest != null : "Parameter 'request' of method 'getFocusProperties' must not be null";
        // Properties are derived from the requested focus type and the request, with no context
        // lookup.
        return ExplorationViewFocusManager.createFocusProperties(focusType, focusRequest);
    }

    @Override
    public final OperationResult applyFocus(IWorkerContext workerContext, ExplorationViewFocusProperties properties, ExplorationViewFocusRequest request)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyFocus' must not be null";
        assert properties != null : "Parameter 'focusProperties' of method 'applyFocus' must not be null";
        assert request != null : "Parameter 'focusRequest' of method 'applyFocus' must not be null";

        // The description names the focus type being applied.
        final OperationResult result = new OperationResult("Apply focus operation '" + properties.getFocusType() + "'");
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());
        ExplorationViewFocusManager.applyFocus(properties, request);
        // The FOCUS notification goes to the owner of the request's representation, after the
        // focus manager has applied the properties.
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(Trigger.FOCUS));
        return result;
    }

    @Override
    public final ExpandToAssignableToArtifactLevelRequest isExpandToAssignableToArtifactLevelPossible(List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, boolean dependenciesArePreselected)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";

        // nodes and dependencies may be empty. dependenciesArePreselected is forwarded unchanged
        // to the request factory.
        return ExplorationViewOperations.createExpandToAssignableToArtifactLevelRequest(nodes, dependencies, dependenciesArePreselected);
    }

    @Override
    public final OperationResult expandToAssignableToArtifactLevel(IWorkerContext worketContext, ExpandToAssignableToArtifactLevelRequest request)
    {
        assert worketContext != null : "Parameter 'workerContext' of method 'expandToAssignableToArtifactLevel' must not be null";
        assert request != null : "Parameter 'request' of method 'expandToAssignableToArtifactLevel' must not be null";

        final OperationResult result = new OperationResult("Expand To");
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(request.getRepresentation());
        // Unlike selectAll and collapseAll, the trigger goes into the notification without a null
        // check, so a notification is always sent.
        final Trigger trigger = ExplorationViewOperations.expandToAssignableToArtifactLevel(request);
        notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        return result;
    }

    @Override
    public final List<ExportData> convertToExportData(IWorkerContext worker, ArchitecturalViewFile architecturalView, String topic,
            Collection<? extends ArchitecturalViewInfo<? extends Element>> info)
    {
        assert worker != null : "Parameter 'workerContext' of method 'convertToExportData' must not be null";
        assert architecturalView != null : "Parameter 'file' of method 'convertToExportData' must not be null";
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'convertToExportData' must not be empty";
        assert info != null : "Parameter 'info' of method 'convertToExportData' must not be null";

        // Example: topic 'Issues' with three items gives the description 'Issues [3] of
        // Architectural View ' followed by the view's identifying path in quotes.
        final ExportData data = new ExportData(topic, topic + " [" + info.size() + "] of Architectural View '" + architecturalView.getIdentifyingPath()
                + "'");
        data.addColumn("Type");
        data.addColumn("File");
        data.addColumn("Line");
        data.addColumn("Element");
        data.addColumn("To Element");
        data.addColumn("Info");
        // Each item becomes one row whose six values follow the six columns added above. A line
        // number of -1 is written as 'n/a', and any other number as its decimal text.
        info.forEach(item -> data.addRow(new Object[]
        { item.getTopic().getPresentationName(), item.getIdentifyingFilePath(), item.getLineNumber() == -1 ? "n/a" : Integer.toString(item
                .getLineNumber()), item.getElementName(), item.getToElementName(), item.getInformation() }));

        // Exactly one ExportData is returned, even when info is empty and the table has only its
        // header columns.
        return Collections.singletonList(data);
    }

    @Override
    public final RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodesToReveal, boolean revealSelection)
    {
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";
        // At least one node is required. revealSelection is passed on unchanged to the focus
        // manager.
        return ExplorationViewFocusManager.getRevealRequest(nodesToReveal, revealSelection);
    }

    @Override
    public final boolean isSearchPatternValid(String pattern, EnumSet<SearchCriteria> searchCriteria)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isSearchPatternValid' must not be null";
        assert searchCriteria != null : "Parameter 'criteria' of method 'isSearchPatternValid' must not be null";

        // Validity depends on both the pattern and the criteria, as judged by SearchHandler.
        return SearchHandler.isPatternValid(pattern, searchCriteria);
    }

    @Override
    public final List<ArchitecturalViewNode> expand(ArchitecturalViewNode node, boolean isFocusNode, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'expand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expand' must not be null";
        // The node is expanded within the representation held by the loaded context, and the newly
        // shown nodes come back from NodeExpansionHandler.
        return NodeExpansionHandler.expand(node, isFocusNode, getLoadedRepresentationInfo(representation).getRepresentation());
    }

    @Override
    public final int collapse(ArchitecturalViewNode node, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'collapse' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        // Returns the count that NodeExpansionHandler.collapse reports for the context's
        // representation.
        return NodeExpansionHandler.collapse(node, getLoadedRepresentationInfo(representation).getRepresentation());
    }

    @Override
    public boolean isSelectDependenciesPossible(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isSelectDependenciesPossible' must not be null";
        // Not final and no context check. An empty list is allowed here, unlike
        // selectDependencies.
        return ExplorationViewOperations.isSelectDependenciesPossible(nodes);
    }

    @Override
    public final void selectDependencies(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'selectDependencies' must not be empty";
        // The first node's context receives the notification, which is sent only when a trigger
        // comes back.
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(nodes.get(0));
        final Trigger trigger = ExplorationViewOperations.selectDependencies(nodes);
        if (trigger != null)
        {
            notifyModification(loadedInfo.getOwner(), new ArchitecturalViewModification(trigger));
        }
    }

    @Override
    protected final Set<UpdateInfo> getUpdateInfo(EnumSet<ModelModification> modelModificationInfo)
    {
        assert modelModificationInfo != null : "Parameter 'modelModifications' of method 'getUpdateInfo' must not be null";
        // A physical or logical model change recreates every exploration view of that side.
        // Architecture or issues changes add lighter updates only for a side whose model did not
        // change, because that side is already covered by full recreation.
        final Set<UpdateInfo> result = new THashSet<>();

        // Example: for PHYSICAL_MODEL_MODIFIED plus ARCHITECTURE_MODEL_MODIFIED, the three
        // physical modes get RECREATE_ALL_EXPLORATION_VIEWS. On the logical side,
        // ARCHITECTURE_EXPLORATION_LOGICAL gets
        // RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW and
        // SYSTEM_EXPLORATION_LOGICAL gets UPDATE_DEPENDENCIES.
        if (modelModificationInfo.contains(ModelModification.PHYSICAL_MODEL_MODIFIED))
        {
            result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURAL_MODELLING_PHYSICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            result.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
        }

        if (modelModificationInfo.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
        {
            result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURAL_MODELLING_LOGICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
            result.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL, UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS));
        }

        // For an unchanged side, ARCHITECTURE_EXPLORATION views are rebuilt from their
        // architecture file while SYSTEM_EXPLORATION views only refresh dependencies.
        // ARCHITECTURAL_MODELLING modes get nothing here.
        if (modelModificationInfo.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED))
        {
            if (!modelModificationInfo.contains(ModelModification.PHYSICAL_MODEL_MODIFIED))
            {
                result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL,
                        UpdateMode.RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW));
                result.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
            if (!modelModificationInfo.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
            {
                result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL,
                        UpdateMode.RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW));
                result.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
        }

        // When architecture and issues both changed without a model change,
        // ARCHITECTURE_EXPLORATION of a side receives both a RECREATE_ARTIFACTS entry and an
        // UPDATE_DEPENDENCIES entry. getAvailableOnDemandUpdateModes then keeps whichever its loop
        // meets first.
        if (modelModificationInfo.contains(ModelModification.ISSUES_MODIFIED))
        {
            if (!modelModificationInfo.contains(ModelModification.PHYSICAL_MODEL_MODIFIED))
            {
                result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL, UpdateMode.UPDATE_DEPENDENCIES));
                result.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
            if (!modelModificationInfo.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
            {
                result.add(new UpdateInfo(ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL, UpdateMode.UPDATE_DEPENDENCIES));
                result.add(new UpdateInfo(ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL, UpdateMode.UPDATE_DEPENDENCIES));
            }
        }
        // An empty set, for example when none of the four handled modifications is present, means
        // no view needs updating.
        return result;
    }

    @Override
    protected final ArchitecturalViewFile getRestoredFile(List<IModifiableFile> restoredFiles)
    {
        assert restoredFiles != null && !restoredFiles.isEmpty() : "Parameter 'restoredFiles' of method 'getRestoredFile' must not be empty";

        // Returns the single ArchitecturalViewFile among the restored files, or null when none of
        // them is one. Other modifiable files are ignored.
        ArchitecturalViewFile restored = null;
        for (IModifiableFile file : restoredFiles)
        {
            if (file instanceof ArchitecturalViewFile)
            {
                // The assertion requires that at most one restored file is an architectural view
                // file.
                assert restored == null : "'restored' of method 'getRestoredFile' must be null";
                restored = (ArchitecturalViewFile) file;
            }
        }
        return restored;
    }

    @Override
    protected final Map<ExplorationViewOnDemand, UpdateMode> getAvailableOnDemandUpdateModes(Set<UpdateInfo> updateInfo)
    {
        assert updateInfo != null : "Parameter 'updateInfo' of method 'getAvailableArchitecturalViewFiles' must not be null";
        // Empty update info means no on-demand view needs work, so the model is not queried.
        if (updateInfo.isEmpty())
        {
            return Collections.emptyMap();
        }
        // The candidates are the ExplorationViewOnDemand children returned by getChildren on the
        // system's Representations child.
        final List<ExplorationViewOnDemand> available = getSoftwareSystem().getUniqueExistingChild(Representations.class).getChildren(
                ExplorationViewOnDemand.class);

        if (available.isEmpty())
        {
            return Collections.emptyMap();
        }
        final Map<ExplorationViewOnDemand, UpdateMode> availableToUpdateMode = new THashMap<>(available.size());
        // Each on-demand view is matched by operation mode against the update infos and takes the
        // update mode of the first match in the set's iteration order. Views without a match are
        // left out of the map entirely.
        for (ExplorationViewOnDemand nextAvailable : available)
        {
            for (UpdateInfo nextUpdateInfo : updateInfo)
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

    @Override
    protected final List<ArchitecturalViewFile> getAvailableArchitecturalViewFiles(Set<UpdateInfo> updateInfo, ArchitecturalViewFile exclude)
    {
        assert updateInfo != null : "Parameter 'updateInfo' of method 'getAvailableArchitecturalViewFiles' must not be null";
        // Empty update info short-circuits to an empty list before any directory is searched.
        if (updateInfo.isEmpty())
        {
            return Collections.emptyList();
        }
        // Candidates come from getChildrenRecursively on the architectural views directory, called
        // with the two listed classes.
        final List<ArchitecturalViewFile> available = getArchitecturalViewsDirectory().getChildrenRecursively(ArchitecturalViewFile.class,
                ExplorationViewRepresentation.class);

        if (available.isEmpty())
        {
            return Collections.emptyList();
        }
        final List<ArchitecturalViewFile> matched = new ArrayList<>(available.size());
        for (ArchitecturalViewFile nextAvailable : available)
        {
            // The excluded file is skipped by identity, so an equal but distinct instance is not
            // excluded. A null exclude skips nothing.
            if (nextAvailable == exclude)
            {
                continue;
            }

            for (UpdateInfo nextUpdateInfo : updateInfo)
            {
                if (nextAvailable.getOperationMode() == nextUpdateInfo.getOperationMode())
                {
                    // The assertion states that any operation mode a view file shares with the
                    // update infos is paired with RECREATE_ALL_EXPLORATION_VIEWS. In getUpdateInfo
                    // the ARCHITECTURAL_MODELLING modes are only ever added with that mode.
                    assert nextUpdateInfo.getUpdateMode() == UpdateMode.RECREATE_ALL_EXPLORATION_VIEWS : "Unexpected update mode: "
                            + nextUpdateInfo.getUpdateMode();
                    // The break adds each file at most once, at its first matching info.
                    matched.add(nextAvailable);
                    break;
                }
            }
        }
        return matched;
    }

    @Override
    public final List<AssignableToArtifactNode> calculateMatchingPreview(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactNodeFilter filterToEvaluate, Set<String> multipleAttributeInfoCollector, ArtifactNode toBeEdited)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMatchingPreview' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatchingPreview' must not be null";
        assert filterToEvaluate != null : "Parameter 'filter' of method 'calculateMatchingPreview' must not be null";
        assert multipleAttributeInfoCollector != null : "Parameter 'multipleAttributeInfoCollector' of method 'calculateMatchingPreview' must not be null";

        // The representation is resolved from the target's view element, and the assertion
        // requires that one is found. toBeEdited is passed on without a check.
        final ExplorationViewRepresentation representation = getArchitecturalViewRepresentation(Collections.singletonList(targetInfo.getTarget()
                .getArchitecturalViewElement()));
        assert representation != null : "'representation' of method 'calculateMatchingPreview' must not be null";
        return ExplorationViewFilters.calculateMatchingPreview(workerContext, targetInfo, filterToEvaluate, multipleAttributeInfoCollector, toBeEdited,
                representation);
    }

    @Override
    public final String getExportNameProposal(IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'getExportNameProposal' must not be null";

        // A view file proposes its file name with the extension removed.
        if (owner instanceof ArchitecturalViewFile)
        {
            return FileUtility.removeExtension(((ArchitecturalViewFile) owner).getFile().getName());
        }
        // Any other owner must be an on-demand exploration view.
        assert owner instanceof ExplorationViewOnDemand : "Unexpected class in method 'getExportNameProposal': " + owner;
        final ArchitectureFile architectureFile = ((ExplorationViewOnDemand) owner).getArchitectureFile();
        // An on-demand view proposes 'Exploration'. When it is based on an architecture file, an
        // underscore and that file's short name are appended. Without an architecture file the
        // proposal is just 'Exploration'.
        return "Exploration" + (architectureFile == null ? "" : "_" + architectureFile.getShortName());
    }

    @Override
    public final List<ArchitecturalViewNode> getSearchInNodes(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getSearchInNodes' must not be empty";

        // Elements that are not view nodes are skipped silently. All kept nodes must share one
        // representation that has an owner, otherwise an empty list is returned. The kept nodes
        // are normalized before return.
        final List<ArchitecturalViewNode> nodes = new ArrayList<>();
        ExplorationViewRepresentation representation = null;

        for (Element nextElement : elements)
        {
            if (nextElement instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextNode = (ArchitecturalViewNode) nextElement;

                final ExplorationViewRepresentation nextRepresentation = nextNode.getParent(ExplorationViewRepresentation.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
                // A node outside any representation makes the whole search scope empty, not just
                // this node.
                if (nextRepresentation == null)
                {
                    return Collections.emptyList();
                }
                // The owner check is done only for the first representation found, since every
                // later node must belong to that same representation.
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
                    /* Nodes of different representations cannot be searched together */
                    return Collections.emptyList();
                }
                nodes.add((ArchitecturalViewNode) nextElement);
            }
        }
        // If no element was a view node, an empty list is handed to the normalizer.
        return ExplorationViewNodeNormalizer.normalizeNodes(nodes);
    }

    @Override
    public final List<ArchitecturalViewNode> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> searchCriteria,
            Predicate<ArchitecturalViewNode> nodeFilter, List<ArchitecturalViewNode> nodesForSearch, ExplorationViewRepresentation representation)
    {
        // The pattern must be non-empty and valid for the criteria. nodeFilter alone may be null.
        assert workerContext != null : "Parameter 'workerContext' of method 'searchMoveTargets' must not be null";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'searchMoveTargets' must not be empty";
        assert isSearchPatternValid(pattern, searchCriteria) : "Pattern not valid: " + pattern;
        assert searchCriteria != null : "Parameter 'criteria' of method 'searchMoveTargets' must not be null";
        assert nodesForSearch != null : "Parameter 'nodes' of method 'search' must not be null";
        assert representation != null : "Parameter 'representation' of method 'searchMoveTargets' must not be null";

        // The search runs on the representation held by the loaded context, not on the parameter
        // directly.
        final ExplorationViewContext2 loadedInfo = getLoadedRepresentationInfo(representation);

        // A null nodeFilter selects the SearchHandler overload without a filter. Any non-null
        // predicate is passed to the filtering overload.
        if (nodeFilter == null)
        {
            return SearchHandler.search(workerContext, pattern, searchCriteria, nodesForSearch, loadedInfo.getRepresentation());
        }
        return SearchHandler.search(workerContext, pattern, searchCriteria, nodeFilter, nodesForSearch, loadedInfo.getRepresentation());
    }

    @Override
    public ExplorationViewOperationMode isCalculateMetricsPossible(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCalculateMetricsPossible' must not be null";

        // Accepts an empty list, unlike calculateMetrics. The operation mode returned comes
        // straight from MetricsHandler.
        return MetricsHandler.getMetricsOperationMode(elements);
    }

    @Override
    public final ExplorationViewMetrics calculateMetrics(IWorkerContext workerContext, List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getMetrics' must not be empty";

        // Namespace presentation names of all used languages go into a TreeSet, so the set is
        // sorted and duplicates collapse. Two languages sharing a name contribute one entry.
        final Set<String> namespacePresentationNames = new TreeSet<>();
        getSoftwareSystem().getUsedLanguages().forEach(lang -> namespacePresentationNames.add(lang.getNamespacePresentationName()));

        return MetricsHandler.calculateMetrics(workerContext, elements, namespacePresentationNames);
    }

    @Override
    protected final void processModifiedOnDemand(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            Map<ExplorationViewOnDemand, UpdateMode> updateInfo, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processModifiedOnDemand' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processModifiedOnDemand' must not be null";
        assert updateInfo != null : "Parameter 'onDemand' of method 'processModifiedOnDemand' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'processModifiedOnDemand' must not be null";

        // The provider is looked up once and is the source of every event created below.
        final ISoftwareSystemProvider softwareSystemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        // Set for every entry handled, whether unloaded or updated, so one ContextsModifiedEvent
        // is appended at the end whenever the map was non-empty.
        boolean contextsModified = false;
        for (Map.Entry<ExplorationViewOnDemand, UpdateMode> nextEntry : updateInfo.entrySet())
        {
            final ExplorationViewOnDemand nextOnDemand = nextEntry.getKey();
            // Every on-demand view in the map must already be loaded, and its representation must
            // not be in transfer.
            assert hasBeenLoaded(nextOnDemand) : "Has not been loaded: " + nextOnDemand;

            final ExplorationViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(ExplorationViewRepresentation.class);
            assert !nextRepresentation.isInTransfer() : "Cannot be 'inTransfer': " + nextRepresentation;

            // Views that the factory says should be unloaded are unloaded and reported with an
            // unloaded event, whatever update mode was requested for them.
            if (ExplorationViewOnDemandFactory.shouldUnload(nextOnDemand, nextRepresentation))
            {
                performUnload((IExplorationViewRepresentationOwner) nextOnDemand);
                eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystemProvider, nextOnDemand));
                contextsModified = true;
            }
            else
            {
                // Progress text names the view id before the update mode is applied.
                workerContext.working("Updating exploration view on demand '" + nextOnDemand.getId() + "'", true);
                final UpdateMode nextUpdateMode = nextEntry.getValue();
                switch (nextUpdateMode)
                {
                    case UPDATE_DEPENDENCIES:
                    {
                        // Only the aggregated dependencies are recalculated, and the view is
                        // reported as modified with the DEPENDENCIES trigger.
                        ExplorationViewOperations.updateAggregatedDependencies(nextRepresentation);
                        eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystemProvider, nextOnDemand,
                                new ArchitecturalViewModification(Trigger.DEPENDENCIES)));
                        break;
                    }
                    case RECREATE_ARTIFACTS_FROM_ARCHITECTURE_FILE_BASED_EXPLORATION_VIEW:
                    {
                        // This mode requires a view based on an architecture file. If that file is
                        // no longer valid the view is unloaded and reported as unloaded. Otherwise
                        // ExplorationViewBuilder rebuilds the representation from it and a MODEL
                        // modification is reported.
                        final ArchitectureFile basedOnArchitectureFile = nextOnDemand.getArchitectureFile();
                        assert basedOnArchitectureFile != null : "Architecture file expected: " + nextOnDemand;
                        if (!basedOnArchitectureFile.isValid())
                        {
                            performUnload((IExplorationViewRepresentationOwner) nextOnDemand);
                            eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystemProvider, nextOnDemand));
                        }
                        else
                        {
                            ExplorationViewBuilder.process(workerContext, nextOnDemand.getArchitectureFile(), nextRepresentation);
                            eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystemProvider, nextOnDemand,
                                    new ArchitecturalViewModification(Trigger.MODEL)));
                        }
                        break;
                    }
                    case RECREATE_ALL_EXPLORATION_VIEWS:
                    {
                        // Focus and state are read from the representation before performUnload,
                        // and an empty focus becomes null. Both go into the Pair given to
                        // loadOnDemand, so the reloaded view can restore them.
                        ExplorationViewFocus focus = null;
                        if (!nextRepresentation.getFocus().isEmpty())
                        {
                            focus = nextRepresentation.getFocus().copy();
                        }
                        final ArchitecturalViewState state = ViewStateFactory.createState(nextRepresentation);
                        performUnload((IExplorationViewRepresentationOwner) nextOnDemand);

                        // The reload uses DefaultWorkerContext.INSTANCE instead of the worker
                        // context passed in, keeps the previous presentation mode and passes null
                        // for the last two arguments. A false return means the view could not be
                        // loaded again, so it is reported as unloaded.
                        if (loadOnDemand(DefaultWorkerContext.INSTANCE, nextOnDemand, nextRepresentation.getPresentationMode(), new Pair<>(focus, state),
                                null, null))
                        {
                            eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystemProvider, nextOnDemand,
                                    new ArchitecturalViewModification(Trigger.MODEL)));
                        }
                        else
                        {
                            eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystemProvider, nextOnDemand));
                        }
                        break;
                    }
                    default:
                    {
                        // Any other update mode fails the assertion when assertions are enabled,
                        // and otherwise leaves the view untouched while still counting it as
                        // processed.
                        assert false : "Unhandled update mode: " + nextUpdateMode;
                    }
                }
                contextsModified = true;
            }
        }
        if (contextsModified)
        {
            // Appended once, after all per-view events, so it comes last in eventsToDispatch.
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystemProvider));
        }
    }
}
