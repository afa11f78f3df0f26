/*
 * Presents a workspace module as the root of a logical namespace tree at module scope. Its name,
 * description, image, kind and language all come from the wrapped module, while its scope and
 * domain are fixed constants. The short name feeds both the domain info text and the architecture
 * filter pattern. Visitors that implement the nested interface get a dedicated callback.
 */
package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

public final class ModuleBasedLogicalNamespaceRoot extends LogicalNamespaceRoot implements IArchitectureFilterNameProvider
{
    /**
     * The module that every delegating getter reads; it is set once in the constructor.
     */
    private final Module m_element;

    public ModuleBasedLogicalNamespaceRoot(final NamedElement parent, final Module element)
    {
        super(parent);
        // This check runs only with assertions enabled; otherwise a null module makes the first
        // delegating getter throw NullPointerException.
        assert element != null : "Parameter 'element' of method 'NamedElementProxy' must not be null";
        m_element = element;
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    @Override
    public String getPresentationKind()
    {
        return m_element.getPresentationKind();
    }

    @Override
    public Language getLanguage()
    {
        return m_element.getLanguage();
    }

    @Override
    public LogicalNamespaceScope getScope()
    {
        return LogicalNamespaceScope.MODULE;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    @Override
    public String getShortName()
    {
        return m_element.getShortName();
    }

    @Override
    public String getDescription()
    {
        return m_element.getDescription();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_element.getFullyQualifiedNamePart();
    }

    @Override
    @Property
    public final String getDomainInfo()
    {
        // For short name "core", this yields "core [" plus the domain and language presentation
        // names and "] ", ending with a trailing space.
        return getShortName() + " [" + getDomain().getPresentationName() + " " + getLanguage().getPresentationName() + "] ";
    }

    @Override
    public Module getPhysicalElement()
    {
        return m_element;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        return getShortName() + "/";
    }

    @Override
    public String getArchitectureFilterName()
    {
        return getArchitectureFilterNamePrefix() + "**";
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors that do not implement IVisitor fall back to the parent's generic dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitModuleBasedLogicalNamespaceRoot(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitModuleBasedLogicalNamespaceRoot(final ModuleBasedLogicalNamespaceRoot root);
    }
}
