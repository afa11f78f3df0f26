/*
 * Implements the architectural-view provider interface as a thin layer that checks arguments with
 * assertions and hands the real work to static helper classes for operations, filters, focus, node
 * actions, state and search. Query methods such as the "is...Possible" and "calculate..." ones
 * return availability or info objects straight from those helpers. Methods that change a view
 * follow one order: they first look up the loaded file context for the representation, then let a
 * helper change the representation, then report the change through notifyModification with a
 * RepresentationModification naming the trigger. System initialization migrates session data into
 * architectural view files before the superclass finishes its own initialization.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitectureTransferOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewFocusUtility;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewStateHelper;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewTransfer;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArtifactFilterOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArtifactNameValidatorFactory;
import com.landavex.sonargraph.core.controller.system.architecturalview.EditOperationInfoContext;
import com.landavex.sonargraph.core.controller.system.architecturalview.PresentationModeHandler;
import com.landavex.sonargraph.core.controller.system.architecturalview.SearchOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ViewNodeActions;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusRequest;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentationState;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactProperties;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.architecturalview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.architecturalview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.architecturalview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.architecturalview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.architecturalview.RenameElementInfo;
import com.landavex.sonargraph.core.model.architecturalview.RevealRequest;
import com.landavex.sonargraph.core.model.architecturalview.TransferAvailability;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification.Trigger;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.architecturalview.SessionToArchitecturalViewMigration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

/**
 * All public methods here are final except editArtifactsHasChanges and
 * calculatePartialCreateArtifactsForElementsAlternative, so subclasses can only change behaviour
 * through those two and through what they inherit.
 */
public abstract class AbstractArchitecturalViewProvider2 extends AbstractArchitecturalViewProvider implements IArchitecturalViewProvider
{
    public AbstractArchitecturalViewProvider2(SystemAccessor accessor, Installation installation, SoftwareSystem softwareSystem,
            IElementResolver resolver, IFinishModelProcessor finishModelProcessor)
    {
        // All arguments go straight to the superclass constructor; this class adds no fields of
        // its own.
        super(accessor, installation, softwareSystem, resolver, finishModelProcessor);
    }

    @Override
    public final void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        // The software system must have a Files child, because its system directory and
        // architectural view collection are the inputs to the migration.
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        // The migration runs before the superclass step, so whatever the superclass does during
        // initialization already sees the migrated architectural view files; messages from both
        // steps go into the same result.
        SessionToArchitecturalViewMigration.migrate(files.getSystemDirectory(), files.getArchitecturalViews(), result);

