/*
 * Collects nodes for cycle detection by the base collector's rule but leaves out every external
 * node, so cycles are computed among non-external nodes only.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.List;
import java.util.Map;

final class CycleDetectionCollector extends StructureModificationCollector
{
    CycleDetectionCollector(Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> parentToChildren,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> childToParent, List<ArchitecturalViewNode> nodes)
    {
        super(parentToChildren, childToParent, nodes);
    }

    @Override
    protected boolean include(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'include' must not be null";

        // The base rule is evaluated first, and a node is kept only if it passes and is not
        // external.
        boolean result = super.include(node) && !node.isExternal();

        return result;
    }
}
