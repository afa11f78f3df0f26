/*
 * Abstract architecture element that acts as a domain root and holds the architecture model it
 * belongs to. The domain and its display text are read through that model on each call. Image
 * name, checked state, model-representation flag and structure item are fixed by final methods.
 * accept sends visitors that implement the nested IVisitor to their specific callback.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;

public abstract class UnassignedElements extends ArchitectureBaseElement implements IArchitecturalModelProvider, IDomainRoot
{
    /**
     * Not final because setModel may replace it; getDomain reads it on every call, so a replaced
     * model changes the reported domain.
     */
    private ArchitectureModel m_model;

    public UnassignedElements(final NamedElement parent, final ArchitectureModel model)
    {
        super(parent);

        assert model != null : "Parameter 'model' of method 'UnassignedElements' must not be null";
        m_model = model;
    }

    public final void setModel(final ArchitectureModel model)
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
        // Goes from model to domain to presentation name on each call.
        return getDomain().getPresentationName();
    }

    @Override
    public final String getImageResourceName()
    {
        // Uses the abstract base class name, so every subclass reports the same image resource
        // name, "UnassignedElements".
        return UnassignedElements.class.getSimpleName();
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
    public final StructureItem getStructureItem()
    {
        return StructureItem.ARTIFACT;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitUnassignedElements(UnassignedElements unassignedElements);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        // Visitors without the specific interface fall back to the base class handling.
        if (visitor instanceof UnassignedElements.IVisitor)
        {
            ((IVisitor)visitor).visitUnassignedElements(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
