/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.MethodSignature of the Facile .NET metadata
 * library, which no registry serves: the decoded MethodDefSig of a method. getParameters() holds
 * the return value's Param row first when the metadata has one, so it may hold one entry more than
 * getParameterCount().
 */
package at.pollaknet.api.facile.symtab.symbols;

public class MethodSignature
{
    private final TypeRef m_returnType;
    private final int m_parameterCount;
    private final Parameter[] m_parameters;

    public MethodSignature(final TypeRef returnType, final int parameterCount, final Parameter[] parameters)
    {
        m_returnType = returnType;
        m_parameterCount = parameterCount;
        m_parameters = parameters.clone();
    }

    public TypeRef getReturnType()
    {
        return m_returnType;
    }

    public int getParameterCount()
    {
        return m_parameterCount;
    }

    public Parameter[] getParameters()
    {
        return m_parameters.clone();
    }
}
