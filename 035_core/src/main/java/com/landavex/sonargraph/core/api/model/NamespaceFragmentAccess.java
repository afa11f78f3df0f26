/*
 * Wraps a NamespaceFragment as an INamespaceFragmentAccess whose metric level is
 * CoreMetricLevel.NAMESPACE_FRAGMENT. It adds no getters of its own. accept sends
 * INamespaceFragmentAccess.IVisitor visitors to visitNamespaceFragmentAccess and passes any other
 * visitor to ElementAccess.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.INamespaceFragmentAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;

public final class NamespaceFragmentAccess extends ElementAccess<NamespaceFragment> implements INamespaceFragmentAccess
{
    public NamespaceFragmentAccess(NamespaceFragment element)
    {
        super(element);
    }

    @Override
    public Object getMetricLevel()
    {
        return CoreMetricLevel.NAMESPACE_FRAGMENT;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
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
