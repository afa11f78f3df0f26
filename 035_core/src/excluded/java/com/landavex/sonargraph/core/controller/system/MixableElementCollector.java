/*
 * Collects the items shown under a parent element. It looks through part containers that hold
 * exactly one child, so such a container is replaced by what it contains. isMixable applies the
 * same single-child test for callers outside the visit.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

public final class MixableElementCollector extends AbstractChildCollector
{
    public MixableElementCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        super(parent, collector);
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // The parent itself is never collected; the walk begins by descending into it.
        if (getParent() == element)
        {
            visitChildrenOf(element);
        }
        else if (AbstractChildCollector.isContainer(element))
        {
            if (AbstractChildCollector.isNonPart(element))
            {
                addCollected(element);
            }
            else
            {
                List<NamedElement> children = element.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER);
                // Example: a part container with one filtered child is passed over and that child
                // is visited instead; with zero, two or more children the container is collected
                // as a whole.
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
            // A non-container is collected only if it lies below the parent, and any other element
            // is ignored.
            addCollected(element);
        }
    }

    public static boolean isMixable(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isMixeable' must not be null";

        if (AbstractChildCollector.isContainer(element) && !AbstractChildCollector.isNonPart(element))
        {
            List<NamedElement> children = element.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER);
            if (children.size() == 1)
            {
                return true;
            }
        }
        return false;
    }
}
