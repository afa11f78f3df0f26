/*
 * Wraps either a LogicalExternal or an ExternalLogicalNamespaceRoot for scripts. isSystemScope
 * branches on the runtime class: a LogicalExternal is never system-scoped, while a namespace root
 * answers for itself. The language comes from the wrapped element, and visitor dispatch prefers
 * the logical-external callback.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalExternal;
import com.landavex.sonargraph.plugin.api.ILogicalExternalAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

/**
 * Its type parameter is NamedElement because it wraps two unrelated model classes.
 */
public final class LogicalExternalAccess extends ElementAccess<NamedElement> implements ILogicalExternalAccess
{
    protected LogicalExternalAccess(NamedElement element)
    {
        super(element);
        // This check runs only when assertions are enabled. Without them, any other NamedElement
        // is accepted here and then fails in isSystemScope with ClassCastException.
        assert (element instanceof LogicalExternal || element instanceof ExternalLogicalNamespaceRoot);
    }

    public final boolean isSystemScope()
    {
        if (m_element instanceof LogicalExternal)
        {
            return false;
        }
        // Every element that is not a LogicalExternal is cast to the namespace root, which relies
        // on the constructor's invariant.
        return ((ExternalLogicalNamespaceRoot) m_element).isSystemScope();
    }

    public final String getLanguage()
    {
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof ILogicalExternalAccess.IVisitor)
        {
            ((ILogicalExternalAccess.IVisitor) visitor).visitLogicalExternalAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
