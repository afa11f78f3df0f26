/*
 * Writes the minimizer's ordering results back into view nodes: setLevel stores a level on
 * non-artifact nodes, and setChildAtPos stores a relative index. Assignable nodes are placed after
 * all artifact children of their parent, while programming element nodes take the reported
 * position unchanged.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.foundation.common.graph.INode;

import java.util.List;
import java.util.Map;

final class OrderCalculationAdapter extends FinishStructureModificationAdapter
{
    OrderCalculationAdapter(CategoryProvider categoryProvider, Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> parentToChildren,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> childToParent, ArchitecturalViewElement fallbackParent)
    {
        super(categoryProvider, parentToChildren, childToParent, fallbackParent);
    }

    @Override
    public void setChildAtPos(INode< ? > parent, INode< ? > child, int atPos)
    {
        assert child != null : "Unexpected class in method 'setChildAtPos': " + child;

        // The index is offset by the number of artifact children so that assignable nodes sort
        // after the artifacts: 3 artifact children and atPos 2 give relative index 5.
        if (child instanceof AssignableNode)
        {
            List<ArtifactNode> artifactChildren;
            // A null parent means a top-level node, whose artifact siblings are counted under the
            // fallback parent.
            if (parent == null)
            {
                artifactChildren = getFallbackParent().getChildren(ArtifactNode.class);
            }
            else
            {
                assert parent instanceof ArchitecturalViewNode : "Unexpected class in method 'setChildAtPos': " + parent;
                artifactChildren = ((ArchitecturalViewNode) parent).getChildren(ArtifactNode.class);
            }

            ((AssignableNode) child).setRelativeIndex(artifactChildren.size() + atPos);
        }
        else if (child instanceof ProgrammingElementNode)
        {
            ((ProgrammingElementNode) child).setRelativeIndex(atPos);
        }
        else
        {
            // Any other node type fails here when assertions are enabled and is ignored otherwise.
            assert false : "Unexpected child of class '" + child.getClass().getName() + "': " + child;
        }
    }

    @Override
    public void setLevel(INode< ? > node, int level)
    {
        assert node != null && node instanceof ArchitecturalViewNode : "Unexpected class in method 'setLevel': " + node;
        // Artifacts are never levelized; only other view nodes receive a level.
        assert !(node instanceof ArtifactNode) : "No artifact expected";
        ((ArchitecturalViewNode) node).setLevel(level);
    }
}
