/*
 * Wraps the logical root of an external component for API callers. It answers scope and language
 * queries from that root and routes visitors to visitLogicalExternalAccess when they support it.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.ILogicalExternalAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;

/**
 * External API object for a logical element representing an external component.
 */
public final class LogicalExternalAccess extends ElementAccess<NamedElement> implements ILogicalExternalAccess
{
    public LogicalExternalAccess(final NamedElement element)
    {
        super(element);
        // Only these two root kinds are accepted. isSystemScope relies on this: it treats anything
        // that is not physical-element based as an ExternalLogicalNamespaceRoot.
        assert element instanceof PhysicalElementBasedExternalLogicalRoot || element instanceof ExternalLogicalNamespaceRoot;
    }

    @Override
    public final boolean isSystemScope()
    {
        // Roots built from a physical element never report system scope. Only namespace roots
        // carry a scope to compare with SYSTEM.
        if (m_element instanceof PhysicalElementBasedExternalLogicalRoot)
        {
            return false;
        }
        // A namespace root reports system scope only when its scope equals SYSTEM; any other scope
        // value gives false.
        return ((ExternalLogicalNamespaceRoot) m_element).getScope().equals(LogicalNamespaceScope.SYSTEM);
    }

    @Override
    public final String getLanguage()
    {
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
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
