/*
 * Replays the operations stored in an architectural view file against an exploration view
 * representation, one operation at a time. The static applyOperations builds one executor for the
 * file and representation and passes it to each operation's apply in list order, optionally
 * stopping after a given index, and then updates the file's findings. Each executor method turns
 * relative path strings into model elements through ArchitecturalViewResolver and checks position,
 * availability and name validity. It then either delegates the change to
 * ExplorationViewOperations2 or attaches a "not applicable" issue to the operation's named
 * element. The file, the representation and the file's identifying path, used as a prefix in every
 * issue message, are shared by all calls made during one replay.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationNotApplicable;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationExecutor;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.ManualFilter;
import com.landavex.sonargraph.core.model.explorationview.ManualFilterOperation;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.OperationInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.RenameElementInfo;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances come only from applyOperations, because the constructor is private. Each executor
 * method reports failure by adding an issue rather than throwing, so the next operation in a
 * replay still runs after a failed one.
 */
public final class ArchitecturalViewOperationExecutorImpl implements IArchitecturalViewOperationExecutor
{
    /**
     * Used only by applyOperations, for debug messages at the start and end of a replay.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewOperationExecutorImpl.class);

    /**
     * Reason texts for failures; notApplicable places them inside parentheses in the issue
     * message.
     */
    private static final String NO_MATCHING_ELEMENTS = "no matching elements found";
    private static final String NO_MATCHING_ELEMENT = "no matching element found";
    private static final String ELEMENTS_NOT_SUITABLE = "elements not suitable";
    private static final String ELEMENT_NOT_SUITABLE = "element not suitable";
    private static final String TARGET_ELEMENT_NOT_SUITABLE = "target element not suitable";

    /**
     * Source of the operations being replayed; createFinding reads its finding list from here.
     */
    private final ArchitecturalViewFile file;
    /**
     * Model that every path is resolved against and every change is applied to; all delegated
     * operations receive this same instance.
     */
    private final ExplorationViewRepresentation representation;
    /**
     * Read once in the constructor so that every issue message from this executor carries the same
     * bracketed prefix.
     */
    private final String filePath;

    /**
     * Both arguments are checked only by assertions, so with assertions disabled a null file fails
     * at the getIdentifyingPath call instead.
     */
    private ArchitecturalViewOperationExecutorImpl(ArchitecturalViewFile file, ExplorationViewRepresentation representation)
    {
        assert file != null : "Parameter 'file' of method 'OperationExecutor' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewOperationHandler' must not be null";

        this.file = file;
        this.representation = representation;
        this.filePath = this.file.getIdentifyingPath();
    }

    /**
     * Central failure reporter that all other notApplicable helpers end in; it only records an
     * issue and leaves control flow to the caller. For example, with filePath "a/b" and info
     * "element not suitable" the issue text becomes "[a/b] Operation has no effect (element not
     * suitable)."
     */
    private void notApplicable(IArchitecturalViewOperation operation, String info)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicable' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'notApplicable' must not be empty";

