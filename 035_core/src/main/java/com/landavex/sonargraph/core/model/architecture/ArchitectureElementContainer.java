/*
 * Wraps a model element of type T as a container node in the architecture tree. Naming,
 * presentation, language, location, structure and refactoring queries are forwarded to the wrapped
 * element. Domain and information come instead from the enclosing IDomainRoot found through
 * getParent. Nearly every override is final, so subclasses can change only
 * getFullyQualifiedNamePart and ignoreInModelRepresentation.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class ArchitectureElementContainer<T extends NamedElement> extends NamedElementContainer
        implements IArchitectureAssignmentElement, IWorkspaceFilterNameProvider, IArchitectureFilterNameProvider
{
    /**
     * The wrapped element; set once in the constructor and never null.
     */
    private final T m_element;

    public ArchitectureElementContainer(NamedElement parent, T element)
    {
        super(parent);
        assert element != null : "Parameter 'element' of method 'ArchitectureComponentContainer' must not be null";
        m_element = element;
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        // The container has to sit below an IDomainRoot; with none, the assertion fails, or with
        // assertions off, the next line throws a NullPointerException.
        final IDomainRoot domainRoot = getParent(IDomainRoot.class);
        assert domainRoot != null : "'domainRoot' of method 'getDomain' must not be null";
        return domainRoot.getDomain();
    }

    @Override
    @Property
    public final String getInformation()
    {
        // Uses the same lookup as getDomain, so both answers come from the same enclosing domain
        // root.
        final IDomainRoot domainRoot = getParent(IDomainRoot.class);
        assert domainRoot != null : "'domainRoot' of method 'getInformation' must not be null";
        return domainRoot.getDomainInfo();
    }

    @Override
    public final NamedElement getNamedElement()
    {
        // Returns the container itself rather than the wrapped element, so the assignment element
        // is this tree node.
        return this;
    }

    @Override
    public final String getPresentationKind()
    {
        return m_element.getPresentationKind();
    }

    @Override
    public final T getRepresentedElement()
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
        // The name shown for the container is always the wrapped element's name.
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

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Not final, unlike the other forwarding methods, so a subclass can give its own fully
        // qualified name part.
        return  m_element.getFullyQualifiedNamePart();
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
    public final StructureItem getStructureItem()
    {
        return m_element.getStructureItem();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        // Containers are always kept in the model representation unless a subclass overrides this.
        return false;
    }
}
