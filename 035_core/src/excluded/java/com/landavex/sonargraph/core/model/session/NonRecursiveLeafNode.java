/*
 * Session leaf node that records underlying named elements, starting with the one given to the
 * public constructor and growing only through addUnderlyingElement. Callers can read the first
 * element, a read-only view of the whole list, or test whether an element is in it. Copying is
 * reported as unsupported, and delete refactoring is offered only for nodes that are not external.
 * A visitor that implements the nested IVisitor gets a dedicated callback.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NonRecursiveLeafNode extends NonRecursiveNode
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitNonRecursiveLeafNode(NonRecursiveLeafNode leafNode);
    }

    /**
     * The initial capacity is 1 because the public constructor adds exactly one element, and index
     * 0 is what getFirstUnderlyingElement returns.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(1);

    public NonRecursiveLeafNode(SessionElement parent, PresentationMode presentationMode, NamedElement element)
    {
        super(parent, presentationMode);
        assert element != null : "Parameter 'element' of method 'NonRecursiveLeafNode' must not be null";
        m_underlyingElements.add(element);
    }

    protected NonRecursiveLeafNode(SessionElement parent, NonRecursiveLeafNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public final boolean supportsCopyOf()
    {
        return false;
    }

    @Override
    public final SessionNode copyOf(SessionElement parent)
    {
        assert supportsCopyOf() : "Not supported";
        return null;
    }

    @Override
    public final boolean isDeleteRefactoringPossible()
    {
        return !isExternal();
    }

    protected final void addUnderlyingElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addUnderlyingElement' must not be null";
        // Duplicates are rejected only by this assertion, so with assertions disabled the same
        // element would be appended twice.
        assert !m_underlyingElements.contains(element) : "Already added: " + element;
        m_underlyingElements.add(element);
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        // Throws IndexOutOfBoundsException when the list is empty, as it is for a node built
        // through the protected copy constructor, which adds no element.
        return m_underlyingElements.get(0);
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        return m_underlyingElements.contains(underlyingElement);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitNonRecursiveLeafNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
