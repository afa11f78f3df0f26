/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.Property of the Facile .NET metadata
 * library, which no registry serves: a Property table row, its signature, custom attributes and
 * accessor methods.
 */
package at.pollaknet.api.facile.symtab.symbols;

import at.pollaknet.api.facile.symtab.symbols.meta.CustomAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a property's name and signature and returns its added accessor methods and custom
 * attributes as new arrays in the order they were added.
 */
public class Property
{
    private final String m_name;
    private final PropertySignature m_propertySignature;
    private final List<Method> m_methods = new ArrayList<>();
    private final List<CustomAttribute> m_customAttributes = new ArrayList<>();

    public Property(final String name, final PropertySignature signature)
    {
        m_name = name;
        m_propertySignature = signature;
    }

    public String getName()
    {
        return m_name;
    }

    public PropertySignature getPropertySignature()
    {
        return m_propertySignature;
    }

    public Method[] getMethods()
    {
        return m_methods.toArray(new Method[m_methods.size()]);
    }

    public void addMethod(final Method method)
    {
        m_methods.add(method);
    }

    public CustomAttribute[] getCustomAttributes()
    {
        return m_customAttributes.toArray(new CustomAttribute[m_customAttributes.size()]);
    }

    public void addCustomAttribute(final CustomAttribute attribute)
    {
        m_customAttributes.add(attribute);
    }
}
