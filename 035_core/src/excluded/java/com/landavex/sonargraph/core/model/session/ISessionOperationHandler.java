/*
 * Declares the handler contract for session operations on artifacts, dependencies and elements:
 * creating and editing artifacts, deleting or allowing dependencies, and moving, deleting or
 * hiding elements. Every method takes the ISessionOperation it serves as its first argument and
 * names model items by string paths. Only editSingleArtifact returns a result.
 */
package com.landavex.sonargraph.core.model.session;

import java.util.EnumSet;
import java.util.List;

public interface ISessionOperationHandler
{
    void createSingleArtifact(ISessionOperation operation, String artifactName, int level, boolean rootLevel,
            ArtifactOutgoingDependencyMode outgoingDependencyMode, EnumSet<ArtifactVisibility> visibilities, String description);

    /**
     * Unlike createSingleArtifact, this variant places the artifact by a parent path and position,
     * takes an activation condition and receives a list of element paths.
     */
    void createSingleArtifactFromElements(ISessionOperation operation, String targetParent, int targetPos, boolean rootLevel,
            ArtifactOutgoingDependencyMode outgoingDependencyMode, EnumSet<ArtifactVisibility> visibilities, String activationCondition,
            List<String> elementPaths);

    /**
     * Takes the same placement arguments as createSingleArtifactFromElements but no activation
     * condition or description.
     */
    void createMultipleArtifactsForElements(ISessionOperation operation, String targetParent, int targetPos, boolean rootLevel,
            ArtifactOutgoingDependencyMode outgoingDependencyMode, EnumSet<ArtifactVisibility> visibilities, List<String> elementPaths);

    /**
     * The only method that takes a ManualFilter or returns a value, and it addresses one artifact
     * by its path and name.
     */
    boolean editSingleArtifact(ISessionOperation operation, String targetParent, int targetPos, ArtifactIncomingDependencyMode incomingDependencyMode,
            ArtifactOutgoingDependencyMode outgoingDependencyMode, ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibilities,
            String artifactPath, String artifactName, ManualFilter manualFilter);

    /**
     * Applies one set of modes, visibilities and placement to all paths in artifactPaths, with no
     * name or filter.
     */
    void editMultipleArtifacts(ISessionOperation operation, String targetParent, int targetPos, ArtifactIncomingDependencyMode incomingDependencyMode,
            ArtifactOutgoingDependencyMode outgoingDependencyMode, ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibilities,
            List<String> artifactPaths);

    /**
     * Both dependency methods identify a dependency by its source and target paths.
     */
    void deleteDependency(ISessionOperation operation, String fromPath, String toPath);

    void createAllowedArtifactDependency(ISessionOperation operation, String fromPath, String toPath);

    void moveElements(ISessionOperation operation, String targetParent, int targetPos, List<String> elementPaths);

    void deleteElements(ISessionOperation operation, List<String> elementPaths);

    void hideElements(ISessionOperation operation, List<String> elementPaths);
}
