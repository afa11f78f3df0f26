/*
 * Wraps a namespace fragment, adding only its NAMESPACE_FRAGMENT metric level and visitor dispatch
 * on top of ElementAccess.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.INamespaceFragmentAccess;

public class NamespaceFragmentAccess extends ElementAccess<NamespaceFragment> implements INamespaceFragmentAccess
{
    protected NamespaceFragmentAccess(final NamespaceFragment element)
    {
        super(element);
    }

    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.NAMESPACE_FRAGMENT;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // A visitor implementing INamespaceFragmentAccess.IVisitor receives
        // visitNamespaceFragmentAccess; any other visitor is handed to ElementAccess.accept, so
        // generic visitors still reach this element.
        if (visitor instanceof INamespaceFragmentAccess.IVisitor)
        {
            ((INamespaceFragmentAccess.IVisitor) visitor).visitNamespaceFragmentAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
