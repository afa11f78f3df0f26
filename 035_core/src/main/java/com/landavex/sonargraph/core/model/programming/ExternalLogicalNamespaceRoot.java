/*
 * Abstract logical namespace root that stands for an external physical element within a system or
 * module scope. Short name, language and physical element all come from the wrapped external
 * element, and isExternal is fixed to true. The scope selects the reported domain, which feeds the
 * domain info text, while the architecture filter name is built from the short name. Visitors that
 * implement the nested IVisitor get a dedicated callback; all other visitors fall back to the
 * superclass dispatch.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class ExternalLogicalNamespaceRoot extends LogicalNamespaceRoot implements IArchitectureFilterNameProvider
{
    private final NamedElement m_external;
    private final LogicalNamespaceScope m_scope;

    /**
     * The wrapped element must itself report isExternal and the scope must be non-null, because
     * later calls read both without further checks.
     */
    public ExternalLogicalNamespaceRoot(final NamedElement parent, final NamedElement external, final LogicalNamespaceScope scope)
    {
        super(parent);
        assert external != null : "Parameter 'external' of method 'ExternalLogicalNamespaceRoot' must not be null";
        assert external.isExternal() : "Must be 'external': " + external;
        assert scope != null : "Parameter 'scope' of method 'ExternalLogicalNamespaceRoot' must not be null";
        m_external = external;
        m_scope = scope;
    }

    @Override
    public final LogicalNamespaceScope getScope()
    {
        return m_scope;
    }

    @Override
    public final NamedElement getPhysicalElement()
    {
        return m_external;
    }

    /**
     * SYSTEM scope maps to the logical system domain; every other scope value maps to the logical
     * module domain.
     */
    @Override
    public IDomainRoot.Domain getDomain()
    {
        return m_scope == LogicalNamespaceScope.SYSTEM ? IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE : IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    public final NamedElement getExternal()
    {
        return m_external;
    }

    @Override
    public final Language getLanguage()
    {
        return m_external.getLanguage();
    }

    @Property
    @Override
    public final boolean isExternal()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        return m_external.getShortName();
    }

    @Override
    public String getImageResourceName()
    {
        return "ExternalLogicalNamespaces";
    }

    /**
     * Builds External [D L], where D is the domain's presentation name and L the language's
     * presentation name.
     */
    @Property
    @Override
    public final String getDomainInfo()
    {
        return "External [" + getDomain().getPresentationName() + " " + getLanguage().getPresentationName() + "]";
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        return getShortName() + "/";
    }

    @Override
    public final String getArchitectureFilterName()
    {
        return getArchitectureFilterNamePrefix() + "**";
    }

    /**
     * A visitor implementing IVisitor receives only visitExternalLogicalNamespaceRoot and is not
     * passed on to super.accept.
     */
    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof ExternalLogicalNamespaceRoot.IVisitor)
        {
            final ExternalLogicalNamespaceRoot.IVisitor conc = (ExternalLogicalNamespaceRoot.IVisitor) visitor;
            conc.visitExternalLogicalNamespaceRoot(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor extension for callers that need to handle external namespace roots separately from
     * other named elements.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot external);
    }
}
