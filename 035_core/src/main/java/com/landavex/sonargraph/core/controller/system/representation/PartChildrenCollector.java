package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

/**
 * Internal <i>visitor</i> class collecting the elements below the parent, descending into parts.
 */
public final class PartChildrenCollector extends NonRecursiveModeCollector
{
    public PartChildrenCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        super(parent, collector);
    }

    /*
     * 1 If the parent is reached, add it if it is no part, otherwise visit its children
     * 2 If current node is no part add it
     * 3 If current node is a part with exactly one child visit the child, otherwise add the part
     */
    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (getParent() == element)
        {
            // The parent is cast without a check. A parent that is not an IRecursiveElement throws
            // ClassCastException.
            IRecursiveElement recursiveElement = (IRecursiveElement)element;
            if (!recursiveElement.isPart())
            {
                addCollected(element);
            }
            else
            {
                // A part parent is never collected itself; only its children are.
                visitChildrenOf(element);
            }
        }
        else if (element instanceof IRecursiveElement)
        {
            IRecursiveElement recursiveElement = (IRecursiveElement)element;
            if (!recursiveElement.isPart())
            {
                addCollected(element);
            }
            else
            {
                List<? extends NamedElement> children = element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER);
                // A part with exactly one child is flattened into that child. With no children or
                // several, the part itself is collected.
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
    }
}
