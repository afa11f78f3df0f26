/*
 * Walks the element tree from one parent and collects the elements that should stand for it. The
 * parent itself is collected if it is a non-part and descended into otherwise. Below it only
 * containers matter: non-part containers are collected, and a container whose filtered children
 * number exactly one is descended through. Other containers are collected whole, and
 * non-containers are ignored.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

public final class ParentElementCollector extends AbstractChildCollector
{
    public ParentElementCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        super(parent, collector);
    }

    @Override
    public void visitNamedElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (getParent() == namedElement)
        {
            if (isNonPart(namedElement))
            {
                addCollected(namedElement);
            }
            else
            {
                visitChildrenOf(namedElement);
            }
        }
        else
        {
            if (isContainer(namedElement))
            {
                if (isNonPart(namedElement))
                {
                    addCollected(namedElement);
                }
                else
                {
                    final List<NamedElement> children = namedElement.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER);
                    // A chain of single-child containers is flattened: the walk passes through it
                    // until a container with zero or several children is reached and collected.
                    if (children.size() == 1)
                    {
                        visitChildrenOf(namedElement);
                    }
                    else
                    {
                        addCollected(namedElement);
                    }
                }
            }
        }
    }
}
