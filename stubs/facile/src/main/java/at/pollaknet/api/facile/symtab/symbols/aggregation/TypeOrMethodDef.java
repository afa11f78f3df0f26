/*
 * Stand-in for the owner of a generic parameter in the Facile .NET metadata library, which no
 * registry serves: the type or the method (TypeOrMethodDef coded index) declaring the parameter.
 */
package at.pollaknet.api.facile.symtab.symbols.aggregation;

import at.pollaknet.api.facile.symtab.symbols.Method;
import at.pollaknet.api.facile.symtab.symbols.Type;

public class TypeOrMethodDef
{
    private final Type m_type;
    private final Method m_method;

    public TypeOrMethodDef(final Type type, final Method method)
    {
        assert (type == null) != (method == null) : "Exactly one of 'type' and 'method' must be given";
        m_type = type;
        m_method = method;
    }

    public Type getType()
    {
        return m_type;
    }

    public Method getMethod()
    {
        return m_method;
    }
}
