/*
 * Runs the same finishing traversal and also counts assignable-to-artifact nodes, split by their
 * external flag; apart from that, each one is handled as an ordinary architectural view node. Both
 * counters start at zero and only grow, so they describe a single traversal.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

final class FinishInitialElementStructureVisitor extends FinishElementStructureVisitor implements AssignableToArtifactNode.IVisitor
{
    private int m_numberOfInternalAssignableToArtifactNodes;
    private int m_numberOfExternalAssignableToArtifactNodes;

    FinishInitialElementStructureVisitor(final ExplorationViewRepresentation representation)
    {
        super(representation);
    }

    int getNumberOfInternalAssignableToArtifactNodes()
    {
        return m_numberOfInternalAssignableToArtifactNodes;
    }

    int getNumberOfExternalAssignableToArtifactNodes()
    {
        return m_numberOfExternalAssignableToArtifactNodes;
    }

    @Override
    public void visitAssignableToArtifactNode(final AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

        if (element.isExternal())
        {
            m_numberOfExternalAssignableToArtifactNodes++;
        }
        else
        {
            m_numberOfInternalAssignableToArtifactNodes++;
        }
        // Counting happens before the common handling, so every such node is counted, even when it
        // is deleted or suppressed.
        visitArchitecturalViewNode(element);
    }
}
