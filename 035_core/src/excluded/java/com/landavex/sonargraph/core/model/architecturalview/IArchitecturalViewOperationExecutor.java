/*
 * Declares the callbacks through which architectural view operations carry out their changes: an
 * operation's apply calls the matching method, passing itself as caller plus its stored
 * parameters, as EditArtifactOperation.apply does with editArtifact. Targets, artifacts and
 * elements are identified by strings, and insertion points by a parent string and an integer
 * position. Some methods return a result that the caller keeps, such as the ManualFilterOperation
 * from editArtifact, a DeleteElementsOperationType, a refactoring descriptor or an OperationInfo.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import java.util.List;

/**
 * Interface for operations of an architectural view
 */
public interface IArchitecturalViewOperationExecutor
{
    void createArtifact(IArchitecturalViewOperation caller, String targetParent, int targetPos, ArtifactProperties artifactProperties,
            String fileName, ManualFilter filter);

    void createArtifactFromElements(IArchitecturalViewOperation caller, String targetParent, int targetPos,
            ArtifactProperties artifactProperties, String artifactName, List<String> elemensToAdd);

    void createArtifactsForElements(IArchitecturalViewOperation caller, String targetParent, int targetPos,
            ArtifactProperties artifactProperties, List<String> elementsToAdd);

    /**
     * Must return a non-null ManualFilterOperation; EditArtifactOperation.apply asserts this and
     * stores the value for its information text.
     */
    ManualFilterOperation editArtifact(IArchitecturalViewOperation caller, String targetParent, int targetPos,
            ArtifactProperties artifactProperties, String artifact, String artifactName, ManualFilter filter);

    void editArtifacts(IArchitecturalViewOperation caller, String targetParent, int targetPos, ArtifactProperties artifactProperties,
            List<String> artifacts);

    void createAllowedArtifactDependency(IArchitecturalViewOperation caller, String fromArtifact, String toArtifact);

    void deleteDependencies(IArchitecturalViewOperation caller, List<ArchitecturalViewDependencyDescriptor> descriptors);

    DeleteElementsOperationType deleteElements(IArchitecturalViewOperation caller, List<String> elementsToBeRemoved);

    void hideElements(IArchitecturalViewOperation caller, List<String> elementsToHide);

    RecursiveElementRefactoringDescriptor createElement(IArchitecturalViewOperation caller, String targetParent, int targetPos,
            RecursiveElementRefactoringDescriptor.ElementType elementKind, String name);

    OperationInfo renameElement(IArchitecturalViewOperation caller, String element, String newName);

    OperationInfo moveElements(IArchitecturalViewOperation caller, String target, int targetPos, List<String> elements);
}
