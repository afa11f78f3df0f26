/*
 * Models an unsafe pointer to a type, encoded as '*' followed by the pointee's encoding.
 * Conversion follows the inherited rules, except that a void pointer accepts any other pointer as
 * a builtin conversion.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class PointerTo extends SignatureType
{
    private final ISignatureType m_type;

    public interface IVisitor
    {
        public void visitPointerTo(PointerTo pointerTo);
    }

    public PointerTo(ISignatureType type)
    {
        assert (type != null);
        m_type = type;
    }

    public ISignatureType getType()
    {
        return m_type;
    }

    @Override
    public String getEncoding()
    {
        return new StringBuilder("*").append(m_type.getEncoding()).toString();
    }

    @Override
    public ConversionInfo acceptsConversionFrom(IRegistry registry, ISignatureType other)
    {
        // Only the target side matters: a pointer to void accepts every PointerTo whatever its
        // pointee, while the reverse direction falls through to the inherited check.
        if (m_type == BasicType.VOID && other instanceof PointerTo)
        {
            return ConversionInfo.BUILTIN;
        }
        return super.acceptsConversionFrom(registry, other);
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that do not implement IVisitor are ignored.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitPointerTo(this);
        }
    }
}
