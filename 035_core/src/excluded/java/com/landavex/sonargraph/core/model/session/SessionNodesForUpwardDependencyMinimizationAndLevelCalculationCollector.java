/*
 * Walks a session tree and collects, in visiting order, the nodes for upward dependency
 * minimization and level calculation. It fills caller-owned structures: a list of nodes, a map
 * from parent to its children and a map from child to parent. Skipped nodes are not recorded, but
 * their children are walked; non-skipped nodes that are collapsed end the walk below them.
 * Artifact nodes are never recorded and pass the walk on to their children only when expanded.
 * Each visit method drives traversal through explicit getNodeChildren(true) loops.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SessionNodesForUpwardDependencyMinimizationAndLevelCalculationCollector extends SessionModelVisitor
        implements ArtifactNode.IVisitor, SessionNode.IVisitor
{
    private final List<SessionNode> m_nodesForUpwardDependencyMinimization;
    private final Map<SessionNode, List<SessionNode>> m_parentToChildren;
    private final Map<SessionNode, SessionNode> m_childToParent;

    SessionNodesForUpwardDependencyMinimizationAndLevelCalculationCollector(List<SessionNode> nodesForUpwardDependencyMinimization,
            Map<SessionNode, List<SessionNode>> parentToChildren, Map<SessionNode, SessionNode> childToParent)
    {
        assert nodesForUpwardDependencyMinimization != null : "Parameter 'nodesForUpwardDependencyMinimization' of method 'enclosing_method' must not be null";
        assert parentToChildren != null : "Parameter 'parentToChildren' of method 'SessionNodesForUpwardDependencyMinimizationAndLevelCalculationCollector' must not be null";
        assert childToParent != null : "Parameter 'childToParent' of method 'SessionNodesForUpwardDependencyMinimizationAndLevelCalculationCollector' must not be null";

        m_nodesForUpwardDependencyMinimization = nodesForUpwardDependencyMinimization;
        m_parentToChildren = parentToChildren;
        m_childToParent = childToParent;
    }

    /**
     * Generic child traversal is disabled, since each visit method walks its own children; with
     * assertions disabled this call does nothing.
     */
    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert false : "No supported";
    }

    @Override
    public void visitSessionNode(SessionNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitSessionNode' must not be null";

        if (!element.skip())
        {
            m_nodesForUpwardDependencyMinimization.add(element);

            final SessionNode parent = element.getNodeParent();
            assert parent == null || !parent.skip() : "Either the parent is 'null' or the parent must not be skipped: " + parent.getElementInfo();

            // A top-level node has a null parent, so the map passed in must accept null as a key;
            // all top-level nodes share that entry.
            List<SessionNode> children = m_parentToChildren.get(parent);
            if (children == null)
            {
                children = new ArrayList<>();
                m_parentToChildren.put(parent, children);
            }
            children.add(element);
            // Top-level nodes are mapped to null here.
            m_childToParent.put(element, parent);
        }

        //Children of skipped nodes are collected in place of their parent
        if (!element.skip() && !element.isExpanded())
        {
            // A skipped node descends even when collapsed, so its children are reached; only a
            // recorded node that is collapsed stops the walk here.
            return;
        }

        for (final SessionNode next : element.getNodeChildren(true))
        {
            next.accept(this);
        }
    }

    @Override
    public void visitArtifactNode(ArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
        // A collapsed artifact node hides its whole subtree from collection.
        if (!element.isExpanded())
        {
            return;
        }
        for (final SessionNode next : element.getNodeChildren(true))
        {
            next.accept(this);
        }
    }

}
