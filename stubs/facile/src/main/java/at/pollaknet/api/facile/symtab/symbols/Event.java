/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.Event of the Facile .NET metadata library,
 * which no registry serves: an Event table row, its handler type and accessor methods.
 */
package at.pollaknet.api.facile.symtab.symbols;

import java.util.ArrayList;
import java.util.List;

public class Event
{
    private final String m_name;
    private final TypeRef m_typeRef;
    private final List<Method> m_methods = new ArrayList<>();

    public Event(final String name, final TypeRef typeRef)
    {
        m_name = name;
        m_typeRef = typeRef;
    }

    public String getName()
    {
        return m_name;
    }

    public TypeRef getTypeRef()
    {
        return m_typeRef;
    }

    public Method[] getMethods()
    {
        return m_methods.toArray(new Method[m_methods.size()]);
    }

    public void addMethod(final Method method)
    {
        m_methods.add(method);
    }
}
