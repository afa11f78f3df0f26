/*
 * Collects elements below a fixed parent into the collection held by NonRecursiveModeCollector,
 * flattening nested recursive elements. The visitor descends through the parent and through every
 * recursive element, collecting recursive non-part elements and any other element under the
 * parent.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

public final class FlatModeChildrenCollector extends NonRecursiveModeCollector
{
    private final boolean m_includeChildrenWithParentClass;

    public FlatModeChildrenCollector(NamedElement parent, Collection<NamedElement> collector, boolean includeChildrenWithParentClass)
    {
        super(parent, collector);
        m_includeChildrenWithParentClass = includeChildrenWithParentClass;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (getParent() == element)
        {
            visitChildrenOf(element);
        }
        else if (element instanceof IRecursiveElement)
        {
            // A recursive element of the same class as the parent is skipped unless
            // m_includeChildrenWithParentClass is true; its children are still visited either way.
            if (!(((IRecursiveElement)element).isPart()) && (element.getClass() != getParent().getClass() || m_includeChildrenWithParentClass))
            {
                addCollected(element);
            }
            visitChildrenOf(element);
        }
        else if (element.hasAsParent(getParent(), true))
        {
            // Non-recursive elements are not descended into.
            addCollected(element);
        }
    }
}
