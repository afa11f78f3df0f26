/*
 * Represents one external container at module scope, identified by the non-empty name given at
 * construction. Every naming method returns that name unchanged, while the icon and the
 * description come from the external element passed to the constructor. The architecture filter
 * prefix extends the nearest ancestor provider's prefix with that name. Visitors that implement
 * this class's own IVisitor get a dedicated callback; all others go to the superclass dispatch.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ExternalElementContainer extends ExternalLogicalNamespaceRoot
{

    public interface IVisitor extends INamedElementVisitor
    {
        void visitExternalElementContainer(ExternalElementContainer container);
    }

    private final String m_name;

    public ExternalElementContainer(NamedElement parent, NamedElement external, String name)
    {
        super(parent, external, LogicalNamespaceScope.MODULE);
        assert parent != null : "Parameter 'parent' of method 'ExternalElementContainer' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ExternalElementContainer' must not be empty";

        m_name = name;
    }

    @Override
    public String getImageResourceName()
    {
        return getExternal().getImageResourceName();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_name;
    }

    @Override
    public String getPresentationName(boolean root)
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return getExternal().getDescription();
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterNamePrefix' must not be null";
        // Slashes in the name become underscores so the name stays one segment of the prefix. For
        // example, a provider prefix "P/" and the name "a/b" give "P/a_b/".
        return provider.getArchitectureFilterNamePrefix() + m_name.replace("/", "_") + '/';
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitExternalElementContainer(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
