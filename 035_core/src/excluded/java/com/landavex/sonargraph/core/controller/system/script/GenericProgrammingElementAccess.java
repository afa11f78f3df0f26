/*
 * Final script wrapper over a GenericProgrammingElement that exposes its meta class and a store of
 * Any values looked up by property name. Each property method rejects a null name with
 * IllegalArgumentException before delegating to the model element. Visitor dispatch prefers the
 * generic-element callback and otherwise defers to the programming-element base.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.generic.programming.GenericProgrammingElement;
import com.landavex.sonargraph.plugin.api.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.plugin.api.IMetaClass;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.any.Any;

public final class GenericProgrammingElementAccess extends ProgrammingElementAccess implements IGenericProgrammingElementAccess
{
    public GenericProgrammingElementAccess(GenericProgrammingElement element)
    {
        super(element);
    }

    private GenericProgrammingElement get()
    {
        // Narrows the stored element. The cast holds because the only constructor takes a
        // GenericProgrammingElement.
        return (GenericProgrammingElement) m_element;
    }

    public IMetaClass getMetaClass()
    {
        return get().getMetaClass();
    }

    public Any getProperty(String property)
    {
        if (property == null)
        {
            throw new IllegalArgumentException("'property' must not be null");
        }
        return get().getProperty(property);
    }

    public void setProperty(String property, Any value)
    {
        // Only the name is checked here. The value is passed on exactly as given, null included.
        if (property == null)
        {
            throw new IllegalArgumentException("'property' must not be null");
        }
        get().setProperty(property, value);
    }

    public void removeProperty(String property)
    {
        if (property == null)
        {
            throw new IllegalArgumentException("'property' must not be null");
        }
        get().removeProperty(property);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors of the generic-element interface get visitGenericProgrammingElementAccess, and
        // all others fall back to the superclass dispatch.
        if (visitor instanceof IGenericProgrammingElementAccess.IVisitor)
        {
            ((IGenericProgrammingElementAccess.IVisitor) visitor).visitGenericProgrammingElementAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
