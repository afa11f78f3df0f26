/*
 * Concrete non-recursive, non-leaf node that differs from NonRecursiveNonRootNode only in its
 * visitor hook, visitAssignableRootNode. copyOf builds a new instance under the given parent
 * through the private copy constructor, keeping the same underlying element, and the presentation
 * name is produced with the short-name flag forced to false.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NonRecursiveRootNode extends NonRecursiveNonLeafNode
{
    public NonRecursiveRootNode(final SessionElement parent, final PresentationMode presentationMode, final NamedElement element)
    {
        super(parent, presentationMode, element);
    }

    private NonRecursiveRootNode(final SessionElement parent, final NonRecursiveRootNode copyOf)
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
        return new NonRecursiveRootNode(parent, this);
    }

    @Override
    public String getPresentationName(final boolean shortNameConfigured)
    {
        return super.getPresentationName(false);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor implementing this IVisitor handles root nodes on their own; otherwise dispatch
        // falls through to the non-leaf and then the non-recursive visitor checks.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignableRootNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableRootNode(NonRecursiveRootNode node);
    }
}
