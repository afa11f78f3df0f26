package com.landavex.sonargraph.core.model.explorationview;

import java.util.List;

/**
 * Can be a artifact, a root artifact, an artifact in a different exploration view layer,
 * or an assignable space
 */
public interface IAssignableContainer
{
    /**
     * Returns the closest {@link ArchitecturalViewElement} corresponding to this assignable target.
     */
    ArchitecturalViewElement getArchitecturalViewElement();

    /**
     * Visible child nodes. Use getSortedVisibleNodeChildren where order matters.
     */
    List<ArchitecturalViewNode> getVisibleNodeChildren();

    /**
     * Returns the sorted visible child nodes.
     */
    List<ArchitecturalViewNode> getSortedVisibleNodeChildren();
}
