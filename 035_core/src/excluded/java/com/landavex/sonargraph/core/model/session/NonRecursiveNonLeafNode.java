/*
 * Non-recursive assignable node backed by exactly one underlying named element, set at
 * construction or taken from the node being copied. The underlying-element queries all answer from
 * that single reference: the first element, a one-item list and an identity check. Delete
 * refactoring is always reported as impossible, and accept offers visitAssignableNonLeafNode ahead
 * of NonRecursiveNode's dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

/**
 * An assignable node that is not a leaf node.
 */
public abstract class NonRecursiveNonLeafNode extends NonRecursiveNode
{
    private final NamedElement m_underlyingElement;

    public NonRecursiveNonLeafNode(final SessionElement parent, final PresentationMode presentationMode, final NamedElement element)
    {
        super(parent, presentationMode);
        assert element != null : "Parameter 'element' of method 'NonRecursiveNonLeafNode' must not be null";
        m_underlyingElement = element;
    }

    protected NonRecursiveNonLeafNode(final SessionElement parent, final NonRecursiveNonLeafNode copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'NonRecursiveNonLeafNode' must not be null";
        // The copy shares the same underlying element object as the original rather than
        // duplicating it.
        m_underlyingElement = copyOf.m_underlyingElement;
    }

    @Override
    public final boolean isDeleteRefactoringPossible()
    {
        return false;
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElement;
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        // singletonList yields an immutable one-element list, so callers cannot add or remove
        // elements through it.
        return Collections.singletonList(m_underlyingElement);
    }

    @Override
    public final boolean containsUnderlyingElement(final NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        // Compares by reference, so an equal but distinct element object yields false.
        if (m_underlyingElement == underlyingElement)
        {
            return true;
        }
        return false;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignableNonLeafNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableNonLeafNode(NonRecursiveNonLeafNode node);
    }
}
