package com.landavex.sonargraph.core.model.explorationview;

/**
 * Can be a <i>resolved</i> artifact like {@link ArtifactNode}, {@link RootArtifactNode}, or
 * elements in {@link SpaceNode#getUnmanagedArchitecturalViewElements()},
 * or an artifact in a different exploration layer.
 */
public interface IAssignableTarget extends IAssignableContainer
{
}
