/*
 * A base visitor for child collectors. It holds the parent where collection starts and the
 * caller's collection that receives the results. It also fixes how children are walked, so
 * subclasses only decide, in their visit methods, which elements to collect and which to enter.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;

/**
 * Basic functionality to collect children starting from the parent.
 */
public abstract class NonRecursiveModeCollector extends NamedElementVisitor
{
    private final NamedElement m_parent;
    /**
     * This is the caller's collection and is added to directly. Its own rules on duplicates and
     * order therefore apply.
     */
    private final Collection<NamedElement> m_collector;

    public NonRecursiveModeCollector(final NamedElement parent, final Collection<NamedElement> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'FlatChildrenCollector' must not be null";
        assert collector != null : "Parameter 'collector' of method 'NonRecuriveModeCollector' must not be null";

        m_parent = parent;
        m_collector = collector;
    }

    protected final void addCollected(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addCollected' must not be null";
        m_collector.add(element);
    }

    public final NamedElement getParent()
    {
        return m_parent;
    }

    /**
     * This is final, so every subclass descends through the same non-ghost children under the
     * representation filter. Each child is dispatched back to this visitor through accept.
     */
    @Override
    public final void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (final NamedElement next : element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER))
        {
            next.accept(this);
        }
    }

}
