/*
 * Binds one generic parameter to a concrete signature type. Equivalence and builtin conversion
 * checks forward to the bound type, and setType can replace the binding after construction. The
 * encoding is '$', the parameter name and ';', followed by the bound type's encoding, so T bound
 * to a type encoded "X" yields "$T;X".
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class GenericParameterInstantiation extends SignatureType
{
    private final IGenericParameter m_parameter;
    private ISignatureType m_type;

    public GenericParameterInstantiation(final IGenericParameter parameter, final ISignatureType type)
    {
        assert parameter != null;
        assert type != null;
        m_parameter = parameter;
        m_type = type;
    }

    public IGenericParameter getParameter()
    {
        return m_parameter;
    }

    public ISignatureType getType()
    {
        return m_type;
    }

    public final void setType(final ISignatureType type)
    {
        // Unlike the constructor, this does not assert non-null; with a null binding,
        // isEquivalentTo, acceptsBuiltinConversionFrom and getEncoding throw NullPointerException.
        m_type = type;
    }

    @Override
    public boolean isEquivalentTo(final IRegistry registry, final ISignatureType other)
    {
        return m_type.isEquivalentTo(registry, other);
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(final IRegistry registry, final ISignatureType source)
    {
        return m_type.acceptsBuiltinConversionFrom(registry, source);
    }

    @Override
    public String getEncoding()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append('$').append(m_parameter.getName()).append(';');
        sb.append(m_type.getEncoding());
        return sb.toString();
    }

    public interface IVisitor
    {
        public void visitGenericParameterInstantiation(GenericParameterInstantiation type);
    }

    /**
     * Casts the visitor to this class's IVisitor, so a TypeVisitor lacking that interface causes a
     * ClassCastException.
     */
    @Override
    public void accept(final TypeVisitor v)
    {
        ((IVisitor) v).visitGenericParameterInstantiation(this);
    }
}
