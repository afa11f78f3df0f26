/*
 * Group of unassigned elements marked as external, with a short name that appends the model's
 * assignable elements to a fixed label.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnassignedExternal extends UnassignedElements
{
    public UnassignedExternal(NamedElement parent, ArchitectureModel model)
    {
        super(parent, model);
    }

    @Override
    public String getShortName()
    {
        return String.format("Unassigned External %s", getModel().getAssignableElements());
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Visitors that implement the nested IVisitor get the specific callback; any other visitor
        // falls back to the superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitUnassignedExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitUnassignedExternal(UnassignedExternal unassignedExternal);
    }
}
