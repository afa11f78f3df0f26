/*
 * Exposes an aggregated dependency to scripts as access objects. Both endpoints are wrapped
 * through the factory given at construction, and each underlying parser dependency is wrapped in a
 * DependencyAccess that shares that factory.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.ArrayList;
import java.util.List;

public class AggregatedDependencyAccess extends ElementAccess<AggregatedDependency>
{
    protected AggregatedDependencyAccess(AggregatedDependency element, IAccessFactory factory)
    {
        super(element);
        m_factory = factory;
    }

    public ElementAccess<? extends NamedElement> getFrom()
    {
        return m_factory.createAccessObject(m_element.getFrom());
    }

    public ElementAccess<? extends NamedElement> getTo()
    {
        return m_factory.createAccessObject(m_element.getTo());
    }

    public int getNumberOfDependencies()
    {
        return m_element.getNumberOfDependencies();
    }

    public List<DependencyAccess> getDependencies()
    {
        // Builds a new list on every call, so adding to or removing from the returned list leaves
        // the aggregated dependency unchanged.
        List<DependencyAccess> result = new ArrayList<>();
        for (ParserDependency dep : m_element.getDependencies())
        {
            result.add(new DependencyAccess(dep, m_factory));
        }
        return result;
    }
}
