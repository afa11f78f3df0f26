/*
 * Collects the NonRecursiveRootNode elements found beneath the given artifacts. collect runs one
 * visitor over each artifact, and artifact nodes are descended into. Root nodes are recorded
 * without descending, so root nodes nested below a recorded one are not collected. Results follow
 * visit order, and a node reached twice is added twice.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class AssignedToplevelNodesCollector extends ArchitecturalViewVisitor implements NonRecursiveRootNode.IVisitor, ArtifactPropertiesNode.IVisitor
{
    private final Collection<NonRecursiveRootNode> m_collector;

    private AssignedToplevelNodesCollector(List<NonRecursiveRootNode> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'AssignedToplevelNodesCollector' must not be null";
        m_collector = collector;
    }

    @Override
    public void visitArtifactPropertiesNode(ArtifactPropertiesNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
        // Calls the base visit so the artifact's children are walked through the child loop that
        // checks done().
        super.visitArchitecturalViewElement(element);
    }

    @Override
    public void visitNonRecursiveRootNode(NonRecursiveRootNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveRootNode' must not be null";
        m_collector.add(element);
    }

    static List<NonRecursiveRootNode> collect(Collection<? extends ArtifactPropertiesNode> artifacts)
    {
        // Callers must pass at least one artifact; the assertion rejects an empty collection.
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'collect' must not be empty";

        final List<NonRecursiveRootNode> collector = new ArrayList<>();
        final AssignedToplevelNodesCollector visitor = new AssignedToplevelNodesCollector(collector);
        artifacts.forEach(a -> a.accept(visitor));
        return collector;
    }
}
