/*
 * A signature whose real type is filled in later through setType. Until then it encodes as "-",
 * and afterwards it reports the assigned type's encoding. Visitors see it through the nested
 * IVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public class ImplicitType extends SignatureType
{
    /**
     * Null until setType is called; getEncoding handles that case.
     */
    private ISignatureType m_type;

    public ISignatureType getType()
    {
        return this.m_type;
    }

    public void setType(ISignatureType type)
    {
        this.m_type = type;
    }

    @Override
    public String getEncoding()
    {
        if (this.m_type == null)
        {
            return "-";
        }
        return this.m_type.getEncoding();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitImplicitType(this);
        }
    }

    public interface IVisitor
    {
        void visitImplicitType(ImplicitType implicitType);
    }
}
