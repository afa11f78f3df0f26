/*
 * Binds a generic parameter to a concrete signature type. Equivalence and conversion are forwarded
 * entirely to the bound type, so the parameter itself only contributes to the encoding and to
 * InstantiationContext's name matching. The bound type can be replaced after construction through
 * setType.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class GenericParameterInstantiation extends SignatureType
{
    private final IGenericParameter m_parameter;
    /**
     * Not final, because setType can rebind it after construction.
     */
    private ISignatureType m_type;

    public GenericParameterInstantiation(IGenericParameter parameter, ISignatureType type)
    {
        assert parameter != null;
        assert type != null;
        this.m_parameter = parameter;
        this.m_type = type;
    }

    public IGenericParameter getParameter()
    {
        return this.m_parameter;
    }

    public ISignatureType getType()
    {
        return this.m_type;
    }

    public final void setType(ISignatureType type)
    {
        this.m_type = type;
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        // The parameter plays no part here; two instantiations of different parameters with the
        // same bound type compare as equivalent.
        return this.m_type.isEquivalentTo(registry, other);
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        return this.m_type.acceptsBuiltinConversionFrom(registry, other);
    }

    @Override
    public String getEncoding()
    {
        final StringBuilder sb = new StringBuilder();
        // A parameter encoded as T and bound to a type encoded as X gives "$T;X".
        sb.append('$').append(this.m_parameter.getEncodingName()).append(';');
        sb.append(this.m_type.getEncoding());
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericParameterInstantiation(this);
        }
    }

    public interface IVisitor
    {
        void visitGenericParameterInstantiation(GenericParameterInstantiation genericParameterInstantiation);
    }
}
