/*
 * Gives scripts a read-only view of a component: its workspace filter name, its exclusion flag,
 * and its named element, which the factory supplied at construction turns into an access object.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.path.IComponent;

public class ComponentAccess
{
    private final IComponent m_component;
    private final ElementAccess.IAccessFactory m_factory;

    public ComponentAccess(final IComponent component, final ElementAccess.IAccessFactory factory)
    {
        m_component = component;
        m_factory = factory;
    }

    public String getFilterName()
    {
        return m_component.getWorkspaceFilterName();
    }

    public boolean isExcluded()
    {
        return m_component.isExcluded();
    }

    public ElementAccess<?> getElement()
    {
        return m_factory.createAccessObject(m_component.getNamedElement());
    }
}
