/*
 * Receives cycle groups from the upward-dependency minimizer and numbers them per parent. Every
 * node of a group gets the same cycle index, and each further group under the same parent gets the
 * next index. The parent comes from the first node's node parent, or from the fallback parent when
 * that is null. setChildAtPos does nothing beyond its assertion, so child positions are not
 * recorded during cycle detection.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.foundation.common.graph.INode;

import gnu.trove.map.hash.THashMap;

import java.util.List;
import java.util.Map;

final class CycleDetectionAdapter extends FinishStructureModificationAdapter
{
    /**
     * Last cycle index handed out per parent; the counters live in this adapter instance, so a new
     * adapter starts again at 0.
     */
    private final Map<ArchitecturalViewElement, Integer> m_parentToIndex = new THashMap<>();

    CycleDetectionAdapter(CategoryProvider categoryProvider, Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> parentToChildren,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> childToParent, ArchitecturalViewElement fallBackParent)
    {
        super(categoryProvider, parentToChildren, childToParent, fallBackParent);
    }

    @Override
    public void setChildAtPos(INode< ? > parent, INode< ? > child, int atPos)
    {
        assert child != null : "Unexpected class in method 'setChildAtPos': " + child;
    }

    @Override
    public void addCycleGroup(List<INode< ? >> cycleGroup, int index)
    {
        assert index >= 0 : "Invalid level: " + index;
        assert cycleGroup != null && !cycleGroup.isEmpty() : "Parameter 'cycleGroup' of method 'addCycleGroup' must not be empty";

        INode< ? > firstNode = cycleGroup.get(0);
        assert firstNode != null && firstNode instanceof ArchitecturalViewNode : "Unexpected class in method 'addCycleGroup': " + firstNode;

        // Only the first node's parent is looked up, so all members of a group are numbered under
        // that one parent.
        ArchitecturalViewNode parent = ((ArchitecturalViewNode) firstNode).getNodeParent();
        ArchitecturalViewElement parentToUse = parent != null ? parent : getFallbackParent();

        // The first group under parent P gets 0, and the second under P gets 1. The index argument
        // is only checked by the assertion and is not used for numbering.
        Integer parentIndex = m_parentToIndex.get(parentToUse);
        if (parentIndex == null)
        {
            parentIndex = 0;
        }
        else
        {
            parentIndex++;
        }
        m_parentToIndex.put(parentToUse, parentIndex);

        for (INode< ? > next : cycleGroup)
        {
            assert next != null && next instanceof ArchitecturalViewNode : "Unexpected class in method 'addCycleGroup': " + next;
            ((ArchitecturalViewNode) next).setCycleIndex(parentIndex);
        }
    }
}
