/*
 * An abstract architectural-view node that takes its language, names, image, external flag, domain
 * and filter name from the element returned by getFirstUnderlyingElement, so each of these getters
 * expects that element to be non-null. On top of that it keeps a relative index used for sorting
 * among siblings. It also builds an image decorator from the node's status flags. Visitors that
 * implement the nested IVisitor get a dedicated callback, and all other visitors fall through to
 * the superclass dispatch.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Represents a programming element that can be assigned to an architectural view target.
 */
public abstract class AssignableNode extends ProgrammingElementAggregatingNode implements ISortableNode, IArchitectureFilterNameProvider
{
    /**
     * Lets a visitor handle assignable nodes specifically; accept checks for this interface before
     * delegating upward.
     */
    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitAssignableNode(AssignableNode any);
    }

    /**
     * Sibling position set through ISortableNode; it stays 0 until setRelativeIndex is called, and
     * the copy constructor does not carry it over.
     */
    private int m_relativeIndex;

    public AssignableNode(ArchitecturalViewElement parent, PresentationMode presentationMode)
    {
        super(parent, presentationMode);
    }

    public AssignableNode(ArchitecturalViewElement parent, AssignableNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public final Language getLanguage()
    {
        return getFirstUnderlyingElement().getLanguage();
    }

    @Override
    public String getShortName()
    {
        return getFirstUnderlyingElement().getShortName();
    }

    @Override
    public String getName()
    {
        return getFirstUnderlyingElement().getName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getFirstUnderlyingElement().getFullyQualifiedNamePart();
    }

    @Override
    public String getImageResourceName()
    {
        return getFirstUnderlyingElement().getImageResourceName();
    }

    /**
     * Returns null when none of the six status flags is set; otherwise it fills five marker slots,
     * leaving unset ones null. For a node that is both created and external, the second slot gets
     * "CreatedMarker" only.
     */
    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        //show symbols only for external, created, refactored, hidden, partial and violating elements
        if (!isExternal() && !hasViolation() && !isHidden() && !isRefactored() && !isCreated() && !isPartialByFocus())
        {
            return null;
        }

        // The second slot holds a single marker, and created takes precedence over external.
        String two = null;

        if (isCreated())
        {
            two = "CreatedMarker";
        }
        else if (isExternal())
        {
            two = "ExternalMarker";
        }

        // Slot order is violation, created/external, hidden, refactored and partial-by-focus; a
        // false flag leaves its slot null.
        return new ImageDecoratorInfo(hasViolation() ? "HasViolation" : null, two, isHidden()
                ? "HiddenMarker"
                : null, isRefactored() ? "RefactoredMarker" : null, isPartialByFocus()
                ? "PartialByFocus"
                : null);
    }

    @Override
    public final boolean isExternal()
    {
        return getFirstUnderlyingElement().isExternal();
    }

    @Override
    public final void setRelativeIndex(int relativeIndex)
    {
        m_relativeIndex = relativeIndex;
    }

    @Override
    public final int getRelativeIndex()
    {
        return m_relativeIndex;
    }

    /**
     * If the first underlying element is an architecture filter name provider, provide its domain, otherwise provide null
     */
    @Override
    public final IDomainRoot.Domain getDomain()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        assert firstUnderlyingElement != null : "'firstUnderlyingElement' of method 'getDomain' must not be null";

        // Only a first element that implements the provider interface contributes a domain; any
        // other kind yields null.
        if (firstUnderlyingElement instanceof IArchitectureFilterNameProvider)
        {
            return firstUnderlyingElement.getDomain();
        }
        return null;
    }

    /**
     * Shared helper so subclasses can ask for the filter name of an element other than the first
     * one. For an element that is not a provider, it falls back to the interface default,
     * evaluated on this node rather than on the element.
     */
    protected final String getArchitectureFilterName(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getArchitectureFilterName' must not be null";
        if (element instanceof IArchitectureFilterNameProvider)
        {
            return ((IArchitectureFilterNameProvider) element).getArchitectureFilterName();
        }
        return IArchitectureFilterNameProvider.super.getArchitectureFilterName();
    }

    @Override
    public String getArchitectureFilterName()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        return getArchitectureFilterName(firstUnderlyingElement);
    }

    /**
     * Dispatches to visitAssignableNode for matching visitors; other visitors go to the superclass
     * accept.
     */
    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignableNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
