/*
 * Replays the operations recorded in an architectural view file against an exploration view
 * representation. The static applyOperations entry point builds one executor for the file, hands
 * it to each operation in list order (optionally stopping after a given operation index), and then
 * refreshes the file's findings. Each executor method turns the string paths stored in an
 * operation into view elements through ArchitecturalViewElementResolver and runs a chain of
 * checks: target found, position valid, operation available, name valid. Only then does it call
 * the matching OperationHandler method. When a check fails nothing is changed; instead an issue is
 * attached to the operation's named element, and methods with a result return an empty, null or
 * NONE value.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//suppress checkstyle:multiple-string-literals
@SuppressWarnings("unused")
public final class OperationExecutor implements IArchitecturalViewOperationExecutor
{
    /**
     * Used only by applyOperations to log the start and end of a replay at debug level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(OperationExecutor.class);

    /**
     * Reason texts that end up in the parentheses of a not-applicable issue message. The plural
     * forms serve the methods that take lists of paths.
     */
    private static final String NO_MATCHING_ELEMENTS_FOUND = "no matching elements found";
    /**
     * Used only by renameElement, which works on a single element.
     */
    private static final String NO_MATCHING_ELEMENT_FOUND = "no matching element found";
    private static final String ELEMENTS_NOT_SUITABLE = "elements not suitable";
    private static final String ELEMENT_NOT_SUITABLE = "element not suitable";
    /**
     * Used by moveElements when the elements are movable in general but not to the requested
     * target and position.
     */
    private static final String TARGET_ELEMENT_NOT_SUITABLE = "target element not suitable";

    /**
     * The file whose operations are replayed; createFinding also takes its finding list from here.
     */
    private final ArchitecturalViewFile m_file;
    /**
     * The representation that every path is resolved against and that every OperationHandler call
     * modifies. moveElements asserts that the handler reports this same instance.
     */
    private final ExplorationViewRepresentation m_representation;
    /**
     * Read once in the constructor and put in square brackets at the start of every not-applicable
     * message, so each issue names the file it came from.
     */
    private final String m_identifyingPath;

    /**
     * Private: instances are created only inside applyOperations, one per replay, so the file and
     * representation stay fixed for all operations of that run.
     */
    private OperationExecutor(ArchitecturalViewFile file, ExplorationViewRepresentation representation)
    {
        assert file != null : "Parameter 'file' of method 'OperationExecutor' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewOperationHandler' must not be null";

        m_file = file;
        m_representation = representation;
        // Cached so the path is not fetched again for every failing operation.
        m_identifyingPath = m_file.getIdentifyingPath();
    }

    /**
     * Common end point of every failure path. It neither throws nor changes the model; it only
     * attaches an ArchitecturalViewOperationNotApplicable issue to the operation's named element.
     * For example, the info "target 'Layer1' not found" yields "[<identifying path>] Operation has
     * no effect (target 'Layer1' not found)."
     */
    private void notApplicable(IArchitecturalViewOperation operation, String info)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicable' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'notApplicable' must not be empty";

        operation.getNamedElement().addIssue(
                new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(), "[" + m_identifyingPath
                        + "] Operation has no effect (" + info + ")."));
    }

    /**
     * Wraps an unresolved parent path in the standard wording; the target "Layer1" gives the
     * reason "target 'Layer1' not found".
     */
    private void notApplicableTarget(IArchitecturalViewOperation operation, String target)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTarget' must not be null";
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'notApplicableTarget' must not be empty";

        notApplicable(operation, "target '" + target + "' not found");
    }

    /**
     * Reports a position rejected by isValidTargetPosition. The parent is named by its relative
     * path rather than by the path string the operation stored.
     */
    private void notApplicableTargetPos(IArchitecturalViewOperation operation, ArchitecturalViewElement target, int pos)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTargetPos' must not be null";
        assert target != null : "Parameter 'targetParent' of method 'notApplicableTargetPos' must not be null";

        notApplicable(operation, "invalid pos " + pos + " underneath '" + target.getRelativePath() + "'");
    }

    /**
     * Variant for methods that return OperationInfo: it records the issue and returns an info with
     * empty text, no element details and the refactoring flag off.
     */
    private OperationInfo notApplicableTargetOpInfo(IArchitecturalViewOperation operation, String target)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTargetOpInfo' must not be null";
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'notApplicableTargetOpInfo' must not be empty";

        notApplicableTarget(operation, target);
        return new OperationInfo("", Collections.emptyList(), false);
    }

    /**
     * Position counterpart of notApplicableTargetOpInfo, with the same empty OperationInfo result.
     */
    private OperationInfo notApplicableTargetPosOpInfo(IArchitecturalViewOperation operation, ArchitecturalViewElement target, int pos)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicableTargetPosOpInfo' must not be null";
        assert target != null : "Parameter 'targetParent' of method 'notApplicableTargetPosOpInfo' must not be null";

        notApplicableTargetPos(operation, target, pos);
        return new OperationInfo("", Collections.emptyList(), false);
    }

    /**
     * Records the general reason once and returns one detail line per requested path. For example,
     * paths a and b with pathInfo "not found" give "'a' not found" and "'b' not found". It is used
     * when resolution found nothing, so the raw paths are all there is to show.
     */
    private OperationInfo notApplicablePathsOpInfo(IArchitecturalViewOperation operation, List<String> paths, String info, String pathInfo)
    {
        assert operation != null : "Parameter 'operation' of method 'notApplicablePathsOpInfo' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'elements' of method 'notApplicablePathsOpInfo' must not be empty";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'notApplicablePathsOpInfo' must not be empty";
        assert pathInfo != null && pathInfo.length() > 0 : "Parameter 'pathInfo' of method 'notApplicablePathsOpInfo' must not be empty";

        notApplicable(operation, info);

        final List<String> pathsInfo = new ArrayList<>(paths.size());
        paths.forEach((p) -> pathsInfo.add("'" + p + "' " + pathInfo));
        return new OperationInfo("", pathsInfo, false);
    }

    /**
     * Like notApplicablePathsOpInfo, but for elements that did resolve, each described by its
     * relative path, as in "'x' not movable". The issue text itself carries only the general info.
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
        elements.forEach((e) -> elementsInfo.add("'" + e.getRelativePath() + "' " + elementInfo));
        return new OperationInfo("", elementsInfo, false);
    }

    /**
     * Unlike the other OperationInfo helpers, this one keeps the reason as the info text and
     * passes the caller's element details and refactoring flag through. This lets moveElements
     * forward what its target check reported.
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
     * Accepts -1, 0 and any position from 1 up to the number of ArchitecturalViewNode children of
     * the target, inclusive, so the last allowed position lies just past the last child. With 3
     * node children, -1, 0, 1, 2 and 3 pass while -2 and 4 fail. Only node children are counted,
     * so children of other kinds do not widen the range.
     */
    private boolean isValidTargetPosition(ArchitecturalViewElement target, int pos, IArchitecturalViewOperation operation)
    {
        assert target != null : "Parameter 'target' of method 'isValidTarget' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isValidTarget' must not be null";

        // Anything below -1 is rejected; -1 itself passes.
        if (pos < -1)
        {
            return false;
        }

        final List<ArchitecturalViewNode> children = target.getChildren(ArchitecturalViewNode.class);
        // Zero never reaches the size comparison, so it passes even for a target without node
        // children.
        if (pos > 0 && pos > children.size())
        {
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order, and the first failure ends the method with an issue. The parent
     * must resolve to an IAssignableTarget, the position must be valid, creation must be available
     * for that single parent element, and the name must satisfy a validator built for the target
     * and position with no existing artifact. Only then is the artifact created, with a filter
     * that FilterHandler derives from the user-edited filter.
     */
    @Override
    public void createArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            String name, ManualFilter userEditedFilter)
    {
        assert operation != null : "Parameter 'operation' of method 'createArtifact' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createArtifact' must not be null";
        assert name != null : "Parameter 'name' of method 'createArtifact' must not be null";

        // A null result means the stored parent path no longer leads to an assignable target in
        // this representation.
        final IAssignableTarget target = ArchitecturalViewElementResolver.resolve(targetParent, IAssignableTarget.class, m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target.getArchitecturalViewElement(), targetPos, operation))
            {
                // Availability is judged on the parent alone, wrapped as a one-element list.
                final ArchitecturalViewArtifactOperationAvailability availability = OperationHandler.isOpCreateArtifactPossible(
                        operation.getPresentationMode(), Collections.singletonList(target.getArchitecturalViewElement()));
                if (availability.isAvailable())
                {
                    final ArchitecturalViewArtifactNameValidator nameValidator = ArtifactHandler.getArtifactNameValidator(new AssignableTargetInfo(
                            target, targetPos), null);
                    // isValid is called with null as its first argument, and only its success flag
                    // is used, so the validator's own failure details do not appear in the issue.
                    if (nameValidator.isValid(null, name).isSuccess())
                    {
                        OperationHandler.opCreateArtifact(operation.getPresentationMode(), target, targetPos, name, properties,
                                FilterHandler.createFilter(m_representation, userEditedFilter), m_representation);
                    }
                    else
                    {
                        notApplicable(operation, "'" + name + "' is not a valid artifact name");
                    }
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
     * Same order of checks as createArtifact, but availability is judged on the resolved source
     * elements rather than on the parent, and the name validator is given those elements. The
     * parent only has to resolve and accept the position.
     */
    @Override
    public void createArtifactFromElements(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            ArtifactProperties properties, String name, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'createArtifactFromElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createArtifactFromElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createArtifactFromElements' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createArtifactFromElements' must not be empty";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'createArtifactFromElements' must not be empty";

        final IAssignableTarget target = ArchitecturalViewElementResolver.resolve(targetParent, IAssignableTarget.class, m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target.getArchitecturalViewElement(), targetPos, operation))
            {
                final List<ArchitecturalViewElement> elements = ArchitecturalViewElementResolver.resolve(paths, ArchitecturalViewElement.class,
                        m_representation, true);
                // Only an empty result stops the method here; the availability check then works on
                // whatever list the resolver returned.
                if (!elements.isEmpty())
                {
                    final ArchitecturalViewArtifactOperationAvailability availability = OperationHandler.isOpCreateArtifactFromElementsPossible(
                            operation.getPresentationMode(), elements);
                    if (availability.isAvailable())
                    {
                        final ArchitecturalViewArtifactNameValidator nameValidator = ArtifactHandler.getArtifactFromElementsNameValidator(
                                new AssignableTargetInfo(target, targetPos), elements);
                        if (nameValidator.isValid(null, name).isSuccess())
                        {
                            // No filter is built here, unlike createArtifact; the handler receives
                            // the resolved elements instead.
                            OperationHandler.opCreateArtifactFromElements(operation.getPresentationMode(), target, targetPos, name, properties,
                                    elements, m_representation);
                        }
                        else
                        {
                            notApplicable(operation, "'" + name + "' is not a valid artifact name");
                        }
                    }
                    else
                    {
                        notApplicable(operation, ELEMENTS_NOT_SUITABLE);
                    }
                }
                else
                {
                    notApplicable(operation, NO_MATCHING_ELEMENTS_FOUND);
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
     * Takes no name, so there is no name check. After the parent, position, element and
     * availability checks, it hands the properties and all resolved elements to OperationHandler
     * in one call.
     */
    @Override
    public void createArtifactsForElements(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            ArtifactProperties properties, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'createArtifactsForElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createArtifactsForElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createArtifactsForElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'createArtifactsForElements' must not be empty";

        final IAssignableTarget target = ArchitecturalViewElementResolver.resolve(targetParent, IAssignableTarget.class, m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target.getArchitecturalViewElement(), targetPos, operation))
            {
                final List<ArchitecturalViewElement> elements = ArchitecturalViewElementResolver.resolve(paths, ArchitecturalViewElement.class,
                        m_representation, true);
                if (!elements.isEmpty())
                {
                    final ArchitecturalViewArtifactOperationAvailability availability = OperationHandler.isOpCreateArtifactsForElementsPossible(
                            operation.getPresentationMode(), elements);
                    if (availability.isAvailable())
                    {
                        OperationHandler.opCreateArtifactsForElements(operation.getPresentationMode(), target, targetPos, properties, elements,
                                m_representation);
                    }
                    else
                    {
                        notApplicable(operation, ELEMENTS_NOT_SUITABLE);
                    }
                }
                else
                {
                    notApplicable(operation, NO_MATCHING_ELEMENTS_FOUND);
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
     * Returns the ManualFilterOperation produced by the edit, so the caller can see what happened
     * to the artifact's filter. Every failing branch records an issue and returns
     * ManualFilterOperation.NONE. The parent and position say where the edited artifact should be
     * assigned; the artifact itself is resolved from path as an ArtifactNode.
     */
    @Override
    public ManualFilterOperation editArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            ArtifactProperties properties, String path, String name, ManualFilter userEditedFilter)
    {
        assert operation != null : "Parameter 'operation' of method 'editArtifact' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'editArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifact' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'editArtifact' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'editArtifact' must not be empty";

        final IAssignableTarget target = ArchitecturalViewElementResolver.resolve(targetParent, IAssignableTarget.class, m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target.getArchitecturalViewElement(), targetPos, operation))
            {
                final ArtifactNode artifact = ArchitecturalViewElementResolver.resolve(path, ArtifactNode.class, m_representation, true);
                if (artifact != null)
                {
                    // The bulk availability check is reused with a one-element list.
                    final ArchitecturalViewArtifactOperationAvailability availability = OperationHandler.isEditArtifactsPossible(operation.getPresentationMode(), Collections.singletonList(artifact));
                    if (availability.isAvailable())
                    {
                        // The edited artifact is passed as the validator's second argument, where
                        // createArtifact passes null.
                        final ArchitecturalViewArtifactNameValidator nameValidator = ArtifactHandler.getArtifactNameValidator(new AssignableTargetInfo(
                                target,targetPos), artifact);
                        if (nameValidator.isValid(null, name).isSuccess())
                        {
                            final EditArtifactResult result = OperationHandler.opEditArtifact(operation.getPresentationMode(), artifact, new AssignableTargetInfo(target, targetPos), name, properties,
                                    FilterHandler.createFilter(m_representation, userEditedFilter), m_representation);
                            // A null result is treated as an edit with nothing to change. It is
                            // still recorded as not applicable, and NONE is returned.
                            if (result != null)
                            {
                                return result.getFilterOperation();
                            }
                            else
                            {
                                notApplicable(operation, "No changes to be applied");
                                return ManualFilterOperation.NONE;
                            }
                        }
                        else
                        {
                            notApplicable(operation, "'" + name + "' is not a valid artifact name");
                            return ManualFilterOperation.NONE;
                        }
                    }
                    else
                    {
                        notApplicable(operation, "artifact '" + path + "' not editable");
                        return ManualFilterOperation.NONE;
                    }
                }
                else
                {
                    notApplicable(operation, "artifact '" + path + "' not found");
                    return ManualFilterOperation.NONE;
                }
            }
            else
            {
                notApplicableTargetPos(operation, target.getArchitecturalViewElement(), targetPos);
                return ManualFilterOperation.NONE;
            }
        }
        else
        {
            notApplicableTarget(operation, targetParent);
            return ManualFilterOperation.NONE;
        }
    }

    /**
     * Bulk form of editArtifact, with no name or filter changes; the same properties and target
     * apply to every resolved artifact. Both a null return from opEditArtifacts and an unavailable
     * edit produce the same 'artifacts not editable' issue, so the issue text cannot tell them
     * apart.
     */
    @Override
    public void editArtifacts(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'editArtifacts' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'editArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editArtifacts' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'editArtifacts' must not be empty";

        final IAssignableTarget target = ArchitecturalViewElementResolver.resolve(targetParent, IAssignableTarget.class, m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target.getArchitecturalViewElement(), targetPos, operation))
            {
                final List<ArtifactNode> artifacts = ArchitecturalViewElementResolver.resolve(paths, ArtifactNode.class, m_representation, true);
                if (!artifacts.isEmpty())
                {
                    final ArchitecturalViewArtifactOperationAvailability availability = OperationHandler.isEditArtifactsPossible(
                            operation.getPresentationMode(), artifacts);
                    if (availability.isAvailable())
                    {
                        // Success is judged only by a non-null result; its content is not used.
                        if (OperationHandler.opEditArtifacts(operation.getPresentationMode(), artifacts, new AssignableTargetInfo(target, targetPos),
                                properties, m_representation) != null)
                        {
                            return;
                        }
                        else
                        {
                            notApplicable(operation, "artifacts not editable");
                        }
                    }
                    else
                    {
                        notApplicable(operation, "artifacts not editable");
                    }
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
     * Uses early returns instead of else branches, and every failure returns an OperationInfo from
     * a helper, so the caller always gets a non-null result. The target may be any
     * ArchitecturalViewElement, not only an IAssignableTarget. Movability is checked in two steps:
     * first the elements on their own, then the elements against the concrete target and position.
     */
    @Override
    public OperationInfo moveElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'moveElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'moveElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'moveElements' must not be empty";

        final ArchitecturalViewElement target = ArchitecturalViewElementResolver.resolve(targetParent, ArchitecturalViewElement.class,
                m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target, targetPos, operation))
            {
                final List<ArchitecturalViewElement> elements = ArchitecturalViewElementResolver.resolve(paths, ArchitecturalViewElement.class,
                        m_representation, true);
                if (!elements.isEmpty())
                {
                    // First step: can these elements be moved at all in this presentation mode,
                    // regardless of target.
                    if (OperationHandler.isOpMoveElementsPossible(operation.getPresentationMode(), elements, false))
                    {
                        final MovableTargetInfo targetInfo = new MovableTargetInfo(target, targetPos);
                        // Second step: the check returns a MoveElementsInfo instead of a boolean,
                        // so its element details and refactoring flag are available even when the
                        // move is rejected.
                        MoveElementsInfo moveElementsInfo = OperationHandler
                                .isOpMoveElementsTargetPossible(operation.getPresentationMode(), elements, targetInfo);
                        // The move info must refer to this executor's representation; with
                        // assertions enabled, a mismatch stops the replay here.
                        assert m_representation == moveElementsInfo.getRepresentation() : "Different representations";

                        if (moveElementsInfo.isApplicable())
                        {
                            // The result of the real move replaces the check result, so the
                            // returned text and refactoring flag describe what was done rather
                            // than what was predicted.
                            moveElementsInfo = OperationHandler.opMoveElements(operation.getPresentationMode(), elements, targetInfo);
                            return new OperationInfo(moveElementsInfo.getInfo(), moveElementsInfo.getElementInfo(),
                                    moveElementsInfo.containsRefactoring());
                        }
                        // A rejected target still passes on the check's element details and
                        // refactoring flag.
                        return notApplicableOpInfo(operation, TARGET_ELEMENT_NOT_SUITABLE, moveElementsInfo.getElementInfo(),
                                moveElementsInfo.containsRefactoring());
                    }
                    // The elements resolved but are not movable, so each one is listed by its
                    // relative path.
                    return notApplicableElementsOpInfo(operation, elements, ELEMENTS_NOT_SUITABLE, "not movable");
                }
                // Nothing resolved, so the report lists the raw paths.
                return notApplicablePathsOpInfo(operation, paths, NO_MATCHING_ELEMENTS_FOUND, "not found");
            }
            return notApplicableTargetPosOpInfo(operation, target, targetPos);
        }
        return notApplicableTargetOpInfo(operation, targetParent);
    }

    /**
     * The check returns the kind of deletion that would happen, with NONE meaning no deletion is
     * possible. That same value is returned after deleting, so the caller learns which kind was
     * applied. Both failure paths record an issue and return NONE.
     */
    @Override
    public DeleteElementsOperationType deleteElements(IArchitecturalViewOperation operation, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'deleteArtifacts' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'deleteArtifacts' must not be empty";

        final List<ArchitecturalViewElement> elements = ArchitecturalViewElementResolver.resolve(paths, ArchitecturalViewElement.class,
                m_representation, true);
        if (!elements.isEmpty())
        {
            final DeleteElementsOperationType type = OperationHandler.isOpDeleteElementsPossible(operation.getPresentationMode(), elements, false);
            if (type != DeleteElementsOperationType.NONE)
            {
                // The same false flag as in the check is passed here, so the deletion matches the
                // kind that was just reported.
                OperationHandler.opDeleteElements(operation.getPresentationMode(), elements, false, m_representation);
                return type;
            }
            notApplicable(operation, ELEMENTS_NOT_SUITABLE);
            return DeleteElementsOperationType.NONE;
        }
        notApplicable(operation, NO_MATCHING_ELEMENTS_FOUND);
        return DeleteElementsOperationType.NONE;
    }

    /**
     * Resolves the paths and, if the presentation mode allows it, hides all resolved elements in
     * one handler call; otherwise it records why nothing happened.
     */
    @Override
    public void hideElements(IArchitecturalViewOperation operation, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'hideElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'hideElements' must not be empty";

        final List<ArchitecturalViewElement> elements = ArchitecturalViewElementResolver.resolve(paths, ArchitecturalViewElement.class,
                m_representation, true);
        if (!elements.isEmpty())
        {
            if (OperationHandler.isOpHideElementsPossible(operation.getPresentationMode(), elements))
            {
                OperationHandler.opHideElements(operation.getPresentationMode(), elements, m_representation);
                return;
            }
            notApplicable(operation, ELEMENTS_NOT_SUITABLE);
            return;
        }
        notApplicable(operation, NO_MATCHING_ELEMENTS_FOUND);
    }

    /**
     * Both ends must resolve to an ArtifactNode. from is resolved first, so if both are missing
     * only from is reported. The check hands back the connection to create, with null meaning the
     * pair is not suitable, and that same object is what gets created.
     */
    @Override
    public void createAllowedArtifactDependency(IArchitecturalViewOperation operation, String from, String to)
    {
        assert operation != null : "Parameter 'operation' of method 'createAllowedArtifactDependency' must not be null";
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'createAllowedArtifactDependency' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'createAllowedArtifactDependency' must not be empty";

        final ArtifactNode fromArtifact = ArchitecturalViewElementResolver.resolve(from, ArtifactNode.class, m_representation, true);
        if (fromArtifact != null)
        {
            final ArtifactNode toArtifact = ArchitecturalViewElementResolver.resolve(to, ArtifactNode.class, m_representation, true);
            if (toArtifact != null)
            {
                final ArtifactNodeConnection dependency = OperationHandler.isOpCreateAllowedArtifactConnectionPossible(
                        operation.getPresentationMode(), fromArtifact, toArtifact);
                if (dependency != null)
                {
                    OperationHandler.opCreateAllowedArtifactConnection(operation.getPresentationMode(), dependency, m_representation);
                    return;
                }
                notApplicable(operation, ELEMENTS_NOT_SUITABLE);
                return;
            }
            notApplicable(operation, "'" + to + "' not found");
            return;
        }
        notApplicable(operation, "'" + from + "' not found");
    }

    /**
     * Collects the parser dependencies for all descriptors and deletes them in one handler call.
     * Each descriptor's count is reset to 0 before its ends are resolved, so a descriptor whose
     * from or to node is missing, or that matches nothing, ends with count 0 and gets no issue of
     * its own. An issue is recorded only if no descriptor matched anything.
     */
    @Override
    public void deleteDependencies(IArchitecturalViewOperation operation, List<ArchitecturalViewDependencyDescriptor> dependencies)
    {
        assert operation != null : "Parameter 'operation' of method 'deleteDependency' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'deleteDependencies' must not be empty";

        final PresentationMode presentationMode = operation.getPresentationMode();
        // A set, so a parser dependency found under several descriptors is deleted only once. The
        // per-descriptor counts can therefore add up to more than the set size: two descriptors
        // sharing one dependency each count 1 while the set holds 1.
        final Set<ParserDependency> allParserDependencies = new THashSet<>();
        for (ArchitecturalViewDependencyDescriptor nextDescriptor : dependencies)
        {
            // Reset first so that a count from an earlier replay never survives on a descriptor
            // that no longer matches.
            nextDescriptor.setNumberOfParserDependencies(0);
            final ArchitecturalViewNode fromNode = ArchitecturalViewElementResolver.resolve(nextDescriptor.getFrom(), ArchitecturalViewNode.class,
                    m_representation, true);
            if (fromNode != null)
            {
                final ArchitecturalViewNode toNode = ArchitecturalViewElementResolver.resolve(nextDescriptor.getTo(), ArchitecturalViewNode.class,
                        m_representation, true);
                if (toNode != null)
                {
                    // The aggregated flags of each end are passed to the check unchanged, together
                    // with the representation.
                    final List<ParserDependency> parserDependencies = OperationHandler.isOpDeleteDependenciesPossible(presentationMode, fromNode,
                            nextDescriptor.isFromAggregated(), toNode, nextDescriptor.isToAggregated(), m_representation);
                    if (!parserDependencies.isEmpty())
                    {
                        nextDescriptor.setNumberOfParserDependencies(parserDependencies.size());
                        allParserDependencies.addAll(parserDependencies);
                    }
                }
            }
        }
        if (!allParserDependencies.isEmpty())
        {
            OperationHandler.opDeleteParserDependencies(presentationMode, allParserDependencies, m_representation);
        }
        else
        {
            notApplicable(operation, "dependencies not suitable");
        }
    }

    /**
     * Unlike the other methods, there is no separate availability check. The finding is created
     * straight away in the file's finding list, and only afterwards is the returned set of matched
     * parser dependencies inspected. An empty set means the descriptors matched nothing, and that
     * is recorded as an issue.
     */
    @Override
    public void createFinding(IArchitecturalViewOperation operation, String name, String description, boolean ignoreViolations,
            Set<String> parserDependencyDescriptors)
    {
        assert operation != null : "Parameter 'operation' of method 'createFinding' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFinding' must not be empty";
        assert description != null : "Parameter 'description' of method 'createFinding' must not be null";
        assert parserDependencyDescriptors != null
                && !parserDependencyDescriptors.isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'createFinding' must not be empty";

        final PresentationMode presentationMode = operation.getPresentationMode();
        final Set<ParserDependency> parserDependencies = OperationHandler.opCreateFinding(presentationMode, name, description, ignoreViolations,
                parserDependencyDescriptors, m_file.getUniqueExistingChild(ArchitecturalViewFindingList.class), m_representation);
        if (parserDependencies.isEmpty())
        {
            notApplicable(operation, "no parser dependencies matched");
        }
    }

    /**
     * Returns the descriptor held by the creation validator once the element is created, and null
     * after any failure. The availability check yields the creation info, with null meaning the
     * target cannot take a new element. Its validator both checks the name and supplies the
     * returned descriptor.
     */
    @Override
    public RecursiveElementRefactoringDescriptor createElement(
            IArchitecturalViewOperation operation,
            String targetParent,
            int targetPos,
            RecursiveElementRefactoringDescriptor.ElementType type,
            String name)
    {
        assert operation != null : "Parameter 'operation' of method 'createElement' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createElement' must not be null";
        assert type != null : "Parameter 'type' of method 'createElement' must not be null";
        assert name != null : "Parameter 'name' of method 'createElement' must not be null";

        final ArchitecturalViewElement target = ArchitecturalViewElementResolver.resolve(targetParent, ArchitecturalViewElement.class,
                m_representation, true);
        if (target != null)
        {
            if (isValidTargetPosition(target, targetPos, operation))
            {
                final RecursiveElementCreationInfo creationInfo = OperationHandler.isOpCreateElementPossible(operation.getPresentationMode(),
                        target);
                if (creationInfo != null)
                {
                    // Validated with an empty string as the first argument; only the success flag
                    // is used.
                    if (creationInfo.getValidator().isValid("", name).isSuccess())
                    {
                        OperationHandler.opCreateElement(operation.getPresentationMode(), creationInfo, name, m_representation);
                        // The descriptor is read from the same validator after creation, so it
                        // reflects the name that was just accepted.
                        return creationInfo.getValidator().getDescriptor();
                    }
                    notApplicable(operation, "'" + name + "' is not a valid name");
                    return null;
                }
                notApplicable(operation, "'" + targetParent + "' is not a suitable target");
                return null;
            }
            notApplicableTargetPos(operation, target, targetPos);
            return null;
        }
        notApplicableTarget(operation, targetParent);
        return null;
    }

    /**
     * Always returns an OperationInfo. On success it is built from the info returned by the rename
     * itself; on failure it comes from notApplicableOpInfo, with the reason as text and no element
     * details. The check's info supplies the validator for the new name, and after renaming the
     * same variable holds the rename's own result.
     */
    @Override
    public OperationInfo renameElement(IArchitecturalViewOperation operation, String element, String name)
    {
        assert operation != null : "Parameter 'operation' of method 'renameElement' must not be null";
        assert element != null : "Parameter 'element' of method 'renameElement' must not be null";
        assert name != null : "Parameter 'name' of method 'renameElement' must not be null";

        final ArchitecturalViewElement resolved = ArchitecturalViewElementResolver.resolve(element, ArchitecturalViewElement.class, m_representation,
                true);
        if (resolved != null)
        {
            RenameElementInfo info = OperationHandler.isOpRenameElementPossible(operation.getPresentationMode(), resolved, m_representation);
            if (info != null)
            {
                final ValidationResult valid = info.getValidator().isValid("", name);
                if (valid.isSuccess())
                {
                    // The rename result replaces the check result, so the returned text and
                    // refactoring flag describe the rename that was performed.
                    info = OperationHandler.opRenameElement(operation.getPresentationMode(), resolved, name, m_representation);
                    return new OperationInfo(info.getInfo(), info.getElementInfo(), info.getContainsRefactoring());
                }
                return notApplicableOpInfo(operation, "'" + name + " is not a valid name", Collections.emptyList(), false);
            }
            return notApplicableOpInfo(operation, ELEMENT_NOT_SUITABLE, Collections.emptyList(), false);
        }
        return notApplicableOpInfo(operation, NO_MATCHING_ELEMENT_FOUND, Collections.emptyList(), false);
    }

    /**
     * Replays the file's operations against the representation through one new executor.
     * includingOperationIndex -1 applies all operations. Any other value applies, in list order,
     * the operations whose getIndex() is at most that value, stopping at the first one above it;
     * this relies on the list being ordered by index. Findings are refreshed after the replay so
     * they reflect the changed representation.
     */
    public static void applyOperations(IWorkerContext workerContext, ArchitecturalViewFile file, ExplorationViewRepresentation representation,
            int includingOperationIndex)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyOperations' must not be null";
        assert file != null : "Parameter 'file' of method 'applyOperations' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyOperations' must not be null";

        final List<ArchitecturalViewOperation> operations = file.getOperations();
        assert includingOperationIndex == -1 || (includingOperationIndex >= 0
                && includingOperationIndex <= operations.size()) : "'includingOperationIndex' out of range: "
                        + includingOperationIndex + "/" + operations.size();
        // The count in the log and progress messages is the index itself rather than a count of
        // the operations applied; with -1 it is the list size.
        final int numberOfOperationsToApply = includingOperationIndex == -1 ? operations.size() : includingOperationIndex;
        // An empty list skips everything, including the progress message and the findings update.
        if (!operations.isEmpty())
        {
            LOGGER.debug("Applying " + numberOfOperationsToApply + " operation(s)");
            workerContext.working("Applying " + numberOfOperationsToApply + " operation(s)", true);

            // One executor serves every operation of this run; each operation receives it through
            // apply.
            final OperationExecutor executor = new OperationExecutor(file, representation);

            if (includingOperationIndex != -1)
            {
                for (ArchitecturalViewOperation next : operations)
                {
                    // An operation whose index equals includingOperationIndex is still applied.
                    // With indices 0, 1, 2, 3 and includingOperationIndex 2, operations 0, 1 and 2
                    // run and the loop stops at 3.
                    if (next.getIndex() <= includingOperationIndex)
                    {
                        next.apply(executor);
                    }
                    else
                    {
                        // Later operations are assumed to have higher indices too, so none of them
                        // is examined.
                        break;
                    }
                }
            }
            else
            {
                operations.forEach((o) -> o.apply(executor));
            }
            // Runs after either branch, once per replay rather than once per operation.
            FindingHandler.updateFindings(file.getFindingList(), representation);

            LOGGER.debug("Applying " + numberOfOperationsToApply + " operation(s) - done");
        }
    }

    /**
     * Convenience form that replays every operation by passing -1.
     */
    public static void applyOperations(IWorkerContext workerContext, ArchitecturalViewFile file, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyOperations' must not be null";
        assert file != null : "Parameter 'file' of method 'applyOperations' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyOperations' must not be null";

        applyOperations(workerContext, file, representation, -1);
    }
}
