/*
 * Session node for a top-level logical programming element. It passes the parent, presentation
 * mode and element unchanged to AssignableToArtifactNode and adds its own visitor callback.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

public final class TopLevelLogicalProgrammingElementNode extends AssignableToArtifactNode
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitTopLevelLogicalProgrammingElementNode(TopLevelLogicalProgrammingElementNode element);
    }

    public TopLevelLogicalProgrammingElementNode(final SessionElement parent, final PresentationMode presentationMode,
            final LogicalProgrammingElement persistentElement)
    {
        super(parent, presentationMode, persistentElement);
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing this class's IVisitor get the specific callback; any other visitor
        // falls back to the superclass's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitTopLevelLogicalProgrammingElementNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
