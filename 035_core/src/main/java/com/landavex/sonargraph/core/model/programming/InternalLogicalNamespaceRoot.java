/*
 * Represents the system-scope root of internal logical namespaces for one language. Its name,
 * image, scope, domain and filter prefix are fixed in final overrides, so subclasses cannot change
 * them. Both display strings are built from getLanguage(), so the language must be available
 * before either is asked for. Visitors that implement the nested IVisitor get a dedicated
 * callback, and all other visitors are handled by the superclass.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

abstract public class InternalLogicalNamespaceRoot extends LogicalNamespaceRoot
{
    public InternalLogicalNamespaceRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getShortName()
    {
        return "Internal [" + getLanguage().getPresentationName() + "]";
    }

    @Override
    public final String getImageResourceName()
    {
        return "LogicalNamespaces";
    }

    @Override
    public final NamedElement getPhysicalElement()
    {
        // Has no physical counterpart, so callers receive null here.
        return null;
    }

    @Override
    public final LogicalNamespaceScope getScope()
    {
        return LogicalNamespaceScope.SYSTEM;
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE;
    }

    @Property
    @Override
    public final String getDomainInfo()
    {
        // For a domain presented as D and a language presented as L, this gives "Internal [D L]".
        return "Internal [" + getDomain().getPresentationName() + " " + getLanguage().getPresentationName() + "]";
    }

    @Override
    public final String getArchitectureFilterNamePrefix()
    {
        return "*/";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A matching visitor gets only its own callback, and super.accept is then not called for
        // it.
        if (visitor instanceof IVisitor)
        {
            final IVisitor v = (IVisitor) visitor;
            v.visitInternalLogicalNamespaceRoot(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    //=====================================================
    // Visitor support.
    //=====================================================
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitInternalLogicalNamespaceRoot(InternalLogicalNamespaceRoot root);
    }
}
