/*
 * Decides, for each visited element, whether it is collected as a flat child or whether its
 * children are visited in its place, so that parts are flattened away. The parent given at
 * construction is handled separately from the other elements.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

public final class PartAwareElementVisitor extends FlatChildrenCollector
{
    public PartAwareElementVisitor(final NamedElement parent, final Collection<NamedElement> collector)
    {
        super(parent, collector);
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        //the parent is collected unless it is a part, whose children are visited instead
        if (getParent() == element)
        {
            // The parent is cast without a type check, so it must implement IRecursiveElement.
            if (!((IRecursiveElement) element).isPart())
            {
                addCollected(element);
            }
            else
            //visit the children
            {
                visitChildrenOf(element);
            }
        }
        else //child
        {
            // Children that are not IRecursiveElement are neither collected nor descended into.
            if (element instanceof IRecursiveElement)
            {
                if (!((IRecursiveElement) element).isPart())
                {
                    addCollected(element);
                }
                else
                {
                    //recursive parts are shown unless having exactly 1 child
                    final List<? extends NamedElement> names = element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER);
                    // Example: a part with one non-ghost child is skipped and that child is
                    // visited instead; with zero, two or more children the part itself is
                    // collected.
                    if (names.size() == 1)
                    {
                        visitChildrenOf(element);
                    }
                    else
                    {
                        addCollected(element);
                    }
                }
            }
        }
    }
}
