/*
 * Receives the work of architectural view operations. Each callback takes the calling operation
 * first, and it names artifacts, elements and target parents by string. Calls that place something
 * also take a target position. Most callbacks return nothing. Editing a single artifact yields a
 * ManualFilterOperation, and deleting yields a DeleteElementsOperationType. Creating an element
 * yields a refactoring descriptor, while renaming and moving yield an OperationInfo.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor.ElementType;

import java.util.List;

public interface IArchitecturalViewOperationHandler
{
    /**
     * The three creation callbacks differ in their input: one artifact with a manual filter, one
     * artifact built from listed elements, or several artifacts for the listed elements under a
     * presentation mode.
     */
    void createSingleArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties, String artifact,
            ManualFilter manualFilter);

    void createSingleArtifactFromElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            String artifact, List<String> forElements);

    void createMultipleArtifactsForElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            PresentationMode presentationMode, List<String> forElements);

    ManualFilterOperation editSingleArtifact(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            String artifact, String newArtifactName, ManualFilter manualFilter);

    /**
     * EditArtifactsOperation.apply invokes this with its stored target, properties and artifact
     * names.
     */
    void editMultipleArtifacts(IArchitecturalViewOperation operation, String targetParent, int targetPos, ArtifactProperties properties,
            List<String> artifacts);

    /**
     * The allowed dependency runs from the first named element to the second.
     */
    void createAllowedArtifactDependency(IArchitecturalViewOperation operation, String from, String to);

    void deleteDependencies(IArchitecturalViewOperation operation, List<ArchitecturalViewDependencyDescriptor> dependencies);

    DeleteElementsOperationType deleteElements(IArchitecturalViewOperation operation, List<String> elements);

    void hideElements(IArchitecturalViewOperation operation, List<String> elements);

    RecursiveElementRefactoringDescriptor createElement(IArchitecturalViewOperation operation, String targetParent, int targetPos, ElementType type,
            String name);

    OperationInfo renameElement(IArchitecturalViewOperation operation, String element, String newName);

    OperationInfo moveElements(IArchitecturalViewOperation operation, String targetParent, int targetPos, List<String> elements);
}
