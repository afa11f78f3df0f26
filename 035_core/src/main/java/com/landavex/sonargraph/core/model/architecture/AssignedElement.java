/*
 * Wraps an element assigned to an artifact as a node in the architecture tree and forwards almost
 * every naming, presentation and refactoring query to the model element behind the assignable.
 * Domain and structure item are not forwarded. They come from the nearest IDomainRoot ancestor,
 * which makes the node a logical programming element in the logical architecture domain and a
 * component in every other domain. The filter names come from the assignable itself rather than
 * from its named element.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureItem;

public final class AssignedElement extends NamedElement implements IArchitectureAssignmentElement, IArchitectureFilterNameProvider,
        IWorkspaceFilterNameProvider
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignedElement(AssignedElement assignedElement);
    }

    /**
     * The wrapped assignable, fixed at construction and never null once the constructor's
     * assertion has passed.
     */
    private final IAssignableToArtifact m_element;

    public AssignedElement(NamedElement parent, IAssignableToArtifact assignable)
    {
        super(parent);

        assert assignable != null : "Parameter 'assignable' of method 'AssignedElement' must not be null";
        m_element = assignable;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        // Requires an IDomainRoot ancestor. The assertion covers this only when assertions are
        // enabled; otherwise a missing root throws NullPointerException.
        final IDomainRoot domainRoot = getParent(IDomainRoot.class);
        assert domainRoot != null : "'domainRoot' of method 'getDomain' must not be null";

        return domainRoot.getDomain();
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    public IAssignableToArtifact getAssignable()
    {
        return m_element;
    }

    @Override
    public String getPresentationKind()
    {
        return m_element.getNamedElement().getPresentationKind();
    }

    @Override
    public NamedElement getRepresentedElement()
    {
        // Every forwarding method below goes through this call, so they all describe the wrapped
        // element rather than the wrapper.
        return m_element.getNamedElement();
    }

    @Override
    public RefactoringState getRefactoringState()
    {
        return getRepresentedElement().getRefactoringState();
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return getRepresentedElement().hasBeenDirectlyRefactored();
    }

    @Override
    public String getImageResourceName()
    {
        return getRepresentedElement().getImageResourceName();
    }

    @Override
    public Language getLanguage()
    {
        return getRepresentedElement().getLanguage();
    }

    @Override
    public String getName()
    {
        return getRepresentedElement().getName();
    }

    @Override
    public String getShortName()
    {
        return getRepresentedElement().getShortName();
    }

    @Override
    public boolean isExternal()
    {
        return getRepresentedElement().isExternal();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getRepresentedElement().getFullyQualifiedNamePart();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return getRepresentedElement().getPresentationName(parentIsPresented);
    }

    @Override
    public String getDescription()
    {
        return getRepresentedElement().getDescription();
    }

    @Override
    public int getLineNumber()
    {
        return getRepresentedElement().getLineNumber();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        // Always false, so the wrapper is always shown in model representations.
        return false;
    }

    @Override
    public StructureItem getStructureItem()
    {
        // The domain is looked up on each call, so the result follows the tree the node is
        // currently in.
        if (getDomain() == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            return StructureItem.LOGICAL_PROGRAMMING_ELEMENT;
        }
        return StructureItem.COMPONENT;
    }

    @Override
    public boolean isOfStructureItem(StructureItem structureItem)
    {
        assert structureItem != null : "Parameter 'structureItem' of method 'isOfStructureItem' must not be null";

        // Matches exactly one structure item, the same one getStructureItem returns for the
        // current domain.
        if (getDomain() == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            if (structureItem == StructureItem.LOGICAL_PROGRAMMING_ELEMENT)
            {
                return true;
            }
            return false;
        }

        if (structureItem == StructureItem.COMPONENT)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getWorkspaceFilterName()
    {
        return m_element.getWorkspaceFilterName();
    }

    @Override
    public String getArchitectureFilterName()
    {
        return m_element.getArchitectureFilterName();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // An AssignedElement.IVisitor gets visitAssignedElement; any other visitor falls back to
        // the superclass handling.
        if (visitor instanceof AssignedElement.IVisitor)
        {
            ((IVisitor)visitor).visitAssignedElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
