/*
 * Placeholder type whose concrete type may be supplied later through setType, or may stay null.
 * Until then its encoding is "-"; afterwards it forwards to the set type's encoding, and
 * NormalizationVisitor replaces a filled placeholder with that type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public class ImplicitType extends SignatureType
{
    private ISignatureType m_type;

    public ISignatureType getType()
    {
        return m_type;
    }

    public void setType(final ISignatureType type)
    {
        m_type = type;
    }

    @Override
    public String getEncoding()
    {
        if (m_type == null)
        {
            return "-";
        }
        return m_type.getEncoding();
    }

    public interface IVisitor
    {
        public void visitImplicitType(ImplicitType type);
    }

    @Override
    public void accept(final TypeVisitor v)
    {
        ((IVisitor) v).visitImplicitType(this);
    }
}
