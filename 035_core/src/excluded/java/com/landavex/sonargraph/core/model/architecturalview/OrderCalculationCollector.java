/*
 * Collects nodes for order calculation and, as an artifact visitor, descends into an artifact's
 * visible node children only when that artifact is expanded, so collapsed artifacts contribute
 * none of their contents.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.List;
import java.util.Map;

final class OrderCalculationCollector extends StructureModificationCollector implements ArtifactNode.IVisitor
{
    OrderCalculationCollector(Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> parentToChildren,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> childToParent, List<ArchitecturalViewNode> nodes)
    {
        super(parentToChildren, childToParent, nodes);
    }

    @Override
    public void visitArtifactNode(ArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

        if (element.isExpanded())
        {
            for (ArchitecturalViewNode next : element.getNodeChildren(ArchitecturalViewElement.VISIBLE, false))
            {
                // Each child dispatches back through accept, so nested artifacts repeat the
                // expanded check at every depth.
                next.accept(this);
            }
        }
    }
}
