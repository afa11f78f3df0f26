/*
 * Presents a Module as the root of a logical namespace in the logical module scope domain. The
 * image, language, short name, description and fully qualified name part are read from the wrapped
 * module on each call, so they follow later changes to it. Visitors implementing the nested
 * IVisitor get a dedicated callback, and all other visitors fall back to the superclass dispatch.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;

public final class ModuleBasedLogicalNamespaceRoot extends LogicalNamespaceRoot
{
    /**
     * The wrapped module, fixed at construction and never null.
     */
    private final Module m_element;

    public ModuleBasedLogicalNamespaceRoot(NamedElement parent, Module element)
    {
        super(parent);

        assert element != null : "Parameter 'element' of method 'NamedElementProxy' must not be null";

        m_element = element;
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    @Override
    public Language getLanguage()
    {
        return m_element.getLanguage();
    }

    @Override
    public boolean isSystemScope()
    {
        // Always false; the domain is fixed to LOGICAL_MODULE_SCOPE by getDomain.
        return false;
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

    @Property
    @Override
    public final String getDomainInfo()
    {
        // Built from the wrapped module's short name and language together with the fixed logical
        // module scope domain.
        return new StringBuilder(String.valueOf(getShortName())).append(" [").append(getDomain().getPresentationName()).append(" ")
                .append(getLanguage().getPresentationName()).append("] ").toString();
    }

    public Module getModule()
    {
        return m_element;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors without IVisitor handle this node through the superclass's accept.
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
        void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element);
    }
}
