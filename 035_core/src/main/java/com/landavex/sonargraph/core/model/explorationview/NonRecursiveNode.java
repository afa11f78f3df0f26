/*
 * Assignable node that supports double dispatch for visitors: a visitor implementing the nested
 * IVisitor gets a dedicated callback, and any other visitor is handled by the inherited accept.
 * Both constructors only forward to AssignableNode.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;

public abstract class NonRecursiveNode extends AssignableNode
{
    public NonRecursiveNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly,
            Collection<ProgrammingElement> programmingElements)
    {
        super(parent, presentationMode, isReadOnly, programmingElements);
    }

    public NonRecursiveNode(ArchitecturalViewElement parent, NonRecursiveNode copyOf, Collection<ProgrammingElement> programmingElements)
    {
        super(parent, copyOf, programmingElements);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Checking the visitor type first lets visitors that do not know this node kind still
        // traverse it through AssignableNode's handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitNonRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitNonRecursiveNode(NonRecursiveNode nonRecursiveNode);
    }
}
