/*
 * Session node that stands for one or more underlying named elements, starting with the one given
 * to the public constructor and growing through addUnderlyingElement. Copying is switched off for
 * every subclass, since both copy methods are final. accept sends visitors that implement the
 * nested IVisitor to visitAssignableLeafNode and hands all others to the base class, which is how
 * ArtifactAssignmentCacheBuilder finds these nodes.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for assignable leaf nodes.
 */
public abstract class AssignableLeafNode extends NonRecursiveNode
{
    /**
     * Capacity one because the public constructor adds exactly one element; insertion order is
     * kept, so that element stays first.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(1);

    public AssignableLeafNode(SessionElement parent, PresentationMode presentationMode, NamedElement element)
    {
        super(parent, presentationMode);

        assert element != null : "Parameter 'element' of method 'AssignableLeafNode' must not be null";

        m_underlyingElements.add(element);
    }

    protected AssignableLeafNode(SessionElement parent, AssignableLeafNode copyOf)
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
        // supportsCopyOf always returns false, so this assertion fails whenever assertions are
        // enabled; with them off the method returns null.
        assert supportsCopyOf() : "Not supported";
        return null;
    }

    final protected void addUnderlyingElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addUnderlyingElement' must not be null";
        // Duplicates are refused only by this assertion, compared with equals through
        // List.contains.
        assert !m_underlyingElements.contains(element) : "Already added: " + element;

        m_underlyingElements.add(element);
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        // Later additions are appended, so this is the element passed to the public constructor.
        return m_underlyingElements.get(0);
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        // A read-only view of the live list, so elements added later show through a view obtained
        // earlier.
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";

        // Compares with equals, whereas AssignableNonLeafNode compares by identity.
        return m_underlyingElements.contains(underlyingElement);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignableLeafNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableLeafNode(AssignableLeafNode element);
    }
}
