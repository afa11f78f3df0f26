/*
 * Visitor that finds the artifacts a collapse applies to: visible artifacts with no artifact
 * children that still show at least one visible child. After checking an element it always
 * continues into that element's children.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;

import java.util.Collection;

final class CollapseToArtifactsCollector extends ExpandCollapseToArtifactsCollector
{
    CollapseToArtifactsCollector(Collection<ArtifactPropertiesNode> collector)
    {
        super(collector);
    }

    @Override
    public void visitArtifactPropertiesNode(ArtifactPropertiesNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactPropertiesNode' must not be null";

        if (element.isVisible())
        {
            boolean hasArtifactChildren = element.hasNodeChildren(c -> (c instanceof ArtifactPropertiesNode));

            if (!hasArtifactChildren)
            {
                // Only innermost artifacts that still show some child node are collected
                boolean visibleChildren = element.hasNodeChildren(c -> c.isVisible());

                if (visibleChildren)
                {
                    // With no collector, a match is only signalled through firstElementAdded and
                    // not stored.
                    if (getCollector() == null)
                    {
                        firstElementAdded();
                    }
                    else
                    {
                        getCollector().add(element);
                    }
                }
            }
        }

        // Children are visited even below invisible artifacts, so visible descendants can still
        // match.
        visitChildrenOf(element);
    }
}
