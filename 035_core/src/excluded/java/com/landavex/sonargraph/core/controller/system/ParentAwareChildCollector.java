/*
 * Walks a subtree and collects each container holding something other than containers of its own
 * class, descending through containers only; the parent is collected only on request.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

public final class ParentAwareChildCollector extends AbstractChildCollector
{
    private final boolean includeParent;

    public ParentAwareChildCollector(NamedElement parent, Collection<NamedElement> collector, boolean checkAndIncludeParent)
    {
        super(parent, collector);
        includeParent = checkAndIncludeParent;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        // Identity check: an equal but distinct element is handled as a descendant.
        if (getParent() == element)
        {
            if (includeParent && AbstractChildCollector.isNonPart(element))
            {
                addCollected(element);
            }
            visitChildrenOf(element);
        }
        else
        {
            // Non-containers are neither collected nor descended into.
            if (AbstractChildCollector.isContainer(element))
            {
                if (AbstractChildCollector.isNonPart(element))
                {
                    addCollected(element);
                }
                visitChildrenOf(element);
            }
        }
    }
}
