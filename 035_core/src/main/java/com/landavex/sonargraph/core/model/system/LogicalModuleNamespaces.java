/*
 * Finds the global logical namespace of a module or of an external container by scanning this
 * container's typed children, and routes visitors to a callback of its own. Module lookups match
 * ModuleBasedLogicalNamespaceRoot children by their physical element. External lookups match by
 * language, first among physical-element-based roots and then among plain external roots. Every
 * lookup returns null when no child matches.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

/**
 * Top level container for the logical namespaces of modules.
 */
public final class LogicalModuleNamespaces extends LogicalNamespaces
{
    public static final String NAME = "Logical module namespaces";

    public LogicalModuleNamespaces(final NamedElement parent)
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
        return "Module";
    }

    /**
     * Compares the root's physical element with equals, and the first match wins.
     */
    public LogicalNamespace getInternalGlobalLogicalNamespace(final com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert module != null : "Parameter 'module' of method 'getInternalGlobalLogicalNamespace' must not be null";

        for (ModuleBasedLogicalNamespaceRoot next : getChildren(ModuleBasedLogicalNamespaceRoot.class))
        {
            if (next.getPhysicalElement().equals(module))
            {
                return next.getGlobalLogicalNamespace();
            }
        }
        return null;
    }

    /**
     * A language match in the first loop returns that root's namespace for the container directly,
     * even if it is null. The second loop therefore runs only when no physical-element-based root
     * has the language, and the container plays no part there.
     */
    public LogicalNamespace getExternalGlobalLogicalNamespace(final Language language, final IExternalContainer container)
    {
        assert language != null : "Parameter 'language' of method 'getInternalGlobalLogicalNamespace' must not be null";
        assert container != null : "Parameter 'container' of method 'getExternalGlobalLogicalNamespace' must not be null";

        for (PhysicalElementBasedExternalLogicalRoot next : getChildren(PhysicalElementBasedExternalLogicalRoot.class))
        {
            if (next.getLanguage().equals(language))
            {
                return next.getGlobalNamespaceFor(container);
            }
        }

        for (ExternalLogicalNamespaceRoot next : getChildren(ExternalLogicalNamespaceRoot.class))
        {
            if (next.getLanguage().equals(language))
            {
                return next.getGlobalLogicalNamespace();
            }
        }
        return null;
    }

    /**
     * A visitor implementing this class's IVisitor gets only visitLogicalModuleNamespaces. Any
     * other visitor falls through to LogicalNamespaces.accept, which checks for its own IVisitor
     * next.
     */
    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalModuleNamespaces.IVisitor)
        {
            ((LogicalModuleNamespaces.IVisitor) visitor).visitLogicalModuleNamespaces(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitLogicalModuleNamespaces(final LogicalModuleNamespaces group);
    }
}
