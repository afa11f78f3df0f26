/*
 * Issue-hierarchy proxy for a model element that is also an IRecursiveElement. Separator and image
 * resources come from the wrapped element, while the proxy itself serves as the named element and
 * decides whether it is a part or mixable by looking at its own children.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RecursiveIssueElement extends IssueNamedElementProxy implements IRecursiveElement
{
    public RecursiveIssueElement(NamedElement parent, IRecursiveElement element)
    {
        // The ternary keeps the argument expression from failing on null before the assertion
        // below can report it, since the super call has to come first.
        super(parent, element != null ? element.getNamedElement() : null);

        assert element != null : "Parameter 'element' of method 'RecursiveIssueElement' must not be null";
    }

    @Override
    public String getSeparator()
    {
        return ((IRecursiveElement)getElement()).getSeparator();
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public boolean isPart()
    {
        final Class<?> cls = getClass();
        // True when every child has exactly this proxy's class; also true when there are no
        // children, because allMatch is true on an empty stream.
        return getChildren().stream().allMatch(c -> c.getClass().equals(cls));
    }

    @Override
    public boolean isMixable()
    {
        // Mixable only as a part with exactly one child, and that child is itself an
        // IRecursiveElement.
        if (isPart() && getChildren().size() == 1 && getChildren().get(0) instanceof IRecursiveElement)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getImageResource()
    {
        return ((IRecursiveElement)getElement()).getImageResource();
    }

    @Override
    public String getImageResourcePart()
    {
        return ((IRecursiveElement)getElement()).getImageResourcePart();
    }
}
