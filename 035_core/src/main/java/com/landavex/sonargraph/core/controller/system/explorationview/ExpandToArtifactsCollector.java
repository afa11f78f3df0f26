/*
 * Puts every invisible artifact property node it visits into the collection. With a null
 * collection it instead flags that at least one exists.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;

import java.util.Collection;

final class ExpandToArtifactsCollector extends ExpandCollapseToArtifactsCollector
{
    ExpandToArtifactsCollector(Collection<ArtifactPropertiesNode> collector)
    {
        super(collector);
    }

    @Override
    public void visitArtifactPropertiesNode(ArtifactPropertiesNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactPropertiesNode' must not be null";
        if (!element.isVisible())
        {
            if (getCollector() == null)
            {
                firstElementAdded();
            }
            else
            {
                getCollector().add(element);
            }
        }
        // Children are visited whether or not this node is visible, so invisible nodes below
        // visible ones are found too.
        visitChildrenOf(element);
    }
}
