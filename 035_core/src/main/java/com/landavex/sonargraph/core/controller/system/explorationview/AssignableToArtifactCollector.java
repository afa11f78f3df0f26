/*
 * Visitor that adds each visited AssignableToArtifactNode to a collection supplied by the caller,
 * while the base visitor walks other architectural view elements. The children of a collected node
 * are not visited.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;

import java.util.Collection;

final class AssignableToArtifactCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
{
    private final Collection<AssignableToArtifactNode> m_collector;

    AssignableToArtifactCollector(Collection<AssignableToArtifactNode> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'AssignableToArtifactCollector' must not be null";

        // The caller owns the collection, which is filled in place.
        m_collector = collector;
    }

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

        m_collector.add(element);
    }

}
