/*
 * Session tree node that takes its names, image and external flag from its first underlying
 * element and adds decorations for violation, external, hidden and deleted states. It also stores
 * a relative index set from outside, and answers domain and architecture filter name queries from
 * that first element only when the element implements IArchitectureFilterNameProvider.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class AssignableNode extends ProgrammingElementAggregatingNode implements IArchitectureFilterNameProvider
{
    /**
     * Value given to setRelativeIndex, 0 until set, returned unchanged by getRelativeIndex.
     */
    private int m_relativeIndex;

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitAssignableNode(AssignableNode node);
    }

    public AssignableNode(SessionElement parent, PresentationMode presentationMode)
    {
        super(parent, presentationMode);
    }

    public AssignableNode(SessionElement parent, AssignableNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public String getShortName()
    {
        return getFirstUnderlyingElement().getShortName();
    }

    @Override
    public final String getName()
    {
        return getFirstUnderlyingElement().getName();
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        return getFirstUnderlyingElement().getFullyQualifiedNamePart();
    }

    @Override
    public final String getImageResourceName()
    {
        return getFirstUnderlyingElement().getImageResourceName();
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Returns null when none of the four states applies; otherwise each decorator slot holds
        // its marker name or null. Example: an external, hidden node without violation that is not
        // deleted gets (null, ExternalMarker, HiddenMarker, null).
        if (isExternal() || hasViolation() || isHidden() || isDeleted())
        {
            return new ImageDecoratorInfo(hasViolation() ? "HasViolation" : null, isExternal() ? "ExternalMarker" : null, isHidden() ? "HiddenMarker"
                    : null, isDeleted() ? "DeletedMarker" : null);
        }
        return null;
    }

    @Override
    public final boolean isExternal()
    {
        return getFirstUnderlyingElement().isExternal();
    }

    public final void setRelativeIndex(int index)
    {
        m_relativeIndex = index;
    }

    @Override
    public final int getRelativeIndex()
    {
        return m_relativeIndex;
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        assert firstUnderlyingElement != null : "'firstUnderlyingElement' of method 'getDomain' must not be null";

        // The domain is taken from the underlying element only when it implements
        // IArchitectureFilterNameProvider; any other element yields null.
        if (firstUnderlyingElement instanceof IArchitectureFilterNameProvider)
        {
            return firstUnderlyingElement.getDomain();
        }
        return null;
    }

    @Override
    public String getArchitectureFilterName()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        assert firstUnderlyingElement != null : "'firstUnderlyingElement' of method 'getArchitectureFilterName' must not be null";

        if (firstUnderlyingElement instanceof IArchitectureFilterNameProvider)
        {
            return ((IArchitectureFilterNameProvider) getFirstUnderlyingElement()).getArchitectureFilterName();
        }
        // Without a provider underneath, the interface's default implementation supplies the name.
        return IArchitectureFilterNameProvider.super.getArchitectureFilterName();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors of this class's IVisitor get visitAssignableNode; any other visitor goes to the
        // inherited handling.
        if (visitor instanceof AssignableNode.IVisitor)
        {
            ((AssignableNode.IVisitor) visitor).visitAssignableNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
