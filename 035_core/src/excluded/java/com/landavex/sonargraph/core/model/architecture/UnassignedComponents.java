/*
 * Represents a root element that holds components not assigned in an architecture model, and ties
 * itself to an ArchitectureModel that setModel can replace after construction. The domain, the
 * domain info and, in the subclasses, the short name are read through that model on each call, so
 * swapping the model changes them at once. A visitor that implements the nested IVisitor gets a
 * dedicated callback, and any other visitor falls back to the base element's dispatch.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.ArchitectureStructureItem;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class UnassignedComponents extends ArchitectureBaseElement implements IArchitecturalModelProvider, IDomainRoot
{
    private ArchitectureModel m_model;

    public interface IVisitor extends INamedElementVisitor
    {
        void visitUnassignedComponents(UnassignedComponents unassignedComponents);
    }

    public UnassignedComponents(NamedElement parent, ArchitectureModel model)
    {
        super(parent);
        assert model != null : "Parameter 'model' of method 'UnassignedComponents' must not be null";
        m_model = model;
    }

    public final void setModel(ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'setModel' must not be null";
        m_model = model;
    }

    @Override
    public final ArchitectureModel getModel()
    {
        return m_model;
    }

    @Override
    public final Domain getDomain()
    {
        return m_model.getDomain();
    }

    @Override
    public final String getDomainInfo()
    {
        return getDomain().getPresentationName();
    }

    @Override
    public final String getImageResourceName()
    {
        // Uses the simple name of the abstract base rather than the concrete subclass, so the
        // internal and external variants share one image resource name.
        return UnassignedComponents.class.getSimpleName();
    }

    @Override
    public final boolean checked()
    {
        return true;
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public final IStructureItem getStructureItem()
    {
        return ArchitectureStructureItem.ARTIFACT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitUnassignedComponents(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
