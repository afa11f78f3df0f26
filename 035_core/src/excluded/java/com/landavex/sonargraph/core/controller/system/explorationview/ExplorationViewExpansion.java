/*
 * Expands and collapses nodes of an exploration view representation while keeping its dependencies
 * in step with what is visible. Both operations lock the representation, remove the dependencies
 * at the node first, change the expanded state, recreate dependencies for the nodes that are now
 * visible and end with a structure integrity check. Only static methods are offered; the private
 * constructor prevents instances.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExplorationViewExpansion implements ExplorationDependencyHandler
{
    private ExplorationViewExpansion()
    {
    }

    /**
     * Requires an expandable, not yet expanded node and returns the newly shown nodes: any
     * auto-expanded single children in chain order, followed by the sorted visible children of the
     * last expanded parent.
     */
    public static List<ArchitecturalViewNode> expand(ArchitecturalViewNode node, boolean autoExpand, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'expand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expand' must not be null";
        assert node.isExpandable() : "Not expandable: " + node.getElementInfo();
        assert !node.isExpanded() : "Already expanded: " + node.getElementInfo();

        synchronized (representation)
        {
            ExplorationViewDependencies.removeDependencies(node, true, representation);

            ArchitecturalViewNode currentParent = node;
            List<ArchitecturalViewNode> allChildren = new ArrayList<>();
            List<ArchitecturalViewNode> currentChildren = null;

            // Example: A has one visible child B that is expandable and supports auto-expand, and
            // B has three visible children; A and B are both expanded, and the result is B
            // followed by B's three children.
            if (autoExpand && node.supportsAutoExpand())
            {
                // Keep expanding while there is exactly one expandable visible child
                boolean expand;
                do
                {
                    expand = false;
                    // The creator is notified for each parent in the chain before it is marked
                    // expanded and its children are read.
                    representation.getCreator().aboutToAccessChildrenOf(currentParent, representation);
                    currentParent.setExpanded(true);
                    currentChildren = currentParent.getNodeChildren(ArchitecturalViewElement.VISIBLE, false);
                    if (currentChildren.size() == 1)
                    {
                        ArchitecturalViewNode onlyChild = currentChildren.get(0);
                        if (onlyChild.isExpandable() && onlyChild.supportsAutoExpand())
                        {
                            expand = true;
                            currentParent = onlyChild;
                            allChildren.add(onlyChild);
                        }
                    }
                }
                while (expand);
            }
            else
            {
                representation.getCreator().aboutToAccessChildrenOf(node, representation);
                currentParent.setExpanded(true);
                currentChildren = currentParent.getNodeChildren(ArchitecturalViewElement.VISIBLE, false);
            }

            // Each child of the last expanded parent must still be collapsed at this point.
            for (ArchitecturalViewNode nextChild : currentChildren)
            {
                assert !nextChild.isExpanded() : "Already expanded: " + nextChild;
            }
            // Dependencies are created only for the children of the last parent, not for the
            // intermediate single children added on the way down.
            ExplorationViewDependencies.createDependenciesInExpandOrCollapse(currentChildren, representation);

            StructureIntegrityChecker.check(representation, false);
            allChildren.addAll(currentParent.getSortedVisibleNodeChildren());
            return allChildren;
        }
    }

    /**
     * Returns the total from the counters that collapseChildren fills while collapsing the visible
     * descendants.
     */
    public static int collapse(ArchitecturalViewNode node, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'collapse' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        assert node.isExpanded() : "Not expanded: " + node.getElementInfo();

        synchronized (representation)
        {
            MetricCounters info = new MetricCounters();
            ExplorationViewDependencies.removeDependencies(node, false, representation);
            ExplorationViewOperations.collapseChildren(node.getNodeChildren(ArchitecturalViewElement.VISIBLE, false), info, representation);
            node.setExpanded(false);
            // An already selected node stays selected; otherwise it becomes selected only if the
            // counters report a count above zero.
            node.setSelected(node.isSelected() || info.getCount() > 0);
            // After collapsing, the node alone carries the recreated dependencies.
            ExplorationViewDependencies.createDependenciesInExpandOrCollapse(Collections.singletonList(node), representation);

            StructureIntegrityChecker.check(representation, false);
            return info.getTotal();
        }
    }
}
