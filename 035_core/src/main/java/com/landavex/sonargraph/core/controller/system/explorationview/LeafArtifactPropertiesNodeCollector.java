/*
 * Walks an architectural view tree and adds to the given list every artifact properties node that
 * has no artifact properties node children. Nodes that do have such children are descended through
 * the base visitor. Assignable nodes are not descended into, because their visit method does not
 * call the base visitor.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;

import java.util.Collection;
import java.util.List;

final class LeafArtifactPropertiesNodeCollector extends ArchitecturalViewVisitor implements AssignableNode.IVisitor, ArtifactPropertiesNode.IVisitor
{
    private final Collection<ArtifactPropertiesNode> m_collector;

    /**
     * The list is stored by reference, so results appear in the caller's list while the visit
     * runs.
     */
    LeafArtifactPropertiesNodeCollector(List<ArtifactPropertiesNode> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'LeafArtifactPropertiesNodeCollector' must not be null";
        m_collector = collector;
    }

    @Override
    public void visitAssignableNode(AssignableNode element)
    {
        //only artifact properties nodes are visited
    }

    @Override
    public void visitArtifactPropertiesNode(ArtifactPropertiesNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

        if (element.hasChildren(false, ArtifactPropertiesNode.class))
        {
            super.visitArchitecturalViewElement(element);
        }
        else
        //if the node has no artifact properties node children, it is a leaf node
        {
            m_collector.add(element);
        }
    }
}
