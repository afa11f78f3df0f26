/*
 * Wraps exactly one underlying named element as a non-recursive architectural-view node and, when
 * that element is not external, creates an empty-node programming element labelled with the node's
 * relative path. The fresh and copy constructors build that programming element the same way, and
 * finishModification refreshes its short name before handing over to the superclass. Visitors
 * implementing the nested IVisitor get their own callback, while other visitors fall back to the
 * superclass.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

public abstract class NonRecursiveNonLeafNode extends NonRecursiveNode implements IEmptyNodeProgrammingElementProvider
{
    private final EmptyNodeProgrammingElement m_createdNodeProgrammingElement;
    private final NamedElement m_underlyingElement;

    public NonRecursiveNonLeafNode(ArchitecturalViewElement parent, PresentationMode presentationMode, NamedElement element)
    {
        super(parent, presentationMode);
        assert element != null : "Parameter 'element' of method 'NonRecursiveNonLeafNode' must not be null";
        m_underlyingElement = element;
        // Stays null for external elements, so getEmptyNodeProgrammingElement returns null in that
        // case.
        m_createdNodeProgrammingElement = !element.isExternal() ? new EmptyNodeProgrammingElement(this, getRelativePath()) : null;
    }

    @Override
    public void finishModification()
    {
        if (m_createdNodeProgrammingElement != null)
        {
            // The relative path can differ from the one used at construction, so the label is
            // resynced before the superclass finishes.
            m_createdNodeProgrammingElement.setShortName(getRelativePath());
        }

        super.finishModification();
    }

    protected NonRecursiveNonLeafNode(ArchitecturalViewElement parent, NonRecursiveNonLeafNode copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'NonRecursiveNonLeafNode' must not be null";
        m_underlyingElement = copyOf.m_underlyingElement;
        // The copy gets a new programming element of its own, built from its relative path after
        // super(parent, copyOf) has run.
        m_createdNodeProgrammingElement = !m_underlyingElement.isExternal() ? new EmptyNodeProgrammingElement(this, getRelativePath()) : null;
    }

    @Override
    public final EmptyNodeProgrammingElement getEmptyNodeProgrammingElement()
    {
        return m_createdNodeProgrammingElement;
    }

    @Override
    public final boolean supportsCopy()
    {
        return true;
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElement;
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        // Always a one-element list holding the wrapped element.
        return Collections.singletonList(m_underlyingElement);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        // Compares by identity, not equals, so only the same instance matches.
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
            ((IVisitor) visitor).visitNonRecursiveNonLeafNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitNonRecursiveNonLeafNode(NonRecursiveNonLeafNode node);
    }
}
