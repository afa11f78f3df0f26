/*
 * Visitor that gathers AssignableToArtifactNode elements not removed by focus into an internal
 * list; callers check it with isEmpty and take it with consume. The children of a gathered node
 * are not visited.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;

import java.util.ArrayList;
import java.util.List;

final class AssignableToArtifactNotRemovedByFocusCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
{
    private List<AssignableToArtifactNode> m_collector;

    AssignableToArtifactNotRemovedByFocusCollector()
    {
        m_collector = new ArrayList<>();
    }

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

        if (!element.isRemovedByFocus())
        {
            m_collector.add(element);
        }
    }

    boolean isEmpty()
    {
        return m_collector.isEmpty();
    }

    /**
     * Hands over the gathered list and starts a fresh one, so a later walk with the same visitor
     * does not mix its results with earlier ones.
     */
    List<AssignableToArtifactNode> consume()
    {
        List<AssignableToArtifactNode> collected = m_collector;
        m_collector = new ArrayList<>();

        return collected;
    }
}
