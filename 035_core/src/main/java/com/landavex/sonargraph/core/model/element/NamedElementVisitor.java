/*
 * Base visitor that walks a named-element tree depth-first: each child accepts this visitor, which
 * by default calls back into visitChildrenOf. Subclasses stop the walk by overriding done, which
 * is checked before descending into an element and again before each child.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.ArrayList;
import java.util.List;

public abstract class NamedElementVisitor implements NamedElement.INamedElementVisitor
{
    /**
     * When set, children are iterated from a snapshot and invalid children are skipped, so
     * elements may be removed during the visit.
     */
    private final boolean m_allowDeletions;

    public NamedElementVisitor()
    {
        m_allowDeletions = false;
    }

    /**
     * If true, a copy of the current child list is created before iteration begins!
     *
     * @param allowModifications
     */
    public NamedElementVisitor(boolean allowModifications)
    {
        m_allowDeletions = allowModifications;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        visitChildrenOf(element);
    }

    public boolean done()
    {
        return false;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // The children of proxy elements are not visited.
        if (done() || element.isProxy())
        {
            return;
        }

        List<NamedElement> children = element.getChildren();
        if (m_allowDeletions && !children.isEmpty())
        {
            children = new ArrayList<NamedElement>(children);
        }

        for (final NamedElement next : children)
        {
            if (done())
            {
                return;
            }

            if (m_allowDeletions && !next.isValid())
            {
                continue;
            }

            next.accept(this);
        }
    }
}
