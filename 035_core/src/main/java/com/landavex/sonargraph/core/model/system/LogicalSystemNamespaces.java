/*
 * Finds the system-wide global logical namespace for a language, separately for internal and for
 * external roots, by scanning this container's children of that root type. The first root whose
 * language equals the argument supplies the result, and null means none matched. Visitors
 * implementing its IVisitor get a dedicated callback; others pass on to LogicalNamespaces.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public final class LogicalSystemNamespaces extends LogicalNamespaces
{
    public static final String NAME = "Logical system namespaces";

    public LogicalSystemNamespaces(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public String getImageResourceName()
    {
        return "SoftwareSystem";
    }

    /**
     * Only InternalLogicalNamespaceRoot children are checked, so an external root with the same
     * language is never returned here.
     */
    public LogicalNamespace getInternalGlobalLogicalNamespace(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'getInternalGlobalLogicalNamespace' must not be null";

        for (InternalLogicalNamespaceRoot next : getChildren(InternalLogicalNamespaceRoot.class))
        {
            if (next.getLanguage().equals(language))
            {
                return next.getGlobalLogicalNamespace();
            }
        }

        return null;
    }

    public LogicalNamespace getExternalGlobalLogicalNamespace(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'getInternalGlobalLogicalNamespace' must not be null";

        // Only ExternalLogicalNamespaceRoot children are checked, mirroring the internal lookup.
        for (ExternalLogicalNamespaceRoot next : getChildren(ExternalLogicalNamespaceRoot.class))
        {
            if (next.getLanguage().equals(language))
            {
                return next.getGlobalLogicalNamespace();
            }
        }

        return null;
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // A matching visitor gets only visitLogicalSystemNamespaces; any other visitor falls
        // through to the LogicalNamespaces dispatch.
        if (visitor instanceof LogicalSystemNamespaces.IVisitor)
        {
            ((LogicalSystemNamespaces.IVisitor) visitor).visitLogicalSystemNamespaces(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitLogicalSystemNamespaces(final LogicalSystemNamespaces group);
    }
}
