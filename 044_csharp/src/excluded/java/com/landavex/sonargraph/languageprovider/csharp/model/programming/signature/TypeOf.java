/*
 * Represents a typeof-style use of a complex type: it holds a non-null ComplexType and passes
 * member lookup and its encoding straight through to it. Because SignatureType compares and hashes
 * by encoding, an instance hashes the same as the type it wraps.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class TypeOf extends SignatureType
{
    public static interface IVisitor
    {
        void visitTypeOf(TypeOf typeOf);
    }

    private final ComplexType m_type;

    public TypeOf(ComplexType type)
    {
        // The assert only runs when assertions are enabled; without them a null type fails later
        // on first use.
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
        // The encoding is exactly the wrapped type's encoding, with nothing added to mark it as a
        // typeof.
        StringBuilder sb = new StringBuilder(38);
        sb.append(m_type.getEncoding());
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that do not implement TypeOf.IVisitor silently skip this node.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypeOf(this);
        }
    }
}
