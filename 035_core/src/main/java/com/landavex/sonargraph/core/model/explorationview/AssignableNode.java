/*
 * Defines an aggregating node that presents itself through its first underlying element. Language,
 * names, fully qualified name part, icon, external flag and domain are all read from that element.
 * The architecture filter name uses the element's own provider when it has one, and the interface
 * default otherwise. Nodes of this type always report themselves as assignable. Visitors
 * implementing the nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;

/**
 * Abstract base class for assignable nodes backed by their first underlying element.
 */
public abstract class AssignableNode extends ProgrammingElementAggregatingNode implements IArchitectureFilterNameProvider
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableNode(AssignableNode assignableNode);
    }

    public AssignableNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, Collection<ProgrammingElement> programmingElements)
    {
        super(parent, presentationMode, isReadOnly, programmingElements);
    }

    public AssignableNode(ArchitecturalViewElement parent, AssignableNode copyOf, Collection<ProgrammingElement> programmingElements)
    {
        super(parent, copyOf, programmingElements);
    }

    @Override
    public boolean isAssignable()
    {
        // Always true here. Subclasses may override it.
        return true;
    }

    @Override
    public final Language getLanguage()
    {
        // Like the other delegating getters, this requires at least one underlying element.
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

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Unlike the other visual getters, the decorator is computed from the node itself and its
        // read-only flag rather than from the first element.
        return ImageSupport.getImageResourceDecoratorInfo(this, isReadOnly());
    }

    @Override
    public final boolean isExternal()
    {
        return getFirstUnderlyingElement().isExternal();

    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        assert firstUnderlyingElement != null : "'firstUnderlyingElement' of method 'getDomain' must not be null";

        // The domain is returned only when the first element also provides architecture filter
        // names; otherwise it is null.
        if (firstUnderlyingElement instanceof IArchitectureFilterNameProvider)
        {
            return firstUnderlyingElement.getDomain();
        }
        return null;
    }

    protected final String getArchitectureFilterName(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getArchitectureFilterName' must not be null";

        // Uses the element's own filter name when it can supply one. Otherwise it falls back to
        // the interface's default implementation, called on this node.
        if (element instanceof IArchitectureFilterNameProvider)
        {
            return ((IArchitectureFilterNameProvider) element).getArchitectureFilterName();
        }
        return IArchitectureFilterNameProvider.super.getArchitectureFilterName();
    }

    /**
     * Filter name derived from the first underlying element.
     */
    @Override
    public String getArchitectureFilterName()
    {
        // Subclasses can pass a different element to the protected helper, as the prototype
        // handling in AssignableToArtifactNode does.
        return getArchitectureFilterName(getFirstUnderlyingElement());
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing this type's IVisitor gets the specific callback. Any other
        // visitor goes to the inherited dispatch.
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
