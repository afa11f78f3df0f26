/*
 * Concrete non-recursive, non-leaf node that can be duplicated under a new parent through copyOf,
 * which uses the private copy constructor so the copy shares the original's underlying element.
 * Its presentation name always ignores the short-name setting, and accept offers
 * visitAssignableNonRootNode before the inherited visitor dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NonRecursiveNonRootNode extends NonRecursiveNonLeafNode
{
    public NonRecursiveNonRootNode(final SessionElement parent, final PresentationMode presentationMode, final NamedElement element)
    {
        super(parent, presentationMode, element);
    }

    private NonRecursiveNonRootNode(final SessionElement parent, final NonRecursiveNonRootNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public boolean supportsCopyOf()
    {
        return true;
    }

    @Override
    public SessionNode copyOf(final SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";
        return new NonRecursiveNonRootNode(parent, this);
    }

    @Override
    public String getPresentationName(final boolean shortNameConfigured)
    {
        // Always passes false, so a caller asking for the short name still gets the name the
        // superclass produces for false.
        return super.getPresentationName(false);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignableNonRootNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableNonRootNode(NonRecursiveNonRootNode node);
    }
}
