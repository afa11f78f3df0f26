/*
 * Models a pointer to another signature type; it only holds the target, builds its encoding and
 * dispatches visitors to visitPointerTo.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class PointerTo extends SignatureType
    {
    private final ISignatureType m_type;

    public PointerTo(ISignatureType type)
        {
        m_type = type;
        }

    public ISignatureType getType()
        {
        return m_type;
        }

    @Override
    public String getEncoding()
        {
        // Prefixes the target's encoding, so a target encoding "X" yields "*X" and a pointer to
        // that pointer yields "**X".
        return "*" + m_type.getEncoding();
        }

    @Override
    public void accept(TypeVisitor visitor)
        {
        ((IVisitor)visitor).visitPointerTo(this);
        }

    public interface IVisitor
        {
        public void visitPointerTo(PointerTo obj);
        }
    }
