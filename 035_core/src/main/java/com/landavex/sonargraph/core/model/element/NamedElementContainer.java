/*
 * Gives a named element its own children list by holding the list that the base class reads and
 * replaces through the two modifiable-list hooks. Visitors that implement the nested IVisitor
 * receive a container-specific callback, and other visitors get the base class handling.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.ArrayList;

/**
 * Named element that keeps its own modifiable list of children.
 */
public abstract class NamedElementContainer extends NamedElement
{
    /**
     * Null until a list is supplied through setModifiableChildrenList.
     */
    private ArrayList<NamedElement> m_children;

    protected NamedElementContainer(NamedElement parent)
    {
        super(parent);
    }

    @Override
    protected final ArrayList<NamedElement> getModifiableChildrenList()
    {
        return m_children;
    }

    @Override
    protected final void setModifiableChildrenList(ArrayList<NamedElement> children)
    {
        m_children = children;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNamedElementContainer(NamedElementContainer namedElementContainer);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A matching visitor gets only the container callback; super.accept is not called in that
        // case.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNamedElementContainer(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
