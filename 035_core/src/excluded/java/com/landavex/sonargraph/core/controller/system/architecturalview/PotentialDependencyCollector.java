/*
 * Gathers the visible nodes below an assignable target that might have dependencies. collectNodes
 * starts a depth-first walk from each visible child of the target. Each visited node is checked
 * before its children, and the walk descends only into expanded nodes, so the list holds parents
 * ahead of their descendants.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class PotentialDependencyCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private final Collection<ArchitecturalViewNode> collector;

    private PotentialDependencyCollector(List<ArchitecturalViewNode> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'NodesWithPotentialDependenciesCollector' must not be null";
        this.collector = collector;
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
        // The walk only follows visible children, so this holds for every node it reaches.
        assert element.isVisible() : "Element not visible: " + element.getElementInfo();

        if (element.mightHaveDependencies())
        {
            collector.add(element);
        }

        // Collapsed nodes end the descent: a collapsed node can still be collected, but none of
        // its descendants are.
        if (element.isExpanded())
        {
            for (final ArchitecturalViewNode next : element.getVisibleNodeChildren())
            {
                next.accept(this);
            }
        }
    }

    static List<ArchitecturalViewNode> collectNodes(IAssignableTarget assignableTarget)
    {
        assert assignableTarget != null : "Parameter 'assignableTarget' of method 'collect' must not be null";

        final List<ArchitecturalViewNode> collector = new ArrayList<>();
        final PotentialDependencyCollector visitor = new PotentialDependencyCollector(collector);
        // The target itself is never added, only nodes from its visible children downward; a
        // target without visible children yields an empty list.
        for (final ArchitecturalViewNode next : assignableTarget.getVisibleNodeChildren())
        {
            next.accept(visitor);
        }
        return collector;
    }
}