        operation.getNamedElement().addIssue(
                new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(), "[" + filePath + "] Operation has no effect (" + info + ")."));
    }

    /**
     * Wraps an unresolved target path, so a target "Core" yields the info text "target 'Core' not
     * found".
     */
    private void notApplicableTarget(IArchitecturalViewOperation operation, String target)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTarget' must not be null";
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'notApplicableTarget' must not be empty";

        notApplicable(operation, "target '" + target + "' not found");
    }

    /**
     * Used when the parent resolved but isValidTarget rejected the position; pos 7 under an
     * element with relative path "App" gives "invalid pos 7 underneath 'App'".
     */
    private void notApplicableTargetPos(IArchitecturalViewOperation operation, ArchitecturalViewElement target, int pos)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTargetPos' must not be null";
        assert target != null : "Parameter 'targetParent' of method 'notApplicableTargetPos' must not be null";

        notApplicable(operation, "invalid pos " + pos + " underneath '" + target.getRelativePath() + "'");
    }

    /**
     * Variant for methods that must return an OperationInfo; the returned object has an empty info
     * string, no element lines and no refactoring, so the failure text lives only in the issue.
     */
    private OperationInfo notApplicableTargetOpInfo(IArchitecturalViewOperation operation, String target)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTargetOpInfo' must not be null";
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'notApplicableTargetOpInfo' must not be empty";

        notApplicableTarget(operation, target);
        return new OperationInfo("", Collections.<String> emptyList(), false);
    }

    /**
     * Same as notApplicableTargetPos, but also returns an empty, non-refactoring OperationInfo for
     * callers that must return one.
     */
    private OperationInfo notApplicableTargetPosOpInfo(IArchitecturalViewOperation operation, ArchitecturalViewElement target, int pos)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTargetPosOpInfo' must not be null";
        assert target != null : "Parameter 'targetParent' of method 'notApplicableTargetPosOpInfo' must not be null";

        notApplicableTargetPos(operation, target, pos);
        return new OperationInfo("", Collections.<String> emptyList(), false);
    }

    /**
     * Builds one line per requested path, used when none of the paths resolved and no elements
     * exist to describe. With paths ["x", "y"] and pathInfo "not found" the element info is "'x'
     * not found" and "'y' not found", while info itself goes only into the issue.
     */
    private OperationInfo notApplicablePathsOpInfo(IArchitecturalViewOperation operation, List<String> paths, String info, String pathInfo)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicablePathsOpInfo' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'elements' of method 'notApplicablePathsOpInfo' must not be empty";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'notApplicablePathsOpInfo' must not be empty";
        assert pathInfo != null && pathInfo.length() > 0 : "Parameter 'pathInfo' of method 'notApplicablePathsOpInfo' must not be empty";

        notApplicable(operation, info);
        final List<String> pathsInfo = new ArrayList<>(paths.size());
        paths.forEach(path -> pathsInfo.add("'" + path + "' " + pathInfo));
        return new OperationInfo("", pathsInfo, false);
    }

    /**
     * Like notApplicablePathsOpInfo but describes resolved elements by their relative paths, so
     * the lines name what the model actually found rather than what was requested.
     */
    private OperationInfo notApplicableElementsOpInfo(IArchitecturalViewOperation operation, List<? extends ArchitecturalViewElement> elements,
            String info, String elementInfo)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableElementsOpInfo' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'notApplicableElementsOpInfo' must not be empty";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'notApplicableElementsOpInfo' must not be empty";
        assert elementInfo != null && elementInfo.length() > 0 : "Parameter 'elementInfo' of method 'notApplicableElementsOpInfo' must not be empty";

        notApplicable(operation, info);
        final List<String> elementsInfo = new ArrayList<>(elements.size());
        elements.forEach(element -> elementsInfo.add("'" + element.getRelativePath() + "' " + elementInfo));
        return new OperationInfo("", elementsInfo, false);
    }

    /**
     * Unlike the other OperationInfo helpers, this one passes info, the caller's element lines and
     * the refactoring flag through into the result, so a failed move can still report what its
     * preview computed.
     */
    private OperationInfo notApplicableOpInfo(IArchitecturalViewOperation operation, String info, List<String> elementInfo,
            boolean containsRefactoring)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableOpInfo' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'notApplicableOpInfo' must not be empty";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'notApplicableOpInfo' must not be null";

        notApplicable(operation, info);
        return new OperationInfo(info, elementInfo, containsRefactoring);
    }

    /**
     * Accepts -1 and 0 for any target and positive positions up to and including the number of
     * ArchitecturalViewNode children. For example, with 3 node children positions 0 to 3 pass
     * while 4 and -2 fail; children of other types do not widen the range.
     */
    private boolean isValidTarget(ArchitecturalViewElement target, int pos, IArchitecturalViewOperation operation)
    {
        assert target != null : "Parameter 'target' of method 'isValidTarget' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isValidTarget' must not be null";

        // Values below -1 are rejected before the children are fetched.
        if (pos < -1)
        {
            return false;
        }
        final List<ArchitecturalViewNode> children = target.getChildren(ArchitecturalViewNode.class);
        // The inclusive upper bound allows a position equal to the child count, one past the last
        // existing node.
        return pos <= 0 || pos <= children.size();
    }

    /**
     * Runs four checks in a fixed order: the parent resolves to an assignable target, the position
     * is valid, creation is available under that single target, and the name is valid. Only when
     * all four pass is the artifact created; otherwise exactly one issue is recorded and the model
     * is left unchanged.
     */
    @Override
    public void createArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties, String name,
            ManualFilter userEditedFilter)
    {
        assert operation != null : "Parameter 'operation' of method 'createArtifact' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert name != null : "Parameter 'name' of method 'createArtifact' must not be null";

        // A null result means the path did not resolve to an IAssignableTarget and is handled by
        // the outermost else branch.
        final IAssignableTarget target = ArchitecturalViewResolver.resolveRelativePath(targetParent, IAssignableTarget.class, representation, true);
        if (target != null)
        {
            if (isValidTarget(target.getArchitecturalViewElement(), targetPos, operation))
            {
                if (ExplorationViewOperations2.getCreateArtifactAvailability(operation.getPresentationMode(),
                        Collections.singletonList(target.getArchitecturalViewElement())).isAvailable())
                {
                    // The validator is built with a null artifact because no existing artifact is
                    // being renamed. Its result decides whether name is acceptable at this target
                    // and position.
                    if (ArtifactNameValidatorFactory.createNameValidator(new AssignableTargetInfo(target, targetPos), (ArtifactNode) null)
                            .isValid(null, name).isSuccess())
                    {
                        // The user-edited filter is converted into a filter for this
                        // representation before creation, so the new artifact receives it together
                        // with the given properties.
                        ExplorationViewOperations2.createArtifact(operation.getPresentationMode(), target, targetPos, name, properties,
                                ExplorationViewFilters.createFilter(representation, userEditedFilter), representation);
                        // Returning here skips the invalid-name report that follows, which is
                        // reached only when validation fails.
                        return;
                    }
                    notApplicable(operation, "'" + name + "' is not a valid artifact name");
                }
                else
                {
                    notApplicable(operation, "Create not possible underneath '" + target.getArchitecturalViewElement().getRelativePath() + "'");
                }
            }
            else
            {
                notApplicableTargetPos(operation, target.getArchitecturalViewElement(), targetPos);
            }
        }
        else
        {
            notApplicableTarget(operation, targetParent);
        }
    }

    /**
     * Creates one named artifact from the elements behind paths. Elements are resolved only after
     * the target and position are validated, and the name validator is built for those elements so
     * the name is checked in their context.
     */
    @Override
    public void createArtifactFromElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            String name, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'createArtifactFromElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createArtifactFromElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createArtifactFromElements' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createArtifactFromElements' must not be empty";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'createArtifactFromElements' must not be empty";

        final IAssignableTarget target = ArchitecturalViewResolver.resolveRelativePath(targetParent, IAssignableTarget.class, representation, true);
        if (target != null)
        {
            if (isValidTarget(target.getArchitecturalViewElement(), targetPos, operation))
            {
                // Only the emptiness of the resolved list is checked; its size is not compared
                // with the number of paths.
                final List<ArchitecturalViewElement> elements = ArchitecturalViewResolver.resolveRelativePaths(paths, ArchitecturalViewElement.class,
                        representation, true);
                if (!elements.isEmpty())
                {
                    // Availability is judged on the resolved elements, not on the target, unlike
                    // createArtifact.
                    if (ExplorationViewOperations2.getCreateArtifactFromElementsAvailability(operation.getPresentationMode(), elements).isAvailable())
                    {
                        final ArchitecturalViewArtifactNameValidator nameValidator = ArtifactNameValidatorFactory.createNameValidatorForElements(
                                new AssignableTargetInfo(target, targetPos), elements);

                        if (nameValidator.isValid(null, name).isSuccess())
                        {
                            ExplorationViewOperations2.createArtifactFromElements(operation.getPresentationMode(), target, targetPos, name, properties,
                                    elements, representation);
                            return;
                        }
                        notApplicable(operation, "'" + name + "' is not a valid artifact name");
                    }
                    else
                    {
                        notApplicable(operation, ELEMENTS_NOT_SUITABLE);
                    }
                }
                else
                {
                    notApplicable(operation, NO_MATCHING_ELEMENTS);
                }
            }
            else
            {
                notApplicableTargetPos(operation, target.getArchitecturalViewElement(), targetPos);
            }
        }
        else
        {
            notApplicableTarget(operation, targetParent);
        }
    }

    /**
     * Creates artifacts for the resolved elements without a caller-supplied name, so this path
     * performs no name validation. Failures follow the same order as createArtifactFromElements:
     * target, position, resolution and then availability.
     */
    @Override
    public void createArtifactsForElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'createArtifactsForElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createArtifactsForElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createArtifactsForElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'createArtifactsForElements' must not be empty";

        final IAssignableTarget target = ArchitecturalViewResolver.resolveRelativePath(targetParent, IAssignableTarget.class, representation, true);
        if (target != null)
        {
            if (isValidTarget(target.getArchitecturalViewElement(), targetPos, operation))
            {
                final List<ArchitecturalViewElement> elements = ArchitecturalViewResolver.resolveRelativePaths(paths, ArchitecturalViewElement.class,
                        representation, true);
                if (!elements.isEmpty())
                {
                    if (ExplorationViewOperations2.getCreateArtifactsForElementsAvailability(operation.getPresentationMode(), elements).isAvailable())
                    {
                        ExplorationViewOperations2.createArtifactsForElements(operation.getPresentationMode(), target, targetPos, properties, elements,
                                representation);
                        return;
                    }
                    notApplicable(operation, ELEMENTS_NOT_SUITABLE);
                }
                else
                {
                    notApplicable(operation, NO_MATCHING_ELEMENTS);
                }
            }
            else
            {
                notApplicableTargetPos(operation, target.getArchitecturalViewElement(), targetPos);
            }
        }
        else
        {
            notApplicableTarget(operation, targetParent);
        }
    }

    /**
     * Same validation chain as createArtifact, but aimed at the existing artifact at path. It
     * returns the manual filter operation from the edit, or ManualFilterOperation.NONE on every
     * failure path and when the edit reports no changes, so callers cannot tell those cases apart
     * by the return value alone.
     */
    @Override
    public ManualFilterOperation editArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            String path, String name, ManualFilter userEditedFilter)
    {
        assert operation != null : "Parameter 'operation' of method 'editArtifact' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'editArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifact' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'editArtifact' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'editArtifact' must not be empty";

        final IAssignableTarget target = ArchitecturalViewResolver.resolveRelativePath(targetParent, IAssignableTarget.class, representation, true);
        if (target != null)
        {
            if (isValidTarget(target.getArchitecturalViewElement(), targetPos, operation))
            {
                // The artifact is resolved only after the target and position checks pass, so a
                // bad target is reported even if path is also wrong.
                final ArtifactNode artifact = ArchitecturalViewResolver.resolveRelativePath(path, ArtifactNode.class, representation, true);
                if (artifact != null)
                {
                    if (ExplorationViewOperations2.getEditArtifactsAvailability(operation.getPresentationMode(), Collections.singletonList(artifact))
                            .isAvailable())
                    {
                        // Passing the artifact itself lets the validator judge the new name
                        // against the artifact being edited.
                        if (ArtifactNameValidatorFactory.createNameValidator(new AssignableTargetInfo(target, targetPos), artifact).isValid(null, name)
                                .isSuccess())
                        {
                            // A fresh AssignableTargetInfo is built for the edit; it carries the
                            // same target and position as the one used for validation.
                            final ArtifactEditResult result = ExplorationViewOperations2.editArtifact(operation.getPresentationMode(), artifact,
                                    new AssignableTargetInfo(target, targetPos), name, properties,
                                    ExplorationViewFilters.createFilter(representation, userEditedFilter), representation);

                            // A null result is treated as "no changes", which is reported as not
                            // applicable even though nothing failed.
                            if (result != null)
                            {
                                return result.getManualFilterOperation();
                            }
                            notApplicable(operation, "No changes to be applied");
                            return ManualFilterOperation.NONE;
                        }
                        notApplicable(operation, "'" + name + "' is not a valid artifact name");
                        return ManualFilterOperation.NONE;
                    }
                    notApplicable(operation, "artifact '" + path + "' not editable");
                    return ManualFilterOperation.NONE;
                }
                notApplicable(operation, "artifact '" + path + "' not found");
                return ManualFilterOperation.NONE;
            }
            notApplicableTargetPos(operation, target.getArchitecturalViewElement(), targetPos);
            return ManualFilterOperation.NONE;
        }
        notApplicableTarget(operation, targetParent);
        return ManualFilterOperation.NONE;
    }

    /**
     * Applies the same properties and target to several artifacts at once and takes no name, so no
     * name validation happens.
     */
    @Override
    public void editArtifacts(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'editArtifacts' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'editArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifacts' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'editArtifacts' must not be empty";

        final IAssignableTarget target = ArchitecturalViewResolver.resolveRelativePath(targetParent, IAssignableTarget.class, representation, true);
        if (target != null)
        {
            if (isValidTarget(target.getArchitecturalViewElement(), targetPos, operation))
            {
                final List<ArtifactNode> artifacts = ArchitecturalViewResolver.resolveRelativePaths(paths, ArtifactNode.class, representation, true);
                if (!artifacts.isEmpty())
                {
                    final ArchitecturalViewArtifactOperationAvailability availability = ExplorationViewOperations2.getEditArtifactsAvailability(
                            operation.getPresentationMode(), artifacts);

                    // The && keeps the edit from running when availability fails. A null return
                    // from the edit is reported with the same "artifacts not editable" text as
                    // unavailability.
                    if (availability.isAvailable() && ExplorationViewOperations2.editArtifacts(operation.getPresentationMode(), artifacts,
                            new AssignableTargetInfo(target, targetPos), properties, representation) != null)
                    {
                        return;
                    }
                    notApplicable(operation, "artifacts not editable");
                }
                else
                {
                    notApplicable(operation, "no artifacts found to edit");
                }
            }
            else
            {
                notApplicableTargetPos(operation, target.getArchitecturalViewElement(), targetPos);
            }
        }
        else
        {
            notApplicableTarget(operation, targetParent);
        }
    }

    /**
     * Move proceeds in two phases: isMoveElementsPossible checks the elements alone, then
     * getMoveElementsInfo previews the move against the target. Only an applicable preview leads
     * to the real move, whose own returned info replaces the preview in the result. The target is
     * resolved as any ArchitecturalViewElement, not as an IAssignableTarget as in the create
     * methods.
     */
    @Override
    public OperationInfo moveElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'moveElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'moveElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'moveElements' must not be empty";

        final ArchitecturalViewElement target = ArchitecturalViewResolver.resolveRelativePath(targetParent, ArchitecturalViewElement.class, representation,
                true);
        if (target != null)
        {
            if (isValidTarget(target, targetPos, operation))
            {
                final List<ArchitecturalViewElement> elements = ArchitecturalViewResolver.resolveRelativePaths(paths, ArchitecturalViewElement.class,
                        representation, true);
                if (!elements.isEmpty())
                {
                    if (ExplorationViewOperations2.isMoveElementsPossible(operation.getPresentationMode(), elements, false))
                    {
                        final MovableTargetInfo targetInfo = new MovableTargetInfo(target, targetPos);
                        MoveElementsInfo moveElementsInfo = ExplorationViewOperations2.getMoveElementsInfo(operation.getPresentationMode(), elements,
                                targetInfo);
                        // The preview must refer to this executor's representation, since the move
                        // that follows and later operations in the replay use it.
                        assert representation == moveElementsInfo.getRepresentation() : "Different representations";
                        if (moveElementsInfo.isApplicable())
                        {
                            moveElementsInfo = ExplorationViewOperations2.moveElements(operation.getPresentationMode(), elements, targetInfo);
                            // The result copies info, element lines and the refactoring flag from
                            // the real move, not from the preview.
                            return new OperationInfo(moveElementsInfo.getInfo(), moveElementsInfo.getElementInfo(), moveElementsInfo.containsRefactoring());
                        }
                        // A rejected preview still hands back its element lines and refactoring
                        // flag, so the caller learns why the target was unsuitable.
                        return notApplicableOpInfo(operation, TARGET_ELEMENT_NOT_SUITABLE, moveElementsInfo.getElementInfo(),
                                moveElementsInfo.containsRefactoring());
                    }
                    // Each resolved element gets its own line marked "not movable".
                    return notApplicableElementsOpInfo(operation, elements, ELEMENTS_NOT_SUITABLE, "not movable");
                }
                else
                {
                    // Nothing resolved, so the original path strings are listed instead of
                    // elements.
                    return notApplicablePathsOpInfo(operation, paths, NO_MATCHING_ELEMENTS, "not found");
                }
            }
            else
            {
                return notApplicableTargetPosOpInfo(operation, target, targetPos);
            }
        }
        // Reached only when targetParent did not resolve; the helper returns an empty
        // OperationInfo.
        return notApplicableTargetOpInfo(operation, targetParent);
    }

    /**
     * The operation type is computed before deleting and NONE means deletion is not possible. The
     * type returned is the one computed before the deletion ran, and NONE is returned on every
     * failure path.
     */
    @Override
    public DeleteElementsOperationType deleteElements(IArchitecturalViewOperation operation, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'deleteArtifacts' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'deleteArtifacts' must not be empty";

        final List<ArchitecturalViewElement> elements = ArchitecturalViewResolver.resolveRelativePaths(paths, ArchitecturalViewElement.class,
                representation, true);
        if (!elements.isEmpty())
        {
            final DeleteElementsOperationType type = ExplorationViewOperations2.getDeleteElementsOperationType(operation.getPresentationMode(), elements,
                    false);
            if (type != DeleteElementsOperationType.NONE)
            {
                ExplorationViewOperations2.deleteElements(operation.getPresentationMode(), elements, false, representation);
                return type;
            }
            notApplicable(operation, ELEMENTS_NOT_SUITABLE);
        }
        else
        {
            notApplicable(operation, NO_MATCHING_ELEMENTS);
        }
        return DeleteElementsOperationType.NONE;
    }

    /**
     * Hides the resolved elements only when the check for them passes as a whole; otherwise one
     * issue covers the entire list.
     */
    @Override
    public void hideElements(IArchitecturalViewOperation operation, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'hideElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'hideElements' must not be empty";

        final List<ArchitecturalViewElement> elements = ArchitecturalViewResolver.resolveRelativePaths(paths, ArchitecturalViewElement.class,
                representation, true);
        if (!elements.isEmpty())
        {
            if (ExplorationViewOperations2.isHideElementsPossible(operation.getPresentationMode(), elements))
            {
                ExplorationViewOperations2.hideElements(operation.getPresentationMode(), elements, representation);
                return;
            }
            notApplicable(operation, ELEMENTS_NOT_SUITABLE);
            return;
        }
        notApplicable(operation, NO_MATCHING_ELEMENTS);
    }

    /**
     * Both endpoints must resolve to ArtifactNode. From is resolved first, so when both paths are
     * missing only from is reported. A null connection from getAllowedArtifactConnection means no
     * allowed dependency can be created between the pair.
     */
    @Override
    public void createAllowedArtifactDependency(IArchitecturalViewOperation operation, String from, String to)
    {
        assert operation != null : "Parameter 'operation' of method 'createAllowedArtifactDependency' must not be null";
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'createAllowedArtifactDependency' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'createAllowedArtifactDependency' must not be empty";

        final ArtifactNode fromArtifact = ArchitecturalViewResolver.resolveRelativePath(from, ArtifactNode.class, representation, true);
        if (fromArtifact != null)
        {
            final ArtifactNode toArtifact = ArchitecturalViewResolver.resolveRelativePath(to, ArtifactNode.class, representation, true);
            if (toArtifact != null)
            {
                final ArtifactNodeConnection dependency = ExplorationViewOperations2.getAllowedArtifactConnection(operation.getPresentationMode(),
                        fromArtifact, toArtifact);
                if (dependency != null)
                {
                    ExplorationViewOperations2.createAllowedArtifactConnection(operation.getPresentationMode(), dependency, representation);
                    return;
                }
                notApplicable(operation, ELEMENTS_NOT_SUITABLE);
            }
            else
            {
                notApplicable(operation, "'" + to + "' not found");
            }
        }
        else
        {
            notApplicable(operation, "'" + from + "' not found");
        }
    }

    /**
     * Gathers parser dependencies for every descriptor and deletes them all in a single call. Each
     * descriptor's count is reset to 0 first, so descriptors whose endpoints fail to resolve or
     * that match nothing report 0 silently. An issue is raised only when no descriptor matched
     * anything.
     */
    @Override
    public void deleteDependencies(IArchitecturalViewOperation operation, List<ArchitecturalViewDependencyDescriptor> dependencies)
    {
        assert operation != null : "Parameter 'operation' of method 'deleteDependency' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'deleteDependencies' must not be empty";

        final PresentationMode presentationMode = operation.getPresentationMode();
        // A set, so a parser dependency reached from two descriptors is deleted once. For example,
        // if A yields {d1, d2} and B yields {d2}, the counts are 2 and 1 but one deletion of two
        // dependencies runs.
        final Set<ParserDependency> allParserDependencies = new THashSet<>();
        for (final ArchitecturalViewDependencyDescriptor nextDescriptor : dependencies)
        {
            // Resetting before resolution keeps a count from an earlier run from surviving when
            // this descriptor now fails.
            nextDescriptor.setNumberOfParserDependencies(0);
            final ArchitecturalViewNode fromNode = ArchitecturalViewResolver.resolveRelativePath(nextDescriptor.getFrom(), ArchitecturalViewNode.class,
                    representation, true);
            if (fromNode != null)
            {
                final ArchitecturalViewNode toNode = ArchitecturalViewResolver.resolveRelativePath(nextDescriptor.getTo(), ArchitecturalViewNode.class,
                        representation, true);
                if (toNode != null)
                {
                    final List<ParserDependency> parserDependencies = ExplorationViewOperations2.getDeleteParserDependencies(presentationMode, fromNode,
                            nextDescriptor.isFromAggregated(), toNode, nextDescriptor.isToAggregated(), representation);

                    if (!parserDependencies.isEmpty())
                    {
                        // The count records how many matched this descriptor before
                        // de-duplication, so counts summed over descriptors can exceed the number
                        // deleted.
                        nextDescriptor.setNumberOfParserDependencies(parserDependencies.size());
                        allParserDependencies.addAll(parserDependencies);
                    }
                }
            }
        }

        // The bulk delete runs only when at least one descriptor matched anything.
        if (!allParserDependencies.isEmpty())
        {
            ExplorationViewOperations2.deleteParserDependencies(presentationMode, allParserDependencies, representation);
            return;
        }
        notApplicable(operation, "dependencies not suitable");
    }

    /**
     * Hands the finding data and descriptor strings to collectFindingParserDependencies together
     * with the file's unique finding list. Only the emptiness of the returned set is inspected
     * here, and an empty set is reported as not applicable.
     */
    @Override
    public void createFinding(IArchitecturalViewOperation operation, String name, String description, boolean ignoreViolations,
            Set<String> parserDependencyDescriptors)
    {
        assert operation != null : "Parameter 'operation' of method 'createFinding' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFinding' must not be empty";
        assert description != null : "Parameter 'description' of method 'createFinding' must not be null";
        assert parserDependencyDescriptors != null && !parserDependencyDescriptors
                .isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'createFinding' must not be empty";

        final PresentationMode presentationMode = operation.getPresentationMode();
        final Set<ParserDependency> parserDependencies = ExplorationViewOperations2.collectFindingParserDependencies(presentationMode, name, description,
                ignoreViolations, parserDependencyDescriptors, file.getUniqueExistingChild(ArchitecturalViewFindingList.class), representation);
        if (parserDependencies.isEmpty())
        {
            notApplicable(operation, "no parser dependencies matched");
        }
    }

    /**
     * Returns the descriptor held by the creation info's validator when the element is created,
     * and null on every failure path after recording an issue. The creation info is looked up for
     * the target element alone, with the position checked only by isValidTarget.
     */
    @Override
    public RecursiveElementRefactoringDescriptor createElement(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            RecursiveElementRefactoringDescriptor.ElementType type, String name)
    {
        assert operation != null : "Parameter 'operation' of method 'createElement' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createElement' must not be null";
        assert type != null : "Parameter 'type' of method 'createElement' must not be null";
        assert name != null : "Parameter 'name' of method 'createElement' must not be null";

        final ArchitecturalViewElement target = ArchitecturalViewResolver.resolveRelativePath(targetParent, ArchitecturalViewElement.class, representation,
                true);
        if (target != null)
        {
            if (isValidTarget(target, targetPos, operation))
            {
                // A null creation info means elements cannot be created under this target, which
                // is reported with the targetParent path as given.
                final RecursiveElementCreationInfo creationInfo = ExplorationViewOperations2.getCreateElementInfo(operation.getPresentationMode(), target);
                if (creationInfo != null)
                {
                    if (creationInfo.getValidator().isValid("", name).isSuccess())
                    {
                        ExplorationViewOperations2.createElement(operation.getPresentationMode(), creationInfo, name, representation);
                        // The descriptor is read from the validator after createElement has run.
                        return creationInfo.getValidator().getDescriptor();
                    }
                    notApplicable(operation, "'" + name + "' is not a valid name");
                }
                else
                {
                    notApplicable(operation, "'" + targetParent + "' is not a suitable target");
                }
            }
            else
            {
                notApplicableTargetPos(operation, target, targetPos);
            }
        }
        else
        {
            notApplicableTarget(operation, targetParent);
        }
        return null;
    }

    /**
     * Resolves the element, obtains rename info with its validator, validates the new name, then
     * renames. Every failure returns an OperationInfo carrying the reason text, no element lines
     * and no refactoring.
     */
    @Override
    public OperationInfo renameElement(IArchitecturalViewOperation operation, String element, String name)
    {
        assert operation != null : "Parameter 'operation' of method 'renameElement' must not be null";
        assert element != null : "Parameter 'element' of method 'renameElement' must not be null";
        assert name != null : "Parameter 'name' of method 'renameElement' must not be null";

        final ArchitecturalViewElement resolved = ArchitecturalViewResolver.resolveRelativePath(element, ArchitecturalViewElement.class, representation,
                true);
        if (resolved != null)
        {
            final RenameElementInfo info = ExplorationViewOperations2.getRenameElementInfo(operation.getPresentationMode(), resolved, representation);
            if (info != null)
            {
                final ValidationResult valid = info.getValidator().isValid("", name);
                if (valid.isSuccess())
                {
                    // The info returned by renameElement supplies the result's text, element lines
                    // and refactoring flag.
                    final RenameElementInfo oldInfo = ExplorationViewOperations2.renameElement(operation.getPresentationMode(), resolved, name, representation);
                    return new OperationInfo(oldInfo.getInfo(), oldInfo.getElementInfo(), oldInfo.getContainsRefactoring());
                }
                return notApplicableOpInfo(operation, "'" + name + " is not a valid name", Collections.<String> emptyList(), false);
            }
            return notApplicableOpInfo(operation, ELEMENT_NOT_SUITABLE, Collections.<String> emptyList(), false);
        }
        return notApplicableOpInfo(operation, NO_MATCHING_ELEMENT, Collections.<String> emptyList(), false);
    }

    /**
     * Replays the file's operations through one executor and then updates findings. With
     * includingOperationIndex -1 every operation is applied; otherwise operations are applied in
     * list order until the first whose index exceeds the limit. When the file has no operations,
     * nothing is logged, no progress is reported and findings are not updated.
     */
    public static void applyOperations(IWorkerContext workerContext, ArchitecturalViewFile file, ExplorationViewRepresentation representation,
            int includingOperationIndex)

    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyOperations' must not be null";
        assert file != null : "Parameter 'file' of method 'applyOperations' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyOperations' must not be null";

        final List<ArchitecturalViewOperation> operations = file.getOperations();
        // The assertion allows -1 or any value from 0 to the list size inclusive.
        assert includingOperationIndex == -1 || (includingOperationIndex >= 0 && includingOperationIndex <= operations
                .size()) : "'includingOperationIndex' out of range: " + includingOperationIndex + "/" + operations.size();

        // This count is used only in the log and progress messages; which operations actually run
        // is decided by the loops below.
        final int numberOfOperationsToApply = includingOperationIndex == -1 ? operations.size() : includingOperationIndex;
        if (!operations.isEmpty())
        {
            logger.debug("Applying " + numberOfOperationsToApply + " operation(s)");

            workerContext.working("Applying " + numberOfOperationsToApply + " operation(s)", true);

            // A single executor serves the whole replay, so all issues share one path prefix and
            // every change lands in the same representation.
            final ArchitecturalViewOperationExecutorImpl executor = new ArchitecturalViewOperationExecutorImpl(file, representation);

            if (includingOperationIndex != -1)
            {
                // The loop breaks at the first operation whose index exceeds the limit, so later
                // operations are skipped even if their index is lower. For example, indices 0, 1,
                // 2, 3 with limit 2 apply 0, 1 and 2 and stop at 3.
                for (final ArchitecturalViewOperation next : operations)
                {
                    if (next.getIndex() <= includingOperationIndex)
                    {
                        next.apply(executor);
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                operations.forEach(operation -> operation.apply(executor));
            }

            // Findings are updated once, after all chosen operations have changed the
            // representation, so they reflect the final state of the replay.
            FindingOperations.updateFindings(file.getFindingList(), representation);

            logger.debug("Applying " + numberOfOperationsToApply + " operation(s) - done");
        }
    }

    /**
     * Convenience overload that replays every operation by passing -1 as the limit.
     */
    public static void applyOperations(IWorkerContext workerContext, ArchitecturalViewFile file, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyOperations' must not be null";
        assert file != null : "Parameter 'file' of method 'applyOperations' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyOperations' must not be null";

        applyOperations(workerContext, file, representation, -1);
    }
}
