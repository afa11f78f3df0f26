/*
 * Signature type that wraps a complex type and forwards member lookup and encoding to it, exposing
 * both the wrapper and its logical type. Visitors reach it through the nested visitor interface.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class TypeOf extends SignatureType
{
    private final ComplexType m_type;

    public TypeOf(ComplexType type)
    {
        assert type != null;
        m_type = type;
    }

    public final ComplexType getType()
    {
        return m_type;
    }

    public final ILogicalType getLogicalType()
    {
        return m_type.getType();
    }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        return m_type.lookup(registry, name, argTypes);
    }

    @Override
    public String getEncoding()
    {
        // The encoding is exactly the wrapped type's encoding; the capacity only sizes the buffer.
        final StringBuilder sb = new StringBuilder(38);
        sb.append(m_type.getEncoding());
        return sb.toString();
    }

    /**
     * The visitor must also implement TypeOf.IVisitor; any other TypeVisitor makes the cast throw
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor visitor)
    {
        ((TypeOf.IVisitor) visitor).visitTypeOf(this);
    }

    public interface IVisitor
    {
        public void visitTypeOf(TypeOf typeOf);
    }
}
