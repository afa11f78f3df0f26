/*
 * Wraps a physical model element in a node of the architecture tree. The parent is handed to the
 * container base class, while name, language, refactoring state, line number, image, structure
 * item and similar queries are forwarded to the wrapped element. The domain is fixed to
 * architecture, and the information text comes from a domain root found among the parents.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.RefactoringState;

/**
 * Container used in the architecture model to represent a component in the model tree structure.
 *
 * @param <T> the type of the physical model element represented by this component container.
 */
public abstract class ArchitectureComponentContainer<T extends NamedElement> extends NamedElementContainer implements
        IArchitectureAssignmentElement
{
    /**
     * Wrapped physical element, set once in the constructor and asserted non-null. Every
     * forwarding getter below reads from it, so the container presents itself to users as that
     * element.
     */
    private final T m_element;

    public ArchitectureComponentContainer(NamedElement parent, T element)
    {
        super(parent);
        assert element != null : "Parameter 'element' of method 'ArchitectureComponentContainer' must not be null";
        m_element = element;
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.ARCHITECTURE;
    }

    @Property
    @Override
    public final String getInformation()
    {
        // Asks for a parent of type IDomainRoot; when none is found the result is an empty string,
        // so callers never get null here.
        IDomainRoot context = getParent(IDomainRoot.class);
        return context != null ? context.getDomainInfo() : "";
    }

    @Override
    public final NamedElement getNamedElement()
    {
        // Returns the container itself, not the wrapped element. getPhysicalElement gives the
        // wrapped one, so callers choose between the tree node and the physical element through
        // these two methods.
        return this;
    }

    @Override
    public final T getPhysicalElement()
    {
        return m_element;
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        return m_element.getRefactoringState();
    }

    @Override
    public final boolean hasBeenDirectlyRefactored()
    {
        return m_element.hasBeenDirectlyRefactored();
    }

    @Override
    public final boolean isDefinedInEnclosingElement()
    {
        return m_element.isDefinedInEnclosingElement();
    }

    @Override
    public final String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    @Override
    public final String getName()
    {
        return m_element.getName();
    }

    @Override
    public final String getShortName()
    {
        return m_element.getShortName();
    }

    @Override
    public final Language getLanguage()
    {
        return m_element.getLanguage();
    }

    @Override
    public final boolean isExternal()
    {
        return m_element.isExternal();
    }

    /**
     * Unlike the forwarders around it, this one is not final, so subclasses may replace the fully
     * qualified name part while all other name queries still come from the element.
     */
    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_element.getFullyQualifiedNamePart();
    }

    @Override
    public final String getPresentationName(boolean parentIsPresented)
    {
        return m_element.getPresentationName(parentIsPresented);
    }

    @Override
    public final int getLineNumber()
    {
        return m_element.getLineNumber();
    }

    @Override
    public final IStructureItem getStructureItem()
    {
        return m_element.getStructureItem();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        // Always false, so these containers never ask to be left out of the model representation.
        return false;
    }
}
