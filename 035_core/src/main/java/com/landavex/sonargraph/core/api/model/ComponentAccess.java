/*
 * Exposes a component to scripts as an element access built on the component's representing named
 * element. The component itself is kept to answer the filter name, its source files and the
 * external flag.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IComponentAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

import java.util.List;
import java.util.stream.Collectors;

public final class ComponentAccess extends ElementAccess<NamedElement> implements IComponentAccess
{
    public ComponentAccess(final IComponent component, IAccessFactory factory)
    {
        super(component.getNamedElement(), factory);
        assert component != null : "Parameter 'component' of method 'ComponentAccess' must not be null";
        m_component = component;
    }

    public String getFilterName()
    {
        return m_component.getWorkspaceFilterName();
    }

    public List<ISourceFileAccess> getSources()
    {
        // Each source file is wrapped through the factory and then cast, so the factory must
        // produce an ISourceFileAccess for source files; a new list is returned on each call.
        return m_component.getSources().stream().map(src -> ((ISourceFileAccess) m_factory.createAccessObject(src))).collect(Collectors.toList());
    }

    public INamedElementAccess getRepresentingObject()
    {
        // Goes through the factory instead of returning this.
        return m_factory.createAccessObject(m_element);
    }

    @Override
    public boolean isExternal()
    {
        return m_component.isExternal();
    }

    private final IComponent m_component;
}
