/*
 * Session node bound to exactly one underlying named element fixed at construction, offering it
 * through the same three accessors as the leaf variant. The protected copy constructor lets
 * subclasses build copies that share the source's element. accept routes visitors implementing the
 * nested IVisitor to visitAssignableNonLeafNode and passes all others to the base class.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

public abstract class AssignableNonLeafNode extends NonRecursiveNode
{
    private final NamedElement m_underlyingElement;

    public AssignableNonLeafNode(SessionElement parent, PresentationMode presentationMode, NamedElement element)
    {
        super(parent, presentationMode);

        assert element != null : "Parameter 'element' of method 'NonRecursiveNode' must not be null";

        m_underlyingElement = element;
    }

    protected AssignableNonLeafNode(SessionElement parent, AssignableNonLeafNode copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'NonRecursiveNode' must not be null";

        // The reference is shared, so the original and the copy report the same underlying
        // element.
        m_underlyingElement = copyOf.m_underlyingElement;
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElement;
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        // An immutable one-element list, built anew on each call.
        return Collections.singletonList(m_underlyingElement);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";

        // Identity comparison: an element that is equal but a distinct object gives false.
        if (m_underlyingElement == underlyingElement)
        {
            return true;
        }

        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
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
        void visitAssignableNonLeafNode(AssignableNonLeafNode element);
    }
}
