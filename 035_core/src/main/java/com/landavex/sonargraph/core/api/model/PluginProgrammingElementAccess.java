/*
 * Wraps a PluginProgrammingElement as an IPluginProgrammingElementAccess and exposes its plugin
 * element type and named properties. It casts the inherited m_element back to
 * PluginProgrammingElement, which the constructor's parameter type guarantees. accept routes
 * IPluginProgrammingElementAccess.IVisitor visitors to visitPluginProgrammingElementAccess and all
 * others to ProgrammingElementAccess.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IPluginProgrammingElementAccess;

public final class PluginProgrammingElementAccess extends ProgrammingElementAccess implements IPluginProgrammingElementAccess
{
    public PluginProgrammingElementAccess(PluginProgrammingElement element)
    {
        super(element);
    }

    @Override
    public Any getProperty(String property)
    {
        // A null name is rejected with IllegalArgumentException before the element is asked,
        // whatever the element itself would do with it.
        if (property == null)
        {
            throw new IllegalArgumentException("'property' must not be null");
        }
        return ((PluginProgrammingElement) m_element).getProperty(property);
    }

    @Override
    public String getPluginElementType()
    {
        return ((PluginProgrammingElement) m_element).getPluginElementType();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof IPluginProgrammingElementAccess.IVisitor)
        {
            ((IPluginProgrammingElementAccess.IVisitor) visitor).visitPluginProgrammingElementAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
