/*
 * Represents a generic parameter that is still unbound inside a signature. Most queries resolve it
 * through the registry to a ComplexType, which is cached in m_type on first use. Two parameters
 * count as equivalent when they share the same master parameter. Otherwise both sides are resolved
 * and their resolved types are compared. The encoding "!name;" is the form that
 * InstantiationContext later rewrites.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class GenericParameter extends SignatureType
{
    private final IGenericParameter m_parameter;
    /**
     * Resolution cache, null until resolveType succeeds; a null result from the registry is
     * retried on the next call.
     */
    private ComplexType m_type;

    public GenericParameter(IGenericParameter parameter)
    {
        assert parameter != null;
        this.m_parameter = parameter;
    }

    public IGenericParameter getParameter()
    {
        // Exposes the master of the wrapped parameter, and the identity check in isEquivalentTo
        // compares these masters.
        return this.m_parameter.getMaster();
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        if (other instanceof GenericParameter)
        {
            if (getParameter() == ((GenericParameter) other).getParameter())
            {
                return true;
            }
            // Different parameters: the other side is resolved so that both sides are compared as
            // resolved types.
            other = other.resolveType(registry);
        }
        return resolveType(registry).isEquivalentTo(registry, other);
    }

    @Override
    public ISignatureType resolveType(IRegistry registry)
    {
        if (this.m_type == null)
        {
            // The cast requires the registry to return a ComplexType or null for a generic
            // parameter.
            this.m_type = (ComplexType) registry.getTypeForGenericParameter(this.m_parameter);
        }
        return this.m_type;
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        return resolveType(registry).acceptsBuiltinConversionFrom(registry, other);
    }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        return resolveType(registry).lookup(registry, name, argTypes);
    }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
    {
        // Reads the cache directly, so resolveType must already have run.
        assert this.m_type != null;
        return this.m_type.getSignatureOf(pe);
    }

    @Override
    public String getEncoding()
    {
        final StringBuilder sb = new StringBuilder();
        // The leading '!' marks an unbound parameter, for example "!T;" for a parameter encoded as
        // T.
        sb.append('!').append(this.m_parameter.getEncodingName()).append(';');
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericParameter(this);
        }
    }

    public interface IVisitor
    {
        void visitGenericParameter(GenericParameter genericParameter);
    }
}
