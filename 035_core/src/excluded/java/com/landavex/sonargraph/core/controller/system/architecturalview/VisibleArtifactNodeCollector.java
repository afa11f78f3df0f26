/*
 * Finds visible artifact-assignable nodes during an architectural view walk. With a collection, it
 * adds each such node to it; with a null collection, it only notes that one exists.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;

import java.util.Collection;

final class VisibleArtifactNodeCollector extends ArchitecturalViewVisitor implements AssignableToArtifactNode.IVisitor
{
    private final Collection<AssignableToArtifactNode> collector;
    /**
     * Set only in the null-collection mode; with a collection it stays false, so done() never
     * returns true in that mode.
     */
    private boolean visibleFound;

    VisibleArtifactNodeCollector(Collection<AssignableToArtifactNode> collector)
    {
        this.collector = collector;
    }

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";
        if (ArchitecturalViewElement.VISIBLE.test(element))
        {
            if (collector == null)
            {
                visibleFound = true;
            }
            else
            {
                collector.add(element);
            }
        }

    }

    @Override
    protected boolean done()
    {
        return visibleFound;
    }
}
