/*
 * Wraps an aggregated dependency, a bundle of parser-level dependencies between two endpoints, for
 * use from scripts. Endpoints become access objects through the factory given at construction, and
 * the underlying dependencies are wrapped one by one as DependencyAccess objects. The count and
 * the cycle-analysis flag are read straight from the model element.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.ArrayList;
import java.util.List;

public final class AggregatedDependencyAccess extends ElementAccess<AggregatedDependency> implements IAggregatedDependencyAccess
{
    public AggregatedDependencyAccess(AggregatedDependency element, IAccessFactory factory)
    {
        super(element);
        // The factory goes into the inherited field, and getFrom, getTo and getDependencies all
        // depend on it.
        m_factory = factory;
    }

    @Override
    public ElementAccess<? extends NamedElement> getFrom()
    {
        return m_factory.createAccessObject(m_element.getFromEndPoint());
    }

    @Override
    public ElementAccess<? extends NamedElement> getTo()
    {
        return m_factory.createAccessObject(m_element.getToEndPoint());
    }

    public int getNumberOfDependencies()
    {
        return m_element.getNumberOfDependencies();
    }

    public List<IDependencyAccess> getDependencies()
    {
        // A new list is built on every call; each DependencyAccess is created directly rather than
        // through the factory, but it is handed the same factory.
        final List<IDependencyAccess> result = new ArrayList<>();
        for (final ParserDependency dep : m_element.getParserDependencies())
        {
            result.add(new DependencyAccess(dep, m_factory));
        }
        return result;
    }

    public boolean includeInCycleAnalysis()
    {
        return m_element.includeInCycleAnalysis();
    }
}
