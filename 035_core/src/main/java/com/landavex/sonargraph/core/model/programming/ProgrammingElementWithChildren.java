/*
 * Programming element base that keeps its children in its own list, handed to the superclass
 * through the modifiable-children getter and setter, and that gives visitors a dedicated callback.
 * The field starts null, the setter replaces it wholesale, and remove() drops it after the
 * superclass removal.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;

public abstract class ProgrammingElementWithChildren extends ProgrammingElement
{
    /**
     * Null until setModifiableChildrenList assigns a list, and null again after remove(); the
     * getter returns this same list object.
     */
    private ArrayList<NamedElement> m_children;

    protected ProgrammingElementWithChildren(NamedElement parent)
    {
        super(parent);
    }

    protected ProgrammingElementWithChildren(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    protected ProgrammingElementWithChildren(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    protected ArrayList<NamedElement> getModifiableChildrenList()
    {
        return m_children;
    }

    @Override
    protected void setModifiableChildrenList(ArrayList<NamedElement> children)
    {
        m_children = children;
    }

    @Override
    public final void remove()
    {
        super.remove();
        // This runs after super.remove() returns, so the list is still reachable through
        // getModifiableChildrenList while the base removal executes.
        m_children = null;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Double dispatch: a visitor implementing IVisitor gets the element-specific callback, and
        // any other visitor goes through the superclass accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitProgrammingElementWithChildren(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitProgrammingElementWithChildren(ProgrammingElementWithChildren pe);
    }
}
