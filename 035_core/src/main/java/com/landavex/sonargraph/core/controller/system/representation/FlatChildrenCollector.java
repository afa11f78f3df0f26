/*
 * Base visitor that gathers named elements below a parent into a caller-supplied collection.
 * Subclasses decide in visitNamedElement what to add through addCollected. visitChildrenOf is
 * final, so every subclass descends the same way: it takes the non-ghost children chosen by the
 * representation filter and sends this visitor to each.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

public abstract class FlatChildrenCollector extends NamedElementVisitor
{
    private final NamedElement parent;
    /**
     * Shared with the caller, who reads the results from it; the visitor only adds and never
     * clears.
     */
    private final Collection<NamedElement> collector;

    public FlatChildrenCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'FlatChildrenCollector' must not be null";
        assert collector != null : "Parameter 'collector' of method 'NonRecuriveModeCollector' must not be null";

        this.parent = parent;
        this.collector = collector;
    }

    protected final void addCollected(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addCollected' must not be null";

        collector.add(element);
    }

    public final NamedElement getParent()
    {
        return parent;
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // Only children passing the representation filter, ghosts excluded, are visited, so
        // filtered-out subtrees are never reached.
        final List<? extends NamedElement> children = element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER);
        for (NamedElement next : children)
        {
            next.accept(this);
        }
    }
}
