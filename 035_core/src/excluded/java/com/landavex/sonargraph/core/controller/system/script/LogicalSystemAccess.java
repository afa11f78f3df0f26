/*
 * Wraps an internal logical namespace root as the script API's logical system. It passes the scope
 * through to the element, reports the language by its presentation name and tags metrics with the
 * SYSTEM level.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.plugin.api.ILogicalSystemAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public final class LogicalSystemAccess extends ElementAccess<InternalLogicalNamespaceRoot> implements ILogicalSystemAccess
{
    protected LogicalSystemAccess(final InternalLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public final boolean isSystemScope()
    {
        return m_element.isSystemScope();
    }

    @Override
    public final String getLanguage()
    {
        // A null language from the element would throw NullPointerException here.
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.SYSTEM;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors implementing ILogicalSystemAccess.IVisitor get the specific callback, and
        // others go to the superclass.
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
