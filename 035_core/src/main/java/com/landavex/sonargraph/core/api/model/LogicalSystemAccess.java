/*
 * Wraps the internal logical namespace root for API callers. It answers scope and language from
 * the root and reports system metric level. Visitors that support it receive
 * visitLogicalSystemAccess; others get the inherited handling.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.ILogicalSystemAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

/**
 * External API object for a logical element representing the logical root.
 */
public final class LogicalSystemAccess extends ElementAccess<InternalLogicalNamespaceRoot> implements ILogicalSystemAccess
{
    public LogicalSystemAccess(final InternalLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public final boolean isSystemScope()
    {
        // Scope is read from the root rather than assumed, so a root whose scope is not SYSTEM
        // reports false here.
        return m_element.getScope().equals(LogicalNamespaceScope.SYSTEM);
    }

    @Override
    public final String getLanguage()
    {
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public Object getMetricLevel()
    {
        // Fixed at system level, unlike namespaces, which ask their element for the level.
        return CoreMetricLevel.SYSTEM;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof ILogicalSystemAccess.IVisitor)
        {
            ((ILogicalSystemAccess.IVisitor) visitor).visitLogicalSystemAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
