/*
 * Declares the edits an executor applies to an architectural view: creating and editing artifacts,
 * allowing or deleting dependencies, recording findings, and deleting, hiding, creating, renaming
 * or moving elements. Every method takes the IArchitecturalViewOperation it acts for as its first
 * argument, and elements are named by string ids. Only some methods return a result to the caller.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor.ElementType;

import java.util.List;
import java.util.Set;

public interface IArchitecturalViewOperationExecutor
{
    /**
     * A new artifact gets its contents through a ManualFilter here, or from an explicit list of
     * element ids in createArtifactFromElements.
     */
    void createArtifact(IArchitecturalViewOperation operation, String name, int index, ArtifactProperties properties,
            String description, ManualFilter filteredElementsHandler);

    void createArtifactFromElements(IArchitecturalViewOperation operation, String name, int index, ArtifactProperties properties,
            String description, List<String> elementIds);

    /**
     * Differs from createArtifactFromElements by taking a prefix instead of a name, and no
     * description.
     */
    void createArtifactsForElements(IArchitecturalViewOperation operation, String prefix, int index, ArtifactProperties properties,
            List<String> elementIds);

    /**
     * Unlike createArtifact, this also takes the artifact's original name and a parent name, and
     * it returns a ManualFilterOperation instead of nothing.
     */
    ManualFilterOperation editArtifact(IArchitecturalViewOperation operation, String originalName, int index,
            ArtifactProperties properties, String description, String parentName, ManualFilter filteredElementsHandler);

    void editArtifacts(IArchitecturalViewOperation operation, String prefix, int index, ArtifactProperties properties,
            List<String> elementIds);

    void createAllowedArtifactDependency(IArchitecturalViewOperation operation, String source, String target);

    void deleteDependencies(IArchitecturalViewOperation operation, List<ArchitecturalViewDependencyDescriptor> dependenciesToDelete);

    void createFinding(IArchitecturalViewOperation operation, String type, String message, boolean isSuppressed,
            Set<String> impactedReferenceIds);

    /**
     * Unlike deleteDependencies, this hands a DeleteElementsOperationType back to the caller.
     */
    DeleteElementsOperationType deleteElements(IArchitecturalViewOperation operation, List<String> artifactsToDelete);

    void hideElements(IArchitecturalViewOperation operation, List<String> elementIds);

    RecursiveElementRefactoringDescriptor createElement(IArchitecturalViewOperation operation, String parentId, int index,
            ElementType recursiveElementType, String elementName);

    /**
     * Both renameElement and moveElements return an OperationInfo. moveElements takes a single
     * element id and a target index as well as a list of element ids.
     */
    OperationInfo renameElement(IArchitecturalViewOperation operation, String elementId, String newName);

    OperationInfo moveElements(IArchitecturalViewOperation operation, String elementId, int targetIndex, List<String> elementIds);
}
