/*
 * Validates the target typed in a move or move-rename dialog against name collisions. Each isValid
 * resolves the parent through the adapter's getMoveToParent; a parent that resolves to nothing
 * yields a valid result with no check. Otherwise each selected element is compared with the
 * parent's existing children through the adapter's getExisting, according to the element type.
 * Same-named directories or namespaces are walked recursively as a merge. Messages gather in a
 * sorted set and become errors on a result that starts valid. Only when no name clash was found
 * does the adapter's checkAdditionalCollisions hook get a turn.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.refactoring.ICollisionValidator;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class MoveRenameCollisionValidator implements ICollisionValidator
{
    /**
     * Package-private; supplies parent resolution, name lookup, recursive merge checks and the
     * extra-collision hook, all evaluated against the model at the time isValid runs.
     */
    final LanguageProviderRefactoringAdapter adapter;
    private final MoveRenameRefactoringElementType elementType;
    /**
     * The caller's selection list itself, typed raw and cast to List<NamedElement> where used;
     * later changes to that list are seen by later checks.
     */
    private final List toBeMovedRenamed;

    MoveRenameCollisionValidator(LanguageProviderRefactoringAdapter adapter, MoveRenameRefactoringElementType elementType, List toBeMovedRenamed)
    {
        this.adapter = adapter;
        this.elementType = elementType;
        this.toBeMovedRenamed = toBeMovedRenamed;
    }

    /**
     * Checks moving the selection into the named parent under the single name targetName, so every
     * selected element is compared under that one name rather than its own.
     */
    @Override
    public ValidationResult isValid(RootDirectoryPath targetDirectory, String targetParentName, String targetName)
    {
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'isValid' must not be null";
        assert targetParentName != null : "Parameter 'targetParentName' of method 'isValid' must not be null";
        assert targetName != null : "Parameter 'targetName' of method 'isValid' must not be null";

        final ValidationResult validationResult = new ValidationResult(true);
        final IRefactoringTarget targetParent = adapter.getMoveToParent(targetDirectory, targetParentName);
        if (targetParent != null)
        {
            // A TreeSet sorts the messages and drops repeats. When several components of a
            // namespace each hold a type named "Bar", only one "Colliding target type 'Bar'" error
            // results.
            final Set<String> collidingInfo = new TreeSet<>();
            switch (elementType)
            {
            case ELEMENT:
                // Namespace languages search every component of the target namespace for the name;
                // directory languages search the target parent directly.
                if (adapter.getLanguage().namespaceAndDirectoryStructureMatches())
                {
                    for (IComponent nextComponent : targetParent.getNamedElement().getChildren(IComponent.class))
                    {
                        for (NamedElement next : (List<NamedElement>) toBeMovedRenamed)
                        {
                            final NamedElement nextExistingTarget = adapter.getExisting(nextComponent.getNamedElement(), next.getClass(), targetName);
                            if (nextExistingTarget != null)
                            {
                                collidingInfo.add("Colliding target type '" + targetName + "'");
                            }
                        }
                    }
                }
                else
                {
                    for (NamedElement next : (List<NamedElement>) toBeMovedRenamed)
                    {
                        final NamedElement nextExistingTarget = adapter.getExisting(targetParent.getNamedElement(), next.getClass(), targetName);
                        if (nextExistingTarget != null)
                        {
                            collidingInfo.add("Colliding target type '" + targetName + "'");
                        }
                    }
                }
                break;
            case COMPONENT:
                for (NamedElement next : (List<NamedElement>) toBeMovedRenamed)
                {
                    final NamedElement nextExistingTarget = adapter.getExisting(targetParent.getNamedElement(), next.getClass(), targetName);
                    if (nextExistingTarget != null)
                    {
                        collidingInfo.add("Colliding target component '" + targetName + "'");
                    }
                }
                break;
            case NAMESPACE:
            case DIRECTORY:
                final String kind = RefactoringUtilities.getPhysicalRecursiveElementKind(elementType, adapter.getLanguage());
                for (NamedElement nextNamedElement : (List<NamedElement>) toBeMovedRenamed)
                {
                    final NamedElement nextExistingTarget = adapter.getExisting(targetParent.getNamedElement(), nextNamedElement.getClass(), targetName);
                    if (nextExistingTarget != null)
                    {
                        // Finding the element itself is reported with the lowercased kind from
                        // RefactoringUtilities. A different same-named element means a merge, so
                        // only clashes among the children are collected.
                        if (nextExistingTarget == nextNamedElement)
                        {
                            collidingInfo.add("Colliding target " + kind.toLowerCase() + " '" + targetName + "'");
                        }
                        else
                        {
                            adapter.collectCollisionsRecursively(nextNamedElement, nextExistingTarget, collidingInfo, elementType);
                        }
                    }
                }
                break;
            default:
                assert false : "Unhandled element type: " + elementType;
            }

            // The hook runs once for the whole selection, with a null cache, and only when no name
            // clash was found.
            if (collidingInfo.isEmpty())
            {
                adapter.checkAdditionalCollisions(elementType, toBeMovedRenamed, targetDirectory, targetParentName, targetName, collidingInfo, null);
            }
            collidingInfo.forEach(c -> validationResult.addError(c));
        }
        return validationResult;
    }

    /**
     * Checks a plain move: each element keeps its own relevant rename name and is compared in the
     * resolved parent. Messages name the existing element by its short name, e.g. moving Foo.java
     * into a directory that already holds one gives "Colliding target component 'Foo.java'".
     */
    @Override
    public ValidationResult isValid(RootDirectoryPath targetDirectory, String targetParentName)
    {
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'isValid' must not be null";
        assert targetParentName != null : "Parameter 'targetParentName' of method 'isValid' must not be null";

        final ValidationResult validationResult = new ValidationResult(true);
        final IRefactoringTarget targetParent = adapter.getMoveToParent(targetDirectory, targetParentName);
        if (targetParent != null)
        {
            final Set<String> collidingInfo = new TreeSet<>();
            /* Check colliding with the parent in which they will be moved to if the element types matches */
            if (elementType == MoveRenameRefactoringElementType.ELEMENT)
            {
                // Same split as the renaming check: components of the target namespace for
                // namespace languages, the target parent itself otherwise.
                if (adapter.getLanguage().namespaceAndDirectoryStructureMatches())
                {
                    for (IComponent nextComponent : targetParent.getNamedElement().getChildren(IComponent.class))
                    {
                        for (NamedElement next : (List<NamedElement>) toBeMovedRenamed)
                        {
                            final NamedElement nextExistingTarget = adapter.getExisting(nextComponent.getNamedElement(), next.getClass(),
                                    adapter.getRelevantRenameName(next));
                            if (nextExistingTarget != null)
                            {
                                collidingInfo.add("Colliding target type '" + nextExistingTarget.getShortName() + "'");
                            }
                        }
                    }
                }
                else
                {
                    for (NamedElement next : (List<NamedElement>) toBeMovedRenamed)
                    {
                        final NamedElement nextExistingTarget = adapter.getExisting(targetParent.getNamedElement(), next.getClass(),
                                adapter.getRelevantRenameName(next));
                        if (nextExistingTarget != null)
                        {
                            collidingInfo.add("Colliding target type '" + nextExistingTarget.getShortName() + "'");
                        }
                    }
                }
            }
            else if (elementType == MoveRenameRefactoringElementType.COMPONENT)
            {
                for (NamedElement next : (List<NamedElement>) toBeMovedRenamed)
                {
                    final NamedElement nextExistingTarget = adapter.getExisting(targetParent.getNamedElement(), next.getClass(),
                            adapter.getRelevantRenameName(next));
                    if (nextExistingTarget != null)
                    {
                        collidingInfo.add("Colliding target component '" + nextExistingTarget.getShortName() + "'");
                    }
                }
            }
            else
            {
                /* A move can result in a merge with the target directory. */
                assert elementType == MoveRenameRefactoringElementType.DIRECTORY
                        || elementType == MoveRenameRefactoringElementType.NAMESPACE : "Unexpected refactoring element type in isValid() move: " + elementType;
                for (NamedElement nextNamedElement : (List<NamedElement>) toBeMovedRenamed)
                {
                    final NamedElement nextExistingTarget = adapter.getExisting(targetParent.getNamedElement(), nextNamedElement.getClass(),
                            adapter.getRelevantRenameName(nextNamedElement));
                    if (nextExistingTarget != null)
                    {
                        // An element found as itself already sits in that parent under its name
                        // and is reported by its relevant name. A different element of that name
                        // triggers the recursive merge check.
                        if (nextExistingTarget == nextNamedElement)
                        {
                            collidingInfo.add("Colliding target '" + adapter.getRelevantRenameName(nextNamedElement) + "'");
                        }
                        else
                        {
                            adapter.collectCollisionsRecursively(nextNamedElement, nextExistingTarget, collidingInfo, elementType);
                        }
                    }
                }
            }
            // Each element gets its own hook call as a one-element list with its own relevant
            // rename name. The cache returned by one call is handed to the next, starting from
            // null.
            if (collidingInfo.isEmpty())
            {
                Object cache = null;
                for (NamedElement nextNamedElement : (List<NamedElement>) toBeMovedRenamed)
                {
                    cache = adapter.checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetDirectory, targetParentName,
                            adapter.getRelevantRenameName(nextNamedElement), collidingInfo, cache);
                }

            }
            collidingInfo.forEach(c -> validationResult.addError(c));
        }
        return validationResult;
    }
}
