/*
 * Non-root, non-recursive node whose display name comes straight from its wrapped element. copy
 * builds a new node over the same element under a given parent. accept gives visitors of this
 * class the first chance before the base-class dispatch.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NonRecursiveNonRootNode extends NonRecursiveNonLeafNode
{
    public NonRecursiveNonRootNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, NamedElement element)
    {
        super(parent, presentationMode, isReadOnly, element);
    }

    /**
     * Copy constructor
     * @param parent Parent of the copied element
     * @param copyOf Element to be copied
     */
    private NonRecursiveNonRootNode(ArchitecturalViewElement parent, NonRecursiveNonRootNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";
        // Uses the private copy constructor, so the copy shares the underlying element but gets
        // its own programming-element bag.
        return new NonRecursiveNonRootNode(parent, this);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // Honours shortName by passing it on to the wrapped element, unlike the root variant.
        return getFirstUnderlyingElement().getPresentationName(shortName);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing both this IVisitor and the base class's IVisitor receives only
        // visitNonRecursiveNonRootNode.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNonRecursiveNonRootNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNonRecursiveNonRootNode(NonRecursiveNonRootNode node);
    }
}
