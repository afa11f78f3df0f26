package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

/**
 * Collects everything that is not a recursive part.
 */
public final class NonPartChildrenCollector extends NonRecursiveModeCollector
{
    private final boolean m_includeParent;
    private final boolean m_collectIfFlatNotAllowed;

    public NonPartChildrenCollector(final NamedElement parent, final Collection<NamedElement> collector, final boolean includeParent, final boolean collectIfFlatNotAllowed)
    {
        super(parent, collector);
        m_includeParent = includeParent;
        m_collectIfFlatNotAllowed = collectIfFlatNotAllowed;
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        if (getParent() == element)
        {
            // A part is never collected, even as the parent.
            if (m_includeParent && element instanceof IRecursiveElement && !(((IRecursiveElement) element).isPart()))
            {
                //the parent itself is collected if it is recursive and not a part
                addCollected(element);
            }
            visitChildrenOf(element);
        }
        else if (element instanceof IRecursiveElement)
        {
            // A part is skipped itself but still traversed, so the non-part recursive elements
            // below it get collected.
            if (!((IRecursiveElement) element).isPart())
            {
                addCollected(element);
            }
            //children of recursive elements are visited as well
            visitChildrenOf(element);
        }
        else if (m_collectIfFlatNotAllowed)
        {
            //non-recursive elements are collected without visiting their children
            addCollected(element);
        }
    }
}
