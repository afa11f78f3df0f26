/*
 * Wraps exactly one named element in an exploration-view node that is neither a leaf nor
 * recursive, and serves as the shared base of the root and non-root variants. Each node gives the
 * superclass its own new HashBag of programming elements, and finishModification trims that bag
 * before the superclass finishes. Copies keep the same underlying element but get a bag of their
 * own. accept lets visitors of this class's IVisitor handle the node before falling back to the
 * superclass dispatch.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.collections.HashBag;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** 
 * Base class for all non-recursive and non-leaf nodes wrapping a single underlying element.
 */
public abstract class NonRecursiveNonLeafNode extends NonRecursiveNode
{
    /**
     * Never null; copies made through the copy constructor share this same element rather than
     * cloning it.
     */
    private final NamedElement m_underlyingElement;

    public NonRecursiveNonLeafNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, NamedElement element)
    {
        super(parent, presentationMode, isReadOnly, new HashBag<ProgrammingElement>(250));
        assert element != null : "Parameter 'element' of method 'NonRecursiveNonLeafNode' must not be null";
        m_underlyingElement = element;
    }

    protected NonRecursiveNonLeafNode(ArchitecturalViewElement parent, NonRecursiveNonLeafNode copyOf)
    {
        // A new bag is passed instead of the one held by copyOf, so a copy never shares the
        // original's element collection.
        super(parent, copyOf, new HashBag<ProgrammingElement>(250));
        assert copyOf != null : "Parameter 'copyOf' of method 'NonRecursiveNonLeafNode' must not be null";
        m_underlyingElement = copyOf.m_underlyingElement;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNonRecursiveNonLeafNode(NonRecursiveNonLeafNode node);
    }

    @Override
    public final void finishModification()
    {
        final Collection<ProgrammingElement> collection = getProgrammingElementsCollection();
        // The cast holds because both constructors hand the superclass a HashBag; trimming happens
        // before the superclass's own finishing step runs.
        assert collection != null && collection instanceof HashBag<?> : "Unexpected class in method 'finishModification': " + collection;
        ((HashBag<?>) collection).trimToSize();
        super.finishModification();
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
        // Always a one-element list holding the wrapped element; singletonList is immutable, so
        // callers cannot add to it.
        return Collections.singletonList(m_underlyingElement);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing this IVisitor get only the specific callback; all other visitors
        // fall through to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNonRecursiveNonLeafNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
