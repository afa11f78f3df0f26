/*
 * Collects non-part recursive elements found below a parent, and optionally the parent itself.
 * Non-part recursive elements are added, and the walk descends into every recursive element, parts
 * included. Non-recursive elements are added only when collectIfFlatNotAllowed is set, and their
 * children are not visited.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

/**
 * Collector for searching all recursive elements that are not parts under a given parent element.
 */
public final class IncludeParentFlatCollector extends FlatChildrenCollector
{
    private final boolean collectIfFlatNotAllowed;
    private final boolean includeParent;

    public IncludeParentFlatCollector(NamedElement parent, Collection<NamedElement> collector, boolean includeParent,
            boolean collectIfFlatNotAllowed)
    {
        super(parent, collector);
        this.includeParent = includeParent;
        this.collectIfFlatNotAllowed = collectIfFlatNotAllowed;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // The parent is matched by identity, and its children are always visited whatever
        // includeParent says.
        if (getParent() == element)
        {
            if (includeParent)
            {
                // Even with includeParent set, the parent is added only if it is a recursive
                // element that is not a part.
                if (element instanceof IRecursiveElement && !((IRecursiveElement) element).isPart())
                {
                    addCollected(element);
                }
            }
            visitChildrenOf(element);
        }
        else
        {
            if (element instanceof IRecursiveElement)
            {
                if (!((IRecursiveElement) element).isPart())
                {
                    addCollected(element);
                }
                // Parts are not added, but their children are still visited, so elements beneath a
                // part can be collected.
                visitChildrenOf(element);
            }
            else if (collectIfFlatNotAllowed)
            {
                addCollected(element);
            }
        }
    }
}
