/*
 * Collects the subtree under a given parent into the supplied collection, leaving out the parent
 * itself. Recursive elements are walked to any depth and added unless they are parts or, when
 * includeChildrenWithParentClass is false, share the parent's exact class. Other elements are
 * added when they have the parent as an ancestor, and their children are not visited.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

public final class SubtreeCollector extends FlatChildrenCollector
{
    private final boolean includeChildrenWithParentClass;
    
    public SubtreeCollector(final NamedElement parent, final Collection<NamedElement> collector, final boolean includeChildrenWithParentClass)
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
            visitChildrenOf(element);
        }
        else if (element instanceof IRecursiveElement)
        {
            final IRecursiveElement recursive = (IRecursiveElement) element;
            // The class check is exact, so a subclass of the parent's class still counts as a
            // different class.
            if (recursive.isPart() == false
                    && (element.getClass() != getParent().getClass() || includeChildrenWithParentClass))
            {
                addCollected(element);
            }
            visitChildrenOf(element);
        }
        else if (element.hasAsParent(getParent(), true))
        {
            addCollected(element);
        }
    }
}
