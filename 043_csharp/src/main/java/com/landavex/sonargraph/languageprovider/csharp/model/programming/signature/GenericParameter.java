/*
 * Models an unbound generic parameter inside a signature by wrapping one IGenericParameter and
 * lazily resolving it through an IRegistry to the ComplexType the registry assigns it. Conversion
 * checks, member lookup and signature queries all forward to that resolved type, while equivalence
 * first tries identity of the wrapped parameter. The encoding marks the parameter with '!', so a
 * parameter T encodes as "!T;"; this is the marker InstantiationContext searches for when it
 * substitutes bound types.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

/**
 * Unbound generic parameter
 */
public final class GenericParameter extends SignatureType
{
    private final IGenericParameter m_parameter;
    /**
     * Cache of the registry's answer, filled by the first resolveType call and reused afterwards
     * even if a different registry is passed.
     */
    private ComplexType m_type;

    public GenericParameter(final IGenericParameter parameter)
    {
        assert parameter != null;
        m_parameter = parameter;
    }

    public IGenericParameter getParameter()
    {
        return m_parameter;
    }

    @Override
    public boolean isEquivalentTo(final IRegistry registry, final ISignatureType other)
    {
        ISignatureType otherDereferenced = other;
        // Two wrappers of the same IGenericParameter object are equivalent without consulting the
        // registry; otherwise the other parameter is also resolved before the resolved types are
        // compared.
        if (otherDereferenced instanceof GenericParameter)
        {
            if (m_parameter == ((GenericParameter) otherDereferenced).m_parameter)
            {
                return true;
            }
            otherDereferenced = otherDereferenced.resolveType(registry);
        }
        return resolveType(registry).isEquivalentTo(registry, otherDereferenced);
    }

    @Override
    public ISignatureType resolveType(final IRegistry registry)
    {
        if (m_type == null)
        {
            m_type = (ComplexType) registry.getTypeForGenericParameter(m_parameter);
        }
        return m_type;
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(final IRegistry registry, final ISignatureType source)
    {
        return resolveType(registry).acceptsBuiltinConversionFrom(registry, source);
    }

    @Override
    public TypedElement lookup(final IRegistry registry, final String name, final ISignatureType[] genArgs)
    {
        return resolveType(registry).lookup(registry, name, genArgs);
    }

    @Override
    public ISignatureType getSignatureOf(final ProgrammingElement pe)
    {
        // Requires an earlier resolveType call, because this method has no registry with which to
        // fill the cache.
        assert m_type != null;
        return m_type.getSignatureOf(pe);
    }

    @Override
    public String getEncoding()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append('!').append(m_parameter.getName()).append(';');
        return sb.toString();
    }

    public interface IVisitor
    {
        public void visitGenericParameter(GenericParameter type);
    }

    @Override
    public void accept(final TypeVisitor host)
    {
        ((IVisitor) host).visitGenericParameter(this);
    }
}
