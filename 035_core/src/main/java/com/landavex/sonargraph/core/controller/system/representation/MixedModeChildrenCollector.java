/*
 * Collects the elements to show below a parent. The parent itself is entered but not collected. A
 * recursive element that is not a part is collected. A part is entered only when it has exactly
 * one non-ghost child under the representation filter; otherwise the part itself is collected. A
 * non-recursive element is collected only when it lies below the parent.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

/**
 * Enters a recursive element only if it is a part with exactly one child; other recursive elements
 * and elements below the parent are collected.
 */
public final class MixedModeChildrenCollector extends NonRecursiveModeCollector
{
    public MixedModeChildrenCollector(final NamedElement parent, final Collection<NamedElement> collector)
    {
        super(parent, collector);
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (getParent() == element)
        {
            visitChildrenOf(element);
        }
        else if (element instanceof IRecursiveElement)
        {
            if (!((IRecursiveElement) element).isPart())
            {
                addCollected(element);
            }
            else
            {
                final List<? extends NamedElement> children = element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER);
                // Example: a part with a single child is passed over, and that child is visited in
                // its place. A part with zero children, or with two or more, is collected itself.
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
        else if (element.hasAsParent(getParent(), true))
        {
            addCollected(element);
        }
    }
}
