/*
 * Represents a top-level logical programming element as a node in an architectural view, built
 * from its parent view element and a presentation mode. It adds double dispatch for visitors that
 * know this node type.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

public final class TopLevelLogicalProgrammingElementNode extends AssignableToArtifactNode
{
    public TopLevelLogicalProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode,
            LogicalProgrammingElement element)
    {
        super(parent, presentationMode, element);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Only visitors implementing the nested IVisitor get the node-specific callback. Any other
        // visitor falls through to the superclass dispatch, so generic visitors still reach this
        // node.
        if (visitor instanceof IVisitor)
        {
            final IVisitor aggregatedVisitor = (IVisitor) visitor;
            aggregatedVisitor.visitTopLevelLogicalProgrammingElementNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitTopLevelLogicalProgrammingElementNode(TopLevelLogicalProgrammingElementNode element);
    }
}
