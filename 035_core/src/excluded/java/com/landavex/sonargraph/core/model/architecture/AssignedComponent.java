/*
 * Tree node in the architecture domain that stands for one physical component placed under an
 * architecture component. Most element queries go through getPhysicalElement, which resolves the
 * wrapped IComponent to its named element on every call. The structure item is fixed, and the two
 * filter names come from the component itself. Visitors that implement the nested IVisitor get a
 * dedicated callback; all other visitors fall back to the base class visit.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.CoreStructureItem;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.path.IComponent;

/**
 * Represents a physical element that has been assigned to an architecture component.
 */
public final class AssignedComponent extends NamedElement implements IArchitectureAssignmentElement
{
    /**
     * Assigned physical component, asserted non-null. Its named element supplies names, language,
     * refactoring state and description, and the component also supplies the workspace and
     * architecture filter names.
     */
    private final IComponent m_component;

    /**
     * Constructor
     *
     * @param parent parent of this component
     * @param component physical component that has been assigned to the architecture component that is parent of this physical component.
     */
    public AssignedComponent(NamedElement parent, IComponent component)
    {
        super(parent);
        assert component != null : "Parameter 'component' of method 'AssignedComponent' must not be null";
        m_component = component;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.ARCHITECTURE;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public NamedElement getPhysicalElement()
    {
        // Resolved on each call rather than stored, so every forwarding getter below reflects
        // whatever named element the component returns at that moment.
        return m_component.getNamedElement();
    }

    @Override
    public RefactoringState getRefactoringState()
    {
        return getPhysicalElement().getRefactoringState();
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return getPhysicalElement().hasBeenDirectlyRefactored();
    }

    @Override
    public String getImageResourceName()
    {
        return getPhysicalElement().getImageResourceName();
    }

    @Override
    public Language getLanguage()
    {
        return getPhysicalElement().getLanguage();
    }

    @Override
    public String getName()
    {
        return getPhysicalElement().getName();
    }

    @Override
    public String getShortName()
    {
        return getPhysicalElement().getShortName();
    }

    @Override
    public boolean isExternal()
    {
        return getPhysicalElement().isExternal();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getPhysicalElement().getFullyQualifiedNamePart();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return getPhysicalElement().getPresentationName(parentIsPresented);
    }

    @Override
    public String getDescription()
    {
        return getPhysicalElement().getDescription();
    }

    @Override
    public int getLineNumber()
    {
        return getPhysicalElement().getLineNumber();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        // Reports INTERNAL_COMPONENT even when the physical element is external; externality is
        // answered separately by isExternal.
        return CoreStructureItem.INTERNAL_COMPONENT;
    }

    @Override
    public boolean isOfStructureItem(IStructureItem structureItem)
    {
        assert structureItem != null : "Parameter 'structureItem' of method 'isOfStructureItem' must not be null";
        // Matches both INTERNAL_COMPONENT and EXTERNAL_COMPONENT, so a search for either kind
        // finds this node even though getStructureItem reports only the internal one. Any other
        // item gives false.
        if (structureItem == CoreStructureItem.INTERNAL_COMPONENT || structureItem == CoreStructureItem.EXTERNAL_COMPONENT)
        {
            return true;
        }
        return false;
    }

    /**
     * Exposed as a property. Both filter names are read straight from the component, not from its
     * named element.
     */
    @Property
    public String getWorkspaceFilterName()
    {
        return m_component.getWorkspaceFilterName();
    }

    @Property
    public String getArchitectureFilterName()
    {
        return m_component.getArchitectureFilterName();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Double dispatch: a visitor that also implements IVisitor receives this node through
        // visitAssignedComponent, and the base accept is skipped. Any other visitor gets the
        // generic handling from super.accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignedComponent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Callback for visitors that need to treat assigned components specially. Implementing it is
     * what routes accept to visitAssignedComponent.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignedComponent(AssignedComponent component);
    }
}
