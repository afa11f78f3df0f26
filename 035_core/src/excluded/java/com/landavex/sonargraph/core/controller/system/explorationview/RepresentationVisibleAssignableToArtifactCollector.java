/*
 * Collects assignable-to-artifact nodes that pass ArchitecturalViewElement.VISIBLE into the given
 * collection. If the collection is null, it only records that such a node was seen and reports
 * that through done().
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;

import java.util.Collection;

final class RepresentationVisibleAssignableToArtifactCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
{
    private boolean m_firstElementAdded;
    private final Collection<AssignableToArtifactNode> m_collector;

    @SuppressWarnings("synthetic-access")
    RepresentationVisibleAssignableToArtifactCollector(Collection<AssignableToArtifactNode> collector)
    {
        m_collector = collector;
    }

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

        if (ArchitecturalViewElement.VISIBLE.test(element))
        {
            // With a null collection, the first visible node sets the flag and done() becomes
            // true. With a collection, the flag stays false and every visible node visited is
            // added.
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

    @Override
    protected boolean done()
    {
        return m_firstElementAdded;
    }
}
