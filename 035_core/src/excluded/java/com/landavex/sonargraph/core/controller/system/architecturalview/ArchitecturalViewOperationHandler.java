/*
 * Replays the operations recorded in an architectural view file onto a representation, turning
 * each one into a change of the model. applyOperations builds one handler per call, holding the
 * representation and the file's identifying path, and passes it to each operation's apply, which
 * calls back into the handler methods below. Each handler method resolves string paths against the
 * representation with NodeFinder, asks ArchitecturalViewOperations whether the change is
 * available, and only then performs it. When an operation cannot be carried out nothing is thrown:
 * a not-applicable issue naming the file is attached to the operation's named element, and methods
 * with a result return a neutral value instead.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperationNotApplicable;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactProperties;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.DeleteElementsOperationType;
import com.landavex.sonargraph.core.model.architecturalview.IArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.architecturalview.IArchitecturalViewOperationHandler;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.ManualFilter;
import com.landavex.sonargraph.core.model.architecturalview.ManualFilterOperation;
import com.landavex.sonargraph.core.model.architecturalview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.architecturalview.OperationInfo;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.architecturalview.RenameElementInfo;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ArchitecturalViewOperationHandler implements IArchitecturalViewOperationHandler
{
    /**
     * Used only by applyOperations, for the start and done debug messages.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewOperationHandler.class);

    /**
     * Model that every path is resolved against and every change is applied to; fixed for the
     * handler's lifetime.
     */
    private final ArchitecturalViewRepresentation representation;
    /**
     * Path of the file whose operations are replayed; it is embedded in every not-applicable
     * message so the issue points back to that file.
     */
    private final String identifyingPath;

    /**
     * Private because instances are only created inside applyOperations, one per call, after the
     * file's operation list is known to be non-empty.
     */
    private ArchitecturalViewOperationHandler(ArchitecturalViewRepresentation representation, String identifyingPath)
    {
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewOperationHandler' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'ArchitecturalViewOperationHandler' must not be empty";

        this.representation = representation;
        this.identifyingPath = identifyingPath;
    }

    /**
     * Checks only that the insertion position fits the target's current child nodes. For a target
     * with 3 ArchitecturalViewNode children, positions -1, 0, 1, 2 and 3 pass, while -2 and 4
     * fail.
     */
    private boolean isValidTarget(ArchitecturalViewElement target, int pos, IArchitecturalViewOperation operation)
    {
        assert target != null : "Parameter 'target' of method 'isValidTarget' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isValidTarget' must not be null";
        /*
         * Legal positions are -1 (add at end) and 0 up to the number of child nodes.
         */
        if (pos < -1)
        {
            return false;
        }
        // Only children of type ArchitecturalViewNode count toward the upper bound.
        final List<ArchitecturalViewNode> children = target.getChildren(ArchitecturalViewNode.class);
        // Position 0 never reaches the size comparison, so it is accepted even when the target has
        // no children.
        if (pos > 0 && pos > children.size())
        {
            return false;
        }
        return true;
    }

    /**
     * Resolves the parent as an assignable target, checks the position and whether creation is
     * available there, validates the name, then creates the artifact with a filter built from the
     * user-edited filter. Any failure ends in one issue on the operation.
     */
    @Override
    public void createSingleArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            String artifactName, ManualFilter userEditedFilter)
    {
        assert operation != null : "Parameter 'operation' of method 'createSingleArtifact' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createSingleArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createSingleArtifact' must not be null";

        // Stays empty when the position check or the availability check fails, so the issue then
        // carries only the generic sentence.
        String notApplicableReason = "";
        // A null result means the parent path did not resolve to an assignable target.
        IAssignableTarget assignableTarget = NodeFinder.find(targetParent, IAssignableTarget.class, representation, true);
        if (assignableTarget != null)
        {
            if (isValidTarget(assignableTarget.getArchitecturalViewElement(), targetPos, operation)
                    && ArchitecturalViewOperations.isCreationAvailable(Collections.singletonList(assignableTarget.getArchitecturalViewElement()))
                            .isAvailable())
            {
                // The null ArtifactNode argument is cast so that the ArtifactNode overload of
                // createNameValidator is chosen; no existing artifact is passed.
                final ArchitecturalViewArtifactNameValidator nameValidator = ArchitecturalViewArtifactOperations
                        .createNameValidator(new AssignableTargetInfo(assignableTarget, targetPos), (ArtifactNode) null);
                // Any failed validation is reported with the "already exists" text below, whatever
                // the validator's own reason is.
                if (nameValidator.isValid(null, artifactName).isSuccess())
                {
                    ArchitecturalViewOperations.createArtifact(assignableTarget, targetPos, artifactName, properties,
                            ArchitecturalViewFilterSupport.createFilter(representation, userEditedFilter), representation);
                    // Returning here is what keeps the not-applicable issue from being added after
                    // a successful creation.
                    return;
                }
                // For the name "Core" under parent "A/B" this yields " Artifact with name 'Core'
                // already exists underneath 'A/B'."; with an empty parent path the text ends with
                // "already exists.".
                notApplicableReason = " Artifact with name '" + artifactName + "' already exists" + (targetParent.isEmpty() ? "." : (" underneath '"
                        + targetParent + "'."));
            }
        }
        else
        {
            notApplicableReason = " Target parent '" + targetParent + "' not resolvable.";
        }
        // The leading space of each reason separates it from the "has no effect." sentence.
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect." + notApplicableReason));
    }

    /**
     * Works like createSingleArtifact, but the new artifact is based on existing elements rather
     * than on a filter. Availability and name validation are judged against those resolved
     * elements, and an invalid position gets its own reason text.
     */
    @Override
    public void createSingleArtifactFromElements(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            ArtifactProperties properties, String artifactName, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'createSingleArtifactFromElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createSingleArtifactFromElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createSingleArtifactFromElements' must not be null";
        assert artifactName != null && artifactName.length() > 0 : "Parameter 'artifactName' of method 'createSingleArtifactFromElements' must not be empty";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'createSingleArtifactFromElements' must not be empty";

        String notApplicableReason = "";
        final IAssignableTarget assignableTarget = NodeFinder.find(targetParent, IAssignableTarget.class, representation, true);
        if (assignableTarget != null)
        {
            if (isValidTarget(assignableTarget.getArchitecturalViewElement(), targetPos, operation))
            {
                // Paths are resolved through ArtifactOperationInfo.ELEMENT_RESOLVER rather than by
                // plain class lookup; the resolved list feeds both the availability check and the
                // name validator.
                final List<ArchitecturalViewElement> basedOn = NodeFinder.find(paths, ArtifactOperationInfo.ELEMENT_RESOLVER, representation, true);

                // When creation from these elements is not available, the reason stays empty and
                // only the generic sentence is reported.
                if (ArchitecturalViewOperations.isCreationFromElementsAvailable(basedOn).isAvailable())
                {
                    final ArchitecturalViewArtifactNameValidator nameValidator = ArchitecturalViewArtifactOperations
                            .createNameValidator(new AssignableTargetInfo(assignableTarget, targetPos), basedOn);
                    if (nameValidator.isValid(null, artifactName).isSuccess())
                    {
                        ArchitecturalViewOperations.createArtifact(assignableTarget, targetPos, artifactName, properties, basedOn, representation);
                        return;
                    }
                    // Same wording as in createSingleArtifact, so both creation paths report a
                    // name clash identically.
                    notApplicableReason = " Artifact with name '" + artifactName + "' already exists" + (targetParent.isEmpty() ? "." : (" underneath '"
                            + targetParent + "'."));
                }
            }
            else
            {
                // For position 7 under parent "Layer" the reason reads " '7' is not a valid target
                // position underneath target parent 'Layer'.".
                notApplicableReason = " '" + targetPos + "' is not a valid target position underneath target parent '" + targetParent + "'.";
            }
        }
        else
        {
            notApplicableReason = " Target parent '" + targetParent + "' not resolvable.";
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect." + notApplicableReason));
    }

    /**
     * Creates one artifact per resolved element under the given parent, using the presentation
     * mode for all of them. Every failure path, whether an unresolved parent, a bad position or
     * unavailable creation, produces the same issue with no reason appended.
     */
    @Override
    public void createMultipleArtifactsForElements(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            ArtifactProperties properties, PresentationMode presentationMode, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'createMultipleArtifactsForElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createMultipleArtifactsForElements' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createMultipleArtifactsForElements' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createMultipleArtifactsForElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'createMultipleArtifactsForElements' must not be empty";

        final IAssignableTarget assignableTarget = NodeFinder.find(targetParent, IAssignableTarget.class, representation, true);
        if (assignableTarget != null && isValidTarget(assignableTarget.getArchitecturalViewElement(), targetPos, operation))
        {
            // Here paths are resolved by plain class lookup as ArchitecturalViewElement.
            final List<ArchitecturalViewElement> basedOn = NodeFinder.find(paths, ArchitecturalViewElement.class, representation, true);
            if (ArchitecturalViewOperations.isMultipleCreationAvailable(basedOn).isAvailable())
            {
                ArchitecturalViewOperations.createArtifacts(assignableTarget, targetPos, properties, presentationMode, basedOn, representation);
                return;
            }
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect."));
    }

    /**
     * Edits an existing artifact, possibly moving it under a new parent and position, and returns
     * the filter operation from the edit result. ManualFilterOperation.NONE is returned after an
     * issue whenever any check fails or the edit yields no result.
     */
    @Override
    public ManualFilterOperation editSingleArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            ArtifactProperties properties, String path, String artifactName, ManualFilter userEditedFilter)
    {
        assert operation != null : "Parameter 'operation' of method 'editSingleArtifact' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'editSingleArtifact' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editSingleArtifact' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'editSingleArtifact' must not be empty";
        assert artifactName != null && artifactName.length() > 0 : "Parameter 'artifactName' of method 'editSingleArtifact' must not be empty";

        final IAssignableTarget assignableTarget = NodeFinder.find(targetParent, IAssignableTarget.class, representation, true);
        if (assignableTarget != null && isValidTarget(assignableTarget.getArchitecturalViewElement(), targetPos, operation))
        {
            final ArtifactNode artifact = NodeFinder.find(path, ArtifactNode.class, representation, true);
            // The conditions short-circuit: the name validator is only built once the artifact
            // exists and editing it is available. The validator receives the edited artifact
            // itself.
            if ((artifact != null)
                    && ArchitecturalViewOperations.isEditAvailable(Collections.singletonList(artifact)).isAvailable()
                    && ArchitecturalViewArtifactOperations
                            .createNameValidator(new AssignableTargetInfo(assignableTarget, targetPos), artifact).isValid(null, artifactName)
                            .isSuccess())
            {
                // A fresh AssignableTargetInfo for the same parent and position is passed to the
                // edit itself.
                final ArtifactEditResult result = ArchitecturalViewOperations.editArtifact(artifact,
                        new AssignableTargetInfo(assignableTarget, targetPos), artifactName, properties,
                        ArchitecturalViewFilterSupport.createFilter(representation, userEditedFilter), representation);
                // A null edit result is treated like a failed check and falls through to the issue
                // below.
                if (result != null)
                {
                    return result.getFilterOperation();
                }
            }
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect."));

        // Returned on every failure path, so callers never receive null from this method.
        return ManualFilterOperation.NONE;
    }

    /**
     * Applies the same properties and parent to several artifacts at once. Success requires the
     * parent to resolve, the position to fit, editing to be available for all resolved artifacts,
     * and editArtifacts to return a non-null result.
     */
    @Override
    public void editMultipleArtifacts(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'editMultipleArtifacts' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'editMultipleArtifacts' must not be null";
        assert properties != null : "Parameter 'properties' of method 'editMultipleArtifacts' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'editMultipleArtifacts' must not be empty";

        final IAssignableTarget assignableTarget = NodeFinder.find(targetParent, IAssignableTarget.class, representation, true);
        if (assignableTarget != null && isValidTarget(assignableTarget.getArchitecturalViewElement(), targetPos, operation))
        {
            final List<ArtifactNode> basedOn = NodeFinder.find(paths, ArtifactNode.class, representation, true);
            if (ArchitecturalViewOperations.isEditAvailable(basedOn).isAvailable())
            {
                if (ArchitecturalViewOperations.editArtifacts(basedOn, new AssignableTargetInfo(assignableTarget, targetPos), properties,
                        representation) != null)
                {
                    return;
                }
            }
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect."));
    }

    /**
     * Moves elements under a target in three stages: resolve the target, resolve the elements,
     * then compute the move before performing it. Every path returns an OperationInfo, never null;
     * only a performed move changes the model.
     */
    @Override
    public OperationInfo moveElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'moveElements' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'moveElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'moveElements' must not be empty";

        // Unlike the creation methods, the target only has to resolve as an
        // ArchitecturalViewElement, not as an assignable target.
        final ArchitecturalViewElement target = NodeFinder.find(targetParent, ArchitecturalViewElement.class, representation, true);
        if (target != null && isValidTarget(target, targetPos, operation))
        {
            final List<ArchitecturalViewElement> elements = NodeFinder.find(paths, ArtifactOperationInfo.ELEMENT_RESOLVER, representation, true);
            if (!elements.isEmpty())
            {
                final MovableTargetInfo targetInfo = new MovableTargetInfo(target, targetPos);
                // calculateMoveInfo works out the outcome without changing anything; only when it
                // is applicable does moveElements perform the move, and its returned info then
                // replaces the calculated one.
                MoveElementsInfo moveElementsInfo = ArchitecturalViewOperations.calculateMoveInfo(elements, targetInfo);

                // The move info reports the representation the elements belong to; it must be the
                // one this handler was built for.
                assert representation == moveElementsInfo.getRepresentation() : "Different representations";

                if (moveElementsInfo.isApplicable())
                {
                    moveElementsInfo = ArchitecturalViewOperations.moveElements(elements, targetInfo);
                    return new OperationInfo(moveElementsInfo.getInfo(), moveElementsInfo.getElementInfo(), moveElementsInfo.containsRefactoring());
                }
                // A move that is not applicable still records an issue.
                operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                        "Operation in '" + identifyingPath + "' has no effect."));
                // Even without a move, the calculated info is returned so the caller receives its
                // details.
                return new OperationInfo(moveElementsInfo.getInfo(), moveElementsInfo.getElementInfo(), moveElementsInfo.containsRefactoring());
            }
            // Reached when none of the paths resolved.
            operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                    "Operation in '" + identifyingPath + "' has no effect. No elements found to move."));

            // Every given path is listed, since none resolved; for paths "A" and "B" the element
            // info is "'A' not found" and "'B' not found".
            final List<String> noElementFoundInfo = new ArrayList<String>(paths.size());
            for (final String next : paths)
            {
                noElementFoundInfo.add("'" + next + "' not found");
            }
            return new OperationInfo("", noElementFoundInfo, false);
        }
        // Reached when the target is missing or the position does not fit.
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect. Elements to be resolved not found."));
        return new OperationInfo("", Collections.emptyList(), false);
    }

    /**
     * deleteType decides what kind of deletion the resolved elements allow; NONE means nothing is
     * deleted and an issue is recorded. The type is returned in both cases so the caller can see
     * what happened.
     */
    @Override
    public DeleteElementsOperationType deleteElements(IArchitecturalViewOperation operation, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'deleteArtifacts' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'deleteArtifacts' must not be empty";

        final List<ArchitecturalViewElement> elements = NodeFinder.find(paths, ArchitecturalViewElement.class, representation, true);
        final DeleteElementsOperationType type = ArchitecturalViewOperations.deleteType(elements);
        if (type != DeleteElementsOperationType.NONE)
        {
            ArchitecturalViewOperations.deleteElements(elements, representation);
        }
        else
        {
            operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                    "Operation in '" + identifyingPath + "' has no effect."));
        }
        return type;
    }

    /**
     * Hides the resolved elements only when canHide accepts the whole list; otherwise one issue is
     * recorded and nothing is hidden.
     */
    @Override
    public void hideElements(IArchitecturalViewOperation operation, List<String> paths)
    {
        assert operation != null : "Parameter 'operation' of method 'hideElements' must not be null";
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'hideElements' must not be empty";

        final List<ArchitecturalViewElement> elements = NodeFinder.find(paths, ArchitecturalViewElement.class, representation, true);
        if (ArchitecturalViewOperations.canHide(elements))
        {
            ArchitecturalViewOperations.hideElements(elements, representation);
        }
        else
        {
            operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                    "Operation in '" + identifyingPath + "' has no effect."));
        }

    }

    /**
     * Both ends must resolve as artifact nodes and a connection between them must already exist;
     * that connection is then marked allowed. The target path is resolved only after the source
     * has resolved.
     */
    @Override
    public void createAllowedArtifactDependency(IArchitecturalViewOperation operation, String from, String to)
    {
        assert operation != null : "Parameter 'operation' of method 'createAllowedArtifactDependency' must not be null";
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'createAllowedArtifactDependency' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'createAllowedArtifactDependency' must not be empty";

        final ArtifactNode fromArtifact = NodeFinder.find(from, ArtifactNode.class, representation, true);
        if (fromArtifact != null)
        {
            final ArtifactNode toArtifact = NodeFinder.find(to, ArtifactNode.class, representation, true);
            if (toArtifact != null)
            {
                final ArtifactNodeConnection dependency = ArchitecturalViewOperations.findDependency(fromArtifact, toArtifact);
                if (dependency != null)
                {
                    ArchitecturalViewOperations.createAllowedDependency(dependency, representation);
                    return;
                }
            }
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect."));
    }

    /**
     * Collects the parser dependencies behind every described dependency into one set and deletes
     * them in a single call. Each descriptor is updated with its own count, so two descriptors
     * with 3 and 2 parser dependencies sharing one report 3 and 2, while 4 distinct ones are
     * deleted.
     */
    @Override
    public void deleteDependencies(IArchitecturalViewOperation operation, List<ArchitecturalViewDependencyDescriptor> dependencies)
    {
        assert operation != null : "Parameter 'operation' of method 'deleteDependency' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'deleteDependencies' must not be empty";

        // A set keeps a parser dependency shared by several descriptors from being passed for
        // deletion twice.
        final Set<ParserDependency> allParserDependencies = new HashSet<>();
        for (final ArchitecturalViewDependencyDescriptor nextDependeny : dependencies)
        {
            // Resetting the count first means a descriptor whose ends do not resolve, or that has
            // no parser dependencies, reports 0.
            nextDependeny.setNumberOfParserDependencies(0);
            final ArchitecturalViewNode fromNode = NodeFinder.find(nextDependeny.getFrom(), ArchitecturalViewNode.class, representation, true);
            if (fromNode != null)
            {
                final ArchitecturalViewNode toNode = NodeFinder.find(nextDependeny.getTo(), ArchitecturalViewNode.class, representation, true);
                if (toNode != null)
                {
                    final List<ParserDependency> parserDependencies = ArchitecturalViewOperations.findParserDependencies(fromNode, toNode, representation);
                    if (!parserDependencies.isEmpty())
                    {
                        nextDependeny.setNumberOfParserDependencies(parserDependencies.size());
                        allParserDependencies.addAll(parserDependencies);
                    }
                }
            }
        }

        // The issue is recorded only when no descriptor yielded any parser dependency; partial
        // matches count as success.
        if (!allParserDependencies.isEmpty())
        {
            ArchitecturalViewOperations.deleteParserDependencies(allParserDependencies, representation);
        }
        else
        {
            operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                    "Operation in '" + identifyingPath + "' has no effect."));
        }

    }

    /**
     * Creates a new element under the target after its creation validator accepts the name. On
     * success the validator's descriptor is returned; on any failure the issue names the target
     * parent and null is returned.
     */
    @Override
    public RecursiveElementRefactoringDescriptor createElement(IArchitecturalViewOperation operation, String targetParent, int targetPos,
            RecursiveElementRefactoringDescriptor.ElementType type, String name)
    {
        assert operation != null : "Parameter 'operation' of method 'createElement' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'createElement' must not be null";
        assert type != null : "Parameter 'type' of method 'createElement' must not be null";
        assert name != null : "Parameter 'name' of method 'createElement' must not be null";

        final ArchitecturalViewElement target = NodeFinder.find(targetParent, ArchitecturalViewElement.class, representation, true);
        if (target != null && isValidTarget(target, targetPos, operation))
        {
            final RecursiveElementCreationInfo creationInfo = ArchitecturalViewOperations.getCreationInfo(target);
            // The validator is called with an empty string as the first argument; a null creation
            // info means the target offers no element creation.
            if (creationInfo != null && creationInfo.getValidator().isValid("", name).isSuccess())
            {
                ArchitecturalViewOperations.createElement(creationInfo, name, representation);
                return creationInfo.getValidator().getDescriptor();
            }
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect. Target element not valid: " + targetParent + "."));
        return null;
    }

    /**
     * Renames one element when it resolves, offers rename info, and its validator accepts the new
     * name. Each failure stage has its own reason text, and failures return an OperationInfo with
     * empty info and no refactoring.
     */
    @Override
    public OperationInfo renameElement(IArchitecturalViewOperation operation, String element, String name)
    {
        assert operation != null : "Parameter 'operation' of method 'renameElement' must not be null";
        assert element != null : "Parameter 'element' of method 'renameElement' must not be null";
        assert name != null : "Parameter 'name' of method 'renameElement' must not be null";

        String failureInfo = "";
        final ArchitecturalViewElement resolved = NodeFinder.find(element, ArchitecturalViewElement.class, representation, true);
        if (resolved != null)
        {
            RenameElementInfo info = ArchitecturalViewOperations.getRenameInfo(resolved, representation);
            if (info != null)
            {
                final ValidationResult valid = info.getValidator().isValid("", name);
                if (valid.isSuccess())
                {
                    // The rename returns its own info, which replaces the validation info and
                    // supplies the result fields.
                    info = ArchitecturalViewOperations.renameElement(resolved, name, representation);
                    return new OperationInfo(info.getInfo(), info.getElementInfo(), info.getContainsRefactoring());
                }
                // For the name "x" the reason reads "Name 'x' not possible (" followed by the
                // validator's formatted message and ").".
                failureInfo = "Name '" + name + "' not possible (" + valid.toFormattedString() + ").";
            }
            else
            {
                failureInfo = "Element cannot be renamed: " + element + ".";
            }
        }
        else
        {
            failureInfo = "Could not resolve element: " + element + ".";
        }
        operation.getNamedElement().addIssue(new ArchitecturalViewOperationNotApplicable(operation.getNamedElement(),
                "Operation in '" + identifyingPath + "' has no effect. " + failureInfo));
        return new OperationInfo("", Collections.emptyList(), false);
    }

    /**
     * Replays the file's operations onto the representation through one handler. An index of -1
     * applies every operation; any other value applies operations in list order while their
     * getIndex() is at most that value.
     */
    public static void applyOperations(IWorkerContext workerContext, ArchitecturalViewFile file, ArchitecturalViewRepresentation representation,
            int includingOperationIndex)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyOperations' must not be null";
        assert file != null : "Parameter 'file' of method 'applyOperations' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyOperations' must not be null";

        final List<ArchitecturalViewOperation> operations = file.getOperationList();
        // The accepted range runs up to and including the list size.
        assert (includingOperationIndex == -1) || (includingOperationIndex >= 0 && includingOperationIndex <= operations.size()) : "'includingOperationIndex' out of range: "
                + includingOperationIndex + "/" + operations.size();

        // This count only feeds the progress and debug messages; for a limited replay it is the
        // index value itself.
        final int numberOfOperationsToApply = includingOperationIndex == -1 ? operations.size() : includingOperationIndex;
        // An empty list produces no messages and no handler.
        if (!operations.isEmpty())
        {
            logger.debug("Applying " + numberOfOperationsToApply + " operation(s)");
            workerContext.working("Applying " + numberOfOperationsToApply + " operation(s)", true);
            final ArchitecturalViewOperationHandler operationHandler = new ArchitecturalViewOperationHandler(representation, file.getIdentifyingPath());
            if (includingOperationIndex != -1)
            {
                for (final ArchitecturalViewOperation next : operations)
                {
                    // Replay stops at the first operation whose index exceeds the limit, so later
                    // list entries are skipped regardless of their own index.
                    if (next.getIndex() <= includingOperationIndex)
                    {
                        next.apply(operationHandler);
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                // With -1 each operation is applied in list order, with no index check.
                operations.forEach(operation -> operation.apply(operationHandler));
            }
            logger.debug("Applying " + numberOfOperationsToApply + " operation(s) - done");
        }
    }

    /**
     * Convenience form that applies the whole operation list by passing -1.
     */
    public static void applyOperations(IWorkerContext workerContext, ArchitecturalViewFile file, ArchitecturalViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyOperations' must not be null";
        assert file != null : "Parameter 'file' of method 'applyOperations' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyOperations' must not be null";

        applyOperations(workerContext, file, representation, -1);
    }
}
