/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.Method of the Facile .NET metadata library,
 * which no registry serves: a MethodDef table row with its signature, generic parameters, custom
 * attributes and the MethodSemantics flags that tie it to a property or event.
 */
package at.pollaknet.api.facile.symtab.symbols;

import at.pollaknet.api.facile.symtab.symbols.meta.CustomAttribute;

import java.util.ArrayList;
import java.util.List;

public class Method
{
    private final String m_name;
    private final int m_flags;
    private int m_semanticsFlags;
    private MethodSignature m_methodSignature;
    private final List<Parameter> m_genericParameters = new ArrayList<>();
    private final List<CustomAttribute> m_customAttributes = new ArrayList<>();

    public Method(final String name, final int flags)
    {
        m_name = name;
        m_flags = flags;
    }

    public String getName()
    {
        return m_name;
    }

    public int getFlags()
    {
        return m_flags;
    }

    public int getSemanticsFlags()
    {
        return m_semanticsFlags;
    }

    public void addSemanticsFlags(final int semantics)
    {
        m_semanticsFlags |= semantics;
    }

    public MethodSignature getMethodSignature()
    {
        return m_methodSignature;
    }

    public void setMethodSignature(final MethodSignature signature)
    {
        m_methodSignature = signature;
    }

    public Parameter[] getGenericParameters()
    {
        return m_genericParameters.toArray(new Parameter[m_genericParameters.size()]);
    }

    public void addGenericParameter(final Parameter parameter)
    {
        m_genericParameters.add(parameter);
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
