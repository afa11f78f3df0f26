/*
 * Finds assignable-to-artifact nodes that are not visible. With a collection it adds each one;
 * with null it sets a flag on the first one, after which done() returns true. Unlike the artifact
 * collector, it keeps its own state and never calls visitChildrenOf on a visited node.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;

import java.util.Collection;

final class ExpandToAssignableToArtifactsCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
{
    private final Collection<AssignableToArtifactNode> m_collector;
    private boolean m_firstElementAdded;

    ExpandToAssignableToArtifactsCollector(Collection<AssignableToArtifactNode> collector)
    {
        m_collector = collector;
    }

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";
        if (!element.isVisible())
        {
            if (m_collector == null)
            {
                m_firstElementAdded = true;
            }
            else
            {
                m_collector.add(element);
            }
        }
    }

    /**
     * In collecting mode the flag is never set, so this always returns false.
     */
    @Override
    protected boolean done()
    {
        return m_firstElementAdded;
    }
}
