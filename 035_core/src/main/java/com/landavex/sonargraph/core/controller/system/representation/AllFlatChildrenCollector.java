/*
 * Visitor that gathers recursive elements found beneath a starting element into a caller-supplied
 * collection. It descends only through children that pass the representation filter and are not
 * ghosts.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;

public class AllFlatChildrenCollector extends NamedElementVisitor
{
    private final NamedElement m_parent;
    private final Collection<NamedElement> m_collector;

    public AllFlatChildrenCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'AllFlatChildrenCollector' must not be null";
        assert collector != null : "Parameter 'collector' of method 'AllFlatChildrenCollector' must not be null";

        m_parent = parent;
        m_collector = collector;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // Only recursive elements are collected and descended into; any other element ends the
        // walk on that branch, so recursive elements below it are never reached.
        if (element instanceof IRecursiveElement)
        {
            // The reference comparison keeps the starting element itself out of the result when
            // the traversal begins at it; whether duplicates are kept depends on the collection
            // passed in.
            if (m_parent != element)
            {
                m_collector.add(element);
            }
            visitChildrenOf(element);
        }
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (final NamedElement next : element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER))
        {
            next.accept(this);
        }
    }
}
