/*
 * Group of unassigned elements for the internal side, with a short name built from the model's
 * assignable elements; unlike the external variant it does not override isExternal.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnassignedInternal extends UnassignedElements
{
    public UnassignedInternal(NamedElement parent, ArchitectureModel model)
    {
        super(parent, model);
    }

    @Override
    public String getShortName()
    {
        return String.format("Unassigned Internal %s", getModel().getAssignableElements());
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Only visitors implementing the nested IVisitor receive visitUnassignedInternal; all
        // others go to the superclass accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitUnassignedInternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitUnassignedInternal(UnassignedInternal unassignedInternal);
    }
}
