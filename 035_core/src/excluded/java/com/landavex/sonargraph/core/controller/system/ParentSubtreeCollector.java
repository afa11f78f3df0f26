package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

/**
 * Collects all elements that are successors of the defined parent
 *
 */
public final class ParentSubtreeCollector extends AbstractChildCollector
{
    private final boolean includeChildrenWithParentClass;

    public ParentSubtreeCollector(final NamedElement parent, final Collection<NamedElement> collector, final boolean includeChildrenWithParentClass)
    {
        super(parent, collector);
        this.includeChildrenWithParentClass = includeChildrenWithParentClass;
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (getParent() == element)
        {
            //search below the expanded parent, but don't add the parent to the result --> start below the parent
            visitChildrenOf(element);
        }
        else if (ParentAwareChildCollector.isContainer(element))
        {
            //elements of the parent's class are only collected if requested
            if (AbstractChildCollector.isNonPart(element))
            {
                // A container of the same class as the parent is collected only when
                // includeChildrenWithParentClass is set. Its children are searched either way.
                if (element.getClass() != this.getParent().getClass() || this.includeChildrenWithParentClass)
                {
                    addCollected(element);
                }
            }
            visitChildrenOf(element);
        }
        else if (element.hasAsParent(getParent(), true))
        {
            addCollected(element);
        }
    }
}