        super.finishSoftwareSystemInitialization(result);
    }

    @Override
    public final ArchitecturalViewArtifactNameValidator getArtifactNameValidator(AssignableTargetInfo assignableTargetInfo,
            ArtifactNode artifactNodeToBeEdited)
    {
        // Only the target info is asserted; artifactNodeToBeEdited is passed to the factory
        // without any check.
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactNameValidator' must not be null";

        return ArtifactNameValidatorFactory.createArtifactNameValidator(assignableTargetInfo, artifactNodeToBeEdited);
    }

    @Override
    public final ArchitecturalViewArtifactNameValidator getArtifactFromElementsNameValidator(AssignableTargetInfo assignableTargetInfo,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert assignableTargetInfo != null : "Parameter 'assignableTargetInfo' of method 'getArtifactFromElementsNameValidator' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getArtifactFromElementsNameValidator' must not be null";

        // Unlike the plain artifact validator, this one also receives the elements the new
        // artifact will be built from, so the factory can judge the proposed name against them.
        return ArtifactNameValidatorFactory.createArtifactFromElementsNameValidator(assignableTargetInfo, elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactPossible' must not be null";

        return ArchitecturalViewOperations.isCreateArtifactPossible(elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactFromElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactFromElementsPossible' must not be null";

        return ArchitecturalViewOperations.isCreateArtifactFromElementsPossible(elements);
    }

    @Override
    public final String getNameProposalForCreateArtifactFromElements(IAssignableTarget parent,
            List<? extends ArchitecturalViewElement> elements)
    {
        assert parent != null : "Parameter 'parent' of method 'getNameProposalForCreateArtifactFromElements' must not be null";
        // The precondition is that the caller has already confirmed availability; the nested call
        // also asserts that elements is non-null, so with assertions on a null list fails inside
        // that call.
        assert isCreateArtifactFromElementsPossible(elements).isAvailable() : "Create artifact from elements not possible";

        return ArchitecturalViewOperations.getNameProposalForCreateArtifactFromElements(parent, elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isCreateArtifactsForElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateArtifactsFromElementsPossible' must not be null";

        return ArchitecturalViewOperations.isCreateArtifactsForElementsPossible(elements);
    }

    @Override
    public final ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible(List<ArtifactNode> artifacts)
    {
        assert artifacts != null : "Parameter 'artifacts' of method 'isEditArtifactsPossible' must not be null";

        return ArchitecturalViewOperations.isEditArtifactsPossible(artifacts);
    }

    @Override
    public boolean editArtifactsHasChanges(List<ArtifactNode> artifacts, AssignableTargetInfo targetInfo, ArtifactProperties properties)
    {
        // The list must hold at least one artifact, not just be non-null, because the comparison
        // needs existing artifacts to compare the proposed target and properties against.
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'editArtifactsHasChanges' must not be empty";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'editArtifactsHasChanges' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifactsHasChanges' must not be null";

        // Not final, so a subclass may replace how changes are detected.
        return ArchitecturalViewOperations.editArtifactsHasChanges(artifacts, targetInfo, properties);
    }

    @Override
    public final boolean isMoveElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isMoveElementsPossible' must not be null";

        return ArchitecturalViewOperations.isMoveElementsPossible(elements);
    }

    @Override
    public final RenameElementInfo isRenameElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isRenameElementPossible' must not be null";

        // The representation lookup takes a list, so the single element is wrapped in a
        // one-element list; the resulting representation gives the rename check the view context
        // it needs.
        final ArchitecturalViewRepresentation representation = getArchitecturalViewRepresentation(Collections.singletonList(element));
        return ArchitecturalViewOperations.isRenameElementPossible(element, representation);
    }

    @Override
    public final MoveElementsInfo isPossibleTargetInMoveElements(List<? extends ArchitecturalViewElement> elements,
            MovableTargetInfo targetInfo)
    {
        assert elements != null : "Parameter 'elements' of method 'isMoveElementsPossible' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'isMoveElementsPossible' must not be null";

        return ArchitecturalViewOperations.isPossibleTargetInMoveElements(elements, targetInfo);
    }

    @Override
    public final PartialAlternativeInfo calculatePartialMoveElementsAlternative(final List<? extends ArchitecturalViewElement> elements)
    {
        // An empty list is rejected here, whereas isMoveElementsPossible only rejects null.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialMoveElementsAlternative' must not be empty";

        return ArchitecturalViewOperations.calculatePartialMoveElementsAlternative(elements);
    }

    @Override
    public final PartialAlternativeInfo calculatePartialCreateArtifactFromElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactFromElementsAlternative' must not be empty";

        return ArchitecturalViewOperations.calculatePartialCreateArtifactFromElementsAlternative(elements);
    }

    @Override
    public PartialAlternativeInfo calculatePartialCreateArtifactsForElementsAlternative(List<? extends ArchitecturalViewElement> elements)
    {
        // Not final, unlike the other partial-alternative calculations.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'calculatePartialCreateArtifactsForElementsAlternative' must not be empty";

        return ArchitecturalViewOperations.calculatePartialCreateArtifactsForElementsAlternative(elements);
    }

    @Override
    public final DeleteElementsOperationType isDeleteElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isDeleteElementsPossible' must not be null";

        return ArchitecturalViewOperations.isDeleteElementsPossible(elements);
    }

    @Override
    public final boolean isHideElementsPossible(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isDeleteElementsPossible' must not be null";

        return ArchitecturalViewOperations.isHideElementsPossible(elements);
    }

    @Override
    public final ArtifactNodeConnection isCreateAllowedArtifactConnectionPossible(ArchitecturalViewElement from, ArchitecturalViewElement to)
    {
        assert from != null : "Parameter 'from' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";
        assert to != null : "Parameter 'to' of method 'isCreateAllowedArtifactConnectionPossible' must not be null";

        return ArchitecturalViewOperations.isCreateAllowedArtifactConnectionPossible(from, to);
    }

    @Override
    public final boolean isDeleteDependenciesPossible(List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        // No argument check here; the deletion counts as possible whenever the helper returns any
        // non-null collection, even an empty one, and a null return means not possible.
        return ArchitecturalViewOperations.collectDeletableDependencies(dependencies) != null;
    }

    @Override
    public final DeleteArchitecturalViewFileInfo isDeleteArchitecturalViewsPossible(List<ArchitecturalViewFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'isDeleteArchitecturalViewsPossible' must not be empty";

        // The normalized selection is copied into a new list and given both to the info object and
        // to the loop below, so the depending files are gathered only for the files that survive
        // normalization.
        final List<ArchitecturalViewFile> topLevelArchViewFiles = new ArrayList<>(NamedElementUtility.normalize(files, true));
        final DeleteArchitecturalViewFileInfo info = new DeleteArchitecturalViewFileInfo(topLevelArchViewFiles);

        for (final ArchitecturalViewFile archViewContextFile : topLevelArchViewFiles)
        {
            // The recursive child search asks for ArchitecturalViewFile children and passes the
            // operation-list and representation classes as further arguments to the traversal.
            final List<ArchitecturalViewFile> dependingFiles = archViewContextFile.getChildrenRecursively(ArchitecturalViewFile.class,
                    ArchitecturalViewOperationList.class, ArchitecturalViewRepresentation.class);

            // Depending files from each selected file are added to the same info object, so the
            // result holds one combined set across the selection.
            info.addDependingFiles(dependingFiles);
        }
        return info;
    }

    @Override
    public final TransferAvailability isTransferPossible(NamedElement element)
    {
        // Any NamedElement is accepted, but only view files and representations can lead to a
        // non-null result.
        assert element != null : "Parameter 'element' of method 'isArchitectureFileGenerationPossible' must not be null";

        final ArchitecturalViewRepresentation view;
        if (element instanceof ArchitecturalViewFile)
        {
            final ArchitecturalViewFile file = (ArchitecturalViewFile) element;
            // For a file, the view is its single representation child; any other element type
            // leaves the view null and the method returns null.
            view = file.getUniqueChild(ArchitecturalViewRepresentation.class);
        }
        else if (element instanceof ArchitecturalViewRepresentation)
        {
            view = (ArchitecturalViewRepresentation) element;
        }
        else
        {
            view = null;
        }
        // An invalid representation is treated the same as none at all, so no availability object
        // is built for it.
        if (view != null && view.isValid())
        {
            final boolean isArchitectureTransferPossible = ArchitectureTransferOperations.isArchitectureTransferPossible(view);
            final boolean isRefactoringTransferPossible = ArchitecturalViewTransfer.isRefactoringTransferPossible(view);
            // One possible transfer is enough; for example a valid view that allows refactoring
            // transfer but not architecture transfer yields an availability with the flags false
            // and true, while a view allowing neither yields null.
            if (isArchitectureTransferPossible || isRefactoringTransferPossible)
            {
                // The owning file must be the representation's direct parent; the assertion states
                // this invariant for every transferable view.
                final ArchitecturalViewFile file = view.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
                assert file != null : "'file' of method 'isArchitectureFileGenerationPossible' must not be null";
                return new TransferAvailability(file, view, isArchitectureTransferPossible, isRefactoringTransferPossible);
            }
        }
        return null;
    }

    @Override
    public final List<AssignableToArtifactNode> calculateMatching(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactNodeFilter filter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMatching' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatching' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatching' must not be null";

        // The representation is found from the target's own view element, so the match is computed
        // inside the view that owns the target.
        final ArchitecturalViewRepresentation architecturalViewRepresentation = getArchitecturalViewRepresentation(
                Collections.singletonList(targetInfo.getTarget().getArchitecturalViewElement()));
        assert architecturalViewRepresentation != null : "'representation' of method 'calculateMatching' must not be null";
        // The fixed true flag and the representation are passed through unchanged to the filter
        // helper.
        return ArtifactFilterOperations.calculateMatching(workerContext, targetInfo, filter, true, architecturalViewRepresentation);
    }

    @Override
    public final String isFilterValid(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'isFilterValid' must not be null";

        return ArtifactFilterOperations.isFilterValid(filter);
    }

    @Override
    public final RecursiveElementCreationInfo isCreateElementPossible(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'isCreateElementPossible' must not be null";

        // The helper result is returned as it is, with no adjustment here.
        final RecursiveElementCreationInfo info = ArchitecturalViewOperations.isCreateElementPossible(element);
        return info;
    }

    @Override
    public final void reveal(RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";

        // The loaded file context is resolved before the reveal so the notification can name the
        // file that owns the representation.
        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(request.getRepresentation());
        // The helper returns a trigger describing what the reveal changed, or null, in which case
        // no notification is sent.
        final Trigger trigger = ArchitecturalViewFocusUtility.reveal(request);
        if (trigger != null)
        {
            // The modification names the first requested node, so a request that produces a
            // trigger must contain at least one node; getRevealRequest asserts a non-empty list
            // when building requests.
            notifyModification(context.getFile(), new RepresentationModification(trigger, request.getNodes().get(0)));
        }
    }

    @Override
    public final void selectAll(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'selectAll' must not be null";

        // Same pattern as reveal: resolve the context, act, and notify only when a trigger comes
        // back.
        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);
        final Trigger trigger = ViewNodeActions.selectAll(representation);
        if (trigger != null)
        {
            // No node is attached here, because the change applies to the whole representation.
            notifyModification(context.getFile(), new RepresentationModification(trigger));
        }
    }

    @Override
    public final void collapseAll(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapseAll' must not be null";

        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);
        // A null trigger from the helper suppresses the notification, just as for selectAll.
        final Trigger trigger = ViewNodeActions.collapseAll(representation);
        if (trigger != null)
        {
            notifyModification(context.getFile(), new RepresentationModification(trigger));
        }
    }

    @Override
    public final ArchitecturalViewRepresentationState createState(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        // The state object is built by the helper from the representation and can later be passed
        // back to applyState.
        return ArchitecturalViewStateHelper.createState(representation);
    }

    @Override
    public final void applyState(ArchitecturalViewRepresentationState state, PresentationMode presentationMode, ArchitecturalViewFocus focus,
            String revealNodeWithRelativePath, ArchitecturalViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyState' must not be null";

        // Only the state and representation are asserted; presentation mode, focus and the
        // relative path of the node to reveal go to the helper unchecked.
        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);
        final ArchitecturalViewNode revealedNode = ArchitecturalViewStateHelper.applyState(state, presentationMode, focus, revealNodeWithRelativePath,
                representation);
        // Unlike reveal, this always notifies, using the STATE trigger together with whatever node
        // the helper reports as revealed.
        notifyModification(context.getFile(), new RepresentationModification(Trigger.STATE, revealedNode));
    }

    @Override
    public final OperationResult setPresentationMode(IWorkerContext workerContext, ArchitecturalViewRepresentation representation,
            PresentationMode presentationMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setPresentationMode' must not be null";
        assert representation != null : "Parameter 'representation' of method 'setPresentationMode' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";

        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);

        // The result text is built from the file's identifying path and the mode, for example "Set
        // presentation mode of architectural view 'a/b' to 'X'" for a file with path a/b and mode
        // X.
        final OperationResult result = new OperationResult(
                "Set presentation mode of architectural view '" + context.getFile().getIdentifyingPath() + "' to '" + presentationMode + "'");
        // The mode is changed on the representation held by the loaded context rather than on the
        // argument directly.
        PresentationModeHandler.changePresentationMode(presentationMode, context.getRepresentation());
        // The PRESENTATION_MODE trigger is sent every time, whether or not the mode actually
        // differed before.
        notifyModification(context.getFile(), new RepresentationModification(Trigger.PRESENTATION_MODE));

        return result;
    }

    @Override
    public final OperationResult clearFocus(IWorkerContext workerContext, ArchitecturalViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clearFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";

        // The result carries only a fixed description; the method fills in nothing else before
        // returning it.
        final OperationResult result = new OperationResult("Clear focus");
        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);
        ArchitecturalViewFocusUtility.clearFocus(representation);
        // Clearing and applying focus both report the FOCUS trigger, so listeners handle them the
        // same way.
        notifyModification(context.getFile(), new RepresentationModification(Trigger.FOCUS));

        return result;
    }

    @Override
    public final ArchitecturalViewFocusRequest isApplyFocusPossible(FocusType focusType, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies)
    {
        assert focusType != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";

        // The request returned here is the type that getFocusProperties and applyFocus both take,
        // so the usual order is check, then build properties, then apply.
        return ArchitecturalViewFocusUtility.isApplyFocusPossible(focusType, nodes, dependencies);
    }

    @Override
    public final ArchitecturalViewFocusProperties getFocusProperties(FocusType focusType, ArchitecturalViewFocusRequest request)
    {
        assert focusType != null : "Parameter 'focusType' of method 'getFocusProperties' must not be null";
        assert request != null : "Parameter 'request' of method 'getFocusProperties' must not be null";

        // The properties are derived from the focus type and the request produced by
        // isApplyFocusPossible.
        return ArchitecturalViewFocusUtility.createFocusProperties(focusType, request);
    }

    @Override
    public final OperationResult applyFocus(IWorkerContext workerContext, ArchitecturalViewFocusProperties focusProperties,
            ArchitecturalViewFocusRequest focusRequest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyFocus' must not be null";
        assert focusProperties != null : "Parameter 'focusProperties' of method 'applyFocus' must not be null";
        assert focusRequest != null : "Parameter 'focusRequest' of method 'applyFocus' must not be null";

        // The result description names the focus type taken from the properties, not from the
        // request.
        final OperationResult result = new OperationResult("Apply focus operation '" + focusProperties.getFocusType() + "'");
        // The representation to update comes from the focus request, so the request must refer to
        // a loaded view.
        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(focusRequest.getRepresentation());
        ArchitecturalViewFocusUtility.applyFocus(focusProperties, focusRequest);
        notifyModification(context.getFile(), new RepresentationModification(Trigger.FOCUS));
        return result;
    }

    @Override
    public final ExpandToAssignableToArtifactLevelRequest isExpandToAssignableToArtifactLevelPossible(List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies, boolean firstElementOnly)
    {
        assert nodes != null : "Parameter 'nodes' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isExpandToAssignableToArtifactLevelPossible' must not be null";

        // When firstElementOnly is true, only the first element is meant to be expanded; the flag
        // goes to the helper unchanged.
        return ViewNodeActions.createExpandToArtifactLevelRequest(nodes, dependencies, firstElementOnly);
    }

    @Override
    public final OperationResult expandToAssignableToArtifactLevel(IWorkerContext workerContext, ExpandToAssignableToArtifactLevelRequest request)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandToAssignableToArtifactLevel' must not be null";
        assert request != null : "Parameter 'request' of method 'expandToAssignableToArtifactLevel' must not be null";

        final OperationResult result = new OperationResult("Expand To");

        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(request.getRepresentation());
        // The representation is taken from the request, and the trigger returned by the helper
        // goes straight into the notification.
        final Trigger trigger = ViewNodeActions.expandToAssignableToArtifactLevel(request);
        // Unlike reveal, selectAll and collapseAll, there is no null check on the trigger here, so
        // a notification is always sent.
        notifyModification(context.getFile(), new RepresentationModification(trigger));

        return result;
    }

    @Override
    public final List<ExportData> convertToExportData(IWorkerContext workerContext, ArchitecturalViewFile file, String topic,
            Collection<? extends ArchitecturalViewInfo<? extends Element>> info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'convertToExportData' must not be null";
        assert file != null : "Parameter 'file' of method 'convertToExportData' must not be null";
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'convertToExportData' must not be empty";
        assert info != null : "Parameter 'info' of method 'convertToExportData' must not be null";

        // The table title counts the entries; for topic "Issues" and three entries on a file with
        // path a/b it reads "Issues [3] of Architectural View 'a/b'", and an empty collection
        // gives "[0]" with a header-only table.
        final ExportData exportData = new ExportData(topic, topic + " [" + info.size() + "] of Architectural View '" + file.getIdentifyingPath() + "'");
        // The six columns are added in the same order as the row values below; changing one order
        // without the other misaligns the export.
        exportData.addColumn("Type");
        exportData.addColumn("File");
        exportData.addColumn("Line");
        exportData.addColumn("Element");
        exportData.addColumn("To Element");
        exportData.addColumn("Info");

        info.forEach(i -> {
            // A line number of -1 is written as "n/a", and any other line number is written as its
            // decimal text.
            exportData.addRow(new Object[] { i.getTopic().getPresentationName(), i.getIdentifyingFilePath(),
                    i.getLineNumber() == -1 ? "n/a" : Integer.toString(i.getLineNumber()), i.getElementName(), i.getToElementName(), i.getInformation() });
        });

        // All entries go into a single table, so the list always has exactly one element.
        return Collections.singletonList(exportData);
    }

    @Override
    public final RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodesToReveal, boolean forceFocus)
    {
        // At least one node is required; reveal later reads the first node of the request when
        // notifying.
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";
        return ArchitecturalViewFocusUtility.getRevealRequest(nodesToReveal, forceFocus);
    }

    @Override
    public final boolean isSearchPatternValid(String pattern, EnumSet<SearchCriteria> criteria)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isSearchPatternValid' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'isSearchPatternValid' must not be null";

        // Validity depends on the criteria as well as the text, so the same pattern may pass under
        // one criteria set and fail under another.
        return SearchOperations.isSearchPatternValid(pattern, criteria);
    }

    @Override
    public final List<ArchitecturalViewNode> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> criteria,
            ArchitecturalViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'search' must not be null";
        assert representation != null : "Parameter 'representation' of method 'search' must not be null";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'search' must not be empty";
        // The validity check runs before criteria is checked for null, but isSearchPatternValid
        // asserts non-null criteria itself, so a null set still fails an assertion.
        assert isSearchPatternValid(pattern, criteria) : "Pattern not valid: " + pattern;
        assert criteria != null : "Parameter 'criteria' of method 'search' must not be null";

        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);
        // The search runs on the representation held by the loaded context, which also makes sure
        // the view's file is loaded first.
        return SearchOperations.search(workerContext, pattern, criteria, context.getRepresentation());
    }

    /**
     * Same as the plain search, but only nodes accepted by the include predicate are returned.
     */
    @Override
    public final List<ArchitecturalViewNode> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> criteria,
            Predicate<ArchitecturalViewNode> include, ArchitecturalViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'searchMoveTargets' must not be null";
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'searchMoveTargets' must not be empty";
        assert isSearchPatternValid(pattern, criteria) : "Pattern not valid: " + pattern;
        assert criteria != null : "Parameter 'criteria' of method 'searchMoveTargets' must not be null";
        assert include != null : "Parameter 'include' of method 'search' must not be null";
        assert representation != null : "Parameter 'representation' of method 'searchMoveTargets' must not be null";

        final EditOperationInfoContext context = getLoadedArchitecturalViewFileInfo(representation);
        // The predicate goes to the helper together with pattern and criteria, and the search
        // covers the representation held by the loaded context.
        return SearchOperations.searchFiltered(workerContext, pattern, criteria, include, context.getRepresentation());
    }
}
