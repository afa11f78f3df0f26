/*
 * Collects elements below a parent without the parent itself, stopping at the first recursive
 * element on each path. Non-part recursive elements are added. Parts with exactly one filtered
 * child are passed through to that child, while other parts are added whole. Non-recursive
 * elements are added only if getParent() is among their parents.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

/**
 * Visitor for collecting elements except the parent and recursive ones if possible
 */
public final class NonRecursivePartCollector extends FlatChildrenCollector
{
    public NonRecursivePartCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        super(parent, collector);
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
            //recursive parts with a single child are skipped
            if (!((IRecursiveElement) element).isPart())
            {
                addCollected(element);
            }
            else
            {
                final List<? extends NamedElement> children = element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER);
                // Example: a part with one child is replaced by whatever the walk finds beneath
                // that child. A part with zero or two children is added itself, and its children
                // are not visited.
                if (children.size() == 1)
                {
                    visitChildrenOf(element);
                }
                else
                {
                    addCollected(element);
                }
            }
        }
        else
        {
            // Non-recursive elements are never descended into; they are added only when this
            // parent check passes.
            if (element.hasAsParent(getParent(), true))
            {
                addCollected(element);
            }
        }
    }
}
