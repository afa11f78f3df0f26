/*
 * Clears levelization and cycle data from a view subtree. A non-artifact node at level 0 is taken
 * as not yet levelized, and its whole subtree is skipped. Other non-artifact nodes are reset to
 * level 0 and cycle index -1 before their children are visited. Artifact nodes always get cycle
 * index -1 and have their children visited, but keep their level.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ResetLevelAndCycleInfoVisitor extends StructureModificationVisitor implements ArtifactNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ResetLevelAndCycleInfoVisitor.class);

    ResetLevelAndCycleInfoVisitor()
    {
        LOGGER.debug("Created: " + getClass().getSimpleName());
    }

    @Override
    public final void visitArchitecturalViewNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitArchitecturalViewNode' must not be null";
        // Level 0 prunes the walk: descendants of such a node are not visited, even if some of
        // them carry a level or cycle index.
        if (node.getLevel() != 0)
        {
            LOGGER.debug("Reset level and cycle info of: " + node.getElementInfo());
            node.setLevel(0);
            node.setCycleIndex(-1);
            LOGGER.debug("Visit children of: " + node.getElementInfo());
            // The filter accepts every child, and each one dispatches through accept, so artifacts
            // and other nodes take their own branch.
            for (ArchitecturalViewNode next : node.getAllNodeChildren(n -> true, false))
            {
                next.accept(this);
            }
        }
        else
        {
            LOGGER.debug("No need to reset level and cycle info of not yet levelized node: " + node.getElementInfo());
        }
    }

    @Override
    public void visitArtifactNode(ArtifactNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitArtifactNode' must not be null";
        LOGGER.debug("Reset cycle info of: " + node.getElementInfo());
        // Artifacts have no level to reset, so only the cycle index is cleared, and the walk
        // always continues into their children.
        node.setCycleIndex(-1);
        LOGGER.debug("Visit children of: " + node.getElementInfo());
        for (ArchitecturalViewNode next : node.getAllNodeChildren(n -> true, false))
        {
            next.accept(this);
        }
    }
}
